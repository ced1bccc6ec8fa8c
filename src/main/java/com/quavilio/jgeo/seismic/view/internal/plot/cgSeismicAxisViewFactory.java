/*
 * Hands out shared strategy objects for seismic plot axes, chosen from small integer codes: an
 * axis type (0 routes to trace classes, 1 to sample classes), a display mode, a view position, and
 * the orientation that cgSeismicImage.calculateOrientation derives from the display mode. Each
 * public getInstanceOf method only routes its codes to a private getter. Each getter builds its
 * object on first use and hands that same object to every later caller. In the routers that take
 * an axis type, a value other than 0 or 1 leads to an IllegalArgumentException carrying one entry
 * of errorMessages. The public counter boundingBoxCount is raised by
 * cgSeismicSampleHorizontalAxisBoundingBox and tested by the bounding-box and view-position
 * routers.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgVSSeismicView;

/**
 * Every member is static, so the cached strategies live as long as the class stays loaded and are
 * shared by all views.
 */
public class cgSeismicAxisViewFactory {

    /**
     * Each cache field starts null and is read and assigned only by its matching synchronized
     * getter below; once set, it is never cleared.
     */
    private static cgSeismicTraceAxisViewDefaultH traceAxisViewDefaultH=null;
    private static cgSeismicTraceAxisViewDefaultV traceAxisViewDefaultV=null;
    private static cgSeismicTraceAxisViewOpposingH traceAxisViewOpposingH=null;
    private static cgSeismicTraceAxisViewOpposingV traceAxisViewOpposingV=null;
    private static cgSeismicSampleAxisViewDefaultH sampleAxisViewDefaultH=null;
    private static cgSeismicSampleAxisViewDefaultV sampleAxisViewDefaultV=null;
    private static cgSeismicSampleAxisViewOpposingH sampleAxisViewOpposingH=null;
    private static cgSeismicSampleAxisViewOpposingV sampleAxisViewOpposingV=null;
    private static cgSeismicHorizontalAxisPreferredSize horizontalAxisPreferredSize=null;
    private static cgSeismicVerticalAxisPreferredSize verticalAxisPreferredSize=null;
    private static cgSeismicSampleHorizontalAxisBoundingBox sampleHorizontalAxisBoundingBox=null;
    private static cgSeismicTraceHorizontalAxisBoundingBox traceHorizontalAxisBoundingBox=null;
    private static cgSeismicSampleVerticalAxisBoundingBox sampleVerticalAxisBoundingBox=null;
    private static cgSeismicTraceVerticalAxisBoundingBox traceVerticalAxisBoundingBox=null;
    private static cgSampleAxisTransformationV sampleAxisTransformationV=null;
    private static cgSampleAxisTransformationH sampleAxisTransformationH=null;
    private static cgTraceAxisTransformationLtoR traceAxisTransformationLtoR=null;
    private static cgTraceAxisTransformationRtoL traceAxisTransformationRtoL=null;
    private static cgHorizontalAxisViewPosition horizontalAxisViewPosition=null;
    private static cgVerticalAxisViewPosition verticalAxisViewPosition=null;
    /**
     * These two have no explicit initializer, but static reference fields default to null, so the
     * same lazy check in their getters applies.
     */
    private static cgTraceAxesCalculatorReg traceAxesCalculatorReg;
    private static cgTraceAxesCalculatorVS traceAxesCalculatorVS;
    /**
     * Starts at 0. cgSeismicSampleHorizontalAxisBoundingBox adds one per call while
     * cgTraceProcessBase.sharedFlag is nonzero, and getInstanceOfSeismicAxisBoundingBox and
     * getInstanceOfSeismicAxisViewPosition compare it with 0 when an unknown axis type meets
     * orientation 12.
     */
    public static int boundingBoxCount;
    
    /**
     * Filled once during class initialization by passing each stored string through toCharBuffer
     * and then xorDecodeString. Index 0 is used by the bounding-box router, 1 by the
     * transformation router, 2 by the view-position router, 3 by the preferred-size router and 4
     * by the axis-view router.
     */
    private static final String[] errorMessages =
    {
        xorDecodeString(toCharBuffer("")),
        xorDecodeString(toCharBuffer("")),
        xorDecodeString(toCharBuffer("")),
        xorDecodeString(toCharBuffer("")),
        xorDecodeString(toCharBuffer("")),
    };
    
