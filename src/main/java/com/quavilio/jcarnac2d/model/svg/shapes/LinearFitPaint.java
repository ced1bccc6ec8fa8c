package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/** An implementation of the <code>Paint</code> interface which implements
 * a linear gradient pattern. The start and end points are given relative
 * to the bounds of the shape being filled and are fitted to those bounds
 * on <code>update</code>.
 */
public final class LinearFitPaint implements Paint, FitPaint {

    private Point2D point1;
    private Point2D point2;
    private GradientPaint gradient;
    private float offs1= 0;
    private float offs2= 1;

    /** Creates a <code>LinearFitPaint</code> that
     * transitions from <code>color1</code> to <code>color2</code>
     * between the specified points
     *
     * @param point1 The first point.
     * @param color1 The <code>Color</code> at the first point.
     * @param point2 The second point.
     * @param color2 The <code>Color</code> at the second point.
     * @param isCyclic Whether or not the gradient should cycle
     */
    public LinearFitPaint(Point2D.Double point1, Color color1, Point2D.Double point2, Color color2, boolean isCyclic, float offs1, float offs2) {
        this.point1 = point1;
        this.point2 = point2;
        this.gradient = new GradientPaint(point1, color1, point2, color2, isCyclic);
        this.offs1= offs1;
        this.offs2= offs2;
    }

    public LinearFitPaint() {
        this.point1 = new Point2D.Double(0, 0);
        this.point2 = new Point2D.Double(1, 1);
        this.gradient = new GradientPaint(0, 0, Color.black, 0, 1, Color.white, false);
    }

    public void update(cgTransformation trans, cgRect clip) {
        Rectangle2D rect= trans.transformRect(clip);
        this.gradient = new GradientPaint((float)(rect.getMinX() + rect.getWidth()*this.point1.getX()),(float)(rect.getMinY() + rect.getHeight()*this.point1.getY()),
                gradient.getColor1(),
                (float)(rect.getMinX() + rect.getWidth()*this.point2.getX()),(float)(rect.getMinY() + rect.getHeight()*this.point2.getY()),
                gradient.getColor2(),
                gradient.isCyclic());
    }
    
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints){
        return new GradientPaintContextOffs(cm, gradient.getPoint1(), gradient.getPoint2(), xform, gradient.getColor1(), gradient.getColor2(), gradient.isCyclic(), offs1, offs2);

    }
    public int getTransparency(){
        return gradient.getTransparency();
    }
    /** Get the starting <code>Point</code> of the gradient.
     * @see #getPoint2
     */
    public Point2D getPoint1() {
        if(point1==null) return null;
        return new Point2D.Double(point1.getX(), point1.getY());
    }

    /** Set the starting <code>Point</code> of the gradient.
     * @see #setPoint2
     */
    public void setPoint1(Point2D point1) {
        this.point1 = point1;
    }

    /** Get the starting color for the gradient.
     * @see #getColor2
     */
    public Color getColor1() {
        return this.gradient.getColor1();
    }

    /** Set the starting color for the gradient.
     * @see #setColor2
     */
    public void setColor1(Color color1) {
        this.gradient = new GradientPaint(gradient.getPoint1(), color1, gradient.getPoint2(), gradient.getColor2(), gradient.isCyclic());
    }

    /** Get the ending <code>Point</code> of the gradient.
     * @see #getPoint1
     */
    public Point2D getPoint2() {
        if(point2==null) return null;
        return new Point2D.Double(point2.getX(), point2.getY());
    }

    /** Set the ending <code>Point</code> of the gradient.
     * @see #setPoint1
     */
    public void setPoint2(Point2D point2) {
        this.point2= point2;
    }

    /** Get the ending color for the gradient.
     * @see #getColor1
     */
    public Color getColor2() {
        return this.gradient.getColor2();
    }

    /** Set the ending color for the gradient.
     * @see #setColor1
     */
    public void setColor2(Color color2) {
        this.gradient = new GradientPaint(gradient.getPoint1(), gradient.getColor1(), gradient.getPoint2(), color2, gradient.isCyclic());
    }

    /** Returns true if the gradient cycles repeatedly between the
     * two colors.
     *
     * @return True if the gradient cycles repeatedly between the
     * two colors.
     */
    public boolean isCyclic() {
        return this.gradient.isCyclic();
    }

    /** Set the cyclic property of the gradient.
     * @param isCyclic Whether or not the gradient should cycle repeatedly between the colors.
     */
    public void setCyclic(boolean isCyclic) {
        this.gradient = new GradientPaint(gradient.getPoint1(), gradient.getColor1(), gradient.getPoint2(), this.gradient.getColor2(), isCyclic);
    }

    public float getOffs1() {
        return offs1;
    }

    public float getOffs2() {
        return offs2;
    }

    public void setOffs1(float offs1) {
        this.offs1 = offs1;
    }

    public void setOffs2(float offs2) {
        this.offs2 = offs2;
    }


}
