/*
 * Models a text shape drawn from one string or from an array of lines, whose bounding box can
 * follow the measured text. measureText takes font metrics from a shared scratch Graphics2D,
 * scaledWidth and scaledHeight turn each measured rectangle into box sizes using its aspect ratio,
 * and updateLayout writes the result into the bounding box. Size queries rerun that layout lazily
 * while _recalc is set, and render depends on them to fill _textlayout or _textlayouts before it
 * maps each measured line onto its device rectangle and outlines it, optionally with a caret. A
 * scene-graph node is built on the first getNode call, and from then on the setters for text,
 * size, anchor, alignment, rotation, visibility and attribute also forward their change to it.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgTextShapeEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgTextShapeNode;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

public class cgText extends cgAnchoredShape 
{     
     /**
      * Exists only to supply a Graphics2D for font metrics. It is also the lock object that guards
      * the four spare rectangles below.
      */
     private static java.awt.image.BufferedImage scratchImage = new java.awt.image.BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_INT_RGB); // 1x1 size is enough for scratch purpose
     /**
      * Shared by every instance, so measureText synchronizes on it before asking for FontMetrics.
      */
     private static java.awt.Graphics2D measureGraphics = scratchImage.createGraphics();
     /**
      * Text alignment codes kept in _alg. They pick the horizontal offset of each line in render
      * and are mapped to node values by toTextShapeAlignment.
      */
     public final static int ALG_LEFT = 1;
     public final static int ALG_RIGHT = 2;
     public final static int ALG_CENTER = 3;
     /**
      * setText and setTexts null the other field when given a non-null value, so normally only one
      * of _text and _texts is in use.
      */
     protected String _text; //one line
     protected String[] _texts; //multiple lines

     /**
      * Measured bounds with the baseline at y = 0, so y is minus the ascent. During a multi-line
      * render it briefly points at the line being drawn, so drawCaret can read that line's bounds.
      */
     protected java.awt.geom.Rectangle2D _textlayout; //one line
     protected java.awt.geom.Rectangle2D[] _textlayouts; //multiple lines
     /**
      * Set whenever the text or the attribute changes. The getBoundingBox overloads measure again
      * and redo the layout before answering while it is true.
      */
     protected boolean _recalc = true; // recalculate all size calculations
     /**
      * When true, the width (or, for the next flag, the height) is taken from the text's measured
      * proportions instead of being kept. Constructors set these flags when the given size is 0.
      */
     protected boolean _xsizefromtextlayout;
     protected boolean _ysizefromtextlayout;

     /**
      * Subtracted from the device height of the single-line box, and from each line's rectangle,
      * when drawing.
      */
     protected double _gap = 0;
     /**
      * Height given to each line of a multi-line text: the box height divided by the line count.
      * For example, a height of 30 with 3 lines gives 10.
      */
     protected double _fheight = 10; //initial line height
     protected int _alg = ALG_LEFT;
     protected java.awt.Font _font; 
     private boolean drawCaret = false;    
     /**
      * Caret index inside the text, passed to TextLayout.getCaretShapes. caretLine picks which
      * entry of _texts gets the caret.
      */
     private short caretX;
     private short caretLine;          
     private cgTextShapeNode textNode;
     /**
      * Transient, so it is not serialized. drawCaret rebuilds it lazily from the global rendering
      * hints when it is null.
      */
     private transient java.awt.font.FontRenderContext fontRenderContext;
             
     /**
      * Pool of four reusable rectangles for render. A thread takes one by nulling its slot, and if
      * the slot is already empty it allocates a fresh rectangle.
      */
     private static cgRect spareRectA = new cgRect();
     private static cgRect spareRectB = new cgRect();
     private static cgRect spareRectC = new cgRect();
     private static cgRect spareRectD = new cgRect();
     /**
      * queryInterface answers cgGeometryEditor requests with this single shared cgTextShapeEditor
      * before it falls back to the superclass.
      */
     private static cgAbstractShape.ClassTable adapters = new cgAbstractShape.ClassTable(1).add(cgGeometryEditor.class, new cgTextShapeEditor());
     /**
      * Message for the IllegalArgumentException raised on a zero height. It is assigned once in
      * the static initializer.
      */
     private final static String zeroSizeError; 
      
    
     public cgText()
     {
         // An empty string rather than null, so single-line code paths that read _text have a
         // value.
         super();         
         _text = "";       
         _recalc = true;
     } 
     
     /**
      * Leaves both text fields null. Subclasses are expected to fill them.
      */
     protected cgText(double anchorx, double anchory, double width, double height, float angle, int alg, boolean oids, boolean sids)
     {
          super(anchorx,anchory,width,height,angle,alg, oids, sids);
     }
     

     public cgText(double anchorx, double anchory, double width, double height, String text, boolean oids, boolean sids)
     {
          // The alignment passed to super is ALG_LEFT, and _alg keeps its default.
          this(anchorx,anchory,width,height,0,ALG_LEFT,text, oids, sids);
     }          
     
     
     public cgText(double anchorx, double anchory, double width, double height,int alg, String text, boolean oids, boolean sids)
     {
          // Here alg goes to the superclass alignment, not to the text alignment _alg, which stays
          // ALG_LEFT.
          this(anchorx,anchory,width,height,0, alg, text, oids, sids);
     }
     
    /**
	 * 
     * @param anchorx double
     * @param anchory double
     * @param width double
     * @param height double
     * @param angle float
     * @param alg int
	 * @param text String
	 * @param oids boolean
	 * @param sids boolean
	 */
	public cgText(double anchorx, double anchory, double width, double height, float angle, int alg, String text, boolean oids, boolean sids)
     {
        super(anchorx,anchory,width,height,angle, alg, oids, sids);   
        _text = text;        
        _recalc = true;
        // A zero width or height means that dimension is taken from the measured text on the next
        // layout.
        _xsizefromtextlayout = width == 0;
        _ysizefromtextlayout = height == 0;        
     }
     
     /**
	 * 
     * @param anchorx double
     * @param anchory double
     * @param width double
     * @param height double
	 * @param texts String[]
	 * @param oids boolean
	 * @param sids boolean
	 */
  
     public cgText(double anchorx, double anchory, double width, double height,int aalg, String[] texts, boolean oids, boolean sids)
     {
        // Passes ALG_LEFT as the alignment given to super, and aalg as the text alignment.
        this(anchorx, anchory, width, height, 0, ALG_LEFT, aalg, texts, oids, sids);
     }
     
    /**
	 * 
     * @param anchorx double
     * @param anchory double
     * @param width double
     * @param height double
     * @param alg int
	 * @param texts String[]
	 * @param oids boolean
	 * @param sids boolean
	 */
	public cgText(double anchorx, double anchory, double width, double height,int alg, int aalg, String[] texts, boolean oids, boolean sids)
     {
        this(anchorx, anchory, width, height, 0, alg, aalg, texts, oids, sids);
     }
     
    /**
	 * 
     * @param anchorx double
     * @param anchory double
     * @param width double
     * @param height double
     * @param angle float
     * @param alg int
	 * @param texts String[]
	 * @param oids boolean
	 * @param sids boolean
	 */
	public cgText(double anchorx, double anchory, double width, double height,float angle,int alg, int aalg, String[] texts, boolean oids, boolean sids)
    {        
        // alg goes to the superclass alignment and aalg becomes _alg. Unlike the single-line
        // constructor, a zero height is rejected here.
        super(anchorx, anchory,width,height,angle, alg, oids, sids);
        _texts = texts;                
        _recalc = true;
        if (height == 0)
			throw new IllegalArgumentException(zeroSizeError);
        // The height flag can only end up false here, because a zero height has already thrown.
        _xsizefromtextlayout = width == 0;
        _ysizefromtextlayout = height == 0;
        if(texts.length>0)
        {
    		// For example, height 40 with 4 lines gives _fheight 10. An empty array gives 1.
    		_fheight = height/texts.length;
    		if(cgCommonShape.flowFlag)
    			_fheight = 1;
        }
	    else
			_fheight = 1;
        _alg = aalg;
    }

    public cgNode getNode()
    {
    	// The node is built lazily from the current state. A single string is wrapped in a
    	// one-element array, because the node only takes line arrays.
    	if(textNode==null)
    	{    		
    		cg2DNodeFactory nf = (cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
    		textNode = nf.createTextNode(getTexts() != null ? getTexts() : new String[] {getText()},
    				toTextShapeAlignment(),getAnchorX(),getAnchorY(),toAnchorAlignment(),getWidth(),  
    	            getHeight(),this.isOrgInDeviceSpace(),this.isSizeInDeviceSpace());
    		// Rotation, visibility and attribute are not constructor arguments, so they are copied
    		// onto the new node right after creation.
    		textNode.rotate(getRotationAngle());
    		textNode.setVisible(isVisible());
    		textNode.setAttribute(getAttribute());
    		
    	}
    	return textNode;
    }
    
    /**
	 * @see com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape#clone()
	 */
	public Object clone()
	{              
        // The arrays and rectangles are copied after super.clone, so that the clone and the
        // original do not share mutable layout state.
        cgText o = (cgText)super.clone();
        if(_texts!=null)
        {
            String[] lc = new String[_texts.length];
            for(int i=0;i< _texts.length;i++)
            {
                // Null entries stay null in the copy.
                if(_texts[i]!=null)
                    lc[i] = _texts[i];
                if(cgCommonShape.flowFlag)
                    break;
            }   
            o._texts = lc;

        }  
        if( _textlayout!=null)
            o._textlayout = (java.awt.geom.Rectangle2D)_textlayout.clone();

        if(_textlayouts!=null)
        {
            java.awt.geom.Rectangle2D[] lt = new java.awt.geom.Rectangle2D[_textlayouts.length];
            for(int i=0;i< _textlayouts.length;i++)
            {
                if(_textlayouts[i]!=null)
                    lt[i] = (java.awt.geom.Rectangle2D)_textlayouts[i].clone();
                if(cgCommonShape.flowFlag)
                    break;
            } 
            o._textlayouts = lt;
        }
        if(_font!=null)
        {
            // The font is rebuilt from its name, style and integer size rather than shared.
            o._font = new java.awt.Font(_font.getFontName(),_font.getStyle(),_font.getSize());
        }
		
		// The clone must not share the original's scene-graph node. Its own node is built on its
		// next getNode call.
		o.textNode = null;
        return o;
        
	}
        
	/**
	 * @see com.quavilio.jcarnac2d.model.shapes.cgCommonShape#rotate(float)
	 */
	public void rotate(float a)
	{
		// Every forwarding setter touches the node only if getNode has already created it.
		// Otherwise the node will pick up the state when it is built.
		if(textNode!=null)
			textNode.rotate(a);
		super.rotate(a);
	}
    

    /**
     * @param x
     * @param y
     * 
     * Used for scenegraph
     */
    public void setAnchor(double x, double y)
    {    	
    	if(textNode!=null)
        textNode.setAnchorPoint(x, y);    	
    	super.setAnchor(x, y);
    }
    
    /**
     * @param alg int
     * 
     * Used for scenegraph
     */
    public void setAlignment(int alg)
    {
    	super.setAlignment(alg);
    	// The node receives the anchor alignment converted by toAnchorAlignment, not the raw
    	// integer.
    	if(textNode!=null)
		       textNode.setAlignment(toAnchorAlignment());
    }
    
  /**
     * @param width double
     * @param height double
     *
     */
    public void setSize(double width, double height)
    {        
        	// No work is done, and the shape is not invalidated, when the size is unchanged.
        	if((getBoundingBoxWidth()==width) && (getBoundingBoxHeight()==height))
        		return;
        	if(height==0)
        		throw new IllegalArgumentException(zeroSizeError);  
                
            // The shape is hidden and invalidated before the change and shown and invalidated
            // again after it. This way both the old area and the new area are repainted.
            boolean vswitch = this.isVisible();
            if(vswitch)
            {
                _setVisible(false);
                this.invalidateShape(); 
            }

            setBoundingBoxWidth(width);
            setBoundingBoxHeight(height);

            // The per-line height is recomputed from the new height, so later layouts and render
            // divide the new box evenly. For example, resizing 3 lines to a height of 60 gives 20.
            _recalculate();
            if(_texts!=null)
            {
            	if(_texts.length>0)
            	{
            		_fheight = height/_texts.length;
            		if(cgCommonShape.flowFlag)
            			_fheight = 1;
            	}
            	else
            		_fheight = 1;
            }
            
            if(textNode!=null)
            {
            	// The node is sized from the box after the change, not from the requested values.
            	textNode.setSize(getBoundingBoxWidth(), this.getBoundingBoxHeight());            	
            }            
            
            _setVisible(vswitch);
            this.invalidateShape(); 
    }
   
	
	/**
	 * @see com.quavilio.jcarnac2d.model.shapes.cgCommonShape#setOrgInDeviceSpace(boolean)
	 */
	public void setOrgInDeviceSpace(boolean os)
	{
		if(textNode!=null)
		textNode.setOrgInDeviceSpace(os);
		super.setOrgInDeviceSpace(os);
	}
	
	/**
	 * @see com.quavilio.jcarnac2d.model.shapes.cgCommonShape#setSizeInDeviceSpace(boolean)
	 */
	public void setSizeInDeviceSpace(boolean ss)
	{
		if(textNode!=null)
		textNode.setSizeInDeviceSpace(ss);
		super.setSizeInDeviceSpace(ss);
	}
	
    public void setText(String text)
    {    
            boolean vswitch = this.isVisible();
            if(vswitch)
            {
                _setVisible(false);
                this.invalidateShape(); 
            }

            // A non-null text replaces any line array. A null text keeps _texts, and the node then
            // receives those lines instead.
            _text = text;                    
            if(_text !=null)
            _texts = null;
            // Clearing the measured bounds and setting _recalc makes the next bounding-box query
            // measure the new text.
            _textlayout = null;
            _textlayouts = null; 

            _recalc = true;
                                    
            if(textNode!=null)
			 textNode.setText(text!=null?new String[]{text}:_texts);
               
            _setVisible(vswitch);
            this.invalidateShape(); 
    }

    public void setTexts(String[] texts)
    {
        // Keeps the current text alignment.
        setTexts(_alg,texts);
    }

    public void setTexts(int alg,String[] texts)
    {   
       boolean vswitch = this.isVisible();
       if(vswitch)
       {
           _setVisible(false);
           this.invalidateShape(); 
       }

        // A null array leaves _text as it was. The node is then sent that single string.
        _texts = texts;
        if(texts!=null)
            _text = null;
        if(texts!=null)
        {
        	if(texts.length>0)
        	{
        		// Uses the current box height, so the lines share the existing height. For
        		// example, a box of height 30 with 3 lines gives 10.
        		_fheight = getBoundingBoxHeight()/texts.length;
        		if(cgCommonShape.flowFlag)
        			_fheight = 1;
        	}
        	else
        	{
        		_fheight = 1;
        	}
        }
       
        _textlayout = null;        
       _textlayouts = null; 
       _recalc = true;

       // The alignment is stored before the node update below, because toTextShapeAlignment reads
       // it through getTextAlignment.
       _alg = alg;
                               
       if(textNode!=null)
	   {
   	   	 	textNode.setText(texts!=null?texts:new String[]{_text});
   	   	 	textNode.setTextAlignment(toTextShapeAlignment());
	   }
	   
       _setVisible(vswitch);
       this.invalidateShape(); 
    }
   
    public String getText()
    {
            return _text;
    }

    public String[] getTexts()
    {
            return _texts;
    }

   private cgTextShapeNode.TextAlignment toTextShapeAlignment()
   {
   	// Values other than the three ALG constants fall back to left alignment.
   	switch(getTextAlignment())
	{
	case cgText.ALG_LEFT:	return cgTextShapeNode.TextAlignment.ALG_LEFT;
	case cgText.ALG_RIGHT: return cgTextShapeNode.TextAlignment.ALG_RIGHT;
	case cgText.ALG_CENTER: return cgTextShapeNode.TextAlignment.ALG_CENTER;
	}
	return cgTextShapeNode.TextAlignment.ALG_LEFT;
   }
	
    private java.awt.geom.Rectangle2D measureText(cgAttribute attribute, String t)
    {        
        // Null or empty text is still measured, so the box keeps one line's height with zero
        // width.
        if(t==null||t.length()==0)
        {
             synchronized(measureGraphics)
             {
                java.awt.FontMetrics fm = measureGraphics.getFontMetrics(_font);                 
                // The rectangle starts at y = -ascent with height ascent + descent, which places
                // the baseline at y = 0. The width is the advance reported by stringWidth.
                return new java.awt.geom.Rectangle2D.Double(0, -fm.getAscent(), fm.stringWidth(""),fm.getAscent()+fm.getDescent()); 
             }
        }
        synchronized(measureGraphics)
        {
          java.awt.FontMetrics fm = measureGraphics.getFontMetrics(_font); 
         return new java.awt.geom.Rectangle2D.Double(0, -fm.getAscent(), fm.stringWidth(t),fm.getAscent()+fm.getDescent());  
        }       
    }
    
     /**
      * The width is derived from the height through the measured aspect ratio r = height / width.
      * For example, a layout of 50 by 10 gives r = 0.2, so a box height of 20 gives a width of 20
      * / 0.2 = 100. When both flags are set, the measured width is returned directly. When only
      * the height flag is set, or neither flag is set, the box width stays as it is.
      */
     private double scaledWidth(java.awt.geom.Rectangle2D layout, double bboxswidth, double bboxsheight)
     {
         double sw = bboxswidth;
         double r = layout.getHeight()/layout.getWidth();                  
         if(_xsizefromtextlayout)
         {
             if(_ysizefromtextlayout)
             {
                 sw = layout.getWidth();
                 if(!cgCommonShape.flowFlag)return sw;
             }
             sw = bboxsheight/r;
         }
         return sw;
         
     }
     
     /**
      * Mirror of scaledWidth. With a layout of 50 by 10 (r = 0.2) and a box width of 100, a height
      * taken from the layout is 100 × 0.2 = 20. When both flags are set, the measured height is
      * used.
      */
     private double scaledHeight(java.awt.geom.Rectangle2D layout, double bboxswidth, double bboxsheight)
     {
         double sh = bboxsheight;
         double r = layout.getHeight()/layout.getWidth();       
         if(_ysizefromtextlayout)
         {
             if(_xsizefromtextlayout)
             {
                 sh = layout.getHeight();
                 if(!cgCommonShape.flowFlag)return sh;
             }
             sh = bboxswidth*r;
         }
         return sh;
         
     }
     
    private void updateLayout(cgAttribute attribute)
    {            
             if(_text!=null)
             {
                     _textlayout = this.measureText(attribute, _text); 
                     // Width is set before height, so scaledHeight below sees the updated width.
                     this.setBoundingBoxWidth( scaledWidth(_textlayout,this.getBoundingBoxWidth(),this.getBoundingBoxHeight()));
                     this.setBoundingBoxHeight( scaledHeight(_textlayout,this.getBoundingBoxWidth(),this.getBoundingBoxHeight()));
                     if(!cgCommonShape.flowFlag)
                             return;
             }

             if(_texts!=null)
             {     
                     double w = 0;
                  double h = 0;
                     _textlayouts = new java.awt.geom.Rectangle2D[_texts.length];

                     for(int i=0;i<_texts.length;i++)
                     {                              
                         _textlayouts[i] = measureText(attribute, _texts[i]);
                         w = Math.max(w,scaledWidth(_textlayouts[i],this.getBoundingBoxWidth(),this._fheight));
                         h += scaledHeight(_textlayouts[i],this.getBoundingBoxWidth(),this._fheight);
                         if(cgCommonShape.flowFlag)
                             break;
                    }

                   this.setBoundingBoxWidth(w);
                   this.setBoundingBoxHeight(h);
             }           
     }
    
    
    public void setAttribute(cgAttribute attribute)
    {
        // A null attribute is ignored completely, and the font, the layout and the node stay
        // unchanged.
        if(attribute!=null)
        {  
            _recalc = true;
            _font = attribute.getFont();

                // The layout is recomputed before the node is resized and before
                // super.setAttribute runs, so both see the new bounding box.
                updateLayout(attribute);

        _recalc = false;

        if(textNode!=null)
        {
    	  textNode.setAttribute(attribute);
    	  textNode.setSize(this.getBoundingBoxWidth(),this.getBoundingBoxHeight());              
        }

            super.setAttribute(attribute);
        }        
    }
    
    /**
	 * @see com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape#setVisible(boolean)
	 */
	public void setVisible(boolean b)
	{
		if(textNode!=null)
				textNode.setVisible(b);
		super.setVisible(b);
	}
		
    public cgRect getBoundingBox(cgTransformation tf)
    {
        // Lazily measures and lays out the text, then clears the flag so later queries reuse the
        // box. Without an attribute there is no font, so the layouts are only discarded.
        if(_recalc)
        {
            cgAttribute attribute =getAttribute();
            if(attribute!=null)
            {   
                    _font = attribute.getFont();
                    updateLayout(attribute);
                    if(cgCommonShape.flowFlag)
                    {
                            _textlayout = null;
                            _textlayouts = null;
                       }
            }
            else
            {                                    
                _textlayout = null;
                _textlayouts = null;
            }
            _recalc = false;
        }                                            
        return super.getBoundingBox(tf);     
    }
    
   public cgRect getBoundingBoxWithoutRotation(cgTransformation tf)
   {
       // Measures again exactly like getBoundingBox when _recalc is set.
       if(_recalc)
       {
           cgAttribute attribute =getAttribute();                                            
           if(attribute!=null)
           {   
                   _font = attribute.getFont();                                                              
                   updateLayout(attribute);
                   if(cgCommonShape.flowFlag)
                   {
                       _textlayout = null;
                       _textlayouts = null;
                   }
           }
           else
           {                                    
               _textlayout = null;
               _textlayouts = null;
           }
       }                  
       return super.getBoundingBoxWithoutRotation(tf);  
   }
   
   public cgRect getBoundingBoxWithoutRotation(cgTransformation tf, cgRect r)
   {
       // render calls this overload, so the _textlayout or _textlayouts it then reads are produced
       // here when a measurement is pending.
       if(_recalc)
       {
           cgAttribute attribute =getAttribute();                                            
           if(attribute!=null)
           {   
                   _font = attribute.getFont();


                   updateLayout(attribute);

                   if(cgCommonShape.flowFlag)
                   {
                           _textlayout = null;
                           _textlayouts = null;
                   }
           }
           else
           {                                    
               _textlayout = null;
               _textlayouts = null;
           }


       }                  
       return super.getBoundingBoxWithoutRotation(tf,r);  
   }

    public void setGap(double gap)
    {
            _gap = gap;
    }
    
    public double getGap()
    {
           return _gap;  
    }
    
    public java.awt.geom.Rectangle2D getTextLayout()
    {
           return _textlayout;
    }
        
    public java.awt.geom.Rectangle2D[] getTextLayouts()
    {
        return _textlayouts;
    }
    
    
     /**
      * Temporary scratch rectangles are taken from a static pool and returned after rendering.
	 * @see com.quavilio.jcarnac2d.model.shapes.cgAbstractShape#render(com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer, com.quavilio.jcarnac2d.util.cgRect)
	 */   	
	public void render(cgShapeRenderer shapeRenderer, cgRect devicebounds)
	{ 
		// Nothing is drawn when the shape is hidden or has no attribute.
		cgAttribute attribute = getAttribute();
        if(isVisible() && attribute!=null)
        {                      
            cgRect r1;
            cgRect r2; 
            cgRect bbox;
            cgRect bbox_device;
            
            // Each spare rectangle is taken under the lock and its slot is nulled, so two threads
            // never use the same rectangle. Every return path below puts all four back.
            synchronized(scratchImage)
            {
            	r1 = spareRectA;
            	spareRectA = null;
            }
            if(r1==null) r1 = new cgRect();            
    
            synchronized(scratchImage)
            {
            	r2 = spareRectB;
            	spareRectB = null;
            }
            if(r2==null) r2 = new cgRect();            
            
            synchronized(scratchImage)
            {
            	bbox = spareRectC;
            	spareRectC = null;
            }
            if(bbox==null) bbox = new cgRect();

            synchronized(scratchImage)
            {
            	bbox_device = spareRectD;
            	spareRectD = null;
            }
            if(bbox_device==null) bbox_device = new cgRect();       
			         
            shapeRenderer.setAttribute(attribute);
            cgTransformation tf = shapeRenderer.getTransformation();                        
            // The unrotated box is needed because the text transforms map the measured text bounds
            // straight onto it. The call also refreshes the layouts that are read below.
            getBoundingBoxWithoutRotation(tf, bbox);  //note: not getBoundingBox(bbox);  
			tf.transformRect(bbox,bbox_device);  

            // A picking renderer only needs the device box as a hit area, so the glyphs are
            // skipped.
            if(shapeRenderer instanceof cgPickingRenderer)
            {
            	shapeRenderer.draw(bbox_device);
            	synchronized(scratchImage)
            	{
            		spareRectA = r1;
            		spareRectC = bbox;
            		spareRectD = bbox_device;
            		spareRectB = r2;            		
            	}
            	return;  
            }
            

            // A device box of 1 pixel or less in either dimension is too small to draw, so
            // rendering stops there.
            if( Math.abs(bbox_device.getWidth()) <=1||Math.abs(bbox_device.getHeight())<=1)
            {
            	synchronized(scratchImage)
            	{
            		spareRectA = r1;
            		spareRectC = bbox;
            		spareRectD = bbox_device;
            		spareRectB = r2;                		
            	}
            	return;
            }

            	int pfillstyle = attribute.getFillStyle();
                // Notification is switched off so that the temporary fill style change does not
                // notify listeners. Style and notification are restored after drawing.
                attribute.setNotify(false); //turn off notifier
                attribute.setFillStyle(1); 

                drawing:
                {
                if(_text!=null)
                {

                       // The measured text bounds are mapped onto the device box, reduced by the
                       // gap, through tf2. The outline is therefore stretched to fill the box.
                       r1.setRect(this._textlayout.getX(),this._textlayout.getY(),this._textlayout.getWidth(),this._textlayout.getHeight()); 
                       
                       bbox_device.height -= _gap;

                       cgTransformation tf2 = new cgTransformation();                                               
                       tf2.setTransformation(r1,bbox_device,false,false);

                       // An empty string draws nothing, not even the caret.
                       if(_text.length() > 0)
                       {
                      	shapeRenderer.drawTextOutLine(0,0,tf2,_text);
                        if (drawCaret)
                          this.drawCaret(shapeRenderer, _text, caretX, tf2);
                       }
                                                     
                        if(!cgCommonShape.flowFlag)  
                                break drawing;
                }
                                
                 if(_texts!=null)
                 {                 
                       // Lines are stacked downward from the top of the device box. offsety grows
                       // by each line's scaled height, even when a line is too small to draw.
                       double offsety = bbox_device.y;                                    
                       for(int i=0;i<_texts.length;i++)
                       {                          
                           r1.setRect(_textlayouts[i].getX() ,_textlayouts[i].getY() ,_textlayouts[i].getWidth() ,_textlayouts[i].getHeight() ); 
                            
                            double offsetx = bbox_device.x;
                            double sw = scaledWidth(_textlayouts[i],this.getBoundingBoxWidth(),this._fheight);
                            double sh = scaledHeight(_textlayouts[i],this.getBoundingBoxWidth(),this._fheight);
                            
                            // In model-space sizing the scaled sizes are converted to device units
                            // using the transformation's length ratios at the anchor.
                            if(!this.isSizeInDeviceSpace())
                            {
                             	sh*=tf.getLengthToYRatioAt(getAnchor(tf));
                            	sw*=tf.getLengthToXRatioAt(getAnchor(tf));
                            }
                           
							if(Math.abs(sw) > 1 && Math.abs(sh) > 1)
							{
                            if (_alg == ALG_LEFT) 
                                offsetx += 0;

                            if (_alg == ALG_CENTER)
                            {
                                offsetx += (bbox_device.width - sw) / 2;
                            }

                            if (_alg == ALG_RIGHT) 
                            {
                                offsetx += bbox_device.width - sw;
                            }
                           r2.setRect(offsetx ,offsety ,sw , sh ); 
                           
                           r2.height -= _gap;
						   
						   // Lines whose measured bounds are 1 unit or less in a dimension are
						   // skipped.
						   if(Math.abs(r1.getWidth()) > 1 && Math.abs(r1.getHeight()) > 1)
                           {
                           cgTransformation tf2 = new cgTransformation();                                                 
                           tf2.setTransformation(r1,r2,false,false);
                           // Points _textlayout at this line so that drawCaret, through
                           // getTextLayout, uses this line's bounds. It is reset to null once the
                           // line is done.
                           _textlayout = _textlayouts[i];

                          	shapeRenderer.drawTextOutLine(0,0,tf2,_texts[i]);                          
                            
                          if (drawCaret && i == caretLine )
                         	this.drawCaret(shapeRenderer, _texts[this.caretLine], caretX, tf2);
                           }
                         _textlayout = null;
							}
                            offsety += sh;
                            if(cgCommonShape.flowFlag)  
                                break;
                       }
                 }
                }
                 

                attribute.setFillStyle(pfillstyle);

                attribute.setNotify(true); //notify changes
            
            synchronized(scratchImage)
        	{
        		spareRectA = r1;
        		spareRectC = bbox;
        		spareRectD = bbox_device;
        		spareRectB = r2;                		
        	}        	
        }
    }

      
      private void drawCaret(cgShapeRenderer adaptor, String text,int caretX, cgTransformation tf2) 
      {
         // Without a Graphics2D there is nothing to draw the caret on.
         if(adaptor.getGraphics()==null)
             return;
         
         java.awt.Graphics2D g = adaptor.getGraphics();
         // The original transform is restored at the end, so the transforms built up below do not
         // leak into later drawing.
         java.awt.geom.AffineTransform tmpat = g.getTransform();
         if(fontRenderContext == null)
         {
            boolean isantialiased = JCarnac.getRenderingHints().containsValue(java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            boolean isfractionalhints = JCarnac.getRenderingHints().containsValue(java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            fontRenderContext = new java.awt.font.FontRenderContext(null,isantialiased,isfractionalhints);
         }
         java.awt.font.TextLayout textlayout;
         // Empty text is replaced by a single space, because a TextLayout cannot be made from an
         // empty string. This still yields a caret position.
         if (text.length()>0 && !cgCommonShape.flowFlag)
             textlayout = new java.awt.font.TextLayout(text, _font, fontRenderContext);          
         else
             textlayout = new java.awt.font.TextLayout(" ", _font, fontRenderContext);

         // Element 0 of the returned array is the strong caret, and only that one is drawn.
         java.awt.Shape[] shapes = textlayout.getCaretShapes(caretX);         
         java.awt.geom.Point2D.Double point;

         transformSetup:
         {
         // Model-space origin and size: the device box of the text is taken back into model space,
         // the graphics uses the renderer transform, rotates about the model anchor, then maps the
         // text bounds to that model box. A negative y scale flips the box so it keeps a positive
         // height.
         if ( !this.isOrgInDeviceSpace() && !this.isSizeInDeviceSpace() )           
             {
                java.awt.geom.Rectangle2D l = getTextLayout();
                cgRect workbox = new cgRect(l.getX(), l.getY(), l.getX() + l.getWidth(), l.getY() + l.getHeight()  );
                
                cgRect devicebox = tf2.transformRect(workbox);
                cgRect imagebox = adaptor.getTransformation().inverseTransform(devicebox);

                 if (adaptor.getTransformation().getScaleY() < 0) {
                     imagebox.
                             y += imagebox.height;
                     imagebox.height = -imagebox.height;
                 }
                 
                g.transform(adaptor.getTransformation());                                    
                g.rotate(this.getRotationAngle(), getAnchorX(), getAnchorY()); 
                g.transform(new cgTransformation(workbox, imagebox, false, false));     
                if(!cgCommonShape.flowFlag)
                    break transformSetup;
             }
         // Origin in device space but size in model space: the same box mapping is used, except
         // the rotation is about the anchor after inverse transformation.
         if ( this.isOrgInDeviceSpace() && !this.isSizeInDeviceSpace()) 
         {
             java.awt.geom.Rectangle2D l = getTextLayout();
             cgRect workbox1 = new cgRect(l.getX(), l.getY(), l.getX() + l.getWidth(), l.getY() + l.getHeight()  );
                
             cgRect devicebox1 = tf2.transformRect(workbox1);
             cgRect imagebox1 = adaptor.getTransformation().inverseTransform(devicebox1);
             
             if (adaptor.getTransformation().getScaleY() < 0) {
                     imagebox1.
                             y += imagebox1.height;
                     imagebox1.height = -imagebox1.height;
             }
             
              // A zero-size rectangle at the anchor, used only to find the anchor's position after
              // inverse transformation.
              cgRect workbox = new cgRect(getAnchorX(),getAnchorY(),getAnchorX(),getAnchorY());
              cgRect imagebox = adaptor.getTransformation().inverseTransform(workbox);
              g.transform(adaptor.getTransformation());
              g.rotate(this.getRotationAngle(), imagebox.x, imagebox.y); 
              g.transform(new cgTransformation(workbox1,imagebox1,false,false));
              if(cgCommonShape.flowFlag)
              {
                            point = getAnchor(adaptor.getTransformation());
                            g.rotate(adaptor.getTransformation().getScaleY() >= 0 ? (double) getRotationAngle() : -getRotationAngle(), point.x, point.y); 
                            g.transform(tf2);                                                              
              }
         }
         else            
         {                                                                
            // Size in device space: the graphics rotates about the device anchor, with the angle
            // negated when the y axis is flipped, and then applies the text transform tf2
            // directly.
            point = getAnchor(adaptor.getTransformation());       
            g.rotate(adaptor.getTransformation().getScaleY() >= 0 ? (double) getRotationAngle() : -getRotationAngle(), point.x, point.y); 
            g.transform(tf2);                                                              
         }
         }
         
         if(shapes != null && shapes.length > 0) 
         {
              g.draw(shapes[0]);
         }               
         g.setTransform(tmpat);

      }
    
  public void setDrawCaret(boolean caret)
  {
      this.drawCaret = caret;
  }
  
  public boolean isDrawCaret()
  {
      return this.drawCaret;
  }
  
  /**
   * Only stores the position. It shows on the next render when drawCaret is enabled.
   */
  public void setCaretXY(short x, short line)
  {
      caretX = x;
      caretLine = line;
  }
  
  
  public int getTextAlignment()
  {
      return _alg;
  }
  
  /**
   * Takes effect on the next layout, when the bounding box is computed again.
   */
  public void setScalableWidthEnabled(boolean b)
  {
      _xsizefromtextlayout = b;
  }
  
  public void setScalableHeightEnabled(boolean b)
  {
      _ysizefromtextlayout = b;
  }
  
  public boolean isScalableWidthEnabled()
  {
      return _xsizefromtextlayout;
  }
  
  public boolean isScalableHeightEnabled()
  {
      return _ysizefromtextlayout;
  }
  
  
   public void refresh()
   {
   		// Reloads the font, lays out the text again, and pushes the current text to the node,
   		// sending the single string when it is set and otherwise the line array.
   		cgAttribute attribute = getAttribute();
	   	if(attribute!=null)
        {
           _font = attribute.getFont();
        }
        if(attribute!=null)
        {
	       updateLayout(attribute);
        }               
          _recalculate(); 
          if(textNode!=null)
	   	  {
	   	   textNode.setText(_text!=null?new String[]{_text}:_texts); 	   	   	 
	   	  }
   }
  
    public Object queryInterface(Class<?> classtype) 
    {
    	Object obj = adapters.get(classtype);
    	if(obj!=null) return obj;
        return super.queryInterface(classtype);
    } 
    
    
   private cgAnchoredShapeNode.AnchorAlignment toAnchorAlignment()
    {
       // Maps the integer anchor codes to node alignments. Codes not listed, such as 6, fall back
       // to ANC_LEFTTOP, like unknown values.
       switch(getAlignment())
       {
       case 1: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;            
       case 2: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;            
       case 3: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;           
       case 4: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;            
       case 5: return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;            
       case 7: return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;            
       case 8: return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;            
       case 9: return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
       case 10: return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
       }    
       return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
    }
    
   /**
    * Builds the zero-height error message once, when the class is loaded.
    */
   static
   {
	   zeroSizeError = descramble(toScrambledChars(""));
   }    
   
   private static char[] toScrambledChars(String input)
   {
   	  char[] buffer = input.toCharArray();
      // Only a one-character input is changed here. Other lengths are returned as they are.
      if(buffer.length == 1)
    		 buffer[0] ^= 0x6b;
      return buffer;
   }
   
   private static String descramble(char[] scrambledBuffer)
   {
   	char[] array = scrambledBuffer;
	int i2 = 0;
	// Each character is XORed with the key entry at its index modulo 5, and the result is
	// interned.
	while( array.length > i2 )
	{	
		int xor[] = {48,93,18,84,107}; // key sequence, cycled every 5 characters
		array[i2] = (char)(array[i2]^ (char)xor[i2%5]);					
		i2++;
	}	
	return new String(array).intern();
   }
   
}