    /**
     * Selects the axis-view strategy in three levels: axis type picks trace (0) or sample (1)
     * classes, display mode 1 or 2 picks a class ending in V and 4 or 8 one ending in H, and view
     * position picks Default or Opposing. Trace axes take positions 4 and 8 and sample axes take 1
     * and 2, so (0, 2, 8) returns the shared cgSeismicTraceAxisViewOpposingV while (1, 2, 8)
     * throws.
     */
    public static cgSeismicAxisView getInstanceOfSeismicAxisView(int axisType, int displayMode, int viewPosition) {
        
        switch (axisType) {
            
            case 0:
                // Modes 1 and 2 share one branch and 4 and 8 share another, so here the mode only
                // decides between the V and H variants.
                switch( displayMode ) {
                    case 1:
                    case 2:
                        switch( viewPosition ) {
                            case 4:
                                return getTraceAxisViewDefaultV();
                                
                            case 8:
                                return getTraceAxisViewOpposingV();
                                
                            default:
                                throw new IllegalArgumentException( errorMessages[4] );
                        }
                        
                    case 4:
                    case 8:
                        switch( viewPosition ) {
                            case 4:
                                return getTraceAxisViewDefaultH();
                                
                            case 8:
                                return getTraceAxisViewOpposingH();
                                
                            default:
                                throw new IllegalArgumentException( errorMessages[4] );
                        }
                        
                    // Any display mode other than 1, 2, 4 or 8, zero included, ends here with the
                    // same message as a bad axis type or position.
                    default:
                        throw new IllegalArgumentException( errorMessages[4] );
                }
                
            case 1:
                switch( displayMode ) {
                    case 1:
                    case 2:
                        switch( viewPosition ) {
                            // Sample positions are 1 and 2; the trace codes 4 and 8 are rejected
                            // in this branch.
                            case 1:
                                return getSampleAxisViewDefaultV();
                                
                            case 2:
                                return getSampleAxisViewOpposingV();
                                
                            default:
                                throw new IllegalArgumentException( errorMessages[4] );
                        }
                        
                    case 4:
                    case 8:
                        switch( viewPosition ) {
                            case 1:
                                return getSampleAxisViewDefaultH();
                                
                            case 2:
                                return getSampleAxisViewOpposingH();
                                
                            default:
                                throw new IllegalArgumentException( errorMessages[4] );
                        }
                        
                    default:
                        throw new IllegalArgumentException( errorMessages[4] );
                }
                
            default:
                throw new IllegalArgumentException( errorMessages[4] );
        }
    }
    
    /**
     * With orientation 12, the sample axis (1) gets the horizontal size strategy and the trace
     * axis (0) the vertical one; any other orientation swaps them. The display mode is not checked
     * against a list here, only through the orientation it maps to.
     */
    public static cgSeismicAxisPreferredSize getInstanceOfSeismicAxisPreferredSize(int axisType, int displayMode) {
        if( cgSeismicImage.calculateOrientation( displayMode )
        == 12 ) {
            if( axisType == 1 ) {
                return getHorizontalAxisPreferredSize();
            } else if( axisType == 0 ) {
                return getVerticalAxisPreferredSize();
            }
        } else {
            if( axisType == 1 ) {
                return getVerticalAxisPreferredSize();
            } else if( axisType == 0 ) {
                return getHorizontalAxisPreferredSize();
            }
        }
        
        // Reached only when the axis type is neither 0 nor 1, whichever orientation branch ran.
        throw new IllegalArgumentException( errorMessages[3] );
    }
    
