package com.quavilio.jcarnac2d.edit.manipulator.handles;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * A shape that draws the handles of a group.<BR><BR>
 */
public interface cgVisualHandleShape extends cgShape {

    /**
     * Returns the group whose handles this shape draws.
     */
    cgVisualHandleGroup getGroup();

    /**
     * Returns the selected handle, or null.
     */
    cgVisualHandle getSelectedHandle();

    /**
     * Kind of handles drawn; 0 unless the shape says otherwise.
     */
    default int getHandleType() {
        return 0;
    }
}
