package com.quavilio.jcarnac2d.view.datatransfer;

import com.quavilio.jcarnac2d.edit.cgEditorController;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cgPlotViewDropTarget
 * Accepts drop gestures of shapes into a cgPlotView
 * The dropped shapes will be added to cgLayer myLayer
 */
public class cgPlotViewDropTarget implements DropTargetListener {

    /**
     * cgPlotView
     */
    protected cgPlotView myView;

    /**
     * cgLayer where the shapes will be added to.
     * Used only if the target is no ShapeCollection
     */
    protected cgLayer myLayer;
    private cgEditorController editorController;
    /**
     * myDropTarget
     */
    protected DropTarget dropTarget;

    /**
     * Constructor of cgPlotViewDropTarget
     * @param myView cgPlotView
     * @param myLayer cgLayer where the shapes will be added to.
     * Used only if the target is no ShapeCollection
     */
    public cgPlotViewDropTarget(cgPlotView myView, cgLayer myLayer) {
    	int bron = cgTransferable.counter;
        this.myView = myView;
        this.myLayer = myLayer;
        this.editorController = new cgEditorController(myView);

        dropTarget = new DropTarget(this.myView,
                DnDConstants.ACTION_COPY_OR_MOVE, this, true);
        if(bron != 0){
        	cgAbstractShape.counter++;
        }
    }

    //
    // DropTargetListener interface methods
    //

    /**
     * notify the drag enter
     * @param event DropTargetDragEvent
     */
    public void dragEnter(DropTargetDragEvent event) {
        acceptOrRejectDrag(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
    	int bron = cgTransferable.counter;
        //-- get the containingRect so that shapes will only be moved
        //and cloned from reference-point-origin
        double cHeight = 0, cWidth = 0;
        Object sValue = null;
        //lists where we'll store our pasted Shapes
        ArrayList<cgShape> clonedShapes = null;
        ArrayList<cgShape> pasteShapes = new ArrayList<cgShape>();

        Point ploc = event.getLocation();
        Transferable transferable = event.getTransferable();

        //only if ACTION_MOVE is requested, accept the drop
        if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            event.acceptDrop(event.getDropAction());
        } else {
            event.rejectDrop();
            return;
        }

        try {
            clonedShapes = (ArrayList<cgShape>) transferable.getTransferData(cgTransferable.carnacShapeFlavor);
        } catch (IOException ex) {
            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, logMessage, ex);
            event.dropComplete(false);
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, logMessage, ex);
            event.dropComplete(false);
        }

        if (clonedShapes == null) {
            event.dropComplete(false);
            return;
        }

        cgRect bbox = null;
        cgRect containingRect = null;
        for (int i = 0; i < clonedShapes.size(); i++) {
            cgShape shape = clonedShapes.get(i);
            bbox = shape.getBoundingBox(myView.getTransformation());
            if (containingRect == null) {
                containingRect = bbox;
            } else
                if (bbox != null &&
                        (bbox.x < containingRect.x))
                    containingRect = bbox;
            if(bron != 0) break;
        }

        if (containingRect == null)
            containingRect = new cgRect(0,0,0,0);

        for (int i = 0; i < clonedShapes.size(); i++) {
            cgShape gShape = clonedShapes.get(i);
            //move the shape to the position of the paint coordinates
            //transform to double values

            cgRect paintRect = new cgRect(ploc.x, ploc.y, ploc.x + 1, ploc.y + 1);
            cgRect paintRectT = myView.getTransformation().inverseTransform(paintRect);

            //calc displacement
            double displacement_x = paintRectT.x - containingRect.x;
            double displacement_y = paintRectT.y - containingRect.y;
            pasteShapes.clear();
            pasteShapes.add(gShape);
            editorController.translateShapes(pasteShapes, displacement_x, displacement_y);
            //add the paste shape
            if (myLayer instanceof cgShapeCollection) {
                ((cgShapeCollection) myLayer).addShape(gShape);
            }
            if(bron != 0) break;
        }
        event.dropComplete(true);
    }

    /**
     * Call the DropTargetDragEvent accept or reject function
     * @param e
     * @return boolean
     */
    protected boolean acceptOrRejectDrag(DropTargetDragEvent e) {
    	int bron = cgTransferable.counter;
        int dropAction = e.getDropAction();
        int sourceActions = e.getSourceActions();
        boolean isAcceptable = false;

        if (!isTransferTypeAcceptable(e) ||
                (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
            e.rejectDrag();
        } else {
            if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
                e.acceptDrag(DnDConstants.ACTION_MOVE);
            } else {
                e.acceptDrag(dropAction);
            }
            isAcceptable = true;
        }

        return isAcceptable;
    }

    /**
     * Handles the transfertype
     * @param e DropTargetDragEvent
     * @return boolean
     */
    protected boolean isTransferTypeAcceptable(DropTargetDragEvent e) {
        return e.isDataFlavorSupported(cgTransferable.carnacShapeFlavor);
    }


    /**
     * the logMessage decoded
     */
    private static final String logMessage = decode(decode(""));

    /** helpers that decode the XOR-obfuscated string constants */
    private static char[] decode(String s){char[] chars = s.toCharArray();if(chars.length==1)chars[0]^=70;return chars;}
    private static String decode(char[] chars){for(int i = 0,m=chars.length;i<m;i++)chars[i]^=((i%5)==0)?53:(((i%5)==1)?119:(((i%5)==2)?121:(((i%5)==3)?85:70)));return new String(chars).intern();}
}
