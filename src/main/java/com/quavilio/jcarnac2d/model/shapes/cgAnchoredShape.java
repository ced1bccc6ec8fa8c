/*
 * Base class for shapes placed by one anchor point plus a width, height, rotation angle and an
 * alignment code that says which point of the box the anchor pins. The anchor and the size can
 * each be in model space or in device space. computeBox converts them into model coordinates
 * through the current transformation, and computeAlignedBox lays the box out around the anchor,
 * flipping vertical placement when the transformation's y scale is negative. getBoundingBox caches
 * the rotated box with a copy of the transformation it was built for, and the mutators set the
 * dirty flag so the box is rebuilt. applyTransformation folds an affine transformation into the
 * anchor, size and angle, and RectVisualHandle lets edge and corner handles resize the box while
 * keeping the opposite side in place.
 */
package com.quavilio.jcarnac2d.model.shapes;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

public abstract class cgAnchoredShape extends com.quavilio.jcarnac2d.model.shapes.cgCommonShape implements com.quavilio.jcarnac2d.model.cgTransformable {

    /**
     * Alignment codes tell computeAlignedBox which point of the box sits on the anchor; there is
     * no code 6, and any unlisted value is laid out like CG_CENTER.
     */
    public static final int CG_LEFTTOP = 1;
    public static final int CG_LEFTBOTTOM = 2;
    public static final int CG_RIGHTTOP = 3;
    public static final int CG_RIGHTBOTTOM = 4;
    public static final int CG_CENTER = 5;
    public static final int CG_LEFTCENTER = 7;
    public static final int CG_BOTTOMCENTER = 8;
    public static final int CG_RIGHTCENTER = 9;
    public static final int CG_TOPCENTER = 10;
    /**
     * Anchor position, in device coordinates when orgInDeviceSpace is set and in model coordinates
     * otherwise.
     */
    private double anchorX;
    private double anchorY;
    /**
     * Box size, in device units when sizeInDeviceSpace is set and in model units otherwise; the
     * constructor rejects negative values.
     */
    private double width;
    private double height;
    private int alignment;
    /**
     * Cached rotated bounding box in model coordinates; it is valid only while dirty is false and
     * prevTransf equals the transformation asked for.
     */
    private com.quavilio.jcarnac2d.util.cgRect boundingBox;
    /**
     * Set by every change to anchor, size or angle so that the next getBoundingBox call recomputes
     * instead of returning the cached box.
     */
    private boolean dirty;
    private boolean sizeInDeviceSpace;
    /**
     * When true, the anchor stays at a fixed device position under zoom and pan, so it is mapped
     * back through the inverse transformation each time.
     */
    private boolean orgInDeviceSpace;

    /**
     * Subclasses call this to mark the cached box stale; the box itself is rebuilt lazily by
     * getBoundingBox.
     */
    protected void _recalculate() {
        dirty = true;
    }

