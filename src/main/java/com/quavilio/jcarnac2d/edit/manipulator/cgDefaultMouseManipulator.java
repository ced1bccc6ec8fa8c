/*
 * Sends a view's AWT mouse events to one movable manipulator, turning each pointer position into
 * the view's untransformed coordinates before calling start, move or end. Presses start, drags
 * move and releases end. For point-set creation, only the primary button starts, plain moves also
 * move, and a primary-button release does not end, so points keep being added. A disabled
 * instance, or one with no manipulator, ignores every event.
 */
package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.edit.manipulator.creation.cgPointSetCreationManipulator;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgDefaultMouseManipulator implements MouseMotionListener, MouseListener {
    
    /**
     * Stays null until setMovableManipulator runs; each handler checks it before use.
     */
    private cgMovableManipulator movableManipulator = null;
    private cgView view;
    private boolean enabled = true;
    /**
     * Built once at class load through xorToChars then decode; entry 1 is the log message and
     * entry 0 the exception prefix.
     */
    private static final String[] strings = {
        decode(xorToChars("")), 
        decode(xorToChars("")), 
    };
    
    public cgDefaultMouseManipulator(cgView view) {
        this.view = view;
    }
    
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setMovableManipulator(cgMovableManipulator actionAdapter) {
        // Ends the outgoing manipulator first so it is not left mid-gesture; passing null ends it
        // and detaches.
        if (movableManipulator != null) {
            movableManipulator.end();
        }
        this.movableManipulator = actionAdapter;
    }
    
    public cgMovableManipulator getMovableManipulator() {
        return movableManipulator;
    }
    
    public void mouseMoved(MouseEvent event) {
        if (!enabled) {
            return;
        }
        if (movableManipulator == null) {
            return;
        }
        // Only point-set creation follows the pointer while no button is held.
        if (movableManipulator instanceof cgPointSetCreationManipulator) {
            Point2D p = toTransformedPoint(event, view);
            movableManipulator.move(p.getX(), p.getY());
        }
    }
    
    public void mouseEntered(MouseEvent event) {
    }
    
    public void mouseExited(MouseEvent event) {
    }
    
    public void mouseClicked(MouseEvent event) {
    }
    
    public void mouseReleased(MouseEvent event) {
        if (!enabled) {
            return;
        }
        if (movableManipulator == null) {
            return;
        }
        // A primary-button release keeps a point-set creation running; any other button, or any
        // release for other manipulators, ends the gesture.
        if (movableManipulator instanceof cgPointSetCreationManipulator && event.getButton() == MouseEvent.BUTTON1) {
            // do nothing
        } else {
            end();
        }
    }
    
    public void mousePressed(MouseEvent event) {
        if (!enabled) {
            return;
        }
        if (movableManipulator == null) {
            return;
        }
        // Other buttons never start a point-set creation, but their release still ends it.
        if (movableManipulator instanceof cgPointSetCreationManipulator && event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        Point2D p = toTransformedPoint(event, view);
        movableManipulator.start(p.getX(), p.getY());
    }
    
    public void mouseDragged(MouseEvent event) {
        if (!enabled) {
            return;
        }
        if (movableManipulator == null) {
            return;
        }
        Point2D p = toTransformedPoint(event, view);
        movableManipulator.move(p.getX(), p.getY());
    }
    
    /**
     * Needs a non-null manipulator; every caller here checks this first.
     */
    protected void end() {
        movableManipulator.end();
    }
    
    // Maps the mouse position, offset by the view position, back through the inverse view transformation.
    private Point2D toTransformedPoint(MouseEvent e, cgView view) {
        final double x = e.getX();
        final double y = e.getY();
        // Example: a click at (10, 20) with view position (100, 50) becomes (110, 70) before the
        // inverse transform.
        Point2D.Double actionpos = new Point2D.Double(x + view.getViewPosition().x, y + view.getViewPosition().y);
        Point2D point = null;
        try {
            point = view.getTransformation().inverseTransform(actionpos, null);
        } catch (NoninvertibleTransformException ex) {
            // A transform that cannot be inverted is logged and rethrown as an unchecked
            // ArithmeticException, so the handler stops without calling the manipulator.
            Logger.getLogger(cgDefaultMouseManipulator.class.getName()).log(Level.INFO, strings[1], ex);
            throw new ArithmeticException(strings[0] + ex.getMessage());
        }
        return point;
    }

    // Single-character inputs are pre-masked before the cyclic XOR in decode.
    private static char[] xorToChars(String input) {
        char[] encoded = input.toCharArray();
        // Only one-character input gets this extra XOR with '_'; longer input passes through
        // unchanged.
        if (encoded.length == 1) {
            encoded[0] = (char) (encoded[0] ^ '_');
        }
        return encoded;
    }
    
    private static String decode(char[] encoded) {
        char key0 = 'o';
        char key1 = 'V';
        char key2 = '?';
        char key3 = 'u';
        char key4 = '_';
        // Each character is XORed with one of five keys chosen by index modulo 5, so index 7 uses
        // key2; running it twice restores the input.
        for (int i = 0; i < encoded.length; ++i) {
            switch(i % 5) {
                case 0:  
                    encoded[i] = (char) (encoded[i] ^ key0);
                    break;
                case 1:  
                    encoded[i] = (char) (encoded[i] ^ key1);
                    break;
                case 2:  
                    encoded[i] = (char) (encoded[i] ^ key2);
                    break;
                case 3:  
                    encoded[i] = (char) (encoded[i] ^ key3);
                    break;
                default:
                    encoded[i] = (char) (encoded[i] ^ key4);
                    break;
            }
        }
        // Interning returns the pooled instance for equal text.
        return new String(encoded).intern();
    }
}
