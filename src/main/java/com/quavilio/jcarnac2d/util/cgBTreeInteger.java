/*
 * Stores int keys with values in a B-tree of pages, each page holding up to order items, a
 * leftmost child page (next level) and, on each item, the child page to its right. put descends
 * through insertRecursive to a null or empty page, which hands the new item back up through a
 * BPageKeeper. insertAt then places the item in the parent page, or splits the full page and
 * promotes one item further up. put grows a new root when a promotion reaches the top. get and the
 * range methods walk the same links, using findIndex to choose a slot or a child on each page.
 */
package com.quavilio.jcarnac2d.util;

import java.util.List;
import java.util.Vector;

/**
 *
 * The <code>cgBTreeInteger</code> class implements a B-Tree with an INTEGER Key.
 * Putting an existing key replaces its value.
 * 
 */
public class cgBTreeInteger implements Cloneable {
    
    /**
     * A null or empty root means the tree is empty, and lookups and range walks then return
     * nothing.
     */
    private BTreePage root;
    /**
     * Maximum number of items per page; a split leaves order / 2 items in each half.
     */
    private int order;
    /**
     * Out-parameter for one level of recursion: it is set when the level below overflowed, or the
     * walk hit a null page, and an item must be inserted into the caller's page.
     */
    private static class BPageKeeper {
        public BTreeItem promoted;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields, so the copy would share root; replacing it with the page
        // returned by BTreePage.clone keeps the two trees apart as far as that method copies.
        cgBTreeInteger bTree = (cgBTreeInteger)super.clone();
        if (bTree.root != null) {
            bTree.root = (BTreePage)bTree.root.clone();
        }
        return bTree;
    }


    public cgBTreeInteger(int order) {
        this.root = null;
        this.order = order;
    }
    
    public void clear() {
        this.root = null;
    }   

    public boolean containsKey(int key) {
        // A key stored with a null value reports false here, since get returns null for it just as
        // for a missing key.
        return (this.get(key) != null);
    }

    public void put(int key, Object value) {
        BTreeItem valueToInsert = new BTreeItem(key, value);

        BPageKeeper pageKeeper = new  BPageKeeper();
        insertRecursive(root, valueToInsert, pageKeeper);

        // A promotion at this level means the old root split, or the tree was empty: the new
        // root's leftmost child is the old root, and its single item already links to the right
        // half through its page.
        if (pageKeeper.promoted != null) {
            BTreePage newRoot = root;
            root = newPage();
            root.setNextLevel(newRoot);
            root.put(0, pageKeeper.promoted);
            root.setCount(root.getCount()+1);
        }

    }

    public Object get(int key){
        BTreeItem result = findItem(root, key);
        return (  (result != null) ? result.getValue() : null);
    }

    public List<Object> getValues(int first, int last) {
        List<Object> result = new Vector<Object>();
        collectRange(root, first, last, result);
        return result;
    }

    public List<Object> getAllValues() {
        List<Object> result = new Vector<Object>();
        collectRange(root, Integer.MIN_VALUE, Integer.MAX_VALUE, result);
        return result;
    }

    private void collectRange(BTreePage currentPage, int first, int last, List<Object> foundItems) {
    	
        if ( currentPage == null || currentPage.getCount() == 0 ) return;

        BTreeItem[] items = currentPage.getItems();
        int curCount = currentPage.getCount();
        // Stepping one slot left of the search result lets the walk enter the child before that
        // slot, which can still hold matches; MIN_VALUE skips the search and starts at the
        // leftmost child.
        int firstIdx = (first != Integer.MIN_VALUE) ? (findIndex(items, first, curCount) - 1) : -1;
        // One slot past the search result also visits the next item and its child; this can exceed
        // the count and is clamped below.
        int lastIdx = ( last != Integer.MAX_VALUE ) ? ( findIndex(items, last, curCount) + 1  ) : curCount;

        if ( firstIdx < 0 ) { // DESCEND TO LEFTMOST CHILD
            BTreePage nextLevel = currentPage.getNextLevel();
            collectRange(nextLevel, first, last, foundItems);
            firstIdx = 0;
        }

        if ( lastIdx > currentPage.getCount() ) lastIdx = currentPage.getCount();
        // Each item is tested against both bounds through compareTo, then its right-hand child is
        // walked, so values come out in tree order: the leftmost child first, then each item
        // followed by its child.
        for (int i = firstIdx; i < lastIdx; i++) {
            if ( items[i].compareTo(first) <= 0 && items[i].compareTo(last) >= 0 ) foundItems.add(items[i].getValue());
            BTreePage nextPage = items[i].getPage();
            collectRange(nextPage, first, last, foundItems);
        }
     
    }
    
    /**
     * Binary search for the first slot whose compareTo(key) is <= 0, which assumes the test flips
     * once across the page; it returns length when no slot passes, and 0 without probing when
     * length is 0.
     */
    private int findIndex(BTreeItem[] array, int key, int length) {
        int low = -1;
        int high = length;
        int mid = -1;
        
        while ( high - low > 1 ) {

            // The sum is taken in long so it cannot overflow int.
            mid = (int)(( (long) high + (long) low ) / (long)2 ); // cuts the search range in half

            // compare the two 
            if ( array[mid].compareTo(key) <= 0 ) high = mid;
            else low = mid;

        }

        return high;
    }

