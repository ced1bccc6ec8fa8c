package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class bundles several cgVisualHandleShape that belong to one owner object
 */
public class cgVerticesShapeList implements cgVisualHandleGroup {


    /**
     * Yields the single owner once; with a null owner the iterator is empty.
     */
    public Iterator<cgShape> getOwners() {
        return new SimpleIterator(this.owner);
    }

    /**
     * Convert from local handle enum to global enum
     *
     * @param pos the handle enum to be converted
     * @return the correspondent global enum
     */
    static int toHandleBarEnum(int pos) {
        // Positions 0 to 7 each map to a distinct value; any other position maps to 0.
        switch (pos) {
            case 0:
                return 9;
            case 1:
                return 8;
            case 2:
                return 10;
            case 3:
                return 2;
            case 4:
                return 6;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Create a new list of vertices with a wire frame and the rotation dimensions set to half of the bounding box
     * dimensions
     *
     * @param o                   the graphics object that represents the owner of this vertices shape
     * @param w                   the width of the bounding box where the vertices are located. It is given in model dimension
     * @param h                   the height of the bounding box where the vertices are located. It is given in model dimension
     * @param manipulatorProvider providing information about the attributes of different type manipulators (vertices, wire frames, ...)
     */
    public cgVerticesShapeList(cgShape o, double w, double h, cgManipulatorAttributePalette manipulatorProvider) {
        // Rotation dimensions default to half the box, so a 40 x 20 box gets 20 x 10. With
        // controlHandleOnly false, this always builds the handle bar plus its wire.
        this(o, w, h, w / 2, h / 2, true, false, false, manipulatorProvider);
    }

    /**
     * Create a new vertices list
     *
     * @param o                   the graphics object that represents the owner of this vertices shape
     * @param w                   the x dimension of the bounding box where the vertices are located. It is given in model dimension
     * @param h                   the y dimension of the bounding box where the vertices are located. It is given in model dimension
     * @param rotW                the x rotation dimension of the bounding box where the vertices are located. It is given in model dimension
     * @param rotH                the y rotation dimension of the bounding box where the vertices are located. It is given in model dimension
     * @param drawWire            says if a wire frame shape has to be drawn together with the rotation vertices
     * @param controlHandleOnly   says if a rotated owner gets rotation vertices; otherwise only the handle bar and its wire
     *                            frame are created
     * @param rotateHandleOnly    passed on to the rotation vertices shape
     * @param manipulatorProvider providing information about the attributes of different type manipulators (vertices, wire frames, ...)
     */
    public cgVerticesShapeList(cgShape o, double w, double h, double rotW, double rotH,
                               boolean drawWire, boolean controlHandleOnly, boolean rotateHandleOnly, cgManipulatorAttributePalette manipulatorProvider) {
        this.owner = o;
        // A null palette leaves all four attributes null, and the shapes below then keep their own
        // attributes.
        cgAttribute vattr = manipulatorProvider != null ? manipulatorProvider.getVertexAttribute() : null;
        cgAttribute hBarAttr = manipulatorProvider != null ? manipulatorProvider.getHandleBarAttribute() : null;
        cgAttribute wireAttr = manipulatorProvider != null ? manipulatorProvider.getCrossHairAttribute() : null;
        cgAttribute selectedVertexAttribute = manipulatorProvider != null ? manipulatorProvider.getSelectedVertexAttribute() : null;
        // create handle shapes object
        if ((o instanceof cgRotatedShape) && controlHandleOnly) {
            // Slot order is [0] rotation vertices, [1] wire, [2] handle bar. Without a wire only
            // slot 0 exists, so code indexing 1 or 2 must check the length.
            handles = new cgVertexHandleShape[drawWire ? 3 : 1];
            // the rotation vertices must be created depending on the used rotation shape

            if (o instanceof cgPointGroupShape) {
                // The two boolean flags are not used by this constructor. This variant only takes
                // the selected-vertex attribute.
                handles[0] = new PointGroupVerticesShape(o, rotW, rotH, true, rotateHandleOnly, this, selectedVertexAttribute);

            } else {
                handles[0] = new VerticesShape(o, rotW, rotH, true, rotateHandleOnly, this);
            }

            // apply rotation vertices attributes if any
            if (vattr != null) {
                handles[0].setAttribute(vattr);
            }
            if (drawWire) {
                // add the handle bar shape and its rendering shape for the bounding box
                VerticesShape shape = new VerticesShape(o, w, h, false, false, this);
                // The handle bar is stored in slot 2 even though it is created before the wire in
                // slot 1.
                handles[2] = shape;
                if (hBarAttr != null) {
                    handles[2].setAttribute(hBarAttr);
                }
                // The wire wraps this same instance so it traces the handle bar's vertices. It
                // must be created after the shape it follows.
                handles[1] = new cgWireVisualHandleShape(shape);
                if (wireAttr != null) {
                    handles[1].setAttribute(wireAttr);
                }
            }
        } else {
            // Non-rotated owners, or controlHandleOnly false, give [0] handle bar and [1] wire.
            // Here drawWire, rotW, rotH and rotateHandleOnly have no effect and the wire is always
            // created.
            handles = new cgVertexHandleShape[2];

            // add the handle bar shape and its rendering shape for the bounding box
            VerticesShape shape = new VerticesShape(o, w, h, false, false, this);
            handles[0] = shape;
            if (hBarAttr != null) {
                handles[0].setAttribute(hBarAttr);
            }
            handles[1] = new cgWireVisualHandleShape(shape);
            if (wireAttr != null) {
                handles[1].setAttribute(wireAttr);
            }
        }
    }

    /**
     * Create a new list of vertices. This creation method defines a list of vertices that have a given element (fixed
     * handle) and move at the same time another element (moving handle)
     *
     * @param owner               the graphics object owner of this vertices shape
     * @param w                   the width of the bounding box where the vertices are located. It is given in model dimension
     * @param h                   the height of the bounding box where the vertices are located. It is given in model dimension
     * @param manipulatorProvider providing information about the attributes of different type manipulators (vertices, wire frames, ...)
     * @param fixedHandle         the handle that represents the element that remains fixed
     * @param movingHandle        the handle that represents the element that moves in congruence with another element
     */
    public cgVerticesShapeList(cgShape owner, double w, double h,
                               cgManipulatorAttributePalette manipulatorProvider, cgAbstractVisualHandle fixedHandle,
                               cgAbstractVisualHandle movingHandle) {
        // Builds exactly one shape, with no handle bar and no wire.
        this.owner = owner;
        cgAttribute vattr = manipulatorProvider != null ? manipulatorProvider.getVertexAttribute() : null;
        // create handle shapes object
        handles = new cgVertexHandleShape[1];
        // the vertices must be created depending on the owner shape
        if (owner instanceof cgPointGroupShape) {
            // The vertex attribute is passed as the selected-point attribute and then set as the
            // normal attribute, so both use the same attribute.
            handles[0] = new PointGroupVerticesShape(owner, w, h, fixedHandle, movingHandle, this, vattr);
        } else {
            handles[0] = new VerticesShape(owner, w, h, fixedHandle, movingHandle, this);
        }
        // apply vertices attributes if any
        if (vattr != null) {
            handles[0].setAttribute(vattr);
        }
    }

    @Override
    public cgVisualHandleShape[] getShapes() {
        return handles;
    }

    @Override
    public cgVisualHandle getHandle(int pos) {
        // The same pos is passed unchanged to every shape, not offset by earlier shapes' sizes.
        // The first non-null answer in slot order wins, and the wire never answers.
        for (int i = 0; i < handles.length; i++) {
            cgVisualHandle h = handles[i].getHandle(pos);
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    @Override
    public cgVisualHandle findHandle(Point2D inputPoint, int handleType) {
        // -1 marks that no candidate has been found yet, since real distances are never negative.
        double dist = -1;
        cgVisualHandle selected = null;
        // Without a point, handleType must equal a handle's enum exactly. The first match in slot
        // order is returned.
        if (inputPoint == null) {
            // handle type is a parameter and it is a unique enum value that can be used to search for a specific handle
            for (int j = 0; j < handles.length; j++) {
                for (int i = 0; i < handles[j].getSize(); i++) {
                    cgVisualHandle handle = handles[j].getHandle(i);
                    if (handle != null && handle.getHandleBarEnum() == handleType) {
                        return handle;
                    }
                }
            }
        } else {
            // check which handle is closer to the input location
            for (int j = 0; j < handles.length; j++) {
                for (int i = 0; i < handles[j].getSize(); i++) {
                    cgVisualHandle h = handles[j].getHandle(i);
                    // With a point, handleType is a bit mask: any shared bit qualifies, so several
                    // types can be searched at once.
                    if (h != null && (h.getHandleBarEnum() & handleType) != 0) {
                        double d = inputPoint.distance(h.getPoint());
                        // The strict comparison keeps the earlier handle on equal distances. Null
                        // is returned if nothing matches.
                        if (dist < 0 || dist > d) {
                            selected = h;
                            dist = d;
                        }
                    }
                }
            }
        }
        return selected;
    }

    @Override
    public int getSize() {
        // The total number of handles; the wire adds 0.
        int s = 0;
        for (int i = 0; i < handles.length; i++) {
            s += handles[i].getSize();
        }
        return s;
    }

    @Override
    public cgRect getBoundingBox(cgTransformation transfo) {
        cgRect bb = null;
        for (int i = 0; i < handles.length; i++) {
            cgRect b2 = handles[i].getBoundingBox(transfo);
            // Rectangles with both width and height 0 are skipped so an empty shape is not merged
            // into the union. A box with only one zero side still counts. Returns null if every
            // box is skipped.
            if (b2 != null && (b2.width != 0 || b2.height != 0)) {
                if (bb == null) {
                    bb = b2;
                } else {
                    bb = bb.union(b2);
                }
            }
        }
        return bb;
    }

    /**
     * A vertices shape that belongs to a handle group
     */
    class VerticesShape extends cgBaseVerticesShape {
        /**
         * Kept so getGroup returns the owning list.
         */
        cgVisualHandleGroup vertGroup;

        public cgVisualHandleGroup getGroup() {
            return vertGroup;
        }

        /**
         * Create a new vertices object
         *
         * @param owner               the graphics object owner of this vertices shape
         * @param w                   the x dimension of the bounding box where the vertices are located. It is given in model dimension
         * @param h                   the y dimension of the bounding box where the vertices are located. It is given in model dimension
         * @param controlHandleOnly   Says if only the control handles must be visible. Control handles are the one at the center of the
         *                            segments of the bounding box.
         * @param rotationHandleOnly  Says if only the control and rotation (the one over the control point with the small circle) handles
         *                            must
         *                            be visible
         * @param handleGroup         the group of handles that create an entire control (with resizing and rotation for example)
         */
        public VerticesShape(cgShape owner, double w, double h, boolean controlHandleOnly, boolean rotationHandleOnly, cgVisualHandleGroup handleGroup) {
            super(owner, w, h, controlHandleOnly, rotationHandleOnly, handleGroup);
            vertGroup = handleGroup;
        }

        /**
         * Create a new vertices object that has to allow a given element (fixed handle) to move another element (moving
         * handle)
         *
         * @param owner     the graphics object owner of this vertices shape
         * @param w         the width of the bounding box where the vertices are located. It is given in model dimension
         * @param h         the height of the bounding box where the vertices are located. It is given in model dimension
         * @param fh        the handle that represents the element that remains fixed
         * @param mh        the handle that represents the element that moves in congruence with another element
         * @param handleGroup the group of handles that create an entire control (with resizing and rotation for example)
         */
        public VerticesShape(cgShape owner, double w, double h, cgAbstractVisualHandle fh, cgAbstractVisualHandle mh, cgVisualHandleGroup handleGroup) {
            super(owner, w, h, fh, mh, handleGroup);
            vertGroup = handleGroup;
        }

        @Override
        public Object clone() {
            // The cast only narrows the result of the inherited clone.
            return (VerticesShape) super.clone();
        }
    }

    /**
     * A subclass of normal vertices shapes, containing extra information to render the selected points to be changed in a different way
     */
    class PointGroupVerticesShape extends cgBaseVerticesShape {
        private cgPointGroupShape poliShape;
        private cgAttribute selectedAttribute;
        private cgVisualHandleGroup vertGroup;

        public cgVisualHandleGroup getGroup() {
            return vertGroup;
        }

        /**
         * Create a new vertices object
         *
         * @param owner               the graphics object owner of this vertices shape
         * @param w                   the x dimension of the bounding box where the vertices are located. It is given in model dimension
         * @param h                   the y dimension of the bounding box where the vertices are located. It is given in model dimension
         * @param controlHandleOnly   ignored
         * @param rotationHandleOnly  ignored
         * @param handleGroup group of handles that create an entire control (with resizing and rotation for example)
         * @param selectedAttribute the attribute used to display the eventual current selected point of the virtual path
         * in scenegraph and non-standard rendering mode
         */
        public PointGroupVerticesShape(cgShape owner, double w, double h, boolean controlHandleOnly, boolean rotationHandleOnly, cgVisualHandleGroup handleGroup, cgAttribute selectedAttribute) {
            // Only owner, w and h reach the base class.
            super(owner, w, h);
            // The owner must be a cgPointGroupShape, otherwise this cast throws.
            poliShape = (cgPointGroupShape) owner;
            vertGroup = handleGroup;
            this.selectedAttribute = selectedAttribute;
        }

        /**
         * Create a new vertices object that has to allow a given element (fixed handle) to move another element (moving
         * handle)
         *
         * @param owner     the graphics object owner of this vertices shape
         * @param w         the width of the bounding box where the vertices are located. It is given in model dimension
         * @param h         the height of the bounding box where the vertices are located. It is given in model dimension
         * @param fh        the handle that represents the element that remains fixed
         * @param mh        the handle that represents the element that moves in congruence with another element
         * @param handleGroup  the group of handles that create an entire control (with resizing and rotation for example)
         * @param selectedAttribute the attribute used to display the eventual current selected point of the virtual path
         * in scenegraph and non-standard rendering mode
         */
        public PointGroupVerticesShape(cgShape owner, double w, double h, cgAbstractVisualHandle fh, cgAbstractVisualHandle mh, cgVisualHandleGroup handleGroup, cgAttribute selectedAttribute) {
            super(owner, w, h, fh, mh, handleGroup);
            poliShape = (cgPointGroupShape) owner;
            vertGroup = handleGroup;
            this.selectedAttribute = selectedAttribute;
        }

        @Override
        public Object clone() {
            return (PointGroupVerticesShape) super.clone();
        }

        @Override
        public cgVisualHandle getHandle(int pos) {
            // handle base vertices if any
            if (pos < super.getSize()) {
                // Positions below the base size are the base vertices. Positions from there up to
                // base size plus point count address the group's points.
                return super.getHandle(pos);
            } else if (pos >= super.getSize() + poliShape.getSize()) {
                return null;
            }
            if (_shape instanceof cgAbstractShape) {

                // With a base size of 8, pos 9 asks the owner for point index 2.
                // Non-cgAbstractShape owners give null here even though getSize counts these
                // positions.
                return ((cgAbstractShape) this._shape).getVisualHandle(64, (pos - super.getSize()) + 1, vertGroup);
            }
            return null;
        }

        @Override
        public int getSize() {
            // add the elements from path
            return super.getSize() + poliShape.getSize();
        }

        @Override
        public cgVisualHandle getSelectedHandle() {
            // With a base size of 8, a _currentId of 9 asks the owner for index 2.
            if (_currentId < super.getSize()) {
                return super.getSelectedHandle();
            } else {
                if (_shape instanceof cgAbstractShape) {
                    return ((cgAbstractShape) this._shape).getVisualHandle(64, (_currentId - super.getSize()) + 1, vertGroup);
                }
                return null;
            }
        }

        @Override
        public cgRect getBoundingBox(cgTransformation transfo) {
            // add also the extra bounding box of each element found inside the path so that it can be added to the graphics
            cgRect b = poliShape.getBoundingBox(transfo);
            if (b != null) {
                cgRect extraBB = new cgRect(b);
                if (transfo != null) {
                    // Adds a margin of 2.5 handle sizes converted to model units on each side. For
                    // example, _w 4 and a ratio of 2 give 5, so the width grows by 10. Without a
                    // transformation no margin is added.
                    double xSize = _w * 2.5 / transfo.getLengthToXRatioAt(null);
                    double ySize = _h * 2.5 / transfo.getLengthToYRatioAt(null);

                    extraBB.x -= xSize;
                    extraBB.width += 2 * xSize;
                    extraBB.y -= ySize;
                    extraBB.height += 2 * ySize;
                }
                cgRect superB = super.getBoundingBox(transfo);
                if (superB != null) {
                    // The base vertices' box is merged with the enlarged point box when both
                    // exist.
                    return superB.union(extraBB);
                }
                return extraBB;
            } else {
                return super.getBoundingBox(transfo);
            }
        }

        /**
         * Renders the points of the point group as little squares with the vertex attribute, and the selected point
         * with the selected attribute if one is set.
         *
         * @param _r                   the renderer to be used for rendering
         * @param boundingBoxTransfo   the rectangle passed on to the rendering of each box
         */
        @Override
        public void render(cgShapeRenderer _r, cgRect boundingBoxTransfo) {
            // Base vertices are drawn first, so the point boxes appear above them.
            super.render(_r, boundingBoxTransfo);

            if (getAttribute() == null) {
                return;
            }
            // Point boxes are never exported.
            if (_r.isExport()) {
                return;
            }

            cgTransformation transfo = _r.getTransformation();
            // apply width and height to square edge side
            double ws = _w / transfo.getLengthToXRatioAt(null);
            double hs = _h / transfo.getLengthToYRatioAt(null);
            int superSize = super.getSize();
            if (_shape instanceof cgAbstractShape) {
                cgAbstractShape abstractShape = (cgAbstractShape) this._shape;
                for (int i = 0; i < poliShape.getSize(); i++) {
                    cgVisualHandle handle = abstractShape.getVisualHandle(64, i + 1, vertGroup);
                    if (handle != null) {
                        Point2D fPoint = handle.getPoint();
                        // Only the selected point switches attribute. The vertex attribute is
                        // restored right after so the remaining boxes keep it.
                        if (i + superSize == _currentId && selectedAttribute != null) {
                            _r.setAttribute(selectedAttribute);
                            // Box ids are offset by the base size, matching the numbering used by
                            // getHandle.
                            renderBox(_r, boundingBoxTransfo, fPoint.getX(), fPoint.getY(), i + superSize, ws, hs);
                            _r.setAttribute(getAttribute());
                        } else {
                            renderBox(_r, boundingBoxTransfo, fPoint.getX(), fPoint.getY(), i + superSize, ws, hs);
                        }
                    }
                }
            }
        }
    }

    // Inner instance variables
    private cgShape owner;
    /**
     * Never null after construction. Holds 1, 2 or 3 shapes depending on the constructor.
     */
    private cgVertexHandleShape[] handles;

    /**
     * An iterator that allows the access to a single object inside
     */
    class SimpleIterator implements Iterator<cgShape> {
        /**
         * Cleared after the first next(), so the owner is returned at most once.
         */
        private cgShape obj;

        public SimpleIterator(cgShape s) {
            this.obj = s;
        }

        public boolean hasNext() {
            return obj != null;
        }

        public cgShape next() {
            if (obj == null) {
                throw new NoSuchElementException();
            }
            cgShape o = obj;
            obj = null;
            return o;
        }

        public void remove() {
            // The single owner cannot be removed through this iterator.
            throw new UnsupportedOperationException();
        }
    }


}
