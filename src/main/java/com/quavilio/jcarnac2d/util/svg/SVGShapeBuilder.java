package com.quavilio.jcarnac2d.util.svg;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.util.cgRect;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

/**
 * This interface defines the methods to build shapes from a XML document, such a an SVG document
 * 
 */
public interface SVGShapeBuilder {

	/** A property key that sets whether pattern paints should be transformed */
	public static final String SHOULD_TRANSFORM_PATTERNPAINT = "SHOULD_TRANSFORM_PATTERNPAINT"; //$NON-NLS-1$

	/** A property key to compute accurate stroke over fill */
	public static final String COMPUTE_ACCURATE_STROKE_OVER_FILL = "COMPUTE_ACCURATE_STROKE_OVER_FILL"; //$NON-NLS-1$

	/**
	 * Builds shapes from a XML document. The supplied cgShapeCollection will be used as the container of all nodes in the SVG. Returns the global SVG viewport. Both methods are equivalent.
	 * 
	 * @param url source
	 * @param couldBeMenuRoot
	 * 
	 * @return an cgRect that represents the global SVG viewport
	 * 
	 * @throws SVGShapeBuilderException
	 */
	public cgRect build( URL url, cgShapeCollection couldBeMenuRoot ) throws SVGShapeBuilderException;

	/**
	 * Builds shapes from a XML document. The supplied cgShapeCollection will be used as the container of all nodes in the SVG. Returns the global SVG viewport. Both methods are equivalent.
	 * 
	 * @param inputStream
	 * @param couldBeMenuRoot
	 * 
	 * @return an cgRect that represents the global SVG viewport
	 * 
	 * @throws SVGShapeBuilderException
	 */
	public cgRect build( InputStream inputStream, cgShapeCollection couldBeMenuRoot ) throws SVGShapeBuilderException;

	/**
	 * @return the builder logger
	 */
	public Logger getLogger();

}
