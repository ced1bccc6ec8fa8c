package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.event.cgEventCreator;
import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgSelectableShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgVisualHandleGroupFactory;

import java.util.HashMap;
import java.util.Vector;

/**
 * Base of the shapes: attribute, visibility, selectability, shape listeners and the service
 * lookup through queryInterface. Subclasses give the geometry (getBoundingBox, render).
 */
public abstract class cgAbstractShape implements cgShape, cgSelectableShape, Cloneable {

    /*
     * Shared switches and counters that the shapes and their helpers read; they stay 0.
     */
    public static int counter, guardCounter, shapeCount, encodeCounter, flagCount, modeFlag,
        bypassEnabled, flag, toggleMode, dispatchToggle, loopCounter, f, renderCount, modeCounter,
        flagCounter, flowGuard, probeCount, flowState, shapeFlag, checkCount, debugCount,
        shapeAdjustCount, enabled, instanceCounter, paintToggle, branchCounter, breakFlag, instanceCount;

    private cgAttribute attribute;
    private boolean visible = true;
    private boolean selectable = true;
    private boolean notification = true;
    private String userHandle;
    private Vector<cgShapeEventListener> listeners = new Vector<cgShapeEventListener>();

    /**
     * A table of the helpers a shape class hands out through queryInterface, by interface.
     */
    public static class ClassTable {
        private final HashMap<Class<?>, Object> table;

        public ClassTable(int capacity) {
            table = new HashMap<Class<?>, Object>(capacity);
        }

        /**
         * Adds the helper for the interface and returns this table.
         */
        public ClassTable add(Class<?> interfaceClass, Object helper) {
            table.put(interfaceClass, helper);
            return this;
        }

        public Object get(Class<?> interfaceClass) {
            return table.get(interfaceClass);
        }
    }

    /**
     * The handle groups every shape has: flag 2 asks for the handles on the shape itself,
     * otherwise the handle bar around it is built.
     */
    public static class VisualHandleGroupFactory implements cgVisualHandleGroupFactory {
        public cgVisualHandleGroup getHandleGroup(cgShape shape, int flags,
                                                  cgManipulatorAttributePalette palette) {
            if ((flags & 2) != 0) {
                return new cgVerticesShapeList(shape, 3.0, 3.0, 3.0, 3.0, false, true, false, palette);
            }
            return new cgVerticesShapeList(shape, 3.0, 3.0, palette);
        }
    }

    private static ClassTable classTable = new ClassTable(1)
        .add(cgVisualHandleGroupFactory.class, new VisualHandleGroupFactory());

    protected cgAbstractShape() {
    }

    public cgAttribute getAttribute() {
        return attribute;
    }

    /**
     * Sets the attribute and invalidates the shape.
     */
    public void setAttribute(cgAttribute a) {
        attribute = a;
        notifyShapeEventListeners(cgShapeEvent.CG_SHAPE_ALL, this);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility and tells the listeners.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyShapeEventListeners(visible ? cgShapeEvent.CG_SHAPE_VISIBLE : cgShapeEvent.CG_SHAPE_INVISIBLE, this);
    }

    /**
     * Sets the visibility flag alone, without telling the listeners.
     */
    protected void _setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFixedSize() {
        return false;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setUserHandle(String handle) {
        userHandle = handle;
    }

    public void addShapeEventListener(cgShapeEventListener l) {
        listeners.add(l);
    }

    public void removeShapeEventListener(cgShapeEventListener l) {
        listeners.remove(l);
    }

    public void removeAllShapeEventListeners() {
        listeners.clear();
    }

    public cgShapeEventListener[] getShapeEventListeners() {
        return listeners.toArray(new cgShapeEventListener[listeners.size()]);
    }

    public boolean isNotificationEnabled() {
        return notification;
    }

    /**
     * Turns the telling of the listeners on or off.
     */
    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    /**
     * Sends the listeners a shape event of the kind (a cgShapeEvent ID) with the area as
     * parameter, if notification is on.
     */
    protected void notifyShapeEventListeners(int kind, cgArea area) {
        if (!notification || listeners.isEmpty()) {
            return;
        }
        cgShapeEvent e;
        switch (kind) {
        case cgShapeEvent.CG_SHAPE_GEOMETRY:
            e = cgEventCreator.createShapeGeometryChangedEvent(this, area);
            break;
        case cgShapeEvent.CG_SHAPE_VISIBLE:
            e = cgEventCreator.createShapeVisibleEvent(this, area);
            break;
        case cgShapeEvent.CG_SHAPE_INVISIBLE:
            e = cgEventCreator.createShapeInvisibleEvent(this, area);
            break;
        default:
            e = cgEventCreator.createShapeInvalidatedEvent(this, area);
            break;
        }
        for (cgShapeEventListener l : getShapeEventListeners()) {
            l.shapeInvalidated(e);
        }
    }

    /**
     * Returns the helper of the shape for the interface: the handle group factory, or null.
     */
    public Object queryInterface(Class<?> interfaceClass) {
        return classTable.get(interfaceClass);
    }

    /**
     * Returns the handle of the given type (box bits 1 left, 2 right, 4 bottom, 8 top, with
     * 0x20 or 0x40; 64 with an index for a vertex), or null when the shape has none.
     */
    protected cgAbstractVisualHandle getVisualHandle(int handleType, int index, cgVisualHandleGroup group) {
        return null;
    }

    /**
     * Returns a copy with the same attribute and no listeners.
     */
    public Object clone() {
        try {
            cgAbstractShape c = (cgAbstractShape) super.clone();
            c.listeners = new Vector<cgShapeEventListener>();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
