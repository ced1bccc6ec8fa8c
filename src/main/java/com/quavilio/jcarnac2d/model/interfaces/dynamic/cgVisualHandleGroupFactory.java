package com.quavilio.jcarnac2d.model.interfaces.dynamic;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * Builds the handles with which a shape is edited.
 */
public interface cgVisualHandleGroupFactory {

    /**
     * @param shape The shape to edit.
     * @param flags 1 for the handle bar, 2 for the vertex handles.
     * @param palette The attributes of the handles.
     */
    public cgVisualHandleGroup getHandleGroup(cgShape shape, int flags, cgManipulatorAttributePalette palette);
}