    /**
     * Follows the same orientation pairing as the preferred-size router: with orientation 12 the
     * sample axis gets the horizontal box and the trace axis the vertical box, and otherwise
     * sample gets vertical and trace gets horizontal. Both sample boxes shift their extent by the
     * data start value; the trace boxes do not.
     */
    public static cgSeismicAxisBoundingBox getInstanceOfSeismicAxisBoundingBox(int axisType, int displayMode) {
        switch( cgSeismicImage.calculateOrientation( displayMode) ) {
            case 12:
                switch( axisType ) {
                    case 1:
                        return getSampleHorizontalAxisBoundingBox();
                        
                    case 0:
                        return getTraceVerticalAxisBoundingBox();

                    default:
                        // an unknown axis type falls through to the other orientation, which rejects it as well
                    	if (boundingBoxCount == 0)
                            throw new IllegalArgumentException( errorMessages[0] );
                }
                
            default:
                switch( axisType ) {
                    case 1:
                        return getSampleVerticalAxisBoundingBox();
                        
                    case 0:
                        return getTraceHorizontalAxisBoundingBox();
                    default:
                        throw new IllegalArgumentException( errorMessages[0] );
                }
        }
    }
    
    /**
     * Trace axes (0) choose by display mode alone: mode 2 gets the right-to-left transformation
     * and modes 1, 4 and 8 get the left-to-right one. Sample axes (1) choose by orientation alone,
     * H for 12 and V otherwise, so this method checks no display-mode list for them.
     */
    public static cgSeismicAxisTransformation getInstanceOfSeismicAxisTransformation(int axisType, int displayMode) {
        switch( axisType ) {
            case 0:
                switch( displayMode ) {
                    case 2:
                        return getTraceAxisTransformationRtoL();
                        
                    case 1:
                        return getTraceAxisTransformationLtoR();
                        
                    case 4:
                    case 8:
                        // Modes 4 and 8 share the left-to-right instance returned for mode 1.
                        return getTraceAxisTransformationLtoR();
                        
                    default:
                        break;
                }
                // Without this break, an unlisted trace display mode would fall into case 1 and
                // return a sample transformation instead of reaching the throw.
                break;
            case 1:
                if( cgSeismicImage.calculateOrientation( displayMode )
                == 12 ) {
                    return getSampleAxisTransformationH();
                }
                return getSampleAxisTransformationV();
                
            default:
                break;
        }
        
        // Reached by an axis type other than 0 or 1, or by a trace axis whose display mode is not
        // 1, 2, 4 or 8.
        throw new IllegalArgumentException( errorMessages[1] );
    }
    
    /**
     * Uses the same mapping as the preferred-size router: with orientation 12 the sample axis gets
     * the horizontal position and the trace axis the vertical one, and otherwise they swap. For
     * example, axis 0 under orientation 12 returns cgVerticalAxisViewPosition.
     */
    public static cgSeismicAxisViewPosition getInstanceOfSeismicAxisViewPosition(int axisType, int displayMode) {
        switch( cgSeismicImage.calculateOrientation( displayMode) ) {
            case 12:
                switch( axisType ) {
                    case 1:
                        return getHorizontalAxisViewPosition();
                        
                    case 0:
                        return getVerticalAxisViewPosition();
                    
                    default:
                        // an unknown axis type falls through to the other orientation, which rejects it as well
                    	if (boundingBoxCount == 0)
                            throw new IllegalArgumentException( errorMessages[2] );
                }
                
            default:
                switch( axisType ) {
                    case 1:
                        return getVerticalAxisViewPosition();
                        
                    case 0:
                        return getHorizontalAxisViewPosition();
                    
                    default:
                        throw new IllegalArgumentException( errorMessages[2] );
                }
        }
    }
    
    /**
     * A cgVSSeismicView, subclasses included, gets the VS calculator; any other view gets the Reg
     * calculator, and so does null, since instanceof is false for null.
     */
    public static cgTraceAxesCalculator getInstanceOfTraceAxesCalculator(cgBaseSeismicView view) {
        if( view instanceof cgVSSeismicView ) {
            return getTraceAxesCalculatorVS();
        }
        
        return getTraceAxesCalculatorReg();
    }
    
