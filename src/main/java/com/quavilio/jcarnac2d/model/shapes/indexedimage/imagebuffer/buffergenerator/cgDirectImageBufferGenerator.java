package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Default image-buffer generator performing row-major copying
 */
class cgDirectImageBufferGenerator implements cgImageBufferGenerator
{
	/// The resolution color filter to use
	private cgResolutionFilter resolutionFilter;

    /// Byte mask connotating off
    private static final byte OFF = (byte)0x00;

    /// Byte mask connotating on
    private static final byte ON  = (byte)0xFF;

	/// Stride width of underlying parsed data
	private int stride;

	/// The x-coordinate within an image to begin parsing
	private int columnOffset;

	/// The y-coordinate within an image to begin parsing
	private int rowOffset;

    /// Period of the indexed image
    private int period;

	/**
	 * cgDirectImageBufferGenerator public constructor (no resolution filter)
	 * <p/>
	 * @param offset   data offset
	 * @param stride   Stride width of underlying parsed data
	 * @param height   Image height within the data
	 * @param period   Period (stride width) of the indexed image
	 * @param vStride  Vertical stride of the indexed image
	 */
	public cgDirectImageBufferGenerator ( int offset, int stride, int height, int period, int vStride )
	{
		// Splits the linear offset into a column and a row of the stride-wide data. For example,
		// offset 37 with stride 16 gives columnOffset 5 and rowOffset 2. A stride of zero throws
		// ArithmeticException here.
		this.columnOffset = offset % stride;
        // Subtracting the column first makes the division exact, so for a non-negative offset this
        // equals offset / stride.
        this.rowOffset = (offset - columnOffset) / stride;
        this.stride = stride;
        this.period = period;
    }

	/**
	 * cgDirectImageBufferGenerator public constructor
	 * <p/>
	 * @param offset             data offset
	 * @param stride             Stride width of underlying parsed data
     * @param height             Image height within the data
	 * @param resolutionFilter   Resolution color filter to use
     * @param period             Period (stride width) of the indexed image
     * @param vStride            Vertical stride of the indexed image
	 */
	public cgDirectImageBufferGenerator ( int offset, int stride, int height, cgResolutionFilter resolutionFilter, int period, int vStride )
	{
        // All offset arithmetic is left to the five-argument constructor, and the filter is set
        // only afterwards, so both constructors derive the same origin.
        this( offset, stride, height, period, vStride );
        this.resolutionFilter = resolutionFilter;
    }

    /**
     * Map from image coordinates (x, y) to the k-offset specific data offset
     *
     * @param x  Horizontal image coordinate
     * @param y  Vertical image coordinate
     *
     * @return  K-offset specific data offset
     */
    public int imageCoordToDataOffset( int x, int y )
    {
        // Row-major lookup shifted by the origin set in the constructor. With rowOffset 2,
        // columnOffset 5 and stride 16, the point (x 3, y 1) gives (1+2)*16 + 3 + 5 = 56.
        return ((y + rowOffset) * stride + x + columnOffset);
    }

	/**
	 * Reset resolution filter to specified resolution color filter
	 * <p/>
	 * @param resolutionFilter  Resolution color filter to use
	 */
	public void setResolutionFilter ( cgResolutionFilter resolutionFilter )
	{
		// The new filter is read at the start of the next fill call. A null filter sends every
		// fill through the plain sampling loop.
		this.resolutionFilter = resolutionFilter;
	}

	/**
	 * Accessor for resolution color filter
	 */
	public cgResolutionFilter getResolutionFilter ( )
	{
		return resolutionFilter;
	}

