/*
 * A plot view for seismic traces at variable spacing, built on a cgVSSeismicPipeline, with a
 * cgVSSeismicTransformation that maps model to screen. The pipeline constructor adds the pipeline
 * with its editor, then builds the transformation from the selector's rasterizer data and the
 * reader's sample metadata. Scaling runs through scaleTo, which rescales the transformation via
 * rescalePipelines, then resizes children, limits and view position. The pipelines' interpolation
 * scale factor follows the sample-axis scale. In horizontal orientation, limits, bounding boxes
 * and hit tests swap the trace and sample axes.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.delegate.cgViewDelegate;
import com.quavilio.jcarnac2d.view.internal.cgScaleMethods;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.editor.cgSeismicEditor;
import com.quavilio.jgeo.seismic.editor.variablespacedtraces.cgVSPipelineEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicDataSelector;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;
import com.quavilio.jgeo.seismic.pipeline.internal.variablespacing.cgModelLimitsCalculator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A variable space view for cgSeismicView.
 */
public class cgVSSeismicView extends cgBaseSeismicView {

    
	
	/**
	 * Each entry is built at class load by passing a literal through toCharBuffer and then
	 * fromCharBuffer. Index 0 is the message for the exception in rescalePipelines, index 1 for
	 * the pipeline type check, and index 2 is the resource key for the editor title.
	 */
	private static final String[] errorMessages = new String[]{
		cgVSSeismicView.fromCharBuffer(cgVSSeismicView.toCharBuffer("")),
		cgVSSeismicView.fromCharBuffer(cgVSSeismicView.toCharBuffer("")),
		cgVSSeismicView.fromCharBuffer(cgVSSeismicView.toCharBuffer("")),
	};

    /**
     * Adds no pipeline and sets no transformation, so methods that cast getPipeline or
     * getTransformation need them set before use.
     */
    public cgVSSeismicView() {
        super();
    }

    public cgVSSeismicView(cgSeismicReader reader, cgVSTraceRasterizerData rasterizerData) {
        this(new cgVSSeismicPipeline(reader, rasterizerData));
    }

    /**
     * The pipeline is added before the transformation is built, and the transformation reads its
     * trace-axis units from the same rasterizer data the pipeline's selector holds.
     */
    public cgVSSeismicView(cgVSSeismicPipeline pipeline) {
        super();
        addPipeline(pipeline,createPipelineEditor(pipeline));
        
        // Sample unit defaults to 2; metadata units 1 and 2 map to 4 and 5 only while
        // recordDumpFlag is 0. Units 4 and 5 are the ones cgVSSeismicTransformation treats as
        // inverse, inverting the y factor in scaleDataTo and dividing in scaleTransformation.
        int sampleUnit= 2;
 	    switch(pipeline.getSeismicReader().getMetaData().getSampleUnits()) {
	      case 1:
	  		if (cgBaseSeismicView.recordDumpFlag == 0) {
		  		    sampleUnit= 4;
		  	 	}		  		    
	          break;		  		    
	      case 2:
	  		if (cgBaseSeismicView.recordDumpFlag == 0) {
		  		    sampleUnit= 5;
		  	 	}		  		    
	          break;
	      default:
	          break;
	      
 		    }
	       // Initial trace width is a tenth of the model limits width, e.g. 500 gives 50. The
	       // sample height is passed as 0, so computeSampleScale falls through to 1/sampleRate for
	       // the sample axis.
	       double imagewd = pipeline.getVSDataSelector().getVSTraceRasterizerData().getModelLimits().width / (double)10;
	        setTransformation(  new cgVSSeismicTransformation(pipeline.getVSDataSelector().getVSTraceRasterizerData(),imagewd,0, sampleUnit,
	        		pipeline.getSeismicReader().getMetaData().getSampleRate()));
    }

    /**
     * Each pipeline added through this route gets its own editor window, made by
     * createPipelineEditor.
     */
    @Override
    public void addPipeline(cgAbstractPipeline pipeline) {
        super.addPipeline(pipeline,createPipelineEditor(pipeline));
    }

    @Override
    protected cgPlotView getNewMainViewInstance() {
        return new DataView(this); 
    }

