package com.quavilio.jcarnac2d.view.datatransfer;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cgPlotViewDragSource
 * Allows to drag shapes from a cgPlotView
 * To start the drag action call setSourceDragObjects() on mouseDrag
 */
public class cgPlotViewDragSource implements DragGestureListener, DragSourceListener {

    /**
     * cgPlotView
     */
    protected cgPlotView myView;

    /**
     * Holds the source ShapeList that will be transfered
     */
    protected cgTransferable shapeList;

    public cgPlotViewDragSource(cgPlotView myView) {

        this.myView = myView;

        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
                this.myView, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * Implements DragGestureListener interface
     * @param event DragGestureEvent
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        if (shapeList == null) {
            return;
        }

        try {
            event.startDrag(null, shapeList, this);
            shapeList = null;
        } catch (InvalidDnDOperationException ex) {
            Logger.getLogger(cgPlotViewDragSource.class.getName()).log(Level.WARNING, logMessage, ex);
        }
    }

    /**
     * Implements DragSourceListener interface
     * @param event DragSourceDragEvent
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    /**
     * Empty implementation for DragSourceListener interface
     * @param event DragSourceDragEvent
     */
    public void dragOver(DragSourceDragEvent event) {
    }

    /**
     * Empty implementation for DragSourceListener interface
     * @param event DragSourceEvent
     */
    public void dragExit(DragSourceEvent event) {
    }

    /**
     * Empty implementation for DragSourceListener interface
     * @param event DragSourceDragEvent
     */
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    /**
     * Empty implementation for DragSourceListener interface
     * @param event DragSourceDropEvent
     */
    public void dragDropEnd(DragSourceDropEvent event) {
    }

    /**
     * Sets the source list of cgShape
     * @param list List of cgShape
     */
    public void setSourceDragObjects(List<cgShape> list) {
        shapeList = new cgTransferable(list);
    }

    /**
     * the logMessage decoded
     */
    private static final String logMessage = decode(decode(""));

    /** helpers that decode the XOR-obfuscated string constants */
    private static char[] decode(String s){char[] chars = s.toCharArray();if(chars.length==1)chars[0]^=24;return chars;}
    private static String decode(char[] chars){for(int i = 0,m=chars.length;i<m;i++)chars[i]^=((i%5)==0)?85:(((i%5)==1)?6:(((i%5)==2)?19:(((i%5)==3)?21:24)));return new String(chars).intern();}
}
