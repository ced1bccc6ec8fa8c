/*
 * Keeps a growable list of float values in a commons-primitives ArrayFloatList and caches the
 * positions of its smallest and largest values. A full scan in updateMinMax clears dirty_. After
 * that, addData(float) keeps the cached positions current on each append. Inserts, sets, removals
 * and clear set dirty_, so the next index query rescans. NaN takes part in no comparison and is
 * never chosen. Text input is parsed with Float.parseFloat, and NaN text is dropped.
 */
package ru.telbeza.toolkit.collections.buffer;

import org.apache.commons.collections.primitives.ArrayFloatList;

public class GrowableFloatArray extends GrowableArray {
    
    private ArrayFloatList storage_;
    private float min_ = Float.MAX_VALUE;
    /**
     * -Float.MAX_VALUE is the most negative finite float, while Float.MIN_VALUE is the smallest
     * positive one, so it is used as the starting maximum.
     */
    private float max_ = -Float.MAX_VALUE;
    
    public GrowableFloatArray() {
        // The superclass constructor has already called init(1024), which built a list holding
        // 1024 NaNs; this call replaces it with an empty list of capacity 1024.
        this.init(0);
    }

    public GrowableFloatArray(int nOfElements) {        
        this.init(nOfElements);
    }
    
    public GrowableFloatArray(float[] data) {
        this.init(data);
    }
    
    @Override 
    protected void init(int nOfElements) {
        
        // A count of 0 only picks the default capacity, because the fill loop still runs
        // nOfElements times: init(4) gives four NULL_Float values, which are NaN.
        int initSize = nOfElements;
        
        if (initSize == 0) {
            // дефолтный размер массива в буфере
            initSize = 1024;
        }
        
        storage_ = new ArrayFloatList(initSize);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(NULL_Float);
        }
    }

    private void init(float[] data) {
        
        final int nOfElements = data.length;
        
        storage_ = new ArrayFloatList(nOfElements);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(data[i]);
        }
        
    }
    
    @Override
    public Class getType() {
        return float.class;
    }
    
    public void addData(float val) {

        storage_.add(val);
        updateStats(val);
    }
    
    /**
     * Inserting shifts later elements, so the cached indices would go stale; dirty_ forces a
     * rescan.
     */
    public void addData(int index, float val) {

        storage_.add(index, val);
        dirty_ = true;
    }
  
    // keeps cached min and max current once they have been computed
    private void updateStats(float val) {
        
        // While dirty_ is set the next query rescans anyway. A NaN val fails both comparisons and
        // leaves the cached positions as they are.
        if (!dirty_) {
            if (val < min_) {
                min_ = val;
                // size() - 1 is the index of the element just appended.
                indexOfMin_ = storage_.size() - 1;
            }
            if (val > max_) {
                max_ = val;
                indexOfMax_ = storage_.size() - 1;
            }
        }                
    }
    
    public void addData(float[] val) {

        for (int i=0; i<val.length; i++) {
            this.addData(val[i]);
        }
       
    }
    
    public float getData(int index) {
        
        return storage_.get(index);
    }
    
    public void setData(int index, float value) {
        
        storage_.set(index, value);
        dirty_ = true;
    }
    
    public void removeLast() {
        
        // On an empty list the index is -1, so the list throws IndexOutOfBoundsException.
        storage_.removeElementAt(storage_.size()-1);
        dirty_ = true;
    }

    public int getIndexOfMin() {
        
        if (dirty_) {
            this.updateMinMax();
        }
        
        return this.indexOfMin_;
    }

    public int getIndexOfMax() {
        
        if (dirty_) {
            this.updateMinMax();
        }
        
        return this.indexOfMax_;
    }

    protected void updateMinMax() {
    
        final int nOfElements = getSize();
        
        // With no elements the method returns before touching the cached indices, and dirty_ stays
        // true.
        if (nOfElements == 0) {
            return;
        }
        
        float temp;
        // The sentinels and -1 indices mean that a list holding only NaN ends with both indices at
        // -1, as with new GrowableFloatArray(4).
        min_ = Float.MAX_VALUE;
        max_ = -Float.MAX_VALUE;
        indexOfMin_ = -1;
        indexOfMax_ = -1;
        
        int size =  storage_.size();
        
        for (int i=0; i<size; i++) {
            
            temp = storage_.get(i);
            
            // Strict comparison keeps the first occurrence: for {1f, 7f, 7f}, indexOfMax_ becomes
            // 1.
            if (temp < min_) {
                min_ = temp;
                indexOfMin_ = i;
            }
            
            if (temp > max_) {
                max_ = temp;
                indexOfMax_ = i;
            }
        }
        
        // уже НЕ грязных...
        dirty_ = false;
    }
    
    public int firstIndexOf(float value) {

        return storage_.indexOf(value);
    }
    
    public float[] toArray() {
        
        return storage_.toArray();
    }
    
    /**
     * Goes through the same storage_.toArray() call as toArray, so both return the same result.
     */
    public float[] copyToArray() {
        
        return storage_.toArray();
    }

    @Override
    public void addData(String val) throws NumberFormatException {
       
        final float data = Float.parseFloat(val);
        // NaN values are skipped
        if (data == data) {
            this.addData(data);
        }
    }
    
    @Override
    public void clear() {

        storage_.clear();
        // dirty_ stops later appends from updating positions cached for the old contents.
        dirty_ = true;
    }

    @Override
    public int getSize() {

        return storage_.size();
    }
}