    /**
     * Every getter from here on follows one pattern. Being static synchronized, it locks the class
     * object, builds its instance only while the field is still null and returns the field. So
     * each field holds at most one instance, and every caller shares it together with any state it
     * keeps.
     */
    private synchronized static cgSeismicAxisView getTraceAxisViewDefaultH() {
        if( traceAxisViewDefaultH == null ) {
            traceAxisViewDefaultH = new cgSeismicTraceAxisViewDefaultH();
        }
        
        return( traceAxisViewDefaultH );
    }
    
    private synchronized static cgSeismicAxisView getTraceAxisViewDefaultV() {
        if( traceAxisViewDefaultV == null ) {
            traceAxisViewDefaultV = new cgSeismicTraceAxisViewDefaultV();
        }
        
        return( traceAxisViewDefaultV );
    }
    
    private synchronized static cgSeismicAxisView getTraceAxisViewOpposingH() {
        if( traceAxisViewOpposingH == null ) {
            traceAxisViewOpposingH = new cgSeismicTraceAxisViewOpposingH();
        }
        
        return( traceAxisViewOpposingH );
    }
    
    private synchronized static cgSeismicAxisView getTraceAxisViewOpposingV() {
        if( traceAxisViewOpposingV == null ) {
            traceAxisViewOpposingV = new cgSeismicTraceAxisViewOpposingV();
        }
        
        return( traceAxisViewOpposingV );
    }
    
    private synchronized static cgSeismicAxisView getSampleAxisViewDefaultH() {
        if( sampleAxisViewDefaultH == null ) {
            sampleAxisViewDefaultH = new cgSeismicSampleAxisViewDefaultH();
        }
        
        return( sampleAxisViewDefaultH );
    }
    
    private synchronized static cgSeismicAxisView getSampleAxisViewDefaultV() {
        if( sampleAxisViewDefaultV == null ) {
            sampleAxisViewDefaultV = new cgSeismicSampleAxisViewDefaultV();
        }
        
        return( sampleAxisViewDefaultV );
    }
    
    private synchronized static cgSeismicAxisView getSampleAxisViewOpposingH() {
        if( sampleAxisViewOpposingH == null ) {
            sampleAxisViewOpposingH = new cgSeismicSampleAxisViewOpposingH();
        }
        
        return( sampleAxisViewOpposingH );
    }
    
    private synchronized static cgSeismicAxisView getSampleAxisViewOpposingV() {
        if( sampleAxisViewOpposingV == null ) {
            sampleAxisViewOpposingV = new cgSeismicSampleAxisViewOpposingV();
        }
        
        return( sampleAxisViewOpposingV );
    }
    
    private synchronized static cgSeismicAxisPreferredSize getHorizontalAxisPreferredSize() {
        if( horizontalAxisPreferredSize == null ) {
            horizontalAxisPreferredSize = new cgSeismicHorizontalAxisPreferredSize();
        }
        
        return( horizontalAxisPreferredSize );
    }
    
    private synchronized static cgSeismicAxisPreferredSize getVerticalAxisPreferredSize() {
        if( verticalAxisPreferredSize == null ) {
            verticalAxisPreferredSize = new cgSeismicVerticalAxisPreferredSize();
        }
        
        return( verticalAxisPreferredSize );
    }
    
    private synchronized static cgSeismicAxisBoundingBox getSampleHorizontalAxisBoundingBox() {
        if( sampleHorizontalAxisBoundingBox == null ) {
            sampleHorizontalAxisBoundingBox = new cgSeismicSampleHorizontalAxisBoundingBox();
        }
        
        return( sampleHorizontalAxisBoundingBox );
    }
    
    private synchronized static cgSeismicAxisBoundingBox getTraceHorizontalAxisBoundingBox() {
        if( traceHorizontalAxisBoundingBox == null ) {
            traceHorizontalAxisBoundingBox = new cgSeismicTraceHorizontalAxisBoundingBox();
        }
        
        return( traceHorizontalAxisBoundingBox );
    }
    
    private synchronized static cgSeismicAxisBoundingBox getSampleVerticalAxisBoundingBox() {
        if( sampleVerticalAxisBoundingBox == null ) {
            sampleVerticalAxisBoundingBox = new cgSeismicSampleVerticalAxisBoundingBox();
        }
        
        return( sampleVerticalAxisBoundingBox );
    }
    
