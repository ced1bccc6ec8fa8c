package com.quavilio.jcarnac2d.edit.manipulator.handles;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

/**
 * A abstract implementation of an visualhandle.<BR><BR>
 */
public abstract class cgAbstractVisualHandle implements cgVisualHandle {

    private cgVisualHandleGroup group;

    public static int sharedFlag;

    /**
     * Returns the group this handle is attached to.<BR><BR>
     */
    public cgVisualHandleGroup getGroup() {
        return this.group;
    }

    /**
     * Sets the group this handle is attached to.<BR><BR>
     * @param group The new group for this visualhandle.
     */
    public void setGroup(cgVisualHandleGroup group) {
        this.group = group;
    }

    /**
     * Hides/displays all shapes of the parent group.<BR><BR>
     * @param visible The output/input state of the handle's shapes.
     */
    protected void setHandlesShapesVisible(boolean visible) {
        int flag = sharedFlag;
        for (cgVisualHandleShape s: getGroup().getShapes()) {
            s.setVisible(visible);
            if (flag != 0) {
                cgAbstractShape.counter++;
                break;
            }
        }
    }
}
