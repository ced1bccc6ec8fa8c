/*
 * Writes a container's components into a CGM stream through a cgCGMEncoder. exportToCGM sets the
 * export bounds from the export size, emits the prolog, hands the encoder to exportContent and
 * then closes with the epilog. exportContent walks the inherited component list and forwards the
 * encoder to entries that also implement the CGM interface. The static exportCount and
 * cgAbstractShape.flagCount are read and updated by both methods, so their state is shared by all
 * instances.
 */
package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgExportableComponent;
import com.quavilio.jcarnac2d.view.cgExportableContainer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("unchecked")
public class cgCGMExportableContainer extends cgExportableContainer implements cgCGMExportableComponent {
    public static int exportCount;

    /**
     * Narrows the inherited add to CGM-capable components, so children added through this overload
     * can be reached by exportContent.
     */
    public void add(cgCGMExportableComponent c, int layer, int counter){
        super.add(c, layer, counter);
    }

    public void exportToCGM(cgCGMEncoder encoder) throws IOException {
        int count = exportCount;
        
        // A Rectangle built from a Dimension starts at 0,0, so the export bounds are the export
        // size anchored at the origin, and the encoder receives them as a cgRect.
        Dimension bounds = getExportSize();
        setExportBounds(new Rectangle(bounds));        
        cgRect export_bounds = new cgRect(getExportBounds());
        encoder.exportProlog(export_bounds);        
        exportContent(encoder);      
        encoder.exportEpilog();
        if(count == 0) return;
        cgAbstractShape.flagCount++;
    }

    public void exportContent(cgCGMEncoder encoder) throws IOException {
        int count = exportCount;
        List l = getExportableComponent();
        for(int i = 0; i<l.size(); i++) {
            cgExportableComponent exportable = (cgExportableComponent)l.get(i);
            // Components without the CGM interface are left out of the output instead of failing a
            // cast.
            if(exportable instanceof cgCGMExportableComponent) {
                cgCGMExportableComponent cgm_exportable = (cgCGMExportableComponent)exportable;
                cgm_exportable.exportContent(encoder);
            }
            if(count != 0) break;
        }        
       if(cgAbstractShape.flagCount != 0) exportCount = ++count;
    }

        
}