    private synchronized static cgSeismicAxisBoundingBox getTraceVerticalAxisBoundingBox() {
        if( traceVerticalAxisBoundingBox == null ) {
            traceVerticalAxisBoundingBox = new cgSeismicTraceVerticalAxisBoundingBox();
        }
        
        return( traceVerticalAxisBoundingBox );
    }
    
    private synchronized static cgSeismicAxisTransformation getSampleAxisTransformationV() {
        if( sampleAxisTransformationV == null ) {
            sampleAxisTransformationV = new cgSampleAxisTransformationV();
        }
        
        return( sampleAxisTransformationV );
    }
    
    private synchronized static cgSeismicAxisTransformation getSampleAxisTransformationH() {
        if( sampleAxisTransformationH == null ) {
            sampleAxisTransformationH = new cgSampleAxisTransformationH();
        }
        
        return( sampleAxisTransformationH );
    }
    
    /**
     * This getter and the RtoL one return their concrete types;
     * getInstanceOfSeismicAxisTransformation hands them out as cgSeismicAxisTransformation.
     */
    private synchronized static cgTraceAxisTransformationLtoR getTraceAxisTransformationLtoR() {
        if( traceAxisTransformationLtoR == null ) {
            traceAxisTransformationLtoR = new cgTraceAxisTransformationLtoR();
        }
        
        return( traceAxisTransformationLtoR );
    }
    
    private synchronized static cgTraceAxisTransformationRtoL getTraceAxisTransformationRtoL() {
        if( traceAxisTransformationRtoL == null ) {
            traceAxisTransformationRtoL = new cgTraceAxisTransformationRtoL();
        }
        
        return( traceAxisTransformationRtoL );
    }
    
    private synchronized static cgSeismicAxisViewPosition getHorizontalAxisViewPosition() {
        if( horizontalAxisViewPosition == null ) {
            horizontalAxisViewPosition = new cgHorizontalAxisViewPosition();
        }
        
        return( horizontalAxisViewPosition );
    }
    
    private synchronized static cgSeismicAxisViewPosition getVerticalAxisViewPosition() {
        if( verticalAxisViewPosition == null ) {
            verticalAxisViewPosition = new cgVerticalAxisViewPosition();
        }
        
        return( verticalAxisViewPosition );
    }
    
    /**
     * Left package-private, unlike its siblings, so other classes in this package can reach the
     * shared Reg calculator without passing a view.
     */
    synchronized static cgTraceAxesCalculator getTraceAxesCalculatorReg() {
        if( traceAxesCalculatorReg == null ) {
            traceAxesCalculatorReg = new cgTraceAxesCalculatorReg();
        }
        
        return( traceAxesCalculatorReg );
    }
    
    private synchronized static cgTraceAxesCalculator getTraceAxesCalculatorVS() {
        if( traceAxesCalculatorVS == null ) {
            traceAxesCalculatorVS = new cgTraceAxesCalculatorVS();
        }
        
        return( traceAxesCalculatorVS );
    }
    
    // first step of decoding the stored messages: single-character strings get an extra XOR
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        // Buffers of any other length pass through this step unchanged.
        if (buffer.length == 1)
            buffer[0] ^= 'p';
        return buffer;
    }
    
    // second step: XOR each character with a five-value repeating key
    private static String xorDecodeString(char[] buffer) {
        int N = buffer.length;
        // The buffer is rewritten in place, and new String copies it at the end, so the array is
        // not kept.
        for (int i = 0; i < N; i++) {
            char ch = buffer[i];
            // The key character is chosen by position modulo 5, so positions 0 and 5 use the same
            // key character, 1 and 6 the next, and so on.
            int key = "S\u0012/2p".charAt(i % 5);
            ch ^= (char) key;
            buffer[i] = ch;
        }
        // intern() returns the pooled canonical copy, so equal decoded messages end up as one
        // shared String instance.
        return new String(buffer).intern();
    }
}
