/*
 * Wraps a float array as Data, widening values to double on read and narrowing them to float on
 * write.
 */
package ru.telbeza.toolkit.gui.palette;

public class FloatData extends Data{

    private float[] data;

    /**
     * The given array is wrapped, not copied, so writes through set() reach the caller's array.
     */
    public FloatData(float[] data) {
        this.data = data;
    }

    public FloatData(int size) {
        this.data = new float[size];
    }


    public void set(int index, double value) {
        // The cast rounds to the nearest float, so get may not return the exact value set; 0.1
        // comes back as about 0.10000000149.
        data[index] = (float)value;
    }

    public double get(int index) {
        return data[index];
    }

    public Object get() {
        return data;
    }

    public int getSize() {
        return data.length;
    }

    @Override
    public Data clone() {
       float [] dataTemp = new float[data.length];
       System.arraycopy(data, 0, dataTemp, 0, data.length);
       return new FloatData(dataTemp);
    }


}
