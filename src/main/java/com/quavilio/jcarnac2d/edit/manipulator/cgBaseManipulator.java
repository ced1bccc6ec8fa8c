/*
 * Base for manipulators that hold one shape adapter; a manipulator counts as active exactly while
 * an adapter is set, and the static flag is one value shared across the class.
 */
package com.quavilio.jcarnac2d.edit.manipulator;

public abstract class cgBaseManipulator {
    
    private cgShapeAdapter adapter;
    public static boolean enabled;
    
    public cgShapeAdapter getAdapter() {
        return adapter;
    }
    
    public cgBaseManipulator setAdapter(cgShapeAdapter adapter) {
        this.adapter = adapter;
        // Returns the adapter as a manipulator only when it also is one, otherwise null.
        if (adapter instanceof cgBaseManipulator) {
            return (cgBaseManipulator) adapter;
        }
        return null;
    }
    
    public boolean isActive() {
        if (adapter != null) {
            return true;
        }
        return false;
    }
    
}