    private BTreeItem findItem (BTreePage page,  int key){
        BTreeItem sought = null;

        if ( page == null || page.getCount() == 0 ) return sought;
        
        final BTreeItem[] array = page.getItems();
        int length = page.getCount();
        
        int idx = findIndex(array, key, length);
       
        // An index of length, or a slot with a different key, means the key is not on this page;
        // idx 0 descends into the leftmost child, and any other idx into the child held by the
        // item just before it.
        if ( idx < 0 || idx >= length || array[idx].compareTo(key) != 0) {
            BTreePage nextPage = ( (idx-1) < 0 ) ? page.getNextLevel() : array[idx - 1].getPage();
            sought = findItem(nextPage, key);
        } else {
            sought = array[idx];
        }

        return sought;
    }

    /**
     * Returns the existing item, after overwriting its value, when the key was present, and null
     * otherwise; pageKeeper.promoted is set only when this level hands an item to its caller.
     */
    private BTreeItem insertRecursive( BTreePage currentPage, BTreeItem item, BPageKeeper pageKeeper ) {

        BTreeItem found = null;
        BPageKeeper innerPageKeeper =  new BPageKeeper();

        // A null or empty page ends the descent: the new item itself is promoted, so the caller's
        // insertAt places it into the bottom-level page.
        if ( currentPage == null || currentPage.getCount() == 0 ) {
            pageKeeper.promoted = item;
            return found;
        }

        BTreeItem[] array = currentPage.getItems();
        int length = currentPage.getCount();

        int idx = findIndex(array, item.getKey(), length);

        if ( idx >= 0 && idx < length && array[idx].compareTo(item.getKey()) == 0) {
            found = array[idx];
            array[idx].setValue(item.getValue());
        } else {
            BTreePage nextPage = ( idx-1 < 0 ) ? currentPage.getNextLevel() : array[ (idx - 1) ].getPage();
            found = insertRecursive(nextPage, item, innerPageKeeper);

            if (innerPageKeeper.promoted != null) {
                // The child's promotion lands at idx, the slot the search chose on this page.
                insertAt(currentPage, innerPageKeeper.promoted, idx, pageKeeper);
            }

        }
        return found;
    }

    /**
     * With room (count < order), slots idx to count-1 shift up by one and value is written at idx.
     * A full page splits at split = order / 2, and one item is promoted. Example with order 4 and
     * items a,b,c,d: idx 2 promotes value, leaving a,b and c,d; idx 1 promotes b, leaving a,value
     * and c,d; idx 3 promotes c, leaving a,b and value,d.
     */
    private void insertAt(BTreePage currentPage, BTreeItem value, int idx, BPageKeeper promotedKeeper){
    	
        if ( value != null ){

            if ( currentPage.getCount() < order ) { // INSERT VAL INTO SPACE AVAILABLE . USES PUSH / INSERTION SORT

                for(int i = currentPage.getCount(); i >= idx+1; i--) {
                    currentPage.put(i, currentPage.getItem((i-1)));
                }
                currentPage.setCount(currentPage.getCount() + 1);
    			//  Inserting 2 into the following array [1,3,5,0,0,0,0,0] at [1] causes array to look like
    			// [1,2,3,5,0,0,0,0] This is why currentPage.put() is called with i >= (idx+1)
    			// This is what you should be seeing [1,3,5,0,0,0,0,0] -> [1,3,3,5,0,0,0,0] -> [1,2,3,5,0,0,0,0]

                currentPage.put(idx,value);
              
            } else { // PAGE IS FULL, SPLIT

                BTreePage newPage = newPage();

                int split = order / 2;
                if ( idx <= split ) {  // NEW VALUE STAYS IN THE LEFT PAGE OR IS PROMOTED
                    if ( idx == split ) {
                        promotedKeeper.promoted = value;
                    } else {
                        promotedKeeper.promoted = currentPage.getItem((split - 1));
                        for(int i = (split - 1); i >= (idx+1); i--) currentPage.put(i, currentPage.getItem((i-1)));
                        currentPage.put(idx, value);
                    }
                    for(int i = 0; i < split; i++) newPage.put(i, currentPage.getItem(i+split)); // MOVE stuff to the RIGHT 2 new page

                } else {
                    int index = (idx-(split+1));
                    promotedKeeper.promoted = currentPage.getItem(split);
                    for(int i = 0; i < index; i++) newPage.put(i, currentPage.getItem(i+(split+1)));
                    newPage.put(index, value);
                    for(int i = (index+1); i < split; i++) newPage.put(i, currentPage.getItem(i+split));
                }

                currentPage.setCount(split);
                newPage.setCount(split);
                // The promoted item's old right child becomes the new page's leftmost child, and
                // the item then points at the new page, so in the parent it sits between the two
                // halves.
                newPage.setNextLevel( promotedKeeper.promoted.getPage() );
                promotedKeeper.promoted.setPage(newPage);

            }

        }
        
    }

    private BTreePage newPage() {
        return new BTreePage(order);
    }
	
}