    /**
     * Fill color image buffer with raw index color data (byte array)
     *
     * @param imageBuffer       Buffer to fill with mapped index color data
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary little-endian Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Byte-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillImageBuffer( ByteBuffer imageBuffer, int bufferWidth, int bufferOffset, 
                                 byte[] indexedData, int dataWidth, int dataHeight, int offset, 
                                 byte colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        // The pixel offset is converted to a data index once, and every sample below is addressed
        // relative to this index.
        int index = mapPixelToOffset( offset );

        // Filtering applies only when downsampling. With kVal of 1 or less, or with no filter set,
        // pixels are read directly.
        if ( kVal > 1 && resolutionFilter != null )
        {
            // The output is dataWidth/kVal by dataHeight/kVal, truncated, so trailing partial
            // blocks are dropped. For example, 10x7 with kVal 2 yields 5x3. A kVal of zero throws
            // ArithmeticException.
            for ( int y = 0; y < dataHeight/kVal; ++y ) {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    // The block origin is source row y*kVal and column x*kVal. With kVal 2 and
                    // stride 16, the point (x 3, y 1) reads from index + 38.
                    byte filteredColor = resolutionFilter.filter( indexedData,
                                                                  colorKey,
                                                                  index + (kVal*(y * stride + x)),
                                                                  1,
                                                                  stride,
                                                             kVal );
                    // This is an absolute put, so the buffer position does not move, and an index
                    // past the limit throws IndexOutOfBoundsException. bufferWidth must be at
                    // least dataWidth/kVal, or the output rows overlap.
                    imageBuffer.put( bufferOffset + (y * bufferWidth) + x, filteredColor );
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        // Point sampling takes the top-left pixel of each kVal block. With kVal above 1 and no
        // filter, the image is decimated by plain skipping.
        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // This uses the same source index formula as the filtered loop, so both paths
                // start their blocks at the same data positions.
                imageBuffer.put( bufferOffset + (y * bufferWidth) + x,
                                 indexedData[index + (kVal*(y * stride + x))] );
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill color image buffer with raw index color data (short array)
     *
     * @param imageBuffer       Buffer to fill with mapped index color data
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Short-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillImageBuffer( ShortBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                 short[] indexedData, int dataWidth, int dataHeight, int offset,
                                 short colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    // The layout and block addressing match the byte variant; only the element
                    // type differs.
                    short filteredColor = resolutionFilter.filter( indexedData,
                                                                   colorKey,
                                                                   index + (kVal*(y * stride + x)),
                                                                   1,
                                                                   stride,
                                                                   kVal );
                    imageBuffer.put( bufferOffset + (y * bufferWidth) + x, filteredColor );
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // The destination index is in shorts, not bytes, because the put is absolute on a
                // ShortBuffer.
                imageBuffer.put( bufferOffset + (y * bufferWidth) + x,
                                 indexedData[index + (kVal*((y * stride) + x))] );
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill color image buffer with raw index color data (int array)
     *
     * @param imageBuffer       Buffer to fill with mapped index color data
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Integer-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillImageBuffer( IntBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                 int[] indexedData, int dataWidth, int dataHeight, int offset,
                                 int colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    // The layout and block addressing match the byte variant; only the element
                    // type differs.
                    int filteredColor = resolutionFilter.filter( indexedData,
                                                                 colorKey,
                                                                 index + (kVal*(y * stride + x)),
                                                                 1,
                                                                 stride,
                                                                 kVal );
                    imageBuffer.put( bufferOffset + (y * bufferWidth) + x, filteredColor );
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // The destination index counts int elements of the IntBuffer.
                imageBuffer.put( bufferOffset + (y * bufferWidth) + x,
                                 indexedData[index + (kVal*((y * stride) + x))] );
                if ( singleIterDirect != 0 ) break;
            }   
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill color image buffer with raw index color data (float array)
     *
     * @param imageBuffer       Buffer to fill with mapped index color data
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Float-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillImageBuffer( FloatBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                 float[] indexedData, int dataWidth, int dataHeight, int offset,
                                 float colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    // The layout and block addressing match the byte variant; only the element
                    // type differs.
                    float filteredColor = resolutionFilter.filter( indexedData,
                                                                   colorKey,
                                                                   index + (kVal*(y * stride + x)),
                                                                   1,
                                                                   stride,
                                                                   kVal );
                    imageBuffer.put( bufferOffset + (y * bufferWidth) + x, filteredColor );
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y ) 
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // The destination index counts float elements of the FloatBuffer.
                imageBuffer.put( bufferOffset + (y * bufferWidth) + x,
                                 indexedData[index + (kVal*((y * stride) + x))] );
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill Byte-mask buffer with OPAQUE (0x00) and TRANSPARENT (0xFF) byte values (byte array filter)
     *
     * @param maskBuffer        Buffer to fill with pixel rendering flags
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary little-endian Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Byte-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillMaskBuffer( byte[] maskBuffer, int bufferWidth, int bufferOffset,
                                byte[] indexedData, int dataWidth, int dataHeight, int offset,
                                byte colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );
       
        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y ) {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    // The filter decides one mask byte for each whole kVal block, and only its
                    // result is stored.
                    byte mask = resolutionFilter.filterMask( indexedData,
                                                             colorKey,
                                                             index + (kVal*(y * stride + x)),
                                                             1,
                                                             stride,
                                                             kVal );
                    // maskBuffer is a plain array, so an out-of-range index throws
                    // ArrayIndexOutOfBoundsException.
                    maskBuffer[bufferOffset + (y * bufferWidth) + x] = mask;
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // A pixel equal to colorKey gets OFF (0x00), and every other pixel gets ON (0xFF).
                maskBuffer[bufferOffset + (y * bufferWidth) + x] = ( indexedData[index + (kVal*(y * stride + x))] == colorKey ) ?
                                                                   OFF :
                                                                   ON;
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill Byte-mask buffer with OPAQUE (0x00) and TRANSPARENT (0xFF) byte values (short array filter)
     *
     * @param maskBuffer        Buffer to fill with pixel rendering flags
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary little-endian Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Byte-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillMaskBuffer( byte[] maskBuffer, int bufferWidth, int bufferOffset,
                                short[] indexedData, int dataWidth, int dataHeight, int offset,
                                short colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    byte mask = resolutionFilter.filterMask( indexedData,
                                                             colorKey,
                                                             index + (kVal*(y * stride + x)),
                                                             1,
                                                             stride,
                                                             kVal );
                    maskBuffer[bufferOffset + (y * bufferWidth) + x] = mask;
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // Short values are compared after widening to int, so the match is exact. The
                // OFF/ON rule is the same as in the byte variant.
                maskBuffer[bufferOffset + (y * bufferWidth) + x] = ( indexedData[index + (kVal*(y * stride + x))] == colorKey ) ?
                                                                   OFF :
                                                                   ON;
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill Byte-mask buffer with OPAQUE (0x00) and TRANSPARENT (0xFF) byte values (int array filter)
     *
     * @param maskBuffer        Buffer to fill with pixel rendering flags
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary little-endian Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Byte-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillMaskBuffer( byte[] maskBuffer, int bufferWidth, int bufferOffset,
                                int[] indexedData, int dataWidth, int dataHeight, int offset,
                                int colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    byte mask = resolutionFilter.filterMask( indexedData,
                                                             colorKey,
                                                             index + (kVal*(y * stride + x)),
                                                             1,
                                                             stride,
                                                             kVal );
                    maskBuffer[bufferOffset + (y * bufferWidth) + x] = mask;
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // The match is exact integer equality. The OFF/ON rule is the same as in the byte
                // variant.
                maskBuffer[bufferOffset + (y * bufferWidth) + x] = ( indexedData[index + (kVal*(y * stride + x))] == colorKey ) ?
                                                                   OFF :
                                                                   ON;
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Fill Byte-mask buffer with OPAQUE (0x00) and TRANSPARENT (0xFF) byte values (float array filter)
     *
     * @param maskBuffer        Buffer to fill with pixel rendering flags
     * @param bufferWidth       Width of buffer
     * @param bufferOffset      Initial offset (begin) within buffer
     * @param indexedData       Binary little-endian Data defining image
     * @param dataWidth         Width of two-dimensional image represented by indexedData
     * @param dataHeight        Height of two-dimensional image represented by indexedData
     * @param offset            Byte-offset within indexedData at which to begin parsing
     * @param colorKey          Value to interpret as 100% transparent pixel
     * @param kVal              Interval to downsample parsed image for resolution scaling
     */
    public void fillMaskBuffer( byte[] maskBuffer, int bufferWidth, int bufferOffset,
                                float[] indexedData, int dataWidth, int dataHeight, int offset,
                                float colorKey, int kVal )
    {
        int singleIterDirect = cgImageBufferGeneratorFactory.breakOnFirst;
        int index = mapPixelToOffset( offset );

        if ( kVal > 1 && resolutionFilter != null )
        {
            for ( int y = 0; y < dataHeight/kVal; ++y )
            {
                for ( int x = 0; x < dataWidth/kVal; ++x )
                {
                    byte mask = resolutionFilter.filterMask( indexedData,
                                                             colorKey,
                                                             index + (kVal*(y * stride + x)),
                                                             1,
                                                             stride,
                                                             kVal );
                    maskBuffer[bufferOffset + (y * bufferWidth) + x] = mask;
                    if ( singleIterDirect != 0 ) break;
                }
                if ( singleIterDirect != 0 ) break;
            }

            if ( singleIterDirect == 0 ) return;
        }

        for ( int y = 0; y < dataHeight/kVal; ++y )
        {
            for ( int x = 0; x < dataWidth/kVal; ++x )
            {
                // This is float equality. A NaN colorKey never matches, so every pixel becomes ON.
                // The values 0.0 and -0.0 compare equal.
                maskBuffer[bufferOffset + (y * bufferWidth) + x] = ( indexedData[index + (kVal*(y * stride + x))] == colorKey ) ?
                                                                   OFF :
                                                                   ON;
                if ( singleIterDirect != 0 ) break;
            }
            if ( singleIterDirect != 0 ) break;
        }
    }

    /**
     * Map a pixel-index offset (row major), to a data-buffer offset
     *
     * @param index Pixel-offset within image
     * @return      Data-buffer offset
     */
    private int mapPixelToOffset( int index )
    {
        // index % period is the position within a row of the indexed image, and columnOffset
        // shifts it to the data column.
        int column = columnOffset + index % period;
        int additionalRows = index / period;
        // Image rows are period elements wide, but data rows are stride elements wide. For
        // example, with columnOffset 0, rowOffset 1, period 10, stride 16 and index 23, the column
        // is 3, additionalRows is 2, and the result is (1+2)*16 + 3 = 51.
        return (rowOffset + additionalRows) * stride + column;
    }
}
