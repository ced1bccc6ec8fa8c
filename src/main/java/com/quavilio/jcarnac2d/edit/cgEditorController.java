/*
 * Drives interactive editing of selected shapes on one view. It rebuilds a layer of control bars,
 * control handles and vertex handles from a factory, styling each from a palette. It also applies
 * geometry operations (insert or remove a vertex, translate, scale, fit to box, move one vertex)
 * by asking each dynamic shape for its cgGeometryEditor and invoking a named operation with an
 * op-data object. The transformation comes from the view when it is a plot view, and every
 * operation uses the one last computed. Palette keys, operation names and a warning come from the
 * static kGEOMETRY_DATA table, and a non-zero bypassFlags stops each loop after its first element.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.edit.geometry.cgFitToBoxEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgInsertVertexEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgRemoveVertexEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgScaleEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgTranslateEditOpData;
import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgDynamicInterface;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class cgEditorController
{
    /**
     * Its type picks the transformation, and it is repainted after the handle layer is rebuilt;
     * null is tolerated.
     */
    private JComponent view;
    /**
     * Set at construction and refreshed only in createCtlHandlesBBoxes; the edit methods pass
     * whatever it holds into their op data.
     */
    private cgTransformation transformation;

    /**
     * These three flags select which kinds of elements createCtlHandlesBBoxes builds; all start
     * true.
     */
    private boolean controlBarVisible;
    private boolean controlHandlesVisible;
    private boolean vertexHandlesVisible;
    
    private cgControlElementsFactory controlElementsFactory;
    private com.quavilio.jcarnac2d.model.attributes.cgAttributePalette attributePalette;

    /**
     * Scratch slot holding the editor of the most recently processed shape; each loop iteration
     * overwrites it.
     */
    private cgGeometryEditor geometryEditor = null;

    /**
     * Built once at class load through the two helpers below. Indexes 0, 1 and 2 are palette keys
     * for vertex handles, control bars and control handles; 3 is the null-shape warning; 4 to 8
     * are resource keys for the insert, remove, scale, fit-to-box and translate operation names.
     */
    private static final String[] kGEOMETRY_DATA = {
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars(""))
    };

    /**
     * The transformation is taken from the component immediately, and the default palette and
     * factory are installed.
     */
    public cgEditorController(JComponent jcomp)
    {
        view = jcomp;
        transformation = createTransformation();
        attributePalette = new cgEditorControllerAttributePalette();
        controlElementsFactory = new cgDefaultControlElementsFactory();

        controlBarVisible = true;
        controlHandlesVisible = true;
        vertexHandlesVisible = true;
    }

    /**
     * Creates the transformation used by editor controller
     * depending on the JComponent received at construction.
     */
    private cgTransformation
        createTransformation()
    {
        // A cgPlotView or cgStackedPlotView supplies its own transformation, and any other
        // component, including null, gets a new default one. With bypass non-zero, the plot
        // branches do not return, so the default is returned anyway.
        cgTransformation ret = null;
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (view instanceof cgPlotView) {
            ret = ((cgPlotView)view).getTransformation();
            if (bypass == 0)
                return ret;
        }
        
        if (view instanceof cgStackedPlotView) {
            ret = ((cgStackedPlotView)view).getTransformation();
            if (bypass == 0)
                return ret;
        }

        ret = new cgTransformation();

        return ret;
    }

    public cgControlElementsFactory 
        getControlElementsFactory()
    {
        return controlElementsFactory;
    }

    public void setControlElementsFactory(cgControlElementsFactory ctlFactory)
    {
        controlElementsFactory = ctlFactory;
    }

    public com.quavilio.jcarnac2d.model.attributes.cgAttributePalette 
        getAttributePalette()
    {
        return attributePalette;
    }

    public void setAttributePalette(com.quavilio.jcarnac2d.model.attributes.cgAttributePalette palette)
    {
        attributePalette = palette;
    }

    public boolean areControlBarVisible()
    {
        return controlBarVisible;
    }

    public boolean areControlHandlesVisible()
    {
        return controlHandlesVisible;
    }

    public boolean areVertexHandlesVisible()
    {
        return vertexHandlesVisible;
    }

    public void setControlBarVisible(boolean visibility)
    {
        controlBarVisible = visibility;
    }

    public void setControlHandlesVisible(boolean visibility)
    {
        controlHandlesVisible = visibility;
    }

    public void setVertexHandlesVisible(boolean visibility)
    {
        vertexHandlesVisible = visibility;
    }

    /**
     * Replaces the caller's previous handle layer in the model with a fresh one and returns it, so
     * the caller can pass it back on the next rebuild. A null shape list returns currentCtlLayer
     * untouched and leaves the transformation as it was.
     */
    public cgShapeListLayer
        createCtlHandlesBBoxes(List<cgShape> shapes, cgContainerModel model, cgShapeListLayer currentCtlLayer)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (shapes == null)
            return currentCtlLayer;

        // Refreshed so the handles match the view's current mapping; later edit calls reuse this
        // value.
        transformation = createTransformation();

        if (currentCtlLayer != null) {
            model.removeLayer(currentCtlLayer);
            currentCtlLayer = null;
        }

        cgShape shape = null;
        cgShapeListLayer layer = new cgShapeListLayer();
        if(controlBarVisible) {
            // The factory returns raw Lists whose elements are cast to cgShape; each element gets
            // the palette attribute for its kind before it is added.
            List ctlBars = controlElementsFactory.createControlBars(shapes, transformation);
            for(int i = 0; i < ctlBars.size(); ++i) {
                shape = (cgShape)ctlBars.get(i);
                shape.setAttribute(attributePalette.getAttribute(kGEOMETRY_DATA[1]));
                layer.addShape(shape);
                // With bypass non-zero, only the first element of each kind is added.
                if (bypass != 0)
                    break;
            }
        }
        
        if(controlHandlesVisible) {
            List ctlHandles = controlElementsFactory.createControlHandles(shapes, transformation);
            for(int i = 0; i < ctlHandles.size(); ++i) {
                shape = (cgShape)ctlHandles.get(i);
                shape.setAttribute(attributePalette.getAttribute(kGEOMETRY_DATA[2]));
                layer.addShape(shape);
                if (bypass != 0)
                    break;
            }
        }

        if(vertexHandlesVisible) {
            List vertHandles = controlElementsFactory.createVertexHandles(shapes, transformation);
            for(int i = 0; i < vertHandles.size(); ++i) {
                shape = (cgShape)vertHandles.get(i);
                shape.setAttribute(attributePalette.getAttribute(kGEOMETRY_DATA[0]));
                layer.addShape(shape);
                if (bypass != 0)
                    break;
            }
        }

        // The layer is added even when empty, for example when all three flags are false.
        model.addLayer(layer);

        if(view != null)
            view.repaint();

        return layer;
    }

    /**
     * A single op-data object, built from wv_X, wv_Y and the current transformation, is shared by
     * every shape in the selection. Null entries are logged as warnings, and shapes without
     * cgDynamicInterface or without a geometry editor are skipped silently.
     */
    public void insertVertex(List<cgShape> selection, double wv_X, double wv_Y)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (selection == null)
            return;

        cgInsertVertexEditOpData inputData = new cgInsertVertexEditOpData(wv_X, wv_Y, transformation);

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);
                
                if (geometryEditor != null)
                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[4]), shape, inputData);
            }

            if (bypass != 0)
                break;
        }
    }

	/**
	 * Same per-shape dispatch as insertVertex, with remove-vertex op data and operation name.
	 */
	public void removeVertex(List<cgShape> selection, double wv_X, double wv_Y)
	{
        int bypass = cgShapeCreatorAdapter.bypassFlags;

		if (selection == null)
            return;

        cgRemoveVertexEditOpData inputData = new cgRemoveVertexEditOpData(wv_X, wv_Y, transformation);

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);
                
                if (geometryEditor != null)
                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[5]), shape, inputData);
            }

            if (bypass != 0)
                break;
        }
	}

    /**
     * Same per-shape dispatch, with one translation op-data object shared by all shapes.
     */
    public void translateShapes(List<cgShape> selection, double deltaX, double deltaY)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (selection == null)
            return;

        cgTranslateEditOpData inputData = new cgTranslateEditOpData(deltaX, deltaY, transformation);

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);

                if (geometryEditor != null)
                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[8]), shape, inputData);
            }

            if (bypass != 0)
                break;
        }
    }

    /**
     * Op data is built per shape: cgPointGroupShape instances get scale mode 4, and the rest get
     * toScaleMode(action). Action 5 on any other shape gives mode 2. With bypass non-zero, both
     * objects are built and the second is used.
     */
    public void scaleShapes(List<cgShape> selection, double sx, double sy, int action)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (selection == null)
            return;

        cgScaleEditOpData inputData = null;

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);
                
                if (geometryEditor != null) {
                    if (shape instanceof cgPointGroupShape) {
                        inputData = new cgScaleEditOpData(sx, sy, 4, action, transformation);
                    }
                    if (!(shape instanceof cgPointGroupShape) || (bypass != 0)) {
                        inputData = new cgScaleEditOpData(sx, sy, toScaleMode(action), action, transformation);
                    }

                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[6]), shape, inputData);
                }
            }

            if (bypass != 0)
                break;
        }
    }

    /**
     * selectionBBoxes must line up index for index with selection. Each shape's box keeps its
     * relative offset and is scaled by the ratio of the new to the original box. For original
     * (0,0) with width 100 and height 50, and new (10,10) with width 200 and height 100, sx and sy
     * are 2; a sub-box at (25,10) sized 20 by 10 maps to (60,30) through (100,50). A zero original
     * width or height makes the ratios infinite or NaN.
     */
    public void groupScalingByBoundingBox(List<cgShape> selection, List<cgRect> selectionBBoxes,
                                          cgRect originalBBox, cgRect newBBox)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if ((selection == null) ||
            (selectionBBoxes == null))
            return;

        cgFitToBoxEditOpData inputData = null;
        cgRect newSubBBox = null;

        double sx = newBBox.width / originalBBox.width;
        double sy = newBBox.height / originalBBox.height;

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);

                if (geometryEditor != null) {
                    cgRect subBBox = selectionBBoxes.get(i);
                    
                    double newX = newBBox.x + ((subBBox.x - originalBBox.x) / originalBBox.width) * newBBox.width;
                    double newY = newBBox.y + ((subBBox.y - originalBBox.y) / originalBBox.height) * newBBox.height;
                    newSubBBox = new cgRect(newX, newY,
                                            newX + subBBox.width * sx,
                                            newY + subBBox.height * sy);
                    
                    inputData = new cgFitToBoxEditOpData(newSubBBox, transformation);
                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[7]), shape, inputData);
                }
            }

            if (bypass != 0)
                break;
        }
    }

	/**
	 * A negative vertexIndex returns early. The vertex move reuses the scale operation name with a
	 * cgScaleEditOpData built from the index, the deltas and mode 3.
	 */
	public void translateVertex(List<cgShape> selection, double deltaX, double deltaY, int vertexIndex)
	{
        int bypass = cgShapeCreatorAdapter.bypassFlags;

		if ((selection == null) || (vertexIndex < 0))
			return;

        cgScaleEditOpData inputData = null;

        for (int i = 0; i < selection.size(); ++i) {
            cgShape shape = selection.get(i);

            if (shape == null) {
                Logger.getLogger(cgEditorController.class.getName()).
                    log(Level.WARNING, kGEOMETRY_DATA[3]);
            }
            else if (shape instanceof cgDynamicInterface) {
                geometryEditor = (cgGeometryEditor)
                    ((cgDynamicInterface)shape).queryInterface(cgGeometryEditor.class);

                if (geometryEditor != null) {
                    inputData = new cgScaleEditOpData(vertexIndex, deltaX, deltaY, 3, transformation);
                    geometryEditor.invokeOp(ResourceLoader.getString(kGEOMETRY_DATA[6]), shape, inputData);
                }
            }

            if (bypass != 0)
                break;
        }
    }

    /**
     * Maps a resize action to the scale mode passed to cgScaleEditOpData.
     */
    private int toScaleMode(int mouseMode)
    {
        // Actions 1, 3, 4 and 6 give 3; 2 and 5 give 2; 7 and 8 give 1; 0 and any other value give
        // 0.
        switch (mouseMode) {
        case 0:
            return 0;
        case 1:
            return 3;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 3;
        case 5:
            return 2;
        case 6:
            return 3;
        case 7:
            return 1;
        case 8:
            return 1;
        default:
            return 0;
        }
    }

    private static char[] toMaskedChars(String str)
    {
        // Only a one-character input is XORed with a constant; other lengths pass through
        // unchanged.
        char[] charArray = str.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 116;
        }

        return charArray;
    }

    private static String decodeString(char[] charArray)
    {
        // Each character is XORed with one of five constants chosen by its position modulo 5, and
        // interning makes equal results share one instance.
        for(int i = 0, l = charArray.length; i < l; ++i) {
            switch(i % 5) {
            case 0: charArray[i] ^= 65; break;
            case 1: charArray[i] ^= 93; break;
            case 2: charArray[i] ^= 106; break;
            case 3: charArray[i] ^= 64; break;
            default: charArray[i] ^= 116; break;
            }
        }

        return new String(charArray).intern();
    }
}
