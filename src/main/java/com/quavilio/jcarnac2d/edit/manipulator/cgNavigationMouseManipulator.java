/*
 * Turns mouse presses, drags and wheel turns on a cgView into panning and zooming. A left-button
 * press starts a pan that follows the pointer, and a right-button press starts a zoom driven by
 * vertical drags about the view's center. Both go through activeManipulator until release or
 * disable. A middle-button press or a left double click schedules a ZoomTask on a Timer, which
 * scales by a total of 2.0 over 20 steps while moving the scale center from the view's center to
 * the clicked point. The wheel zooms about the cursor, and any press or wheel turn first cancels a
 * running timer zoom.
 */
package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class cgNavigationMouseManipulator implements MouseListener, MouseMotionListener, MouseWheelListener{

    /**
     * mouseWheelMoved compares the direction only against CG_ZOOMIN_ON_WHEELMOVED_FORWARDS, so any
     * other value behaves like CG_ZOOMIN_ON_WHEELMOVED_BACKWARDS.
     */
    public static int CG_ZOOMIN_ON_WHEELMOVED_FORWARDS = 1;
    public static int CG_ZOOMIN_ON_WHEELMOVED_BACKWARDS = 2;

    private cgView view = null;
    private boolean enabled = false;

    private ZoomManipulator zoomManipulator = null;
    private PanningManipulator panningManipulator = null;
    /**
     * Holds panningManipulator or zoomManipulator while a left or right drag is in progress and is
     * null otherwise; mouseDragged and mouseMoved forward events only while it is set.
     */
    private cgMovableManipulator activeManipulator = null;

    private double wheelZoomInFactor;
    private double wheelZoomOutFactor;
    private int wheelZoomDirection;
    /**
     * A java.util.Timer cannot schedule again once cancelled, so each place that schedules a
     * ZoomTask first replaces this field with a new Timer.
     */
    private Timer zoomTimer;

    public cgNavigationMouseManipulator(cgView view){
        this.view = view;
        this.enabled = true;
        this.zoomManipulator = new ZoomManipulator(view);
        this.panningManipulator = new PanningManipulator(view);
        this.wheelZoomInFactor = 1.1;
        // With the reciprocal as the default, one notch in and one notch out return to the same
        // scale: 1.1 * (1/1.1) = 1.
        this.wheelZoomOutFactor = 1/1.1;
        this.wheelZoomDirection = CG_ZOOMIN_ON_WHEELMOVED_FORWARDS;
        this.zoomTimer = new Timer();
    }

    /**
     * These are the per-step factors of the right-button drag zoom; the wheel uses its own
     * factors, set by setWheelZoomScaleFactor.
     */
    public void setScaleFactor(double in, double out){
        this.zoomManipulator.setScaleFactor(in, out);
    }

    /**
     * Set the base for zooming with the mouse wheel. <in> and <out> indicate the
     * factors that will be used to zoom in or out respectively.
     */
    public void setWheelZoomScaleFactor(double in, double out){
        this.wheelZoomInFactor = in;
        this.wheelZoomOutFactor = out;
    }

    /**
     * Set the direction to zoom when using the wheel. By default, mouse wheel moving forwards results in
     * zoom in.  DIRECTION can be cgNavigationMouseManipulator.CG_ZOOMIN_ON_WHEELMOVED_FORWARDS or
     * cgNavigationMouseManipulator.CG_ZOOMIN_ON_WHEELMOVED_BACKWARDS
     */
    public void setWheelZoomDirection(int direction){
        this.wheelZoomDirection = direction;
    }

    public void setEnable(boolean flag){
        this.enabled = flag;
        // Disabling during a drag ends it at once, so no later move is applied; a running timer
        // zoom is not stopped here.
        if(!this.enabled && this.activeManipulator != null){
            this.endActiveManipulator();
        }
    }

    public void mouseClicked(MouseEvent e) { }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    public void mousePressed(MouseEvent e) {
        if(!this.enabled){
            return;
        }
        // Stops any animated zoom before the new press is handled; cancelling a Timer that is
        // already cancelled has no effect.
        this.zoomTimer.cancel();
        if(e.getButton() == MouseEvent.BUTTON1){
            // Pan
            if(e.getClickCount() >= 2){
                // Double click: cancel pan and zoom
                this.zoomTimer = new Timer();
                // Runs 20 steps with a total factor of 2.0, the first at once and then every 5 ms,
                // so the animation lasts about 100 ms; the return keeps a double click from also
                // starting a pan.
                zoomTimer.scheduleAtFixedRate(new ZoomTask(this.view, 20, 2.0, e.getX(), e.getY()), 0l, 5l);
                return;
            }
            this.activeManipulator = this.panningManipulator;
            this.activeManipulator.start(e.getX(), e.getY());
        }else if(e.getButton() == MouseEvent.BUTTON2){
            // Central button - zoom in
            this.zoomTimer = new Timer();
            this.zoomTimer.scheduleAtFixedRate(new ZoomTask(this.view, 20, 2.0, e.getX(), e.getY()), 0l, 5l);
        }else if(e.getButton() == MouseEvent.BUTTON3){
            // Zoom
            this.activeManipulator = this.zoomManipulator;
            // Only vertical movement matters to the zoom drag; see ZoomManipulator.move.
            this.activeManipulator.start(e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Runs even when disabled; endActiveManipulator does nothing if no drag is active.
        this.endActiveManipulator();
    }

    public void mouseDragged(MouseEvent e) {
        if(this.enabled && this.activeManipulator != null){
            this.activeManipulator.move(e.getX(), e.getY());
        }
    }

    public void mouseMoved(MouseEvent e) {
        // Moves without a pressed button are forwarded too, so a pan or zoom keeps following the
        // pointer until the drag is ended.
        if(this.enabled && this.activeManipulator != null){
            this.activeManipulator.move(e.getX(), e.getY());
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if(this.enabled){
            this.zoomTimer.cancel();
            // AWT reports a negative rotation when the wheel moves away from the user; with the
            // default direction that picks wheelZoomInFactor, and with the backwards direction the
            // two factors swap.
            if(e.getWheelRotation() < 0){
                this.zoomManipulator.zoom(wheelZoomDirection == CG_ZOOMIN_ON_WHEELMOVED_FORWARDS? this.wheelZoomInFactor : this.wheelZoomOutFactor, e.getX(), e.getY());
            }else{
                this.zoomManipulator.zoom(wheelZoomDirection == CG_ZOOMIN_ON_WHEELMOVED_FORWARDS? this.wheelZoomOutFactor : this.wheelZoomInFactor, e.getX(), e.getY());
            }
        }
    }

    private void endActiveManipulator(){
        if(this.activeManipulator != null){
            // Calls end rather than abort, so the pan or zoom reached so far is kept.
            this.activeManipulator.end();
            this.activeManipulator = null;
        }
    }

    /**
     * This private inner {@code MovableManipulator} is used to provide panning
     * manipulation.
     */
    private static final class PanningManipulator implements cgMovableManipulator{

        private cgView view = null;
        private Point2D startViewPosition = null;
        /**
         * Pointer position at the previous move; it is non-null only between start and end, and
         * move dereferences it.
         */
        private Point2D lastPoint = null;

        public PanningManipulator(cgView view){
            this.view = view;
            this.lastPoint = null;
        }

        public boolean start(double x, double y) {
            // Kept only so that abort can return to where the drag began.
            this.startViewPosition = this.view.getViewPosition();
            this.lastPoint = new Point2D.Double(x, y);
            return true;
        }

        public void move(double x, double y) {
            Point2D p = this.view.getViewPosition();
            // The view position moves by the opposite of the pointer delta, so the content follows
            // the pointer: a drag 10 px to the right gives dx = -10, and the view x drops by 10.
            double dx = this.lastPoint.getX() - x;
            double dy = this.lastPoint.getY() - y;
            this.view.setViewPositionWithoutRepaint((int)(p.getX() + dx), (int)(p.getY() + dy));
            this.view.repaint();
            // Updating the last point makes each move apply only the delta since the previous
            // event.
            this.lastPoint = new Point2D.Double(x, y);
        }

        public void end() {
            this.lastPoint = null;
        }

        public void abort() {
            // Clearing the saved position afterwards makes a second abort do nothing.
            if(this.startViewPosition != null){
                this.view.setViewPosition((int)this.startViewPosition.getX(), (int)this.startViewPosition.getY());
                this.view.repaint();
                this.startViewPosition = null;
            }
        }
    }


    /**
     * This private inner {@code MovableManipulator} is used to provide
     * Zooming manipulation.
     */
    private static final class ZoomManipulator implements cgMovableManipulator {

        private cgView view = null;

        /**
         * The model-space view center at drag start and the product of all steps applied since, so
         * abort can scale back about the same point.
         */
        private Point2D startCenter;
        private Point2D center;
        private Point2D lastPoint;
        private double accumulatedScale;

        private double scaleIn, scaleOut;

        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars(""))};

        public ZoomManipulator(cgView view){
            this.view = view;
            this.lastPoint = null;
            this.scaleIn = 1.1;
            this.scaleOut = 1.0 / this.scaleIn;
        }

        public void setScaleFactor(double in, double out){
            this.scaleIn = in;
            this.scaleOut = out;
        }

        /**
         * Zoom in/out coded in X and Y coords in view
         * @param scale
         */
        public void zoom(double scale, double sx, double sy){
            Point2D.Double sActual = new Point2D.Double(), sTarget = new Point2D.Double();
            try {
                // Maps the cursor from view-relative to scrolled coordinates, then to the model
                // point under it. After scaling about the origin, the view is shifted so that the
                // same model point lands under the cursor again. For example, with the cursor at
                // (100, 50) and that model point mapped to (110, 55) after scaling, the view
                // position becomes (10, 5).
                sActual = new Point2D.Double(sx + view.getViewPosition().x, sy + view.getViewPosition().y);
                view.getTransformation().inverseTransform(sActual, sTarget);
                view.scaleTo(0, 0, scale, scale);
                view.getTransformation().transform(sTarget, sActual);
                // The position is clamped at zero so it never goes negative; near the top or left
                // edge the zoomed point may then not stay exactly under the cursor.
                this.view.setViewPositionWithoutRepaint(Math.max((int)(sActual.getX() - sx), 0), Math.max((int)(sActual.getY() - sy), 0));
                view.repaint();
            } catch (NoninvertibleTransformException ex) {
                // The inverse transform comes before scaleTo, so when it fails the view is left
                // unscaled and the event is only logged.
                Logger.getLogger(cgNavigationMouseManipulator.class.getName()).log(Level.INFO, STRINGS[0], ex);
            }
        }

        public boolean start(double x, double y) {
            this.updateCenter();
            // A separate copy, since center is replaced on every move.
            this.startCenter = (Point2D)this.center.clone();
            this.lastPoint = new Point2D.Double(x, y);
            this.accumulatedScale = 1.0;
            return true;
        }

        public void move(double x, double y) {
            double deltaY = 0;
            deltaY = y - this.lastPoint.getY();
            this.updateCenter();
            // A step is applied only once the pointer has moved at least 2 px vertically since the
            // last step, and lastPoint is reset only then, so small moves add up. Moving up uses
            // scaleIn and moving down uses scaleOut. A single event yields at most one step, so a
            // 30 px jump still gives only one factor.
            if(deltaY <= -2.0){
                // The center is recomputed before each step, so every step scales about whatever
                // point is currently in the middle of the view.
                this.view.scaleTo(this.center.getX(), this.center.getY(), this.scaleIn);
                this.accumulatedScale *= this.scaleIn;
                this.view.repaint();
                this.lastPoint = new Point2D.Double(x, y);
            }else if(deltaY >= 2.0){
                this.view.scaleTo(this.center.getX(), this.center.getY(), this.scaleOut);
                this.accumulatedScale *= this.scaleOut;
                this.view.repaint();
                this.lastPoint = new Point2D.Double(x, y);
            }
        }

        public void end() {
            this.lastPoint = null;
        }

        public void abort() {
            // Runs only between start and end. It undoes the drag by applying the reciprocal of
            // the accumulated product: two steps of 1.1 give 1.21, and abort scales by 1/1.21
            // about startCenter.
            if(this.lastPoint != null){
                this.view.scaleTo(this.startCenter.getX(), this.startCenter.getY(), 1.0 / this.accumulatedScale);
                this.view.repaint();
            }
        }

        /**
         * Gets the center of the view (in model coordinates) and saves it
         * in the local variable <b>center</b>. The center is given as the point that
         * is shown in the middle of the view (if there is enough room
         * to display the image, otherwise as the center of the image).
         *
         */
        private void updateCenter() {
            cgTransformation  modelToView = this.view.getTransformation();
            Dimension visible = view.getVisibleAmount();
            Dimension size = view.getScrollableAmount();
            // Using the smaller of the two sizes centers on the content when it is narrower than
            // the viewport: with 800 px visible and 500 px of content, xCenter is 250.
            double xCenter = Math.min(visible.width, size.width) / 2.0d;
            double yCenter = Math.min(visible.height, size.height) / 2.0d;
            Point2D.Double tmp = new Point2D.Double(view.getViewPosition().getX() + xCenter, view.getViewPosition().getY() + yCenter);
            try {
                this.center = modelToView.inverseTransform(tmp, null);
            } catch (NoninvertibleTransformException e) {
                Logger.getLogger(cgNavigationMouseManipulator.class.getName()).log(Level.INFO, STRINGS[0], e);
                // The ArithmeticException goes back through start or move to the mouse event
                // handler that called them.
                throw new ArithmeticException(STRINGS[1] + e.getMessage());
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1) {
                chars[0] ^= 0x46;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Private class in charge of performing the Zoom operations from the
     * Mouse Middle Button.
     */
    private static final class ZoomTask extends TimerTask{

        private cgView view;
        private int steps;
        private int stepCount;
        private double scalePerStep;
        private double startX, startY;
        private double stepX, stepY;

        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};

        public ZoomTask(cgView view, int steps, double factor, double tx, double ty){
            this.view = view;
            this.steps = steps;
            this.stepCount = 0;
            // scalePerStep is the steps-th root of factor; for 20 steps and 2.0 it is about
            // 1.0353, and twenty such steps multiply to 2.0.
            this.scalePerStep = Math.exp(1.0/steps * Math.log(factor));
            cgTransformation modelToView = view.getTransformation();
            Dimension visible = view.getVisibleAmount();
            Dimension viewSize = view.getScrollableAmount();
            double xCenter = Math.min(visible.width, viewSize.width) / 2.0d;
            double yCenter = Math.min(visible.height, viewSize.height) / 2.0d;
            // s1 is the middle of the visible area and s2 is the clicked point, both in scrolled
            // coordinates, so that both can be mapped into model space.
            Point2D.Double s1 = new Point2D.Double(view.getViewPosition().getX() + xCenter, view.getViewPosition().getY() + yCenter);
            Point2D.Double s2 = new Point2D.Double(view.getViewPosition().getX() + tx, view.getViewPosition().getY() + ty);
            Point2D p1 = null, p2 = null;
            try {
                p1 = modelToView.inverseTransform(s1, null);
                p2 = modelToView.inverseTransform(s2, null);
                this.startX = p1.getX();
                this.startY = p1.getY();
                // The scale center moves linearly from p1 to p2: with p1.x = 100, p2.x = 140 and
                // 20 steps, stepX is 2, so step 1 centers at 102 and step 20 at 140.
                this.stepX = (p2.getX() - startX) / this.steps;
                this.stepY = (p2.getY() - startY) / this.steps;
            } catch (NoninvertibleTransformException ex) {
                Logger.getLogger(cgNavigationMouseManipulator.class.getName()).log(Level.INFO, STRINGS[0], ex);
                throw new ArithmeticException(STRINGS[1] + ex.getMessage());
            }
        }

        @Override
        public void run() {
            // Counting before the scaling makes the first run use step 1 and the last run land
            // exactly on the clicked point.
            this.stepCount++;
            try {
                // Runs on the timer thread, so the scaling is handed to the Swing event thread;
                // invokeAndWait blocks until it is done, so steps cannot pile up.
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        view.scaleTo(startX + stepCount * stepX, startY + stepCount * stepY, scalePerStep);
                        view.repaint();
                    }
                });
            } catch (InterruptedException ex) {
                Logger.getLogger(cgNavigationMouseManipulator.class.getName()).log(Level.INFO, STRINGS[2], ex);
                // An interruption or a failure in the scaling stops the remaining steps.
                cancel();
            }catch(InvocationTargetException ex){
                Logger.getLogger(cgNavigationMouseManipulator.class.getName()).log(Level.INFO, STRINGS[3], ex);
                cancel();
            }
            if(this.stepCount == this.steps){
                // Cancels only this task; the Timer thread stays alive until the next press or
                // wheel turn cancels it.
                this.cancel();
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length == 1) {
                chars[0] ^= 0x11;
            }
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }
}
