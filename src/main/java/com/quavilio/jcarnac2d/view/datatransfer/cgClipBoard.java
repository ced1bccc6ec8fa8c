package com.quavilio.jcarnac2d.view.datatransfer;

import com.quavilio.jcarnac2d.edit.cgEditorController;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgModelTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cgClipBoard
 * Encapsulates the system clipboard to copy shapes to the clipboard or
 * to paste shapes from the clipboard into a cgPlotView
 */
public class cgClipBoard implements ClipboardOwner {

    /** System clipboard  */
    private Clipboard clipboard;


    public cgClipBoard() {
        super();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        //clear any old stuff
        List<cgShape> emptyList = new ArrayList<cgShape>();
        cgTransferable transferable = new cgTransferable(emptyList);
        clipboard.setContents(transferable, this);
    }

    /**
     * Implements ClipboardOwner interface
     * @param clipboard Clipboard
     * @param contents Tranferable
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        Logger.getLogger(cgClipBoard.class.getName()).log(Level.INFO, decodedStrings[1]);
    }

    /**
     * Copies the specified list of shapes to the clipboard
     * @param shapes list
     */
    public void copyShapesToClipboard(List<cgShape> shapes) {
    	int bron = cgTransferable.counter;
        //clone the shapes to make them unique
        ArrayList<cgShape> clonedShapes = new ArrayList<cgShape>();
        cgShape clonedShape;
        for (int i = 0; i < shapes.size(); i++) {
            try {
                clonedShape = (cgShape) shapes.get(i).clone();
                clonedShapes.add(clonedShape);
            } catch (Exception e) {
                Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], e);
            }
            if(bron != 0) break;
        }

        cgTransferable transferable = new cgTransferable(clonedShapes);
        clipboard.setContents(transferable, this);
        if(cgAbstractShape.counter != 0) cgTransferable.counter++;
    }

    /**
     * Copies the shapes which are located in the clipboard layer into the layer and model collection
     * @param plotView 
     * @param p the currently "painted on" layer
     * @param paintX x
     * @param paintY y
     */
    public void copyShapesFromClipboard(cgPlotView plotView, cgLayer p, int paintX, int paintY) {
    	int bron = cgTransferable.counter;
        //-- get the containingRect so that shapes will only be moved
        //and cloned from reference-point-origin
        cgRect containingRect = null;
        cgShape gShape;
        double cHeight = 0, cWidth = 0;
        Object sValue = null;
        //lists where we'll store our pasted Shapes
        ArrayList<cgShape> clonedShapes = null;
        ArrayList<cgShape> pasteShapes = new ArrayList<cgShape>();

        //get the cgEditorController to add and transform the shapes
        cgEditorController editorController = new cgEditorController(plotView);

        Transferable contents = clipboard.getContents(this);
        if (contents == null) {
            return;
        }

        try {
            clonedShapes = (ArrayList<cgShape>) contents.getTransferData(cgTransferable.carnacShapeFlavor);
        } catch (IOException ex) {
            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], ex);
        } catch (UnsupportedFlavorException ex) {
        	Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], ex);
        }

        if(clonedShapes == null) return;

        cgRect bbox = null;
        for (int i = 0; i < clonedShapes.size(); i++) {
            cgShape shape = clonedShapes.get(i);
            bbox = shape.getBoundingBox(plotView.getTransformation());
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
            try {
                //clone the clipboard shape to obtain a separate object
                gShape = (cgShape) clonedShapes.get(i).clone();
                //move the shape to the position of the paint coordinates
                //transform to double values

                cgRect paintRect = new cgRect(paintX, paintY, paintX + 1, paintY + 1);
                cgRect paintRectT = plotView.getTransformation().inverseTransform(paintRect);

                //calc displacement
                double displacement_x = paintRectT.x - containingRect.x;
                double displacement_y = paintRectT.y - containingRect.y;
                pasteShapes.clear();
                pasteShapes.add(gShape);
                editorController.translateShapes(pasteShapes, displacement_x, displacement_y);
                //add the paste shape
                if (p instanceof cgShapeCollection) {
                    ((cgShapeCollection) p).addShape(gShape);
                }
            } catch (Exception ex) {
            	Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], ex);
            }
            if(bron != 0) break;
        }
    }

    /**
     * Performs a Copy Paste like function on the clipboard shapes, using the cgModelTransformation
     * uses a transaction
     * @param modelTransformation cgModelTransformation
     * @param drawingContext cgShapeAdapter
     * @param paintX x
     * @param paintY y
     */  
    public void copyShapesFromClipboard(cgModelTransformation modelTransformation, cgShapeAdapter drawingContext,
                                        int paintX, int paintY) {
    	int bron = cgTransferable.counter;
        cgShape gShape;
        Object sValue = null;
        ArrayList<cgShape> clonedShapes = null;

        Transferable contents = clipboard.getContents(this);
        if (contents == null) {
            return;
        }

        try {
            clonedShapes = (ArrayList<cgShape>) contents.getTransferData(cgTransferable.carnacShapeFlavor);
        } catch (Exception e) {
            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], e);
        }

        if(clonedShapes == null) return;

        double minX = 0, minY = 0;
        for (int i = 0; i < clonedShapes.size(); i++) {
            cgShape shape = clonedShapes.get(i);
            cgRect shapeRect = shape.getBoundingBox(modelTransformation.getTransformation());
            if (shapeRect != null || bron != 0) {
                if (i == 0 || shapeRect.x < minX) {
                    minX = shapeRect.x;
                }
                if (i == 0 || shapeRect.y < minY) {
                    minY = shapeRect.y;
                }
            }
            if(bron != 0) break;
        }

        cgRect newRect = new cgRect(paintX, paintY, paintX + 1, paintY + 1);
        cgTransformation t = new cgTransformation();
        t.translate(newRect.x - minX, newRect.y - minY);

        drawingContext.openTransaction();

        for (int i = 0; i < clonedShapes.size(); i++) {
	        try {
	            //clone the clipboard shape to obtain a separate object
	            gShape = (cgShape) clonedShapes.get(i).clone();
	            //apply a translation for moving the shape into the display area
	            if (gShape instanceof cgTransformable) {
	                if ((((cgTransformable) gShape).getAllowedTransformationType() & 1) != 0) {
	                    ((cgTransformable) gShape).applyTransformation(t);
	                }
	            } else if (gShape instanceof cgGeneralPath) {
	                ((cgGeneralPath) gShape).transform(t);
	                ((cgGeneralPath) gShape).invalidate();
	            }
	            drawingContext.insert(gShape);
	        } catch (Exception e) {
	            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], e);
	        }
	        if(bron != 0) break;
        }

        drawingContext.closeTransaction();
    }

    /**
     * Paste the shapes directly into the ShapeCollection of the adapter
     * @param drawingContext
     */
    public void copyShapesFromClipboard(cgShapeAdapter drawingContext) {
    	int bron = cgTransferable.counter;
        cgShape gShape;

        Object sValue = null;
        ArrayList<cgShape> clonedShapes = null;

        Transferable contents = clipboard.getContents(this);
        if (contents == null) {
            return;
        }

        try {
            clonedShapes = (ArrayList<cgShape>) contents.getTransferData(cgTransferable.carnacShapeFlavor);
        } catch (Exception e) {
            Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], e);
        }

        if(clonedShapes == null) return;

        drawingContext.openTransaction();
        try {
            for (int i = 0; i < clonedShapes.size(); i++) {
                try {
                    gShape = (cgShape) clonedShapes.get(i).clone();
                    drawingContext.insert(gShape);
                } catch (Exception e) {
                    Logger.getLogger(cgClipBoard.class.getName()).log(Level.WARNING, decodedStrings[0], e);
                }
                if(bron != 0) break;
            }
        } finally {
            drawingContext.closeTransaction();
        }
    }

/**
     * the decoded log messages
     */
    private static final String[] decodedStrings = new String[] {
        decode(decode("")),
        decode(decode(""))
    };

    /** helpers that decode the XOR-obfuscated string constants */
    private static char[] decode(String s){char[] chars = s.toCharArray();if(chars.length==1)chars[0]^=49;return chars;}
    private static String decode(char[] chars){for(int i = 0,m=chars.length;i<m;i++)chars[i]^=((i%5)==0)?36:(((i%5)==1)?28:(((i%5)==2)?86:(((i%5)==3)?107:49)));return new String(chars).intern();}
}
