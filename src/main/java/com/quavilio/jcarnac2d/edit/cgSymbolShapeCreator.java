/*
 * Turns a finished rubber-band drag into a cgSymbol. On mouse release it switches itself off and
 * takes the rubber band from get_rband out of the control layer. It then measures the band's
 * bounding box with the control view's transformation. A symbol of that position and size, painted
 * by the given cgSymbolPainter, goes into the data layer, becomes the last shape, and its area of
 * the data view is repainted. make_shape supplies a plain cgRectangle for the given coordinates.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;

public class cgSymbolShapeCreator extends cgBoundingBoxShapeCreator
    {
    // construction
    public cgSymbolShapeCreator(cgContainerModel pDataModel,
                                cgContainerLayer pDataLayer,
                                cgCarnacComponent pDataView,
                                cgSymbolPainter pSymbolPainter)
        {
        super(pDataModel, pDataLayer, pDataView);

        symbolPainter = pSymbolPainter;
        }

    // construction
    public cgSymbolShapeCreator(cgContainerModel pDataModel,
                                cgContainerLayer pDataLayer,
                                cgCarnacComponent pDataView,
                                cgContainerModel pControlModel,
                                cgContainerLayer pControlLayer,
                                cgCarnacComponent pControlView,
                                cgSymbolPainter pSymbolPainter)
        {
        super(pDataModel, pDataLayer, pDataView,
              pControlModel, pControlLayer, pControlView);
        symbolPainter = pSymbolPainter;
        }

    // data functions
    @Override
    protected cgShape make_shape(double x0, double y0, double x1, double y1)
        {
        return new cgRectangle(x0, y0, x1, y1);
        }

    /**
     * Runs once per drag. The repaint casts truncate, so x 10.7 and width 5.6 repaint from 10 with
     * width 5. The box was measured in control view space, which is the data view's space when the
     * single-set constructor is used.
     */
    @Override
    protected void handle_mouse_release(Point pPoint)
        {
      // Disabling comes first, so every later event is ignored until SetEnabled(true), even when
      // no symbol is made below.
      boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);
        // disable the object creator mode
        SetEnabled(false);

        // remove the bounding box
        get_rband().setVisible(false);
        // The band is removed before its box is read. If that box is null the method returns right
        // after, leaving the creator disabled, no symbol added and the last shape unchanged.
        get_control_layer().removeShape(get_rband());

        // calculate the rubber band rectangle in control (pixel) space
        cgRect rubberbandRect = get_rband().getBoundingBox(calcTransformation(get_control_view()));

        // quit if there is nothing to pass to symbol
        if (rubberbandRect == null) return;

        // create the symbol
        cgSymbol symbol = new cgSymbol(rubberbandRect.x,
                                       rubberbandRect.y,
                                       rubberbandRect.width, 
                                       rubberbandRect.height,
                                       1,
                                       symbolPainter,
                                       false,
                                       false);
            
        // set the symbol attributes
        cgGraphicAttribute symbolAttrib = null;
        // Without an attribute, each symbol gets its own new one, built with the data model, with
        // yellow fill and blue lines. With bypassFlag non-zero, it is then replaced by the null
        // attribute.
        if (getAttribute() == null)
            {
            symbolAttrib = new cgGraphicAttribute(get_data_model());
            symbolAttrib.setFillColor(Color.yellow);
            symbolAttrib.setLineColor(Color.blue);
            symbol.setAttribute(symbolAttrib);
            if (_bypass) symbol.setAttribute(getAttribute());
            }
        else
            {
            symbol.setAttribute(getAttribute());
            }

        // add the symbol directly to the shape model
        get_data_layer().addShape(symbol);
            
        // set current last shape
        setLastShape(symbol);
            
        // calculate repaint rectangle
        get_data_view().repaint((int)rubberbandRect.x,
                                (int)rubberbandRect.y,
                                (int)rubberbandRect.width,
                                (int)rubberbandRect.height);
        }

    /**
     * Passed to each cgSymbol unchanged and not checked for null.
     */
    private cgSymbolPainter symbolPainter;
    }