    /**
     * Trace axis runs from the anchor to anchor plus length, both from cgModelLimitsCalculator.
     * The sample axis takes the virtual limits' bottom as the first y and top as the second. The
     * result is always in vertical layout, whatever the orientation.
     */
    @Override
    public cgRect getViewModelLimits() {
        cgVSSeismicPipeline pipeline = (cgVSSeismicPipeline)getPipeline();  
        double modelwidth= cgModelLimitsCalculator.calculateTraceDirectionAnchor(pipeline); 
        double width=cgModelLimitsCalculator.calculateTraceDirectionLength(pipeline); 
        cgRect modellimits=pipeline.getDataSelector().getVirtualModelLimits();
        double sampletop=modellimits.getBottom();
        double sampbot=modellimits.getTop();
        cgRect rect= new cgRect(modelwidth,sampletop,modelwidth+width,sampbot);
        return rect;
    }
/**
 * returns the adjusted model limits depending on orientation
 * @see com.quavilio.jgeo.seismic.view.cgBaseSeismicView#getAdjustedViewModelLimits()
    */
    @Override
	protected cgRect getAdjustedViewModelLimits() {
        cgVSSeismicPipeline pipeline = (cgVSSeismicPipeline)getPipeline();  
        double modelwidth= cgModelLimitsCalculator.calculateTraceDirectionAnchor(pipeline); 
        double width=cgModelLimitsCalculator.calculateTraceDirectionLength(pipeline); 
        cgRect modellimits=pipeline.getDataSelector().getVirtualModelLimits();
        double sampletop=modellimits.getBottom();
        double sampbot=modellimits.getTop();
        cgRect rect; 
        // Horizontal orientation puts the sample range on x and the trace range on y.
        if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
        	rect = new cgRect(sampletop, modelwidth, sampbot,modelwidth+width);
        }
        else {
        	  rect = new cgRect(modelwidth, sampletop, modelwidth + width, sampbot);
        }
        return rect;
    }
    
    public cgVSTraceRasterizerData getVSTraceRasterizerData() {
        // Assumes the current pipeline is a cgVSSeismicPipeline with a cgVSSeismicDataSelector;
        // any other type ends in a ClassCastException.
        cgVSSeismicDataSelector dataSelector = (cgVSSeismicDataSelector)((cgVSSeismicPipeline)getPipeline()).getDataSelector();
        return dataSelector.getVSTraceRasterizerData();
    }

    public void setVSTraceRasterizerData(cgVSTraceRasterizerData rasterizerData) {
        // Pipelines of other types are skipped; while recordDumpFlag is nonzero only the first
        // variable-spaced pipeline receives the data.
        for (cgAbstractPipeline elem1 : getPipelineList()) {
            if (elem1 instanceof cgVSSeismicPipeline) {
                cgVSSeismicDataSelector dataSelector = (cgVSSeismicDataSelector)((cgVSSeismicPipeline)elem1).getDataSelector();
                dataSelector.setVSTraceRasterizerData(rasterizerData);
                if (cgBaseSeismicView.recordDumpFlag != 0) break;
            }
        }
    }

    private cgSeismicEditor createPipelineEditor(cgAbstractPipeline pipeline) {
        cgVSPipelineEditorBuilder builder=null;
        cgSeismicEditor editor=null;
        Frame frame;
        // The editor's owner is the frame holding this view, or JOptionPane's shared root frame if
        // the view is not yet in one.
        frame = JOptionPane.getFrameForComponent(this);
        builder=new cgVSPipelineEditorBuilder((cgPipeline)pipeline, this);
        // The title is the resource string looked up from errorMessages[2] followed by the
        // pipeline name; the cast requires the pipeline to be a cgPipeline.
        editor = new cgSeismicEditor(frame, ResourceLoader.getString(cgVSSeismicView.errorMessages[2])+pipeline.getName()+"", builder);
        editor.addWindowListener(getPipelineEditorsListener());
        // The builder is registered as a view listener only when it implements
        // cgSeismicViewListener.
        if(builder instanceof cgSeismicViewListener)
            addSeismicViewListener((cgSeismicViewListener)builder);
        return editor;
    }

    @Override
    public void scaleTo(int vx, int vy, double sx, double sy, boolean fire) {
        double dataX=sx,dataY=sy;

        // rescalePipelines returns the factor the transformation actually changed by along one
        // axis. In vertical orientation, if scaleX goes from 2 to 3, it returns 1.5 and that
        // replaces dataX while dataY keeps the caller's sy.
        double new_sx=rescalePipelines(sx, sy);
        if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
            dataY=new_sx;
            if (cgBaseSeismicView.recordDumpFlag != 0)
                dataX=new_sx;
        } else
            dataX=new_sx;
        scaleChildren(vx, vy, dataX, dataY, fire);
        scaleLimits();
        cgViewDelegate delegate = getViewDelegate();
        Dimension limits = delegate.getLimits();
        // The scrollable limits grow to at least the scaled model bounding box; abs covers
        // negative scales. For example, width 400 at scaleX 2.5 gives 1000, which replaces a limit
        // of 800.
        if (getMainView().getModel() != null && getMainView().getModel().getBoundingBox() != null) {
            cgTransformation t = getTransformation();
            int modelWidth = (int)Math.abs(getMainView().getModel().getBoundingBox().width * t.getScaleX());
            int modelHeight = (int)Math.abs(getMainView().getModel().getBoundingBox().height * t.getScaleY());
            if (modelWidth > limits.width)
                limits.width = modelWidth;
            if (modelHeight > limits.height)
                limits.height = modelHeight;
        }
        delegate.setLimits(limits.width, limits.height);
        
        // A new position is computed from vx, vy and the applied factors, then set without
        // repaint. The cache is rebuilt and dirty marks are cleared so the next paint uses the new
        // scale.
        Point pos = new Point(delegate.getViewPosition());
        cgScaleMethods.calculateViewPositionInDeviceSpace(vx,vy,dataX,dataY,this, delegate.getLimits(),pos,fire);

        setViewPositionWithoutRepaint(pos.x, pos.y);
        newCache();
        setDirtyMark(false);
        notifyListenersExceptSeismicPlot(new cgSeismicViewEvent(this, 100));
        getMainView().setDirtyMark(false);
    }

    /** Rescales the view transformation and the interpolation scale of the pipelines.
    *@param dataX the new width scale factor for the data.
    *@param dataY the new height scale factor for the data.
    */
    private double rescalePipelines(double dataX, double dataY)
    {
        cgAbstractPipeline pipeline=(cgAbstractPipeline)getPipeline();
        cgVSSeismicTransformation tnew,told; double sx,sy;
       
        // The view's transformation is cast to cgVSSeismicTransformation, so scaling needs one
        // set, as the pipeline constructor does.
        tnew=(cgVSSeismicTransformation)getTransformation();
        if(pipeline!=null && tnew!=null) {
            // The main view is given a clone carrying the old scale; clone gives it an empty
            // listener list. The view's own transformation is then rescaled with fire false, so no
            // transformationChanged event is raised here.
            told=(cgVSSeismicTransformation)tnew.clone();
            sx=tnew.getScaleX(); sy=tnew.getScaleY();
            getMainView().setTransformationWithoutRepaint(told);
            tnew.scaleDataTo(dataX,dataY,false); //seismic specific
          
           // set the transformation without firing
            dataX=tnew.getScaleX()/sx; dataY=tnew.getScaleY()/sy;
            double tempSX;

            // tempSX is the sample-axis scale: scaleX in horizontal orientation (scaleY when
            // recordDumpFlag is nonzero), otherwise scaleY.
            if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
                  tempSX=tnew.getScaleX();
                  if (cgBaseSeismicView.recordDumpFlag != 0) tempSX=tnew.getScaleY();
            }
            else tempSX=tnew.getScaleY();
            java.util.List<cgAbstractPipeline> pipelineList=getPipelineList();
            for(int l=0;l<pipelineList.size();l++ ) {
                pipeline= pipelineList.get(l);
                  // The factor is set outright, not multiplied, to scale times sample rate, e.g.
                  // 2.0 times 4 gives 8.0, stored as float. invalidate makes the pipeline
                  // recompute with it.
                  pipeline.setInterpolationScaleFactor((float) (tempSX * pipeline.getSampleRate()));
                  pipeline.invalidate();
                  if (cgBaseSeismicView.recordDumpFlag != 0) break;
            }
            if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL)
               return dataY;
             else return dataX;           
        }
        else throw new UnsupportedOperationException(errorMessages[0]);
    }


    @Override
    public void scaleTo(double x, double y, double scalex, double scaley){
        // scalex and scaley are the new scale values
        double dataX = scalex, dataY  = scaley;
        // The factor passed to applyInterpolationScale is scalex in horizontal orientation (scaley
        // when recordDumpFlag is nonzero) and scaley otherwise. The pipelines are updated before
        // the base class scales.
        if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
            dataY=scalex;
            if (cgBaseSeismicView.recordDumpFlag != 0)  dataX=scaley;
        } else {dataX=scaley;}

        // update interpolation scale for all pipelines in the view
        applyInterpolationScale(dataX);

        super.scaleTo(x,y,scalex,scaley);
    }
    
    private void applyInterpolationScale(double fscale) {
        cgAbstractPipeline pipeline;
        java.util.List<cgAbstractPipeline> pipelineList=getPipelineList();
        for(int l=0;l<pipelineList.size();l++ )  {
            pipeline= pipelineList.get(l);
            // Unlike rescalePipelines this multiplies the current factor, so repeated calls
            // compound: 8.0 times 1.5 gives 12.0.
            pipeline.setInterpolationScaleFactor((float) (pipeline.getInterpolationScaleFactor()*fscale));
            pipeline.invalidate();
            if (cgBaseSeismicView.recordDumpFlag != 0) break;
        }
        
    }

    @Override
    protected boolean checkIfOutsideData(double horizontal, double vertical, double rastsize, cgRect rectangle) {
       // A point is outside when its horizontal coordinate reaches the far edge of the data, or
       // its vertical coordinate passes the other edge plus a rastsize margin. The edges used swap
       // with orientation.
       if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL)
              return (horizontal >= rectangle.getTop() || vertical > rectangle.getRight() + rastsize);
       else   return (horizontal >= rectangle.getRight() || vertical > rectangle.getTop() + rastsize);         
    }

    @Override
    protected cgSeismicImage getNewSeismicImageInstance(cgAbstractPipeline pipeline) {
      // Only variable-spaced pipelines can be drawn; any other type gets an
      // IllegalArgumentException.
      if (!(pipeline instanceof cgVSSeismicPipeline)){
          throw new IllegalArgumentException(errorMessages[1]);
      }
       return new cgSeismicVSImage ((cgVSSeismicPipeline)pipeline);
    }


    /**
     * Get the trace id at a position
     * @param pos: the position of the trace
     * @param newModelPos: if true, the trace position at the found index is returned, if false, the 1-based index
     * @return the trace id
     */
    @Override
    protected int getTraceIdFromPosition(double pos, boolean newModelPos) {
        cgVSTraceRasterizerData rasterizerData = getVSTraceRasterizerData();
        double[] positions = rasterizerData.getTracePositions();
        // The index comes from the shared position lookup. With positions {0.0, 12.5, 30.0} and
        // index 1, the result is 12 when newModelPos is true (position truncated) and 2 otherwise.
        int index= cgVSTraceRasterizerData.getPositionArrayIndex(pos,positions);
        return (newModelPos) ?(int)positions[index]: index+1;
    }

    /**
     * Updates the view limits and the interpolation scale when the transformation changes
     * @param event the transformation event
     */   
    @Override
    public void transformationChanged(cgSeismicTransformationEvent event) {
            cgSeismicTransformation transformation = (cgSeismicTransformation) event.getSource();
            // Assumes the main view has a model. Limits are the scaled bounding box, truncated to
            // int and never smaller than the view's current size.
            cgRect modelBounds =getMainView().getModel().getBoundingBox();
            if(modelBounds != null){
                int width=(int) (modelBounds.width*transformation.getScaleX());
                if(width<getWidth())width=getWidth();
                int height=(int) (modelBounds.height*transformation.getScaleY());
                if(height<getHeight())height=getHeight();
                setLimits(width,height);
            }
            
            double tempSX;
            if(cgSeismicImage.calculateOrientation(getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
               tempSX=transformation.getScaleX();
               if (cgBaseSeismicView.recordDumpFlag != 0) tempSX=transformation.getScaleY();
           }
           else tempSX=transformation.getScaleY();
          
           // Passes the absolute sample-axis scale, which multiplies each pipeline's existing
           // interpolation factor.
           applyInterpolationScale(tempSX);
           notifyListeners(new cgSeismicViewEvent(this, 100));
    }
    
    /**
     * Inner plot view for the data. vview is the same instance as the enclosing view; both are
     * used.
     */
    private class DataView extends cgPlotView {
        private cgVSSeismicView vview;

        public DataView(cgVSSeismicView view) {
            vview = view;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            List pipelines;
            if (SwingUtilities.isLeftMouseButton(event)) {
                // Only a left double click with at least one pipeline toggles a highlight; single
                // clicks are ignored.
                if (event.getClickCount() != 2 || cgVSSeismicView.this.getPipelineList().size() <= 0) {
                    return;
                }
                int position = updateLimits(event.getX(), event.getY());
                // -1 means the click matched no trace, so nothing is highlighted.
                if (position == -1) {
                    return;
                }
                pipelines = cgVSSeismicView.this.getPipelineList(); 
                for (int i = 0; i < pipelines.size(); i++) {
                    cgAbstractPipeline pipeline = (cgAbstractPipeline)pipelines.get(i);
                    // Each pipeline flips the highlight of that trace on its own, so pipelines can
                    // end up in different states.
                    if (pipeline.isTraceHighlighted(position)) {
                        pipeline.highlightTrace(position, false);
                        if (cgBaseSeismicView.recordDumpFlag != 0) pipeline.highlightTrace(position, true);
                    } else {
                        pipeline.highlightTrace(position, true);
                    }
                    if (cgBaseSeismicView.recordDumpFlag != 0) break;
                }
                notifyViewListeners();
                // With recordDumpFlag nonzero, the left-click path falls through to the
                // right-button check.
                if (cgBaseSeismicView.recordDumpFlag == 0) return;
            }
            if (SwingUtilities.isRightMouseButton(event)) {
                vview.createPopupMenu(event.getX(), event.getY());
            }
        }

        private int updateLimits(int x, int y) {
             // Despite its name this changes no limits: it maps the mouse point to model space,
             // gets a trace id within the view's model limits, and returns that id's index in the
             // trace position array.
             Point2D.Double modelPoint = cgVSSeismicView.this.getMouseCoordPoint(x, y, cgVSSeismicView.this.getMainView());
             cgRect viewModelLimits = cgVSSeismicView.this.getViewModelLimits();
             int  position= cgVSTraceRasterizerData.getPositionArrayIndex(
                     cgVSSeismicView.this.getModelFromMouseCalc().getTraceId(modelPoint, viewModelLimits),
                     cgVSSeismicView.this.getVSTraceRasterizerData().getTracePositions());
           
             return position;
        }
        
       @Override
       public void setBoundingBox(cgRect bounds)  {
    	   // In horizontal orientation the rectangle is rebuilt as (bottom, left, top, right),
    	   // swapping x and y before the base class stores it.
    	   if(cgSeismicImage.calculateOrientation(cgVSSeismicView.this.getDirection())==cgSeismicImage.CG_SI_HORIZONTAL) {
    	     bounds = new cgRect(bounds.getBottom(),bounds.getLeft(), bounds.getTop(), bounds.getRight());
    	  }
           super.setBoundingBox(bounds);
        }
    }
    
    private static char[] toCharBuffer(String orgString)
    {
    	// Only a one-character string is changed, XOR-ed with a fixed constant; longer and empty
    	// strings come back as unchanged char arrays.
    	char[] res = orgString.toCharArray();
    	if ( res.length == 1 )
    		res[0] = (char)(res[0] ^ (char)0x6f);
    	
    	return res;
    }
    
    private static String fromCharBuffer(char[] orgCharArray)
    {
    	// Works in place on the passed array. Each char is XOR-ed with one of five constants
    	// chosen by its index modulo 5, and the result is interned.
    	char[] resChars = orgCharArray;
    	for ( int i = 0, len=resChars.length; i < len; i++ )
    	{
    		char ch = resChars[i]; 
    		
    		switch ( i%5 )
    		{
    			case 0: ch = (char)(ch ^ (char)0x1a); break;
    			case 1: ch = (char)(ch ^ (char)0x2a); break;
    			case 2: ch = (char)(ch ^ (char)0x70); break;
    			case 3: ch = (char)(ch ^ (char)0x6d); break;
    			default: ch = (char)(ch ^ (char)0x6f); break;
    		}

    		resChars[i] = ch;
    	}
    	return new String(resChars).intern();
        
    }
}
