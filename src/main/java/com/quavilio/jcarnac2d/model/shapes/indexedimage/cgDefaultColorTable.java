package com.quavilio.jcarnac2d.model.shapes.indexedimage;

/**
 * Default implementation of interface <code>cgColorTable</code>. We won't have
 * image too large to fit in the memory, we will also use 256 colors max. So we
 * use the simplest data structure to save the color table, and implemented
 * method <code>getColors</code>, <code>getColorFormat</code>,...etc.
 */
public class cgDefaultColorTable implements cgColorTable
{
    private ColorFormat format;
    private int minValidIndex, maxValidIndex, transparentIndex;

    // colors maybe less or more than 256
    private byte[][] colors;

    public cgDefaultColorTable()
    {
        format = ColorFormat.FMT_GRAY;
        colors = new byte[1][1];
    }

    /**
     * Constructor with user given color tables.
     * 
     * @param colors Color table to load, can be one of 1-4 arrays, any other
     *            number of arrays will be rejected everytime.
     */
    public cgDefaultColorTable(byte[][] colors, int minValidIndex,
            int maxValidIndex, int transparentIndex)
    {
        setColors(colors, minValidIndex, maxValidIndex, transparentIndex);
    }

    @Override
    public ColorFormat getColorFormat()
    {
        return format;
    }

    @Override
    public byte[][] getColors()
    {
        return colors;
    }

    @Override
    public int getSize()
    {
        if (colors.length > 0)
            return colors[0].length;
        else
            return 0;
    }

    public void setColors(byte[][] colors, int minValidIndex,
            int maxValidIndex, int transparentIndex)
    {
        this.minValidIndex = minValidIndex;
        this.maxValidIndex = maxValidIndex;
        this.transparentIndex = transparentIndex;

        if (colors == null)
        {
            // We'll not accept null color table data
            format = ColorFormat.FMT_GRAY;
            this.colors = new byte[1][1];

            return;
        }

        switch (colors.length)
        {
        case 1: // Gray Table
            this.colors = new byte[1][];
            this.colors[0] = new byte[256];
            format = ColorFormat.FMT_GRAY;
            copyColors(colors);
            break;
        case 2: // Gray with Alpah Table
            this.colors = new byte[2][];
            this.colors[0] = new byte[256];
            this.colors[1] = new byte[256];
            format = ColorFormat.FMT_GRAY_ALPHA;
            copyColors(colors);
            break;
        case 3: // RGB Table
            this.colors = new byte[3][];
            this.colors[0] = new byte[256];
            this.colors[1] = new byte[256];
            this.colors[2] = new byte[256];
            format = ColorFormat.FMT_RGB;
            copyColors(colors);
            break;
        case 4: // RGBA table
            this.colors = new byte[4][];
            this.colors[0] = new byte[256];
            this.colors[1] = new byte[256];
            this.colors[2] = new byte[256];
            this.colors[3] = new byte[256];
            format = ColorFormat.FMT_RGBA;
            copyColors(colors);
            break;
        default:
            format = ColorFormat.FMT_GRAY;
            this.colors = new byte[1][1];
            break;
        }
    }

    @Override
    public int getMinValidColorIndex()
    {
        return minValidIndex;
    }

    @Override
    public int getMaxValidColorIndex()
    {
        return maxValidIndex;
    }

    @Override
    public int getTransparentIndex()
    {
        return transparentIndex;
    }

    /*
     * Copy colors from user given data set to internal data set. If user given
     * data set is smaller than 256, we made up a color table of 256 by filling
     * the rest values with the last valid values.
     */
    private void copyColors(byte[][] colors)
    {
        for (int i = 0; i < this.colors.length; i++)
        {
            int j = 0;

            // Copy the user given values, at most 256 of them
            while (j < 256 && j < colors[i].length)
            {
                this.colors[i][j] = colors[i][j];
                j++;
            }

            // Fill the rest of the table with the last given value
            while (j < 256)
            {
                this.colors[i][j] = colors[i][colors[i].length - 1];
                j++;
            }
        }
    }

}