    /**
     * Copy of the transformation that the cached bounding box was computed with; the handles also
     * use it as their view transformation. It starts as a new cgTransformation and is only ever
     * overwritten through setTransform, so it is never null.
     */
    private com.quavilio.jcarnac2d.util.cgTransformation prevTransf = new com.quavilio.jcarnac2d.util.cgTransformation();

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String descramble(char pTmp[]) {
        // Each character is XORed with a key picked by its index modulo 5, so the key sequence
        // repeats every five characters; the result is interned.
        for (int i = 0, length = pTmp.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 24;
                    break;
            }
            pTmp[i] = (char) (pTmp[i] ^ key);
        }
        return new String(pTmp).intern();
    }

    private static char[] toScrambledChars(String s) {
        char pTmp[] = s.toCharArray();
        // A one-character array has its only character XORed with 24 before descramble applies its
        // own key to it.
        if (pTmp.length == 1) {
            pTmp[0] ^= 24;
        }
        return pTmp;
    }

    /**
     * Computed once when the class loads and used as the message of the exception for a negative
     * width or height.
     */
    private static final String negativeSizeMessage =
            com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape.descramble(toScrambledChars(""));

    /**
     * Defaults: anchor at the origin, zero size and angle, left-top alignment, anchor in device
     * space and size in model space.
     */
    public cgAnchoredShape() {
        anchorX = 0;
        anchorY = 0;
        super.setRotationAngleField(0);
        alignment = CG_LEFTTOP;
        this.sizeInDeviceSpace = false;
        this.orgInDeviceSpace = true;
        dirty = true;
    }

    public cgAnchoredShape(double anchorX, double anchorY, double width,
                           double height, float rotation, int alignment, boolean orgInDeviceSpace) {
        // Size is taken in device space exactly when the anchor is not, so passing true gives a
        // device-pinned anchor with a model-sized box.
        this(anchorX, anchorY, width, height, rotation, alignment, orgInDeviceSpace, !orgInDeviceSpace);
    }

    public cgAnchoredShape(double anchorX, double anchorY, double width,
                           double height, float rotation, int alignment) {
        // Anchor in device space, size in model space, the same flags the no-argument constructor
        // sets.
        this(anchorX, anchorY, width, height, rotation, alignment, true, false);
    }

    public cgAnchoredShape(double anchorX, double anchorY, double width,
                           double height, float rotation, int alignment, boolean orgInDeviceSpace,
                           boolean sizeInDeviceSpace) {
        super();
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.width = width;
        this.height = height;
        // Zero width or height is accepted; only strictly negative sizes throw, and they throw
        // before any other field is assigned.
        if (this.width < 0 || this.height < 0) {
            throw new IllegalArgumentException(negativeSizeMessage);
        }

        this.alignment = alignment;
        super.setRotationAngleField(rotation);
        this.orgInDeviceSpace = orgInDeviceSpace;
        this.sizeInDeviceSpace = sizeInDeviceSpace;
        dirty = true;
    }

    @Override
    public Object clone() {
        // The bounding box and prevTransf are copied rather than shared, so recomputing the cache
        // on the clone cannot change the original's cache.
        com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape res = (com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape) super.clone();
        if (boundingBox != null) {
            res.boundingBox = new com.quavilio.jcarnac2d.util.cgRect(boundingBox);
        }
        if (prevTransf != null) {
            res.prevTransf = prevTransf.cloneTransformation();
        }
        return res;
    }

    protected void setPrevTransf(
            com.quavilio.jcarnac2d.util.cgTransformation pTransf) {
        // Copies the values into the existing object instead of keeping the caller's reference, so
        // a later change to the caller's transformation cannot make the cache look valid for it.
        prevTransf.setTransform(pTransf);
    }

    /**
     * @return Returns the prevTransf.
     */
    protected com.quavilio.jcarnac2d.util.cgTransformation getPrevTransf() {
        return prevTransf;
    }

    @Override
    public boolean isFixedSize() {
        // A shape whose anchor or size is in device space does not scale with the view;
        // getAllowedTransformationType uses this to drop the scale bits.
        return orgInDeviceSpace || sizeInDeviceSpace;
    }

    /**
     * @return Returns the orgInDeviceSpace.
     */
    public boolean isOrgInDeviceSpace() {
        return orgInDeviceSpace;
    }

    /**
     * @return Returns the sizeInDeviceSpace.
     */
    public boolean isSizeInDeviceSpace() {
        return sizeInDeviceSpace;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setAnchor(double x, double y) {

        // Exact equality check that skips the hide/invalidate cycle when nothing changes.
        if (anchorX == x && anchorY == y) {
            return;
        }

        // The shape is hidden and invalidated before the move and invalidated again after it, so
        // both the old and the new area are refreshed; visibility is then put back to what it was.
        boolean isVisible = isVisible();
        if (isVisible) {
            _setVisible(false);
            invalidateShape();
        }

        anchorX = x;
        anchorY = y;
        dirty = true;
        invalidateShape();

        _setVisible(isVisible);
    }

    public void setAlignment(int alignment) {
        // Only stores the code; unlike setAnchor and setSize this does not set dirty or
        // invalidate.
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setSize(double width, double height) {
        // Returns early on an unchanged size; negative values are not checked here, unlike in the
        // constructor.
        if (this.width == width && this.height == height) {
            return;
        }

        boolean isVisible = isVisible();
        if (isVisible) {
            _setVisible(false);
            invalidateShape();
        }

        this.width = width;
        this.height = height;
        dirty = true;

        _setVisible(isVisible);
        invalidateShape();

    }

    @Override
    public com.quavilio.jcarnac2d.util.cgRect getBoundingBoxWithoutRotation(
            com.quavilio.jcarnac2d.util.cgTransformation pTransf) {
        // Both public overloads pass the shape's own fields, so subclasses can reuse the protected
        // overload with other values.
        return getBoundingBoxWithoutRotation(anchorX, anchorY, width, height,
                pTransf, null);
    }

    public com.quavilio.jcarnac2d.util.cgRect getBoundingBoxWithoutRotation(
            com.quavilio.jcarnac2d.util.cgTransformation pTransf, com.quavilio.jcarnac2d.util.cgRect aCgRect) {
        return getBoundingBoxWithoutRotation(anchorX, anchorY, width, height,
                pTransf, aCgRect);
    }

    protected com.quavilio.jcarnac2d.util.cgRect getBoundingBoxWithoutRotation(
            double anchorX, double anchorY, double width, double height,
            com.quavilio.jcarnac2d.util.cgTransformation pTransf, com.quavilio.jcarnac2d.util.cgRect aCgRect) {

        // Uses the current orgInDeviceSpace, sizeInDeviceSpace and alignment, so changing any of
        // them changes the result of the next call.
        return computeBox(anchorX, anchorY, width, height, pTransf, aCgRect, orgInDeviceSpace,
                sizeInDeviceSpace, alignment);
    }

    @Override
    public com.quavilio.jcarnac2d.util.cgRect getBoundingBox(
            com.quavilio.jcarnac2d.util.cgTransformation pTransf) {
        // Recomputes when the shape changed, when nothing is cached, or when a different
        // transformation is asked for than the one the cache was built with.
        if (dirty || boundingBox == null || !prevTransf.equals(pTransf)) {
            if (pTransf != null) {
                // A non-null transformation is remembered and clears dirty, so a repeat call with
                // an equal transformation returns the cached box.
                this.dirty = false;
                setPrevTransf(pTransf);
            }
            // With a null transformation, or when controlFlag is set, dirty stays true and
            // prevTransf goes back to identity, so the next call always recomputes.
            if (pTransf == null || com.quavilio.jcarnac2d.model.shapes.cgCommonShape.controlFlag) {
                this.dirty = true;
                setPrevTransf(new com.quavilio.jcarnac2d.util.cgTransformation());
            }
            boundingBox = getBoundingBox(anchorX, anchorY, width, height,
                    pTransf);
        }

        // Falls back to a box at the anchor with zero extents so that callers never receive null.
        if (boundingBox == null) {
            boundingBox = new com.quavilio.jcarnac2d.util.cgRect(anchorX, anchorY, 0, 0);
        }
        return boundingBox;
    }

    protected com.quavilio.jcarnac2d.util.cgRect getBoundingBox(double ax, double ay, double w, double h,
                                                                   com.quavilio.jcarnac2d.util.cgTransformation pTransf) {

        // Starts from the unrotated aligned box; when pTransf is null that box is just the anchor
        // point and no rotation is applied.
        com.quavilio.jcarnac2d.util.cgRect aOut = getBoundingBoxWithoutRotation(ax, ay, w, h, pTransf,
                null);

        if (pTransf != null && aOut != null) {

            com.quavilio.jcarnac2d.util.cgRect shaperect = null;
            // An unrotated shape needs no further work and gets the aligned box directly.
            if (getRotationAngle() == 0) {
                return aOut;
            }

            if (orgInDeviceSpace || sizeInDeviceSpace) {

                // Device-pinned anchor with a model-sized box: the box is rotated in model space
                // about the anchor mapped back through the inverse transformation, and the
                // axis-aligned bounds of the rotated rectangle become the result.
                if (orgInDeviceSpace && !sizeInDeviceSpace) {
                    shaperect = pTransf.inverseTransform(new com.quavilio.jcarnac2d.util.cgRect(
                            ax, ay, ax, ay));
                    com.quavilio.jcarnac2d.util.cgTransformation pTransfRotate0 = new com.quavilio.jcarnac2d.util.cgTransformation();
                    pTransfRotate0.rotate(getRotationAngle(), shaperect.x, shaperect.y);

                    Rectangle2D rect2d = pTransfRotate0.createTransformedShape(
                            aOut).getBounds2D();
                    aOut = new com.quavilio.jcarnac2d.util.cgRect(rect2d.getX(), rect2d.getY(),
                            rect2d.getX() + rect2d.getWidth(),
                            rect2d.getY() + rect2d.getHeight());
                } else if (!orgInDeviceSpace && sizeInDeviceSpace) {
                    // Model anchor with a device-sized box: rotation happens in device space about
                    // the transformed anchor, so the angle is measured in screen pixels, and the
                    // bounds are then mapped back to model space.
                    shaperect = pTransf.transformRect(new com.quavilio.jcarnac2d.util.cgRect(ax, ay,
                            ax, ay));
                    com.quavilio.jcarnac2d.util.cgRect rect = pTransf.transformRect(aOut);

                    double angle = getRotationAngle();
                    // With a negative y scale the device y axis is flipped, so the angle is
                    // negated to turn the same way on screen; a NaN scale also takes this branch.
                    if (!(pTransf.getScaleY() >= 0)) {
                        angle = -angle;
                    }
                    com.quavilio.jcarnac2d.util.cgTransformation pTransfRotate0 = new com.quavilio.jcarnac2d.util.cgTransformation();
                    pTransfRotate0.rotate(angle, shaperect.x, shaperect.y);

                    Rectangle2D rect2d = pTransfRotate0.createTransformedShape(
                            rect).getBounds2D();
                    return pTransf.inverseTransform(new com.quavilio.jcarnac2d.util.cgRect(
                            rect2d.getX(), rect2d.getY(),
                            rect2d.getX() + rect2d.getWidth(),
                            rect2d.getY() + rect2d.getHeight()));
                } else { // orgInDeviceSpace && sizeInDeviceSpace

                    // Both anchor and size are in device space: the box is rotated in device space
                    // about the raw anchor values, which are already device coordinates.
                    com.quavilio.jcarnac2d.util.cgRect rect = pTransf.transformRect(aOut);

                    double angle = getRotationAngle();
                    if (!(pTransf.getScaleY() >= 0)) {
                        angle = -angle;
                    }
                    com.quavilio.jcarnac2d.util.cgTransformation pTransfRotate0 = new com.quavilio.jcarnac2d.util.cgTransformation();
                    pTransfRotate0.rotate(angle, ax, ay);

                    Rectangle2D rect2d = pTransfRotate0.createTransformedShape(
                            rect).getBounds2D();
                    return pTransf.inverseTransform(new com.quavilio.jcarnac2d.util.cgRect(
                            rect2d.getX(), rect2d.getY(),
                            rect2d.getX() + rect2d.getWidth(),
                            rect2d.getY() + rect2d.getHeight()));
                }
            } else {
                // Model anchor with a model-sized box: a plain model-space rotation about the
                // anchor. For example, a 10 by 2 box at the anchor turned by 90 degrees has bounds
                // 2 wide and 10 tall.
                com.quavilio.jcarnac2d.util.cgTransformation pTransfRotate0 = new com.quavilio.jcarnac2d.util.cgTransformation();
                pTransfRotate0.rotate(getRotationAngle(), ax, ay);

                Rectangle2D rect2d = pTransfRotate0.createTransformedShape(
                        aOut).getBounds2D();
                aOut = new com.quavilio.jcarnac2d.util.cgRect(rect2d.getX(), rect2d.getY(),
                        rect2d.getX() + rect2d.getWidth(),
                        rect2d.getY() + rect2d.getHeight());
            }

        }

        return aOut;
    }

    protected com.quavilio.jcarnac2d.util.cgRect calcBox(double anchorX, double anchorY, double width,
                                                            double height, com.quavilio.jcarnac2d.util.cgTransformation pTransf, com.quavilio.jcarnac2d.util.cgRect aCgRect) {
        // Unlike computeBox, this skips the device-space conversions and treats the given anchor
        // and size as model values.
        com.quavilio.jcarnac2d.util.cgRect _outRect = computeAlignedBox(anchorX, anchorY,
                width, height, pTransf, aCgRect, alignment);
        return _outRect;
    }

    static com.quavilio.jcarnac2d.util.cgRect computeBox(double anchorX, double anchorY,
                                                            double width, double height,
                                                            com.quavilio.jcarnac2d.util.cgTransformation pTransf,
                                                            com.quavilio.jcarnac2d.util.cgRect aCgRect,
                                                            boolean orgInDeviceSpace, boolean sizeInDeviceSpace,
                                                            int alignment) {

        // Without a transformation no conversion is possible, so a zero-size box at the raw anchor
        // is returned, reusing aCgRect when one is given.
        if (pTransf == null) {
            if (aCgRect != null) {
                aCgRect.setFrame(anchorX, anchorY, 0, 0);
                return aCgRect;
            }
            return new com.quavilio.jcarnac2d.util.cgRect(anchorX, anchorY, anchorX, anchorY);
        }

        double ax;
        double ay;
        // A device-space anchor is mapped into model space through the inverse transformation; if
        // the transformation cannot be inverted, the raw values are used unchanged.
        if (orgInDeviceSpace) {
            java.awt.geom.Point2D srcPt =
                    new java.awt.geom.Point2D.Double(anchorX, anchorY);
            java.awt.geom.Point2D.Double resultPt = new java.awt.geom.Point2D.Double();
            try {
                pTransf.createInverse().transform(srcPt, resultPt);
            } catch (NoninvertibleTransformException e1) {
                resultPt = (java.awt.geom.Point2D.Double) srcPt;
            }
            ax = resultPt.x;
            ay = resultPt.y;
        } else {
            ax = anchorX;
            ay = anchorY;
        }
        double w, h;
        // A device-space size is divided by the transformation's length ratio to get model units;
        // for example, a width of 100 pixels at a ratio of 2 pixels per unit becomes 50 units.
        if (sizeInDeviceSpace) {
            // A nonlinear transformation has a different ratio at each point, so the ratio is
            // sampled at the model anchor and its absolute value is used, which keeps the size
            // positive on flipped axes.
            if (pTransf instanceof com.quavilio.jcarnac2d.util.cgNonlinearTransformation) {
                w = width / Math.abs(pTransf.getLengthToXRatioAt(new java.awt.geom.Point2D.Double(ax, ay)));
                h = height / Math.abs(pTransf.getLengthToYRatioAt(new java.awt.geom.Point2D.Double(ax, ay)));
                if (com.quavilio.jcarnac2d.model.shapes.cgCommonShape.controlFlag) {
                    w = w / pTransf.getLengthToXRatioAt(null);
                    h = h / pTransf.getLengthToYRatioAt(null);
                }
            } else {
                // A linear transformation has one ratio everywhere, so it is asked with null; this
                // ratio is not made positive, so a negative scale gives a negative size.
                w = width / pTransf.getLengthToXRatioAt(null);
                h = height / pTransf.getLengthToYRatioAt(null);
            }
        } else {
            w = width;
            h = height;
        }

        return computeAlignedBox(ax, ay, w, h, pTransf, aCgRect, alignment);
    }

    static com.quavilio.jcarnac2d.util.cgRect computeAlignedBox(double ax, double ay, double w,
                                                                   double h, com.quavilio.jcarnac2d.util.cgTransformation pTransf,
                                                                   com.quavilio.jcarnac2d.util.cgRect aCgRect, int alignment) {
        // When aCgRect is given it is filled and returned; with controlFlag set, a new cgRect is
        // also built, but aCgRect is still what comes back at the end.
        final boolean controlFlag = com.quavilio.jcarnac2d.model.shapes.cgCommonShape.controlFlag;
        if (pTransf == null) {
            if (aCgRect != null) {
                aCgRect.setFrame(ax, ay, 0, 0);
                return aCgRect;
            }
            return new com.quavilio.jcarnac2d.util.cgRect(ax, ay, ax, ay);
        }
        com.quavilio.jcarnac2d.util.cgRect _outRect = null;
        switch (alignment) {
            // With a positive y scale a left-top anchor of (10, 20) and a 30 by 5 box gives x
            // 10..40 and y 20..25; with a flipped y axis the box spans y 15..20 instead, so the
            // anchor stays on the screen-top-left corner.
            case CG_LEFTTOP:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax, ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax, ay, ax + w, ay + h);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax, ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax,
                            ay - (h), ax + w, ay);
                }
                break;
            case CG_LEFTBOTTOM:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax, ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax,
                            ay - (h), ax + w, ay);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax, ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax, ay, ax + w, ay + h);
                }
                break;
            case CG_RIGHTTOP:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w), ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w), ay, ax, ay + h);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w), ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w), ay - (h), ax, ay);
                }
                break;
            case CG_RIGHTBOTTOM:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w), ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w), ay - (h), ax, ay);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w), ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w), ay, ax, ay + h);
                }
                break;
            // Centred vertically, so the y scale sign does not matter and there is no flip branch;
            // the same holds for CG_RIGHTCENTER and CG_CENTER.
            case CG_LEFTCENTER:
                if (aCgRect != null) {
                    aCgRect.setRect(ax, ay - (h) / 2, w, h);
                    if (!controlFlag) return aCgRect;
                }
                _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax,
                        ay - ((h) / 2), ax + w, ay + (h) / 2);
                break;
            case CG_BOTTOMCENTER:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w) / 2, ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w) / 2, ay - (h), ax + (w) / 2, ay);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w) / 2, ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w) / 2, ay, ax + (w) / 2, ay + h);
                }
                break;
            case CG_RIGHTCENTER:
                if (aCgRect != null) {
                    aCgRect.setRect(ax - w, ay - (h) / 2, w, h);
                    if (!controlFlag) return aCgRect;
                }
                _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax - w,
                        ay - ((h) / 2), ax, ay + (h) / 2);
                break;
            case CG_TOPCENTER:
                if (pTransf.getScaleY() >= 0) {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w) / 2, ay, w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w) / 2, ay, ax + (w) / 2, ay + h);
                } else {
                    if (aCgRect != null) {
                        aCgRect.setRect(ax - (w) / 2, ay - (h), w, h);
                        if (!controlFlag) return aCgRect;
                    }
                    _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax
                            - (w) / 2, ay - (h), ax + (w) / 2, ay);
                }
                break;
            // Any alignment code not matched above ends up here, so an unknown value behaves like
            // CG_CENTER.
            case CG_CENTER:
            default:
                if (aCgRect != null) {
                    aCgRect.setRect(ax - ((w) / 2), ay - ((h) / 2), w, h);
                    if (!controlFlag) return aCgRect;
                }
                _outRect = new com.quavilio.jcarnac2d.util.cgRect(ax - (w) / 2,
                        ay - (h) / 2, ax + (w) / 2, ay + (h) / 2);
                break;
        }

        // A caller-supplied rectangle always wins over the newly built one.
        if (aCgRect != null) {
            return aCgRect;
        }
        return _outRect;
    }

    @Override
    public void rotate(float angle) {
        final boolean controlFlag = com.quavilio.jcarnac2d.model.shapes.cgCommonShape.controlFlag;
        // Normalises the angle into 0..2π by whole turns; when controlFlag is set each loop adds
        // or subtracts at most one turn, so the angle may stay outside that range.
        while (angle < 0) {
            angle += (2 * Math.PI);
            if (controlFlag) break;
        }
        while (angle > (2 * Math.PI)) {
            angle -= (2 * Math.PI);
            if (controlFlag) break;
        }

        // Hides and invalidates the old area, then puts visibility back before the angle changes;
        // the invalidateShape call at the end covers the new area.
        boolean isVisible = isVisible();
        if (isVisible) {
            _setVisible(false);
            invalidateShape();
        }

        _setVisible(isVisible);


        setRotationAngleField(angle);

        // Setting dirty, resetting prevTransf to identity and clearing boundingBox together force
        // a full rebuild on the next getBoundingBox call.
        dirty = true;
        setPrevTransf(new com.quavilio.jcarnac2d.util.cgTransformation());
        boundingBox = null;

        invalidateShape();
    }

    public java.awt.geom.Point2D.Double
    getAnchor(com.quavilio.jcarnac2d.util.cgTransformation pTrans) {
        // Returns the anchor in device coordinates: a model-space anchor is pushed through pTrans,
        // which must then be non-null, while a device-space anchor is returned as stored.
        if (!orgInDeviceSpace) {
            java.awt.geom.Point2D.Double aPoint2D = new java.awt.geom.Point2D.Double(
                    anchorX, anchorY);
            java.awt.geom.Point2D.Double out = new java.awt.geom.Point2D.Double();

            pTrans.transform(aPoint2D, out);
            return out;
        }
        return new java.awt.geom.Point2D.Double(anchorX, anchorY);
    }

    public void applyTransformation(com.quavilio.jcarnac2d.util.cgTransformation pCurrent) {
        invalidate();

        // An identity transformation changes nothing, so the method returns after the first
        // invalidate.
        if (pCurrent.getType() == AffineTransform.TYPE_IDENTITY) {
            return;
        }

        boolean isVisible = isVisible();
        if (isVisible) {
            _setVisible(false);
        }

        // Translation applies only to a model-space anchor; a device-pinned anchor keeps its
        // screen position.
        if (!isOrgInDeviceSpace()) {
            java.awt.geom.Point2D aPoint2D = new java.awt.geom.Point2D.Double(
                    anchorX, anchorY);
            aPoint2D = pCurrent.transform(aPoint2D,
                    null);
            setAnchor(aPoint2D.getX(), aPoint2D.getY());
        }

        // 0x26 picks out the AffineTransform uniform-scale, general-scale and general-transform
        // bits, so the size is rescaled only when the transformation scales.
        if ((pCurrent.getType() & 0x26) != 0) {
            if (!isSizeInDeviceSpace()) {
                float rotAngle = getRotationAngle();
                // pCurrent is turned by the shape's angle so that the length ratios are measured
                // along the shape's own axes, and it is turned back afterwards because pCurrent is
                // changed in place and belongs to the caller.
                if (rotAngle != 0) {
                    pCurrent.rotate(rotAngle);
                }
                double newh = getHeight()
                        * pCurrent.getLengthToYRatioAt(new java.awt.geom.Point2D.Double(
                        anchorX, anchorY));
                double neww = getWidth()
                        * pCurrent.getLengthToXRatioAt(new java.awt.geom.Point2D.Double(
                        anchorX, anchorY));
                if (rotAngle != 0) {
                    pCurrent.rotate(-rotAngle);
                }
                setSize(neww, newh);
            }
        }

        // 0x18 picks out the quadrant-rotation and general-rotation bits of the AffineTransform
        // type.
        if ((pCurrent.getType() & 0x18) != 0) {
            double scaleX = pCurrent.getScaleX();
            double shearX = pCurrent.getShearX();

            double newangle;
            if (scaleX != 0) {
                // For a pure rotation by θ, scaleX is cos θ and shearX is -sin θ, so
                // -atan(shearX/scaleX) gives back θ; for example, 90 degrees has scaleX 0 and
                // shearX -1, which takes the else branch and gives π/2.
                newangle = -Math.atan(shearX / scaleX);
            } else {
                newangle = shearX > 0 ? -Math.PI / 2 : Math.PI / 2;
            }
            // atan only covers -π/2..π/2, so a negative scaleX means the rotation is in the other
            // half-turn and π is added.
            if (scaleX < 0) {
                newangle += Math.PI;
            }

            // The extracted angle is added to the current one through rotate, which normalises it
            // and resets the bounding box cache.
            rotate(getRotationAngle() + (float) newangle);
        }

        dirty = true;
        _setVisible(isVisible);
        invalidate();
    }

    public int getAllowedTransformationType() {
        // 24 allows both rotation bits of AffineTransform, 6 adds the two scale bits and 1 the
        // translation bit; a device-anchored shape with a model-sized box therefore gets 24 only.
        int mask = 24;

        if (!isFixedSize()) {
            mask = mask | 6;
        }
        if (!isOrgInDeviceSpace()) {
            mask = mask | 1;
        }
        return mask;
    }

    @Override
    public java.awt.geom.Point2D getRotationCenter(
            com.quavilio.jcarnac2d.util.cgTransformation pTransf) {
        // A device-space anchor is mapped back into model space; without an argument, the
        // transformation last used for the bounding box serves instead.
        if (orgInDeviceSpace) {
            java.awt.geom.Point2D srcPt =
                    new java.awt.geom.Point2D.Double(anchorX, anchorY);
            java.awt.geom.Point2D.Double resultPt = new java.awt.geom.Point2D.Double();
            try {
                if (pTransf == null) {
                    pTransf = prevTransf;
                }
                if (pTransf != null) {
                    pTransf.inverseTransform(srcPt, resultPt);
                }
            } catch (NoninvertibleTransformException e1) {
                // A transformation that cannot be inverted falls back to the raw anchor values.
                return srcPt;
            }
            return resultPt;
        }
        return new java.awt.geom.Point2D.Double(anchorX, anchorY);
    }

    /**
     * Drag handle on an edge or a corner of the unrotated box. Bit 1 selects the left edge, bit 2
     * the right, bit 8 the top and bit 4 the bottom, and with neither bit of a pair set the handle
     * sits on that axis's centre.
     */
    private final class RectVisualHandle extends
            com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle {
        private int handleMask;

        RectVisualHandle(int handleMask,
                         com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup aGroup) {
            this.handleMask = handleMask;
            super.setGroup(aGroup);
        }

        public int getHandleBarEnum() {
            return handleMask;
        }

        public int getPolyIndex() {
            return handleMask;
        }

        /**
         * Resizes the box so the dragged edge follows the point while the edge opposite it stays
         * where it is on screen.
         */
        public void setPoint(java.awt.geom.Point2D aPoint) {
            java.awt.geom.Point2D oppositePoint = getOppositePoint();
            // The dragged point is turned back by the shape's angle around the rotation center so
            // it can be compared with the unrotated box.
            if (cgAnchoredShape.this.getRotationAngle() != 0) {
                com.quavilio.jcarnac2d.util.cgTransformation tr = new com.quavilio.jcarnac2d.util.cgTransformation();
                java.awt.geom.Point2D aCenter =
                        cgAnchoredShape.this.getRotationCenter(prevTransf);
                tr.rotate(-cgAnchoredShape.this.getRotationAngle(), aCenter.getX(),
                        aCenter.getY());
                aPoint = tr.transform(aPoint, null);
            }
            com.quavilio.jcarnac2d.util.cgRect bounds = cgAnchoredShape.this.getBoundingBoxWithoutRotation(prevTransf);

            if (bounds == null) {
                bounds = new com.quavilio.jcarnac2d.util.cgRect(0, 0, 0, 0);
            }

            double oppX;
            double oppY;
            // Despite its name, oppX is the current coordinate of the handle's own edge, and the
            // drag distance is measured from it.
            if ((handleMask & 1) != 0) {
                oppX = bounds.getLeft();
            } else if ((handleMask & 2) != 0) {
                oppX = bounds.getRight();
            } else {
                oppX = bounds.getCenterX();
            }

            if ((handleMask & 8) != 0) {
                oppY = bounds.getTop();
            } else if ((handleMask & 4) != 0) {
                oppY = bounds.getBottom();
            } else {
                oppY = bounds.getCenterY();
            }

            // The size before the drag is kept so it can be put back if the anchor cannot follow.
            double w = bounds.width;
            double h = bounds.height;


            setHandlesShapesVisible(false);

            boolean isVisible = cgAnchoredShape.this.isVisible();
            if (isVisible) {
                cgAnchoredShape.this._setVisible(false);
            }

            // Each edge grows by how far the point moved past it, and only while the result stays
            // positive. For example, a right handle on a box spanning x 0..10 dragged to x 14
            // gives a width of 10 + 14 - 10 = 14; a drag that would bring the width to zero or
            // below is ignored.
            if (((handleMask & 2) != 0)
                    && (bounds.width + aPoint.getX() - oppX > 0)) {
                bounds.width = bounds.width + aPoint.getX() - oppX;
            }
            if (((handleMask & 8) != 0)
                    && (bounds.height + aPoint.getY() - oppY > 0)) {
                bounds.height = bounds.height + aPoint.getY() - oppY;
            }
            if (((handleMask & 1) != 0)
                    && (bounds.width + oppX - aPoint.getX() > 0)) {
                bounds.width = bounds.width + oppX - aPoint.getX();
            }
            if (((handleMask & 4) != 0)
                    && (bounds.height + oppY - aPoint.getY() > 0)) {
                bounds.height = bounds.height + oppY - aPoint.getY();
            }

            // A device-space size is not changed by dragging.
            if (!cgAnchoredShape.this.isSizeInDeviceSpace()) {
                cgAnchoredShape.this.setSize(bounds.width, bounds.height);
            }
            // The alignment keeps the anchor at a fixed box point, so resizing can move the
            // opposite edge; comparing it before and after tells how far.
            java.awt.geom.Point2D newOppositePoint = getOppositePoint();
            if ((oppositePoint.getX() != newOppositePoint.getX())
                    || (oppositePoint.getY() != newOppositePoint.getY())) {

                boolean orgFixed = cgAnchoredShape.this.isOrgInDeviceSpace();
                if (!orgFixed) {
                    // Moving the anchor by that difference brings the opposite edge back to its
                    // old place.
                    double newX = cgAnchoredShape.this.getAnchorX() + oppositePoint.getX() - newOppositePoint.getX();
                    double newY = cgAnchoredShape.this.getAnchorY() + oppositePoint.getY() - newOppositePoint.getY();
                    cgAnchoredShape.this.setAnchor(newX, newY);
                }
                // A device-pinned anchor cannot be moved, so the drag is undone by restoring the
                // earlier size; with controlFlag set the size is restored even after the anchor
                // moved.
                if (orgFixed || com.quavilio.jcarnac2d.model.shapes.cgCommonShape.controlFlag) {
                    if (!cgAnchoredShape.this.isSizeInDeviceSpace()) {
                        cgAnchoredShape.this.setSize(w, h);
                    }
                }
            }

            if (isVisible) {
                cgAnchoredShape.this._setVisible(true);
            }
            setHandlesShapesVisible(true);
        }

        private java.awt.geom.Point2D getOppositePoint() {
            // Gives the point on the edge opposite the handle, turned into the displayed rotated
            // frame about the rotation center.
            com.quavilio.jcarnac2d.util.cgRect r = cgAnchoredShape.this.getBoundingBoxWithoutRotation(prevTransf);
            if (r == null) {
                r = new com.quavilio.jcarnac2d.util.cgRect(0, 0, 0, 0);
            }
            double anchorx;
            if ((handleMask & 1) != 0) {
                anchorx = r.getRight();
            } else if ((handleMask & 2) != 0) {
                anchorx = r.getLeft();
            } else {
                anchorx = r.getCenterX();
            }

            double anchory;
            if ((handleMask & 8) != 0) {
                anchory = r.getBottom();
            } else if ((handleMask & 4) != 0) {
                anchory = r.getTop();
            } else {
                anchory = r.getCenterY();
            }

            java.awt.geom.Point2D out = new java.awt.geom.Point2D.Double(anchorx, anchory);
            if (cgAnchoredShape.this.getRotationAngle() != 0) {
                com.quavilio.jcarnac2d.util.cgTransformation tr = new com.quavilio.jcarnac2d.util.cgTransformation();
                java.awt.geom.Point2D aCenter =
                        cgAnchoredShape.this.getRotationCenter(prevTransf);
                tr.rotate(cgAnchoredShape.this.getRotationAngle(), aCenter.getX(),
                        aCenter.getY());
                out = tr.transform(out, null);

            }
            return out;
        }

        public java.awt.geom.Point2D getPoint() {
            // The handle's own position on the box; rotation is applied only when the handle
            // number has bit 0x40 set.
            com.quavilio.jcarnac2d.util.cgRect box = cgAnchoredShape.this.getBoundingBoxWithoutRotation(prevTransf);
            if (box == null) {
                box = new com.quavilio.jcarnac2d.util.cgRect(0, 0, 0, 0);
            }

            double anchorx = 0;
            if ((handleMask & 1) != 0) {
                anchorx = box.getLeft();
            } else if ((handleMask & 2) != 0) {
                anchorx = box.getRight();
            } else {
                anchorx = box.getCenterX();
            }

            double anchory = 0;
            if ((handleMask & 8) != 0) {
                anchory = box.getTop();
            } else if ((handleMask & 4) != 0) {
                anchory = box.getBottom();
            } else {
                anchory = box.getCenterY();
            }

            java.awt.geom.Point2D out = new java.awt.geom.Point2D.Double(anchorx, anchory);

            if (cgAnchoredShape.this.getRotationAngle() != 0
                    && (handleMask & 0x40) != 0) {
                com.quavilio.jcarnac2d.util.cgTransformation tr = new com.quavilio.jcarnac2d.util.cgTransformation();
                java.awt.geom.Point2D aCenter =
                        cgAnchoredShape.this.getRotationCenter(prevTransf);
                tr.rotate(cgAnchoredShape.this.getRotationAngle(), aCenter.getX(),
                        aCenter.getY());
                out = tr.transform(out, null);
            }
            return out;
        }

    }

    @Override
    protected com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle getVisualHandle(
            int handleNumber, int pointN,
            com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup aGroup) {
        // Only handle numbers with bit 0x40 set get the box-resizing handle; all others go to the
        // superclass.
        if ((handleNumber & 0x40) == 0) {
            return super.getVisualHandle(handleNumber, pointN, aGroup);
        }
        return new RectVisualHandle(handleNumber, aGroup);
    }

    public final void setAnchorX(double x) {
        setAnchor(x, anchorY);
    }

    public final void setAnchorY(double y) {
        setAnchor(anchorX, y);
    }

    public final void setHeight(double height) {
        setSize(getWidth(), height);
    }

    public final void setWidth(double width) {
        setSize(width, getHeight());
    }

    /**
     * The shape is hidden while the flag changes and shown again afterwards; dirty is not set
     * here, so a cached box is kept until some other change or a different transformation.
     */
    public void setOrgInDeviceSpace(boolean orgInDeviceSpace) {
        boolean wasVisible = isVisible();
        if (wasVisible) {
            _setVisible(false);
        }
        this.orgInDeviceSpace = orgInDeviceSpace;
        if (wasVisible) {
            _setVisible(true);
        }
    }

    public void setSizeInDeviceSpace(boolean sizeInDeviceSpace) {
        boolean wasVisible = isVisible();
        if (wasVisible) {
            _setVisible(false);
        }
        this.sizeInDeviceSpace = sizeInDeviceSpace;
        if (wasVisible) {
            _setVisible(true);
        }
    }

    /**
     * Raw access to the width and height fields; the setters skip the equality check, hiding,
     * invalidation and dirty flag that setSize uses.
     */
    protected double getBoundingBoxWidth() {
        return width;
    }

    protected void setBoundingBoxWidth(double w) {
        width = w;
    }

    protected double getBoundingBoxHeight() {
        return height;
    }

    protected void setBoundingBoxHeight(double h) {
        height = h;
    }
}
