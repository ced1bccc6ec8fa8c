/*
 * Keeps a growable list of char values in a commons-primitives ArrayCharList and caches the
 * positions of its smallest and largest values, ordered by their unsigned 16-bit code. A full scan
 * in updateMinMax clears dirty_. After that, addData(char) keeps the cached positions current on
 * each append. Inserts, sets, removals and clear set dirty_, so the next getIndexOfMin or
 * getIndexOfMax call rescans. Text input contributes only its first character.
 */
package ru.telbeza.toolkit.collections.buffer;

import org.apache.commons.collections.primitives.ArrayCharList;

public class GrowableCharArray extends GrowableArray {
    
    /**
     * Holds the elements; init replaces it with a new list.
     */
    private ArrayCharList storage_;
    /**
     * updateStats reads these only after updateMinMax has set them and cleared dirty_, so the
     * starting extremes are never compared against.
     */
    private char min_ = Character.MAX_VALUE;
    private char max_ = Character.MIN_VALUE;
    
    public GrowableCharArray() {
        // The superclass constructor has already called init(1024), which built a list holding
        // 1024 NULL_Char values; this call replaces it with an empty list of capacity 1024.
        this.init(0);
    }

    public GrowableCharArray(int nOfElements) {        
        this.init(nOfElements);
    }
    
    public GrowableCharArray(char[] data) {
        this.init(data);
    }
    
    @Override 
    protected void init(int nOfElements) {
        
        int initSize = nOfElements;
        
        if (initSize == 0) {
            // дефолтный размер массива в буфере
            initSize = 1024;
        }
        
        storage_ = new ArrayCharList(initSize);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(NULL_Char);
        }
    }

    private void init(char[] data) {
        
        final int nOfElements = data.length;
        
        storage_ = new ArrayCharList(nOfElements);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(data[i]);
        }
        
    }
    
    @Override
    public Class getType() {
        return char.class;
    }
    
    public void addData(char val) {

        storage_.add(val);
        updateStats(val);
    }
    
    /**
     * Inserting shifts later elements, so the cached indices would go stale; dirty_ forces a
     * rescan.
     */
    public void addData(int index, char val) {

        storage_.add(index, val);
        dirty_ = true;
    }
  
    // keeps cached min and max current once they have been computed
    private void updateStats(char val) {
        
        // While dirty_ is set the next query rescans anyway. The strict comparisons keep the
        // earlier index on ties, as the full scan does.
        if (!dirty_) {
            if (val < min_) {
                min_ = val;
                // size() - 1 is the index of the element just appended.
                indexOfMin_ = storage_.size()-1;
            }
            if (val > max_) {
                max_ = val;
                indexOfMax_ = storage_.size()-1;
            }
        }                
    }
    
    public void addData(char[] val) {

        for (int i=0; i<val.length; i++) {
            this.addData(val[i]);
        }
       
    }
    
    public char getData(int index) {
        
        return storage_.get(index);
    }
    
    public void setData(int index, char value) {
        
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
        
        char temp;
        
        // Seeding from element 0 guarantees a real index on a non-empty list. For "bab",
        // indexOfMin_ is 1 and indexOfMax_ is 0, because 'a' < 'b'.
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
     * Gives the position of the first equal char, or -1 when none matches.
     */
    public int firstIndexOf(char value) {

        return storage_.indexOf(value);
    }
    
    public char[] toArray() {
        
        return storage_.toArray();
    }
    
    /**
     * Goes through the same storage_.toArray() call as toArray, so both return the same result.
     */
    public char[] copyToArray() {
        
        return storage_.toArray();
    }

    @Override
    public void addData(String val) throws NumberFormatException {
        
        // No parsing is done: "123" appends '1'. An empty string throws
        // StringIndexOutOfBoundsException rather than NumberFormatException.
        final char data = val.charAt(0);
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
