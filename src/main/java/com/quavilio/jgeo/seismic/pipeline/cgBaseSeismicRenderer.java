package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverter;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverterFactory;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;

/**
 * This abstract class implements the plumbing of the trace renderer.
 *
 */
public abstract class cgBaseSeismicRenderer implements cgSeismicRenderer {
	
	private cgSeismicPipeline pipeline;
	private cgRect modelBBox;
	private cgRect dataBBox;
	private cgLocationConverter locationConverter = cgLocationConverterFactory.getLocationConverter(null);
	private int destinationHeight;
	protected int _direction = 1;
	
	//////////////////////////////////////////////////////
	// TraceRenderer Interface
	//////////////////////////////////////////////////////
	
	public void setBoundingBox(cgRect modelBBox, int destinationHeight){
		double power = pipeline.getSeismicReader().getMetaData().getSampleRate();
		double top = pipeline.getSeismicReader().getMetaData().getSampleStart();
		
		this.modelBBox = modelBBox;
		this.dataBBox = new cgRect(this.modelBBox.getLeft(),
									(this.modelBBox.getBottom() - top) / power,
									Math.ceil(this.modelBBox.getRight()),
									(this.modelBBox.getTop() - top) / power);
		this.destinationHeight = destinationHeight;
	}
	
	/**
	 * Responsible for trace plotting.
	 */
	public abstract void draw(cgTransformation trans);
	
	/**
	 * Sets renderer specific data used for plotting.
	 */
	public abstract void setRendererSpecificData(Object data);
	
	/**
	 * Sets the trace direction.
	 */
	public void setDirection(int direction){
		_direction = direction;
	}
	
	/**
	 * Returns Trace image orientation
	 * @return 
	 */
	public int getOrientation() {
		return cgSeismicImage.calculateOrientation(_direction);
	}
	
	/**
	 * Verifies whether the plot has positive and negative parts. Wiggle 
	 * and vari-density plots return true for this method.
	 * @param rasterizer the source rasterizer
	 * @return true if plot has positive and negative parts
	 */
	protected boolean isWigglePlot(cgRasterizer rasterizer){
		return (((rasterizer.getPlotType() & 1) == 1) ||
				((rasterizer.getPlotType() & 2) == 2) ||
				((rasterizer.getPlotType() & 4) == 4) ||
				((rasterizer.getPlotType() & 0x20) == 32) ||
				((rasterizer.getPlotType() & 0x40) == 64) ||
				((rasterizer.getPlotType() & 0x80) == 128));
	}
	
	/**
	 * Verifies whether the plot is density plot.
	 * @param rasterizer the source rasterizer
	 * @return true if plot is density plot, false otherwise
	 */
	protected boolean isDensityPlot(cgRasterizer rasterizer){
		return (((rasterizer.getPlotType() & 0x10) == 16) ||
				((rasterizer.getPlotType() & 8) == 8));
	}
	
	/**
	 *Returns sample direction scale (top-bottom direction)
	 * 
	 */
	protected double getSampleDirectionScale(cgTransformation transformation){
		return transformation.getScaleY();
	}
	
	/**
	 *Returns trace direction scale (left-right direction)
	 * 
	 */
	protected double getTraceDirectionScale(cgTransformation transformation){
		return transformation.getScaleX();
	}
	
	/**
	 *Returns trace direction translation (left-right direction)
	 * 
	 */
	protected double getTraceDirectionTranslation(cgTransformation transformation){
		return transformation.getTranslateX();
	}
	
	/**
	 * Returns the clipping offset (x of the clip rectangle)
	 */
	protected double getClippingOffset(cgRect clipRect){
		return clipRect.getX();
	}
	
	/**
	 * Returns trace model start bound
	 */
	protected double getTraceModelStartBound(cgRect bbox){
		return bbox.getLeft();
	}
	
	/**
	 * Returns trace model end bound
	 */
	protected double getTraceModelEndBound(cgRect bbox){
		return bbox.getRight();
	}
	
	/**
	 * Returns sample model start bound
	 */
	protected double getSampleModelStartBound(cgRect bbox){
		return bbox.getBottom();
	}
	
	/**
	 * Returns sample model end bound
	 */
	protected double getSampleModelEndBound(cgRect bbox){
		return bbox.getTop();
	}
	
	//////////////////////////////////////////////////////
	// Getters/Setters Combination
	//////////////////////////////////////////////////////
	
	/**
	 * Returns the current pipeline
	 * @return
	 */
	protected cgSeismicPipeline getPipeline() {
		return pipeline;
	}
	
	/**
	 * Returns current rasterizer
	 * @return
	 */
	protected cgRasterizer getRasterizer(){
		return pipeline.getTraceRasterizer();
	}
	
	/**
	 * Returns the bounding box.
	 * @return
	 */
	protected cgRect getModelBBox() {
		return modelBBox;
	}
	
	/**
	 * Returns the data bounding box.
	 * @return
	 */
	protected cgRect getDataBBox() {
		return dataBBox;
	}
	
	/**
	 * Returns the destination height.
	 * @return
	 */
	protected int getDestinationHeight() {
		return destinationHeight;
	}
	
	/**
	 * Sets the pipeline.
	 * @param pipeline
	 */
	protected void setPipeline(cgSeismicPipeline pipeline) {
		this.pipeline = pipeline;
	}
	
	/**
	 * Does nothing; the rasterizer is taken from the pipeline.
	 * @param rasterizer
	 */
	protected void setRasterizer(cgRasterizer rasterizer){
	}

	/**
	 * Sets the bounding box.
	 * @param boundingBox
	 */
	protected void setModelBBox(cgRect boundingBox) {
		this.modelBBox = boundingBox;
	}
	
	/**
	 * Sets the data bounding box.
	 * @param dataBBox
	 */
	protected void setDataBBox(cgRect dataBBox) {
		this.dataBBox = dataBBox;
	}
	
	/**
	 * Sets the destination height.
	 * @param destinationHeight
	 */
	protected void setDestinationHeight(int destinationHeight) {
		this.destinationHeight = destinationHeight;
	}
	
	/**
	 * Returns the location converter.
	 * @return location converter
	 */
	protected cgLocationConverter getLocationConverter() {
		return locationConverter;
	}
	
	/**
	 * Sets the location converter.
	 * @param converter
	 */
	public void setLocationConverter(cgLocationConverter converter){
		locationConverter = converter;
	}
}
