package com.quavilio.jcarnac2d.util.svg;

import java.util.HashMap;
import java.util.Map;

/**
 * This Factory class creates the SVGShapeBuilder to import SVG documents. The SVGShapeBuilder holds all the logic to map the incoming SVG document into shapes
 * 
 */
public final class SVGShapeBuilderFactory {

	/**
	 * Returns a new instance of SVGShape builder with no custom properties.
	 * 
	 * @return A new instance of type SVGShapeBuilder
	 * @throws SVGShapeBuilderException
	 */
	public static SVGShapeBuilder getShapeBuilder() throws SVGShapeBuilderException {
		// create a new fresh HashMap with no properties set
		return getShapeBuilder( new HashMap<String, Object>() );
	}

	/**
	 * Returns a new instance of SVGShape builder with the specified custom properties.
	 * 
	 * @param props A Map of custom properties keyed by property name, such as {@link SVGShapeBuilder#COMPUTE_ACCURATE_STROKE_OVER_FILL} and {@link SVGShapeBuilder#SHOULD_TRANSFORM_PATTERNPAINT}.
	 * @return A new instance of type SVGShapeBuilder
	 * @throws SVGShapeBuilderException
	 */
	public static SVGShapeBuilder getShapeBuilder( Map<String, Object> props ) throws SVGShapeBuilderException {

		return new BatikShapeBuilder( props );
	}

}
