package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Representation of an Index mapping that corresponds to a Flipped and Transposed source Image
 */
class cgFlipTransposeImageBufferGenerator implements cgImageBufferGenerator
	{
	/** Mask value written when the source element is considered to be transparent */
	private static final byte maskClear	= (byte)0x00;
	/** Mask value written when the source element is considered to be not transparent */
	private static final byte maskSet	= (byte)0xFF;

	/** Optional Resolution Filter used to interpolate source elements when the resolution scale is above 1 */
	private cgResolutionFilter filter;

	/** Number of source Array elements per Image Row */
	private int rowStride;
	/** Base number of rows to offset through the Array position */
	private int rowBase;
	/** Base number of columns to offset through the Array position */
	private int colOffset;
	/** Number of region columns used to decompose the Image Context index */
	private int cycle;

	/**
	 * Constructor
	 *
	 * @param offset Data offset to the first Image Data Definition
	 * @param imageWidth Number of elements on an Image Row
	 * @param repetition Replication interval (not used by this mapping)
	 * @param regionCols Number of Sub-Image Columns within a Frame
	 * @param regionRows Number of Sub-Image Rows within a Frame (not used by this mapping)
	 */
	public cgFlipTransposeImageBufferGenerator(int offset, int imageWidth, int repetition, int regionCols, int regionRows)
		{
		// The flag is read once here. While cgImageBufferGeneratorFactory.breakOnFirst is
		// non-zero, every construction increments the shared cgAbstractShape.counter.
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		// imageWidth must be above 0, because zero throws ArithmeticException. A negative offset
		// gives a negative remainder in Java. colOffset counts from the right edge of the row:
		// imageWidth 10 and offset 23 give 10-1-3 = 6.
		this.colOffset = imageWidth-1-( offset % imageWidth );
		// The numerator reduces to offset minus its remainder, so this is the row holding offset.
		// With imageWidth 10, offset 23 and colOffset 6 it is (23-10+1+6)/10 = 2.
		this.rowBase =	(offset-imageWidth+1+colOffset) / imageWidth;
		this.rowStride = imageWidth;
		this.cycle = regionCols;
		if( flag != 0 )
			cgAbstractShape.counter++;
		}

	/**
	 * Constructor
	 *
	 * @param offset Data offset to the first Image Data Definition
	 * @param imageWidth Number of elements on an Image Row
	 * @param repetition Replication interval (not used by this mapping)
	 * @param filter Resolution filter to interpolate the source Array Image
	 * @param regionCols Number of Sub-Image Columns within a Frame
	 * @param regionRows Number of Sub-Image Rows within a Frame (not used by this mapping)
	 */
	public cgFlipTransposeImageBufferGenerator(int offset, int imageWidth, int repetition, cgResolutionFilter filter, int regionCols, int regionRows)
		{
		// Geometry is set first by delegation. The five-argument constructor leaves filter null,
		// so only this constructor or setResolutionFilter enables the filtered path.
		this( offset, imageWidth, repetition, regionCols, regionRows );
		this.filter = filter;
		}

	/**
	 * Map an Image 2D Coordinate to an offset in the source Data Array
	 *
	 * @param col First Image coordinate
	 * @param row Second Image coordinate
	 * @return Offset into the source Data Array
	 */
	public int imageCoordToDataOffset( final int col, final int row )
		{
		// An image col moves one whole source row and an image row moves one element left.
		// Example: colOffset 6, rowBase 2, rowStride 10, col 1, row 2 gives 6-2+3*10 = 34. No xRes
		// scaling or Image Context index is applied here.
		return colOffset - row + ( col+rowBase ) * rowStride;
		}

	/**
	 * Configure the Resolution Filter
	 *
	 * @param filter New Resolution Filter to use
	 */
	public void setResolutionFilter( final cgResolutionFilter filter )
		{
		// A null filter is accepted, and the fill methods then always take the direct path.
		this.filter = filter;
		}

	/**
	 * Retrieve the Resolution Filter
	 *
	 * @return Current Resolution Filter
	 */
	public cgResolutionFilter getResolutionFilter()
		{
		return this.filter;
		}

	/**
	 * Fill an existing Image Buffer with a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Image buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Image Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value passed to the Resolution Filter
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillImageBuffer( final ByteBuffer target, final int targetRowStride, final int targetOffset, final byte[] data, final int cols, final int rows, final int tx, final byte backgroundRGBA, final int xRes )
		{
		// The flag is captured once, so changing breakOnFirst during the fill does not affect this
		// call.
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		// Reads are relative to this start index. On the direct path the lowest read is index -
		// xRes*(rows/xRes - 1) and the highest is index + xRes*rowStride*(cols/xRes - 1). Both
		// must lie inside data or ArrayIndexOutOfBoundsException is thrown.
		int index = mapIndex( tx );
		// The filter is used only when xRes is above 1. With xRes 1 or no filter, each output
		// element copies one source element. An xRes of 0 throws ArithmeticException in the loop
		// bounds.
		if( xRes > 1 && filter != null )
			{
			// The output is rows/xRes by cols/xRes with integer division, so leftover rows and
			// columns are dropped. Fewer rows than xRes writes nothing.
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					// Each output column advances xRes source rows and each output row steps xRes
					// elements left. Example: xRes 2, rowStride 10, row 1, col 3 samples at index
					// + 2*(-1 + 30) = index + 58. The absolute put leaves the buffer position
					// unchanged.
					target.put(targetOffset + ( row * targetRowStride ) + col,
					           filter.filter( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes )
					);
					// With breakOnFirst set, only the element at targetOffset is written.
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// Normally the filtered result is final. With breakOnFirst set, control falls through,
			// and the direct path overwrites that same first element with the unfiltered source
			// value.
			if( flag == 0 ) return;
			}
		// On the direct path there is no interpolation, and the source is sampled every xRes
		// elements.
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target.put(targetOffset + ( row * targetRowStride ) + col,
						   data[index + (xRes*(-row + ( col * this.rowStride ) ))]
				);
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Image Buffer with a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Image buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Image Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value passed to the Resolution Filter
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillImageBuffer( final ShortBuffer target, final int targetRowStride, final int targetOffset, final short[] data, final int cols, final int rows, final int tx, final short backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		// The layout matches the ByteBuffer overload: every sample index - xRes*row +
		// xRes*rowStride*col must lie inside data.
		int index = mapIndex( tx );
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target.put(targetOffset + ( row * targetRowStride ) + col,
				            filter.filter( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes )
				 	);
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, control falls through and the first element is rewritten
			// unfiltered.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target.put(targetOffset + ( row * targetRowStride ) + col,
						   data[index + (xRes*(-row + ( col * this.rowStride ) ))]
				);
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Image Buffer with a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Image buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Image Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value passed to the Resolution Filter
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillImageBuffer( final IntBuffer target, final int targetRowStride, final int targetOffset, final int[] data, final int cols, final int rows, final int tx, final int backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		// The layout matches the ByteBuffer overload: every sample index - xRes*row +
		// xRes*rowStride*col must lie inside data.
		int index = mapIndex( tx );
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target.put(targetOffset + ( row * targetRowStride ) + col,
				            filter.filter( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes )
				 	);
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, control falls through and the first element is rewritten
			// unfiltered.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target.put(targetOffset + ( row * targetRowStride ) + col,
						   data[index + (xRes*(-row + ( col * this.rowStride ) ))]
				);
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Image Buffer with a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Image buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Image Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value passed to the Resolution Filter
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillImageBuffer( final FloatBuffer target, final int targetRowStride, final int targetOffset, final float[] data, final int cols, final int rows, final int tx, final float backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		// The layout matches the ByteBuffer overload: every sample index - xRes*row +
		// xRes*rowStride*col must lie inside data.
		int index = mapIndex( tx );
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target.put(targetOffset + ( row * targetRowStride ) + col,
				            filter.filter( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes )
				 	);
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, control falls through and the first element is rewritten
			// unfiltered.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target.put(targetOffset + ( row * targetRowStride ) + col,
						   data[index + (xRes*(-row + ( col * this.rowStride ) ))]
				);
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Mask Buffer from a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Mask buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Mask Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value; source elements equal to it are transparent
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillMaskBuffer( final byte[] target, final int targetRowStride, final int targetOffset, final byte[] data, final int cols, final int rows, final int tx, final byte backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		int index = mapIndex( tx );
		// On this path filterMask produces each mask value. backgroundRGBA is only passed to it,
		// and the equality test applies only on the direct path.
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target[targetOffset + ( row * targetRowStride ) + col] =
							filter.filterMask( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes );
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, control falls through and the first mask element is
			// recomputed by the equality test.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				// An element equal to backgroundRGBA becomes maskClear (0x00). Any other element
				// becomes maskSet (0xFF, which reads as -1 as a signed byte).
				target[targetOffset + ( row * targetRowStride ) + col ] =
						( data[index + (xRes*(-row + ( col * this.rowStride ) ))] == backgroundRGBA ? maskClear : maskSet );
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Mask Buffer from a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Mask buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Mask Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value; source elements equal to it are transparent
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillMaskBuffer( final byte[] target, final int targetRowStride, final int targetOffset, final short[] data, final int cols, final int rows, final int tx, final short backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		int index = mapIndex( tx );
		// Only filterMask decides the mask on this path. Samples follow the same offsets as the
		// image fills.
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target[targetOffset + ( row * targetRowStride ) + col] =
							filter.filterMask( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes );
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, the first mask element is recomputed by the equality test
			// below.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target[targetOffset + ( row * targetRowStride ) + col ] =
						( data[index + (xRes*(-row + ( col * this.rowStride ) ))] == backgroundRGBA ? maskClear : maskSet );
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Mask Buffer from a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Mask buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Mask Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value; source elements equal to it are transparent
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillMaskBuffer( final byte[] target, final int targetRowStride, final int targetOffset, final int[] data, final int cols, final int rows, final int tx, final int backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		int index = mapIndex( tx );
		// Only filterMask decides the mask on this path. Samples follow the same offsets as the
		// image fills.
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target[targetOffset + ( row * targetRowStride ) + col] =
							filter.filterMask( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes );
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, the first mask element is recomputed by the equality test
			// below.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				target[targetOffset + ( row * targetRowStride ) + col ] =
						( data[index + (xRes*(-row + ( col * this.rowStride ) ))] == backgroundRGBA ? maskClear : maskSet );
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Fill an existing Mask Buffer from a flipped and transposed Image read from a source Data Array
	 *
	 * @param target Mask buffer to write to
	 * @param targetRowStride Number of Elements per Row of the target
	 * @param targetOffset Write position on the Mask Buffer
	 * @param data Source Data Array
	 * @param cols Number of Image Elements to iterate through per Row
	 * @param rows Number of Rows to iterate through the image
	 * @param tx Image Context index for Image Generation
	 * @param backgroundRGBA Background value; source elements equal to it are transparent
	 * @param xRes Resolution Scale (1 is unscaled)
	 */
	public void fillMaskBuffer( final byte[] target, final int targetRowStride, final int targetOffset, final float[] data, final int cols, final int rows, final int tx, final float backgroundRGBA, final int xRes )
		{
		final int flag = cgImageBufferGeneratorFactory.breakOnFirst;
		int index = mapIndex( tx );
		// Only filterMask decides the mask on this path. Samples follow the same offsets as the
		// image fills.
		if( xRes > 1 && filter != null )
			{
			for( int row=0; row<rows/xRes; row++ )
				{
				for( int col=0; col<cols/xRes; col++ )
					{
					target[targetOffset + ( row * targetRowStride ) + col] =
							filter.filterMask( data, backgroundRGBA, index+(xRes*(-row + ( col * this.rowStride ) )), -1, this.rowStride, xRes );
					if( flag != 0 ) break;
					}
				if( flag != 0 ) break;
				}
			// With breakOnFirst set, the first mask element is recomputed by the equality test
			// below.
			if( flag == 0 ) return;
			}
		for( int row=0; row<rows/xRes; row++ )
			{
			for( int col=0; col<cols/xRes; col++ )
				{
				// Float ==: a NaN background never matches, so every element gets maskSet. -0.0f
				// and 0.0f match each other.
				target[targetOffset + ( row * targetRowStride ) + col ] =
						( data[index + (xRes*(-row + ( col * this.rowStride ) ))] == backgroundRGBA ? maskClear : maskSet );
				if( flag != 0 ) break;
				}
			if( flag != 0 ) break;
			}
		}

	/**
	 * Map an Image Context index to the starting element index in the source Data Array
	 *
	 * @param sourceIndex Image Context index
	 * @return Flipped and transposed element index
	 */
	private int mapIndex( final int sourceIndex )
		{
		// cycle must be non-zero, because zero throws ArithmeticException. A negative sourceIndex
		// gives a negative remainder. The remainder selects the source row, offset by rowBase.
		final int row = rowBase + ( sourceIndex % this.cycle );
		final int col = sourceIndex / this.cycle;
		// Columns are subtracted from colOffset, so they run leftward from the right-edge origin.
		// Example with rowBase 0, cycle 4, rowStride 10, colOffset 6, sourceIndex 9: row 1, col
		// (9-1)/4 = 2, result 6-2+10 = 14.
		return colOffset - col + ( this.rowStride * row );
		}

	}
