/*
 * Holds values in a long array behind the Data interface: set narrows a double to long and get
 * widens it back.
 */
package ru.telbeza.toolkit.gui.palette;

public class LongData extends Data{

    private long[] data;

    public LongData(long[] data) {
        this.data = data;
    }

    public LongData(int size) {
        this.data = new long[size];
    }


    public void set(int index, double value) {
        // The cast truncates toward zero, so 7.8 becomes 7; NaN becomes 0.
        data[index] = (long) value;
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
       long [] dataTemp = new long[data.length];
       // Copies the values, while the array constructor shares the caller's array.
       System.arraycopy(data, 0, dataTemp, 0, data.length);
       return new LongData(dataTemp);
    }


}
