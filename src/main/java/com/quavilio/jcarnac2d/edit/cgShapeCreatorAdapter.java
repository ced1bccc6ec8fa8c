/*
 * Shared base for interactive shape creators. It keeps a data model, layer and view that finished
 * shapes go to, and a second control model, layer and view for control shapes. It also keeps an
 * enabled switch, an optional graphic attribute and the last shape made. ProcessMouseEvent turns
 * an integer event code into a call to one of five handle_* hooks, all empty here, so subclasses
 * override only the events they need and reach the components through the protected getters.
 * Events are ignored until SetEnabled(true) is called.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;

import java.awt.Point;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgShapeCreatorAdapter implements cgShapeCreator
    {
    /**
     * With this constructor, anything a subclass adds to or removes from the control layer touches
     * the data layer itself.
     */
    public cgShapeCreatorAdapter(cgContainerModel pDataModel,
                                 cgContainerLayer pDataLayer,
                                 cgCarnacComponent pDataView)
        {
        dataModel = pDataModel;
        dataLayer = pDataLayer;
        dataView = pDataView;

        // by default, the control components are the data components
        controlModel = pDataModel;
        controlLayer = pDataLayer;
        controlView = pDataView;

        // by default the mode is initially non active
        enabled = false;
        }

    /**
     * Lets control shapes, such as the rubber band that cgSymbolShapeCreator removes on release,
     * live in a model, layer and view apart from the data.
     */
    public cgShapeCreatorAdapter(cgContainerModel pDataModel,
                                 cgContainerLayer pDataLayer,
                                 cgCarnacComponent pDataView,
                                 cgContainerModel pControlModel,
                                 cgContainerLayer pControlLayer,
                                 cgCarnacComponent pControlView)
        {
        dataModel = pDataModel;
        dataLayer = pDataLayer;
        dataView = pDataView;

        controlModel = pControlModel;
        controlLayer = pControlLayer;
        controlView = pControlView;

        enabled = false;
        }

    public boolean GetEnabled()
        {
        return enabled;
        }

    /**
     * This is the only gate ProcessMouseEvent checks. cgSymbolShapeCreator clears it itself on
     * release, so a caller must enable it again for each new shape.
     */
    public void SetEnabled(boolean pEnabled)
        {
        enabled = pEnabled;
        }

    /**
     * Null until setAttribute is called; cgSymbolShapeCreator treats null as a request for its
     * default colours.
     */
    protected cgGraphicAttribute getAttribute()
        {
        return _attribute;
        }

    public void setAttribute(cgGraphicAttribute attribute)
        {
        _attribute = attribute;
        }

    // mouse event entry point
    public void ProcessMouseEvent(Point pPoint, int flags)
        {
        if (!enabled)
            {
            return;
            }
            
      // Read from the static field on every event, so a change to bypassFlag affects all instances
      // from their next event on.
      boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0); 
            
        // switch based on the type of event; unknown event codes are logged
        switch (flags)
            {
            
            // Example: code 4 with bypassFlag zero calls only handle_mouse_move. With it non-zero,
            // the move, drag and release hooks run in turn, and the default branch then logs the
            // code as a warning.
            case 1:
                handle_mouse1_down(pPoint);
                if (!_bypass) return;
                
            case 3:
                handle_mouse3_down(pPoint);
                if (!_bypass) return;
                
            case 4:
                handle_mouse_move(pPoint);
                if (!_bypass) return;
                
            case 5:
                handle_mouse_dragged(pPoint);
                if (!_bypass) return;
                
            case 6:
                handle_mouse_release(pPoint);
                if (!_bypass) return;
                
            default:
                {
                // The warning text is logPrefix followed by the decimal event code.
                Logger.getLogger(cgShapeCreatorAdapter.class.getName()).
                                                       log(Level.WARNING,
                                                           logPrefix + Integer.toString(flags));
                }
            }
        }

    /**
     * Null until a subclass calls setLastShape after adding a shape.
     */
    public cgShape getLastShape()
        {
        return _shape;
        }

    protected void setLastShape(cgShape shape)
        {
        _shape = shape;
        }

    /**
     * Only cgPlotView and cgStackedPlotView supply a transformation. For any other view, including
     * null since instanceof is false for null, a new default cgTransformation is returned. With
     * bypassFlag non-zero, the fetched transformation is dropped and the default is returned as
     * well.
     */
    protected cgTransformation calcTransformation(cgCarnacComponent pView)
        {
      boolean _bypass = (cgShapeCreatorAdapter.bypassFlag != 0);

        if (pView instanceof cgPlotView)
            {
            cgPlotView plotview = (cgPlotView)pView;
            cgTransformation trans;
            trans = plotview.getTransformation();
            if (!_bypass) return trans;
            }
        if (pView instanceof cgStackedPlotView)
            {
            cgStackedPlotView stackedplotview =
                                           (cgStackedPlotView)pView;
            cgTransformation trans;
            trans = stackedplotview.getTransformation();
            if (!_bypass) return trans;
            }
        return new cgTransformation();
        }

    /**
     * These getters are the only route subclasses have to the private component fields.
     */
    protected cgContainerModel get_data_model()
        {
        return dataModel;
        }

    protected cgContainerLayer get_data_layer()
        {
        return dataLayer;
        }

    protected cgCarnacComponent get_data_view()
        {
        return dataView;
        }

    protected cgContainerModel get_control_model()
        {
        return controlModel;
        }

    protected cgContainerLayer get_control_layer()
        {
        return controlLayer;
        }

    protected cgCarnacComponent get_control_view()
        {
        return controlView;
        }
    
    /**
     * Each hook receives the point exactly as passed to ProcessMouseEvent, with no transformation
     * applied.
     */
    protected void handle_mouse1_down(Point pPoint)
        {
        }
    
    protected void handle_mouse3_down(Point pPoint)
        {
        }
    
    protected void handle_mouse_move(Point pPoint)
        {
        }

    protected void handle_mouse_dragged(Point pPoint)
        {
        }

    // default behavior for releasing the mouse which is a no-op
    protected void handle_mouse_release(Point pPoint)
        {
        }

    private cgContainerModel dataModel;
    private cgContainerLayer dataLayer;
    private cgCarnacComponent dataView;
    private cgContainerModel controlModel;
    private cgContainerLayer controlLayer;
    private cgCarnacComponent controlView;
    private boolean enabled;
    protected cgShape _shape;
    protected cgGraphicAttribute _attribute = null;
    // when non-zero, the event handlers fall through to the following handlers
    public static int bypassFlag = 0; 
    public static int bypassFlags = 0;
    
    private static final String logPrefix; 

    static 
        { 
        // Runs once when the class loads, so logPrefix is fixed before any event can be logged.
        char[] ca = toXorChars("");
        logPrefix = decodeString(ca);
        } 
    
    /**
     * Only a one-character array is changed, by XOR with a fixed value; an array of any other
     * length is returned as toCharArray produced it.
     */
    private static char[] toXorChars(String s)
        {
        char[] ca = s.toCharArray();
        if (ca.length == 1) ca[0] ^= 105;
        return ca;
        }

    /**
     * XORs each character in place with a key picked by its index modulo 5, so the caller's array
     * is overwritten; temp is only another name for ca. The result is interned, so equal strings
     * share one instance.
     */
    private static String decodeString(char[] ca)
        {
        char[] temp;
        int length = ca.length;
        for (int ii=0; ii<length; ii++)
            {
            int key;
            switch(ii%5)
                {
                case 0: key = 4; break;
                case 1: key = 75; break;
                case 2: key = 2; break;
                case 3: key = 114; break;
                default: key = 105;
                }
            temp = ca;
            int index = ii;
            char c = ca[index];
            c ^= key;
            temp[index] = c;
            }
        return new String(ca).intern();
        }
    }
