/*
 * Wraps a double array as Data: get and set read and write single values by index, get() returns
 * the array itself and getSize its length.
 */
package ru.telbeza.toolkit.gui.palette;

public class DoubleData extends Data{

    private double[] data;

    /**
     * The given array is wrapped, not copied, so writes through set() reach the caller's array.
     */
    public DoubleData(double[] data) {
        this.data = data;
    }

    public DoubleData(int size) {
        this.data = new double[size];
    }


    public void set(int index, double value) {
        data[index] = value;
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
       // clone copies the values into a new array, so writes to the copy do not reach this one.
       double [] dataTemp = new double[data.length];
       System.arraycopy(data, 0, dataTemp, 0, data.length);
       return new DoubleData(dataTemp);
    }


}
