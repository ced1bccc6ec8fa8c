package com.quavilio.jgeo.seismic.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;

/**
 * The scene graph node of a seismic image; a rendering engine draws the traces
 * of its pipeline. Made by a cgSeismicNodeFactory.
 */
public interface cgSeismicImageNode extends cgAnchoredShapeNode {

    /**
     * The direction in which the traces follow each other.
     */
    public enum SeismicDirection {
        DIR_LEFT_TO_RIGHT,
        DIR_RIGHT_TO_LEFT
    }

    /**
     * The part of the image that is shown: a trace range and a time range.
     */
    public static class SeismicClipRegion {

        public final double minTrace;
        public final double maxTrace;
        public final double minTime;
        public final double maxTime;

        public SeismicClipRegion(double minTrace, double maxTrace, double minTime, double maxTime) {
            this.minTrace = minTrace;
            this.maxTrace = maxTrace;
            this.minTime = minTime;
            this.maxTime = maxTime;
        }
    }

    public void setSeismicDirection(SeismicDirection direction);

    public void setPipeline(cgAbstractPipeline pipeline);

    public void setSeismicClipRegion(SeismicClipRegion region);
}
