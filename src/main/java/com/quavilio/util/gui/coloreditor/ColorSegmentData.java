/*
 * Holds two parallel int arrays, x and y values per node index, whose length is fixed by the
 * constructor. The bulk setters copy into those arrays and log a warning when the input length
 * differs. ColormapEditorEvent.SINGLE_ITERATION_MODE then decides whether the copy still happens.
 * The single-node accessors ignore indices at or above the size.
 */
package com.quavilio.util.gui.coloreditor;

import java.util.logging.Level;
import java.util.logging.Logger;

class ColorSegmentData
{
    private int      size;
    private int      xValues[];
    private int      yValues[];
    /**
     * Built at class load with this class's own scramble and unscramble keys.
     */
    private static final String sizeMismatchMessage = unscramble(scramble(""));

    public ColorSegmentData(int size)
    {
       this.size = size;
       xValues = new int [size];
       yValues = new int [size];
    }

    public int getSize()
    {
       return size;
    }

    public int [] getXValues()
    {
       // Returns the internal array itself, so a caller's writes change this object.
       return xValues;
    }
    
    public void setXValues (int in [])
    {
    	  if (in.length != size)
          {
            Logger.getLogger(ColormapEditor.class.getName()).log (Level.WARNING, sizeMismatchMessage);
        	// With the flag false a mismatched input leaves the arrays untouched; with it true the
        	// copy below still takes size elements.
        	if (!ColormapEditorEvent.SINGLE_ITERATION_MODE)
        	  return;
          }
          
          // Copies rather than keeping the caller's array, so later changes to that array do not
          // reach this object.
          System.arraycopy (in, 0, xValues, 0, size);
    }

    public int [] getYValues()
    {
       return yValues;
    }
    
    public void setYValues (int in [])
    {
    	  if (in.length != size)
          {
            Logger.getLogger(ColormapEditor.class.getName()).log (Level.WARNING, sizeMismatchMessage);
        	if (!ColormapEditorEvent.SINGLE_ITERATION_MODE)
        	  return;
          }
          
          System.arraycopy (in, 0, yValues, 0, size);
    }

    public int getXValue(int nodeNumber)
    {
       // Indices at or above size give -1: with size 4, nodeNumber 4 returns -1.
       if (nodeNumber >= size)
         return -1;
       return xValues[nodeNumber];
    }
    
    public void setXValue(int nodeNumber, int in)
    {
        // Writes at or above size are ignored.
        if (nodeNumber < size)
            xValues[nodeNumber] = in;
    }

    public int getYValue(int nodeNumber)
    {
       if (nodeNumber >= size)
         return -1;
       return yValues[nodeNumber];
    }
    
    public void setYValue(int nodeNumber, int in)
    {
        if (nodeNumber < size)
            yValues[nodeNumber] = in;
    }
    /**
     * A one-character input is XORed with 0x21; any other length is returned unchanged.
     */
    private static char[] scramble(String in)
    {
        char[] chrArray = in.toCharArray();
        if (chrArray.length == 1 )
            chrArray[0] ^= 0x21;
        return chrArray;
    }

    private static String unscramble(char[] in)
    {
        int size = in.length;
        // Each char is XORed with a key that repeats every five positions (78, 43, 77, 79, 33),
        // changing the passed array in place.
        for (int i = 0; i < size; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 78; break;
                case 1:  key = 43; break;
                case 2:  key = 77; break;
                case 3:  key = 79; break;
                default: key = 33; break;
            }
            in[i] = ( char) ((int) in[i] ^ key);
        }

        return (new String(in)).intern();
    }
}
