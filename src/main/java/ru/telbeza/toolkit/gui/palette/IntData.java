/*
 * Holds values in an int array behind the Data interface: set narrows a double to int and get
 * widens it back.
 */
package ru.telbeza.toolkit.gui.palette;

public class IntData extends Data{

    private int[] data;

    public IntData(int[] data) {
        this.data = data;
    }

    public IntData(int size) {
        this.data = new int[size];
    }


    public void set(int index, double value) {
        // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; NaN becomes 0.
        data[index] = (int)value;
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
       int [] dataTemp = new int[data.length];
       // Copies the values, while the array constructor shares the caller's array.
       System.arraycopy(data, 0, dataTemp, 0, data.length);
       return new IntData(dataTemp);
    }

    
}
