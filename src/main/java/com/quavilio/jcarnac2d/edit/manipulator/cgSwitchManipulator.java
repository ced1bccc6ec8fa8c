/*
 * Routes mouse input on a cgStackedPlotView to either navigation or editing, switching on the
 * Control key. The constructor registers this object as mouse, motion, wheel and key listener on
 * plotView. It also wraps the given movable manipulator in a cgDefaultMouseManipulator. Normally
 * every mouse event is passed to a cgNavigationMouseManipulator built for view. While Control is
 * held, the mouse and motion listeners are swapped for the default manipulator. Wheel events stay
 * with this class in both modes.
 */
package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.view.cgStackedPlotView;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class cgSwitchManipulator implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener{

    private boolean enabled = true;

    private cgNavigationMouseManipulator navigationManipulator = null;
    private cgMovableManipulator movableManipulator = null;
    private cgDefaultMouseManipulator defaultManipulator = null;

    /**
     * Listeners are attached to this component, while navigation acts on the separately given
     * view.
     */
    private cgStackedPlotView plotView = null;

    public cgSwitchManipulator(cgView view, cgStackedPlotView plotView, cgMovableManipulator movableManipulator){
        this.navigationManipulator = new cgNavigationMouseManipulator(view);
        this.movableManipulator = movableManipulator;
        this.plotView = plotView;
        this.plotView.addMouseListener(this);
        this.plotView.addMouseMotionListener(this);
        this.plotView.addMouseWheelListener(this);
        this.plotView.addKeyListener(this);
        this.defaultManipulator = new cgDefaultMouseManipulator(this.plotView);
        this.defaultManipulator.setMovableManipulator(this.movableManipulator);
    }

    public void setEnable(boolean flag){
        // Setting true only stores the flag; it does not reverse the effects of stopManipulation.
        this.enabled = flag;
        if(!this.enabled && this.movableManipulator != null){
            this.stopManipulation();
        }
    }

    public void mouseClicked(MouseEvent e) {
        this.navigationManipulator.mouseClicked(e);
    }

    public void mouseEntered(MouseEvent e) {
        // Taking focus when the pointer enters lets the Control key reach keyPressed without a
        // click first.
        plotView.requestFocusInWindow();
        this.navigationManipulator.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        this.navigationManipulator.mouseExited(e);
    }

    public void mousePressed(MouseEvent e) {
        this.navigationManipulator.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        this.navigationManipulator.mouseReleased(e);
    }

    public void mouseDragged(MouseEvent e) {
        this.navigationManipulator.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
        this.navigationManipulator.mouseMoved(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        this.navigationManipulator.mouseWheelMoved(e);
    }

    public void keyPressed(KeyEvent e) {
        // Swaps only the button and motion listeners; the wheel listener stays registered, so the
        // wheel still zooms while Control is down.
        if(e.getKeyCode() == KeyEvent.VK_CONTROL){
            this.plotView.removeMouseListener(this);
            this.plotView.removeMouseMotionListener(this);
            this.plotView.addMouseListener(this.defaultManipulator);
            this.plotView.addMouseMotionListener(this.defaultManipulator);
        }
    }

    public void keyReleased(KeyEvent e) {
        // Swapping back and then calling abort discards any edit left unfinished when Control is
        // let go.
        if(e.getKeyCode() == KeyEvent.VK_CONTROL){
            this.plotView.removeMouseListener(this.defaultManipulator);
            this.plotView.removeMouseMotionListener(this.defaultManipulator);
            this.plotView.addMouseListener(this);
            this.plotView.addMouseMotionListener(this);
            this.movableManipulator.abort();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Ends, rather than aborts, the movable manipulator and drops the reference to it, then
     * disables navigation, which also ends any pan or zoom drag in progress.
     */
    private void stopManipulation(){
        if(this.movableManipulator != null){
            this.movableManipulator.end();
            this.movableManipulator = null;
        }
        if(this.navigationManipulator != null){
            this.navigationManipulator.setEnable(false);
        }
    }
}
