/*
 * Keeps a growable list of byte values in a commons-primitives ArrayByteList and caches the
 * positions of its smallest and largest values. A full scan in updateMinMax clears dirty_. After
 * that, addData(byte) keeps the cached positions current on each append. Inserts, sets, removals
 * and clear set dirty_ again, so the next getIndexOfMin or getIndexOfMax call rescans the list.
 * Text input is parsed with Byte.parseByte and then appended through the same path.
 */
package ru.telbeza.toolkit.collections.buffer;

import org.apache.commons.collections.primitives.ArrayByteList;

public class GrowableByteArray extends GrowableArray {
    
    /**
     * Holds the elements; init replaces it with a new list.
     */
    private ArrayByteList storage_;
    /**
     * updateStats reads these only after updateMinMax has set them and cleared dirty_, so the
     * starting extremes are never compared against.
     */
    private byte min_ = Byte.MAX_VALUE;
    private byte max_ = Byte.MIN_VALUE;
    
    public GrowableByteArray() {
        // The superclass constructor has already called init(1024), which built a list holding
        // 1024 zeros; this call replaces it with an empty list of capacity 1024.
        this.init(0);
    }

    public GrowableByteArray(int nOfElements) {        
        this.init(nOfElements);
    }
    
    public GrowableByteArray(byte[] data) {
        this.init(data);
    }
    
    @Override 
    protected void init(int nOfElements) {
        
        // A count of 0 only picks the default capacity, because the fill loop still runs
        // nOfElements times: init(0) gives an empty list, while init(5) gives capacity 5 holding
        // five NULL_Byte zeros.
        int initSize = nOfElements;
        
        if (initSize == 0) {
            // дефолтный размер массива в буфере
            initSize = 1024;
        }
        
        storage_ = new ArrayByteList(initSize);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(NULL_Byte);
        }
    }

    private void init(byte[] data) {
        
        final int nOfElements = data.length;
        
        storage_ = new ArrayByteList(nOfElements);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(data[i]);
        }
        
    }
    
    @Override
    public Class getType() {
        return byte.class;
    }
    
    public void addData(byte val) {

        storage_.add(val);
        updateStats(val);
    }
    
    /**
     * Inserting shifts every later element, so the cached indices would point at the wrong values;
     * dirty_ forces a rescan.
     */
    public void addData(int index, byte val) {

        storage_.add(index, val);
        dirty_ = true;
    }
  
    // keeps cached min and max current once they have been computed
    private void updateStats(byte val) {
        
        // While dirty_ is set the next query rescans anyway, so nothing is tracked. The strict
        // comparisons keep the earlier index on ties, as the full scan does: appending 4 when the
        // cached max is 4 at index 2 leaves indexOfMax_ at 2.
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
    
    public void addData(byte[] val) {

        for (int i=0; i<val.length; i++) {
            this.addData(val[i]);
        }
       
    }
    
    public byte getData(int index) {
        
        return storage_.get(index);
    }
    
    public void setData(int index, byte value) {
        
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
        
        byte temp;
        
        // Seeding from element 0 guarantees a real index on a non-empty list. For {3, 1, 1},
        // indexOfMin_ becomes 1 and indexOfMax_ stays 0.
        min_ = storage_.get(0);
        max_ = min_;
        indexOfMin_ = 0;
        indexOfMax_ = 0;
        
        int size =  storage_.size();
        
        for (int i=0; i<size; i++) {
            
            temp = storage_.get(i);
            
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
    
    /**
     * Gives the position of the first equal element, or -1 when none matches.
     */
    public int firstIndexOf(byte value) {

        return storage_.indexOf(value);
    }
    
    public byte[] toArray() {
        
        return storage_.toArray();
    }
    
    /**
     * Goes through the same storage_.toArray() call as toArray, so both return the same result.
     */
    public byte[] copyToArray() {
        
        return storage_.toArray();
    }

    @Override
    public void addData(String val) throws NumberFormatException {
        
        // Text that is not a number in -128..127 throws NumberFormatException, and nothing is
        // appended.
        final byte data = Byte.parseByte(val);
        this.addData(data);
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
