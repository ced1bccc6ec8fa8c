package com.quavilio.jgeo.seismic.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeFactory;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;

/**
 * The node factory of a rendering engine for seismic images.
 */
public interface cgSeismicNodeFactory extends cgNodeFactory {

    /**
     * Creates the node of a seismic view image.
     */
    public cgSeismicImageNode createSeismicImageNode(cgAbstractPipeline pipeline,
            cgSeismicImageNode.SeismicDirection direction, double anchorX, double anchorY,
            cgAnchoredShapeNode.AnchorAlignment alignment, double width, double height,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace);

    /**
     * Creates the node of a generic seismic image.
     */
    public cgSeismicImageNode createGenericSeismicImageNode(cgAbstractPipeline pipeline,
            cgSeismicImageNode.SeismicDirection direction, double anchorX, double anchorY,
            cgAnchoredShapeNode.AnchorAlignment alignment, double width, double height,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace);

    /**
     * Creates the node of a variable-spaced seismic image.
     */
    public cgSeismicImageNode createVSSeismicImageNode(cgAbstractPipeline pipeline,
            cgSeismicImageNode.SeismicDirection direction, double anchorX, double anchorY,
            cgAnchoredShapeNode.AnchorAlignment alignment, double width, double height,
            boolean orgInDeviceSpace, boolean sizeInDeviceSpace);
}
