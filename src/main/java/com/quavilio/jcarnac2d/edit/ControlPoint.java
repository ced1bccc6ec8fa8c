/*
 * Represents an editable point drawn as a cgSymbol, carrying an integer id and a scalar value
 * alongside its anchor position. The shorter constructors chain to the seven-argument one, setting
 * value to 0.0 and the painter to a SquareSymbolPainter. Position is read and written only through
 * the inherited anchor.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;

public class ControlPoint
    extends cgSymbol {
    private int pointId;
    private double value;

    public ControlPoint(int pointId, double x, double y, double width, double height) {
        this(pointId,0.0,x,y,width,height);
    }

    public ControlPoint(int pointId, double value, double x, double y, double width, double height) {
        this(pointId,value,x,y,width,height,new SquareSymbolPainter());    
    }


    public ControlPoint(int pointId, double value, double x, double y, double width, double height, cgSymbolPainter symbolPainter) {
        super(x,y,width, height, 5,symbolPainter,false,true);
        this.pointId = pointId;
        this.value = value;
    }

   

    public int getID(){
        return this.pointId;
    }
    
    public double getValue(){
        return this.value;
    }
    
    /**
     * Unlike getValue, this returns the anchor position: index 0 is x and index 1 is y.
     */
    public double[] getValues() {
        double [] d = new double[2];
        d[0] = getAnchorX();
        d[1] = getAnchorY();
        return d;
    }
    
    public void setValue(double value) {
        this.value = value;
    }


    public void setValues(double [] values) {
        // A null array or one shorter than two leaves the anchor unchanged, and entries past index
        // 1 are ignored.
        if(values != null && values.length>1) 
            this.setAnchor(values[0],values[1]);
    }
    

}
