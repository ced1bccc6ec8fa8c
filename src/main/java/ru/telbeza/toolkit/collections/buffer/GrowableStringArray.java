package ru.telbeza.toolkit.collections.buffer;

import java.util.ArrayList;

/**
 * Wrapper around an array that grows itself whenever asked to store a value beyond the current limit.
 */
public class GrowableStringArray extends GrowableArray {


    /**
     * Inner buffer used for storing values.
     */
    private ArrayList storage_;


    /**
     * Zero-length array that only fixes the runtime element type, so toArray returns String[]
     * instead of Object[]. Being empty, it can be shared.
     */
    private static String[] STRING_RUNTIME_TYPE = new String[0];


    public GrowableStringArray() {

        init(0);

    }


    public GrowableStringArray(int size) {

        init(size);

    }


    public GrowableStringArray(String[] array) {

        init(array);

    }


    protected void init(int size) {

        // A requested size of 0 means an initial capacity of 1024. Capacity is not a limit; the
        // list still grows past it.
        if (size == 0) {

            size = 1024;

        }

        storage_ = new ArrayList(size);

    }


    private void init(String[] array) {

        int n = array.length;

        init(n);

        for (int i = 0; i < n; i++) {

            storage_.add(array[i]);

        }

    }


    public Class getType() {

        return String.class;

    }


    public void addData(String data) {

        storage_.add(data);

    }


    /**
     * Inserts the specified element at the specified position in this list. Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     */
    public void addData(int i, String data) {

        storage_.add(i, data);

    }


    public void addData(String[] data) {

        for (int i = 0; i < data.length; i++) {

            addData(data[i]);

        }

    }


    public String getData(int index) {

        return (String) storage_.get(index);

    }


    public void setData(int index, String data) {

        storage_.set(index, data);

    }


    public void removeLast() {

        // On an empty array the index is -1, and ArrayList throws IndexOutOfBoundsException.
        storage_.remove(storage_.size() - 1);

    }


    public int getIndexOfMin() {

        if (dirty_) {

            updateMinMax();

        }

        return indexOfMin_;

    }


    public int getIndexOfMax() {

        if (dirty_) {

            updateMinMax();

        }

        return indexOfMax_;

    }


    public int firstIndexOf(String searchedValue) {

        return storage_.indexOf(searchedValue);

    }


    public String[] toArray() {

        // A new array is returned, except for an empty list, where the shared empty array itself
        // comes back.
        return (String[]) storage_.toArray(STRING_RUNTIME_TYPE);

    }


    public String[] copyToArray() {

        return (String[]) storage_.toArray(STRING_RUNTIME_TYPE);

    }


    protected void updateMinMax() {
    }


    public int getSize() {

        return storage_.size();

    }


    public void clear() {

        storage_.clear();

    }

}
