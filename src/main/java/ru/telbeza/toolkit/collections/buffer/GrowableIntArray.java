/*
 * Keeps a growable list of int values in a commons-primitives ArrayIntList and caches the
 * positions of its smallest and largest values. A full scan in updateMinMax clears dirty_. After
 * that, addData(int) keeps the cached positions current on each append. Inserts, sets, removals
 * and clear set dirty_, so the next getIndexOfMin or getIndexOfMax call rescans. Text input is
 * parsed with Integer.parseInt and appended through the same path.
 */
package ru.telbeza.toolkit.collections.buffer;

import org.apache.commons.collections.primitives.ArrayIntList;

public class GrowableIntArray extends GrowableArray {
    
    /**
     * Holds the elements; init replaces it with a new list.
     */
    private ArrayIntList storage_;
    /**
     * updateStats reads these only after updateMinMax has reset them and cleared dirty_.
     */
    private int min_ = Integer.MAX_VALUE;
    private int max_ = Integer.MIN_VALUE;
    
    public GrowableIntArray() {
        // The superclass constructor has already called init(1024), which built a list holding
        // 1024 zeros; this call replaces it with an empty list of capacity 1024.
        this.init(0);
    }

    public GrowableIntArray(int nOfElements) {        
        this.init(nOfElements);
    }
    
    public GrowableIntArray(int[] data) {
        this.init(data);
    }
    
    @Override 
    protected void init(int nOfElements) {
        
        // A count of 0 only picks the default capacity, because the fill loop still runs
        // nOfElements times: init(0) gives an empty list, while init(5) gives five zeros.
        int initSize = nOfElements;
        
        if (initSize == 0) {
            // дефолтный размер массива в буфере
            initSize = 1024;
        }
        
        storage_ = new ArrayIntList(initSize);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(NULL_Int);
        }
    }

    private void init(int[] data) {
        
        final int nOfElements = data.length;
        
        storage_ = new ArrayIntList(nOfElements);
        
        for (int i=0; i<nOfElements; i++) {
            storage_.add(data[i]);
        }
        
    }
    
    @Override
    public Class getType() {
        return int.class;
    }
    
    public void addData(int val) {

        storage_.add(val);
        updateStats(val);
    }
    
    /**
     * Inserting shifts every later element, so the cached indices would go stale; dirty_ forces a
     * rescan.
     */
    public void addData(int index, int val) {

        storage_.add(index, val);
        dirty_ = true;
    }
  
    // keeps cached min and max current once they have been computed
    private void updateStats(int val) {
        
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
    
    public void addData(int[] val) {

        for (int i=0; i<val.length; i++) {
            this.addData(val[i]);
        }
       
    }
    
    public int getData(int index) {
        
        return storage_.get(index);
    }
    
    public void setData(int index, int value) {
        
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
         
        int temp;
        
        // The scan starts from the extreme int values. For {5, -2, 9}: element 0 sets both to
        // index 0, -2 moves min to index 1, and 9 moves max to index 2.
        min_ = Integer.MAX_VALUE;
        max_ = Integer.MIN_VALUE;
        indexOfMin_ = -1;
        indexOfMax_ = -1;
        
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
    public int firstIndexOf(int value) {

        return storage_.indexOf(value);
    }
    
    public int[] toArray() {
        
        return storage_.toArray();
    }
    
    /**
     * Goes through the same storage_.toArray() call as toArray, so both return the same result.
     */
    public int[] copyToArray() {
        
        return storage_.toArray();
    }

    @Override
    public void addData(String val) throws NumberFormatException {
       
        // Text that is not a decimal int throws NumberFormatException, and nothing is appended.
        final int data = Integer.parseInt(val);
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
