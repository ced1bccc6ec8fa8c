package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator;

/**
 * Singleton factory creating the Image Buffer Generator matching a transpose / flip combination.
 */
public class cgImageBufferGeneratorFactory
	{
	/**
	 * The instance is created eagerly when the class loads, and getInstance always returns this
	 * one object.
	 */
	private static cgImageBufferGeneratorFactory instance = new cgImageBufferGeneratorFactory();

	/** When non-zero, generator loops stop after their first element and the filtered path falls through to the direct path. */
	public static int breakOnFirst = 0;


	/**
	 * A private constructor keeps other classes from creating a second factory.
	 */
	private cgImageBufferGeneratorFactory()
		{
		}

	/**
	 * @return The shared factory instance
	 */
	public static cgImageBufferGeneratorFactory getInstance()
		{
		return instance;
		}

	/**
	 * Create an Image Buffer Generator
	 *
	 * @param elementIndex Data offset to the first Image element
	 * @param imageWidth Number of elements on an Image Row
	 * @param repetition Replication interval
	 * @param regionCols Number of Sub-Image Columns within a Frame
	 * @param regionRows Number of Sub-Image Rows within a Frame
	 * @param transpose Whether the source Image is transposed
	 * @param flipImage Whether the source Image is flipped
	 * @return Generator matching the requested mapping
	 */
	public cgImageBufferGenerator createImageIndexMapping( final int elementIndex, final int imageWidth, final int repetition, final int regionCols, final int regionRows, final boolean transpose, final boolean flipImage )
		{
		// transpose is tested first, and each of the four flag combinations gets its own
		// generator. All are built without a resolution filter, so the filtered path stays off
		// until setResolutionFilter is called.
		if(transpose)
			if(flipImage)
				return new cgFlipTransposeImageBufferGenerator(elementIndex, imageWidth, repetition, regionCols, regionRows);
			else
				return new cgTransposeImageBufferGenerator(elementIndex, imageWidth, repetition, regionCols, regionRows);
		else
			if(flipImage)
				return new cgFlipImageBufferGenerator(elementIndex, imageWidth, repetition, regionCols, regionRows);
			else
				return new cgDirectImageBufferGenerator(elementIndex, imageWidth, repetition, regionCols, regionRows);
		}

	}
