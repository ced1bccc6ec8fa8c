package com.quavilio.jcarnac2d.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Layout manager for a generic plot.
 * <p>
 * Components are placed in named regions: the four sides (west, east, north and south),
 * the center, annotations along the four sides and in the four corners, and a rendering
 * component that covers the whole area inside the container's insets.
 * <p>
 * Components are added with one of the {@code addLayoutComponent} methods, using the
 * region name as constraint.
 */
public class cgGenericPlotLayout implements LayoutManager2 {
    //      Strings for regions identification processes.
    public final static String WEST = decodeString(toCharsAdjusted("")),
            EAST = decodeString(toCharsAdjusted("")),
            SOUTH = decodeString(toCharsAdjusted("")),
            NORTH = decodeString(toCharsAdjusted("")),
            CENTER = decodeString(toCharsAdjusted("")),
            NORTHEAST = decodeString(toCharsAdjusted("")),
            NORTHWEST = decodeString(toCharsAdjusted("")),
            SOUTHEAST = decodeString(toCharsAdjusted("")),
            SOUTHWEST = decodeString(toCharsAdjusted(""));
    final static String WEST_ANNOTATION = decodeString(toCharsAdjusted("")),
            EAST_ANNOTATION = decodeString(toCharsAdjusted("")),
            SOUTH_ANNOTATION = decodeString(toCharsAdjusted("")),
            NORTH_ANNOTATION = decodeString(toCharsAdjusted("")),
            NORTHEAST_ANNOTATION = decodeString(toCharsAdjusted("")),
            NORTHWEST_ANNOTATION = decodeString(toCharsAdjusted("")),
            SOUTHEAST_ANNOTATION = decodeString(toCharsAdjusted("")),
            SOUTHWEST_ANNOTATION = decodeString(toCharsAdjusted(""));
    private final static String RENDERING_COMPONENT = decodeString(toCharsAdjusted(""));
    // Parts of the exception messages.
    private static final String[] lookupStrings = new String[]{
            decodeString(toCharsAdjusted("")),
            decodeString(toCharsAdjusted("")),
            decodeString(toCharsAdjusted("")),
            decodeString(toCharsAdjusted(""))};

    //      Five components regions declaration.
    private Component west,
            east,
            south,
            north,
            // Eight annotations declarations...
    westAnnotation,
            eastAnnotation,
            southAnnotation,
            northAnnotation,
            northEastAnnotation,
            northWestAnnotation,
            southEastAnnotation,
            southWestAnnotation,
            // Center and rendering component declarations...
    center,
            renderingComponent;
    private float externalFactor = 0.0f, internalFactor = 0.0f;

    /**
     * Sets a number (between {@code 0} and {@code 1}) that determines which part
     * of the west, east, north and south components is moved out past the
     * container's insets.
     * <p>
     * The default is {@code 0}. Values outside the range are clamped.
     *
     * @param factor A float number between {@code 0} and {@code 1}.
     */
    public void setExternalAnnotationsPositionFactor(final float factor) {
        this.externalFactor = Math.min(Math.max(factor, 0f), 1f);
    }

    /**
     * Gives the part of the west, east, north and south components that is moved
     * out past the container's insets.
     *
     * @return a value between {@code 0} and {@code 1}
     */
    public float getExternalAnnotationsPositionFactor() {
        return this.externalFactor;
    }

    /**
     * Sets a number (between {@code 0} and {@code 1}) that determines which part
     * of the annotation rows and columns overlaps the adjacent west, east, north
     * and south components.
     * <p>
     * The default is {@code 0}. Values outside the range are clamped.
     *
     * @param internalAnnotationsPositionFactor A float number between {@code 0} and {@code 1}.
     */
    public void setInternalAnnotationsPositionFactor(final float internalAnnotationsPositionFactor) {
        this.internalFactor = Math.min(Math.max(internalAnnotationsPositionFactor, 0f), 1f);
    }

    /**
     * Gives the part of the annotation rows and columns that overlaps the adjacent
     * west, east, north and south components.
     *
     * @return a value between {@code 0} and {@code 1}
     */
    public float getInternalAnnotationsPositionFactor() {
        return this.internalFactor;
    }


    /* Required by LayoutManager2. */

    /**
     * Adds the specified component to the layout, using the specified
     * constraints object as the name of the region for the given Component argument.
     *
     * @param comp        the component to be added
     * @param constraints the region name; must be a {@code String}
     */
    public void addLayoutComponent(final Component comp,
                                   final Object constraints) {
        synchronized (comp.getTreeLock()) {
            if (constraints instanceof String) {
                addLayoutComponent((String) constraints, comp);
            } else {
                throw new IllegalArgumentException(lookupStrings[0]);
            }
        }
    }

    /**
     * Adds the specified component to the layout, in the region with the
     * given name.
     *
     * @param key              the name of the region
     * @param myLayoutMappedComponent the component to be added
     */
    public void addLayoutComponent(final String key,
                                   final Component myLayoutMappedComponent) {
        // Five region's string based keys treatment...
        synchronized (myLayoutMappedComponent.getTreeLock()) {
            if (key == null) {
                throw new IllegalArgumentException(lookupStrings[1]);
            } else if (WEST.equals(key)) {
                west = myLayoutMappedComponent;
            } else if (EAST.equals(key)) {
                east = myLayoutMappedComponent;
            } else if (NORTH.equals(key)) {
                north = myLayoutMappedComponent;
            } else if (SOUTH.equals(key)) {
                south = myLayoutMappedComponent;
            } else if (CENTER.equals(key)) {
                center = myLayoutMappedComponent;
                //      end of five region's string based keys treatment.
                //      Eight annotation's string based keys treatment...
            } else if (EAST_ANNOTATION.equals(key)) {
                eastAnnotation = myLayoutMappedComponent;
            } else if (NORTH_ANNOTATION.equals(key)) {
                northAnnotation = myLayoutMappedComponent;
            } else if (SOUTH_ANNOTATION.equals(key)) {
                southAnnotation = myLayoutMappedComponent;
            } else if (WEST_ANNOTATION.equals(key)) {
                westAnnotation = myLayoutMappedComponent;
            } else if (NORTHEAST_ANNOTATION.equals(key)) {
                northEastAnnotation = myLayoutMappedComponent;
            } else if (NORTHWEST_ANNOTATION.equals(key)) {
                northWestAnnotation = myLayoutMappedComponent;
            } else if (SOUTHEAST_ANNOTATION.equals(key)) {
                southEastAnnotation = myLayoutMappedComponent;
            } else if (SOUTHWEST_ANNOTATION.equals(key)) {
                southWestAnnotation = myLayoutMappedComponent;
            } else if (RENDERING_COMPONENT.equals(key)) {
                //      end of eight annotation's string based keys treatment.
                //	        Rendering region's string based keys treatment...
                renderingComponent = myLayoutMappedComponent;
            } else {
                //      end of rendering component's string based keys treatment.
                throw new IllegalArgumentException(lookupStrings[3] + key +
                        lookupStrings[2]);
            }
        }
    }

    /**
     * Removes the specified component from the layout.
     *
     * @param myLayoutMappedComponent the component to be removed.
     */
    public void removeLayoutComponent(final Component myLayoutMappedComponent) {
        if (myLayoutMappedComponent == null) {
            return;
        }
        // We pick five region's removal darts...
        synchronized (myLayoutMappedComponent.getTreeLock()) {
            if (myLayoutMappedComponent == west) {
                west = null;
            } else if (myLayoutMappedComponent == east) {
                east = null;
            } else if (myLayoutMappedComponent == north) {
                north = null;
            } else if (myLayoutMappedComponent == south) {
                south = null;
            } else if (myLayoutMappedComponent == center) {
                center = null;
                //      end of five region's removal darts.
                //      eight annotation's removal darts...
            } else if (myLayoutMappedComponent == eastAnnotation) {
                eastAnnotation = null;
            } else if (myLayoutMappedComponent == northAnnotation) {
                northAnnotation = null;
            } else if (myLayoutMappedComponent == southAnnotation) {
                southAnnotation = null;
            } else if (myLayoutMappedComponent == westAnnotation) {
                westAnnotation = null;
            } else if (myLayoutMappedComponent == northEastAnnotation) {
                northEastAnnotation = null;
            } else if (myLayoutMappedComponent == northWestAnnotation) {
                northWestAnnotation = null;
            } else if (myLayoutMappedComponent == southEastAnnotation) {
                southEastAnnotation = null;
            } else if (myLayoutMappedComponent == southWestAnnotation) {
                southWestAnnotation = null;
            } else if (myLayoutMappedComponent == renderingComponent) {
                //      end of eight annotation's removal darts.
                //	    rendering component's removal dart...
                renderingComponent = null;
            }
            //      end of rendering component's removal dart.
        }
    }

    /**
     * Lays out the specified container using this layout.
     * This method reshapes components in the specified {@code target} container in order to layout the
     * components it contains in accord with this layout's rules for positioning plot components.
     *
     * @param target the container in which to do the layout.
     */
    public void layoutContainer(final Container target) {
        synchronized (target.getTreeLock()) {
            final Insets insets = target.getInsets();
            final int top = insets.top;
            final int bottom = target.getHeight() - insets.bottom;
            final int left = insets.left;
            final int right = target.getWidth() - insets.right;

            // Now calculate annotation space gaps...
            int hGap = 0, intSpaceWgap = 0, wGap = 0;
            int intSpaceNgap = 0, hIntSpaceGapN = 0, hIntSpaceGapS = 0;
            int wIntSpaceGapW = 0, wIntSpaceGapE = 0;

            final int mHTRow = maxTopRowHeight(),
                    mHBRow = maxBottomRowHeight(),
                    mWLCol = maxLeftColumnWidth(),
                    mWRCol = maxRightColumnWidth();

            final int hTRowO = (int) (this.internalFactor * mHTRow),
                    hBRowO = (int) (this.internalFactor * mHBRow),
                    wLColO = (int) (this.internalFactor * mWLCol),
                    wRColO = (int) (this.internalFactor * mWRCol);
            /*
             * First, the space taken by the visible west and east components...
             */
            if (this.west != null && this.west.isVisible()) {
                final Dimension pref = this.west.getPreferredSize();
                wGap += (pref.width - (int) (this.externalFactor * pref.width));
                wIntSpaceGapW = pref.width - (int) (this.externalFactor * pref.width);
                intSpaceWgap = wIntSpaceGapW;
            }
            if (this.east != null && this.east.isVisible()) {
                final Dimension pref = this.east.getPreferredSize();
                wGap += (pref.width - (int) (this.externalFactor * pref.width));
                wIntSpaceGapE = pref.width - (int) (this.externalFactor * pref.width);
            }

            /*
             * Then the north component...
             */
            if (this.north != null && this.north.isVisible()) {
                final Dimension pref = this.north.getPreferredSize();
                hGap += (pref.height - (int) (this.externalFactor * pref.height));
                hIntSpaceGapN = pref.height - (int) (this.externalFactor * pref.height);
                intSpaceNgap = hIntSpaceGapN;
            }
            /*
             * Now the south component.
             */
            if (this.south != null && this.south.isVisible()) {
                final Dimension pref = this.south.getPreferredSize();
                hGap += (pref.height - (int) (this.externalFactor * pref.height));
                hIntSpaceGapS = pref.height - (int) (this.externalFactor * pref.height);
            }
            // Now check if there is annotations on the north or south borders...
            if (this.northAnnotation != null) {
                hGap += (mHTRow - hTRowO);
                intSpaceNgap = intSpaceNgap + (mHTRow - hTRowO);
            }
            if (this.southAnnotation != null) {
                hGap += (mHBRow - hBRowO);
            }
            // Now check if there is annotations on the west or east borders...
            if (this.westAnnotation != null) {
                wGap += (mWLCol - wLColO);
                intSpaceWgap = intSpaceWgap + (mWLCol - wLColO);
            }
            if (this.eastAnnotation != null) {
                wGap += (mWRCol - wRColO);
            }

            if (this.north != null && this.north.isVisible()) {
                final Dimension pref = this.north.getPreferredSize();
                // Scaling the components and annotations positions and sizes...
                this.north.setBounds(left + intSpaceWgap, top -
                                (int) (this.externalFactor * pref.height), right - left - wGap,
                        pref.height);
            }
            if (this.south != null && this.south.isVisible()) {
                final Dimension pref = this.south.getPreferredSize();
                this.south.setBounds(left + intSpaceWgap, bottom -
                        pref.height + (int) (this.externalFactor * pref.height), right - left -
                        wGap, pref.height);
            }
            if (this.west != null && this.west.isVisible()) {
                final Dimension pref = this.west.getPreferredSize();
                this.west.setBounds(left - (int) (this.externalFactor * pref.width),
                        top + intSpaceNgap, pref.width, bottom - top - hGap);
            }
            if (this.east != null && this.east.isVisible()) {
                final Dimension pref = this.east.getPreferredSize();
                this.east.setBounds(right - pref.width + (int) (this.externalFactor * pref.width),
                        top + intSpaceNgap, pref.width, bottom - top - hGap);
            }
            // Annotations on the NORTH, SOUTH, WEST and EAST directions...
            if (this.northAnnotation != null) {
                this.northAnnotation.setBounds(left + intSpaceWgap, top +
                        hIntSpaceGapN - hTRowO, right - left - wGap, mHTRow);
            }
            if (this.southAnnotation != null) {
                this.southAnnotation.setBounds(left + intSpaceWgap, bottom -
                        mHBRow - hIntSpaceGapS + hBRowO, right - left - wGap, mHBRow);
            }
            if (this.westAnnotation != null) {
                this.westAnnotation.setBounds(left + wIntSpaceGapW - wLColO, top +
                        intSpaceNgap, mWLCol, bottom - top - hGap);
            }
            if (this.eastAnnotation != null) {
                this.eastAnnotation.setBounds(right - mWRCol - wIntSpaceGapE + wRColO, top +
                        intSpaceNgap, mWRCol, bottom - top - hGap);
            }

            // The four corner annotations take the row height and column width of their corner...
            if (this.northWestAnnotation != null) {
                this.northWestAnnotation.setBounds(left + wIntSpaceGapW - wLColO, top +
                        hIntSpaceGapN - hTRowO, mWLCol, mHTRow);
            }

            if (this.northEastAnnotation != null) {
                this.northEastAnnotation.setBounds(right - mWRCol - wIntSpaceGapE + wRColO,
                        top + hIntSpaceGapN - hTRowO, mWRCol, mHTRow);
            }

            if (this.southWestAnnotation != null) {
                this.southWestAnnotation.setBounds(left + wIntSpaceGapW - wLColO, bottom -
                        mHBRow - hIntSpaceGapS + hBRowO, mWLCol, mHBRow);
            }

            if (this.southEastAnnotation != null) {
                this.southEastAnnotation.setBounds(right - mWRCol - wIntSpaceGapE + wRColO,
                        bottom - mHBRow - hIntSpaceGapS + hBRowO, mWRCol, mHBRow);
            }

            // Finally, the center and rendering components...
            if (this.center != null) {
                this.center.setBounds(left + intSpaceWgap, top + intSpaceNgap,
                        right - left - wGap, bottom - top - hGap);
            }
            if (this.renderingComponent != null) {
                // The rendering component covers the whole area inside the insets.
                this.renderingComponent.setBounds(left, top, right - left,
                        bottom - top);
            }
        }
    }

    /**
     * Calculates the minimum size dimensions for the specified container
     * from the minimum sizes of its components and the container's insets.
     *
     * @param target the container to find the minimum layout dimensions for
     * @return the minimum dimension for laying out the components
     * @see Container#validate
     * @see Component#getMinimumSize
     * @see Container#getMinimumSize
     */
    public Dimension minimumLayoutSize(final Container target) {
        final Dimension dim;
        synchronized (target.getTreeLock()) {
            dim = new Dimension(0, 0);

            if (this.east != null) {
                final Dimension d = this.east.getMinimumSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.eastAnnotation != null) {
                final Dimension d = this.eastAnnotation.getMinimumSize();
                final int wMax = maxOfThree(minimumWidthOf(northEastAnnotation),
                        minimumWidthOf(southEastAnnotation), d.width);
                dim.width += wMax;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.west != null) {
                final Dimension d = this.west.getMinimumSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.westAnnotation != null) {
                final Dimension d = this.westAnnotation.getMinimumSize();
                final int wMax = maxOfThree(minimumWidthOf(northWestAnnotation),
                        minimumWidthOf(southWestAnnotation), d.width);
                dim.width += wMax;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.center != null) {
                final Dimension d = this.center.getMinimumSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.south != null) {
                final Dimension d = this.south.getMinimumSize();
                dim.height += d.height;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.southAnnotation != null) {
                final Dimension d = this.southAnnotation.getMinimumSize();
                final int hMax = maxOfThree(minimumHeightOf(southWestAnnotation),
                        minimumHeightOf(southEastAnnotation), d.height);
                dim.height += hMax;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.north != null) {
                final Dimension d = this.north.getMinimumSize();
                dim.height += d.height;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.northAnnotation != null) {
                final Dimension d = this.northAnnotation.getMinimumSize();
                final int hMax = maxOfThree(minimumHeightOf(northWestAnnotation),
                        minimumHeightOf(northEastAnnotation), d.height);
                dim.height += hMax;
                dim.width = Math.max(dim.width, d.width);
            }

            final Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }
        return dim;
    }

    /**
     * Calculates the preferred size dimensions for the specified container
     * from the preferred sizes of its components and the container's insets.
     *
     * @param target the container to find the preferred layout dimensions for
     * @return the preferred dimension for laying out the components
     * @see Container#validate
     * @see Component#getPreferredSize
     */
    public Dimension preferredLayoutSize(final Container target) {
        final Dimension dim;
        synchronized (target.getTreeLock()) {
            dim = new Dimension(0, 0);

            if (this.east != null) {
                final Dimension d = this.east.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.eastAnnotation != null) {
                final Dimension d = this.eastAnnotation.getPreferredSize();
                final int wMax = maxOfThree(preferredWidthOf(northEastAnnotation),
                        preferredWidthOf(southEastAnnotation), d.width);
                dim.width += wMax;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.west != null) {
                final Dimension d = this.west.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.westAnnotation != null) {
                final Dimension d = this.westAnnotation.getPreferredSize();
                final int wMax = maxOfThree(preferredWidthOf(northWestAnnotation),
                        preferredWidthOf(southWestAnnotation), d.width);
                dim.width += wMax;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.center != null) {
                final Dimension d = this.center.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }
            if (this.south != null) {
                final Dimension d = this.south.getPreferredSize();
                dim.height += d.height;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.southAnnotation != null) {
                final Dimension d = this.southAnnotation.getPreferredSize();
                final int hMax = maxOfThree(preferredHeightOf(southWestAnnotation),
                        preferredHeightOf(southEastAnnotation), d.height);
                dim.height += hMax;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.north != null) {
                final Dimension d = this.north.getPreferredSize();
                dim.height += d.height;
                dim.width = Math.max(dim.width, d.width);
            }
            if (this.northAnnotation != null) {
                final Dimension d = this.northAnnotation.getPreferredSize();
                final int hMax = maxOfThree(preferredHeightOf(northWestAnnotation),
                        preferredHeightOf(northEastAnnotation), d.height);
                dim.height += hMax;
                dim.width = Math.max(dim.width, d.width);
            }
            final Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }

        return dim;
    }

    /**
     * Invalidates the layout for the given container. This layout keeps no
     * cached information, so there is nothing to discard.
     *
     * @param target the container to invalidate the layout for
     */
    public void invalidateLayout(final Container target) {
    }

    /**
     * Returns the maximum size of the layout, which is unbounded.
     *
     * @param target the target container to calculate maximum size for
     * @return a dimension of {@code Integer.MAX_VALUE} in both directions
     * @see Component#getMaximumSize
     */
    public Dimension maximumLayoutSize(final Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the alignment along the x axis.
     *
     * @param target the target container to calculate alignment for
     * @return always {@code 0.5}, the center
     */
    public float getLayoutAlignmentX(final Container target) {
        return 0.5f;
    }

    /**
     * Returns the alignment along the y axis.
     *
     * @param target the target container to calculate alignment for
     * @return always {@code 0.5}, the center
     */
    public float getLayoutAlignmentY(final Container target) {
        return 0.5f;
    }

    /**
     * Gives the maximum preferred height of the north-west, north-east and
     * north annotations.
     *
     * @return the maximum height of the top annotation row
     */
    private int maxTopRowHeight() {
        int hMax = 0;
        if (this.northWestAnnotation != null) {
            hMax = Math.max(hMax, this.northWestAnnotation.getPreferredSize().height);
        }
        if (this.northEastAnnotation != null) {
            hMax = Math.max(hMax, this.northEastAnnotation.getPreferredSize().height);
        }
        if (this.northAnnotation != null) {
            hMax = Math.max(hMax, this.northAnnotation.getPreferredSize().height);
        }
        return hMax;
    }

    /**
     * Gives the maximum preferred height of the south-west, south-east and
     * south annotations.
     *
     * @return the maximum height of the bottom annotation row
     */
    private int maxBottomRowHeight() {
        int hMax = 0;
        if (this.southWestAnnotation != null) {
            hMax = Math.max(hMax, this.southWestAnnotation.getPreferredSize().height);
        }
        if (this.southEastAnnotation != null) {
            hMax = Math.max(hMax, this.southEastAnnotation.getPreferredSize().height);
        }
        if (this.southAnnotation != null) {
            hMax = Math.max(hMax, this.southAnnotation.getPreferredSize().height);
        }
        return hMax;
    }

    /**
     * Gives the maximum preferred width of the north-west, south-west and
     * west annotations.
     *
     * @return the maximum width of the left annotation column
     */
    private int maxLeftColumnWidth() {
        int wMax = 0;
        if (this.northWestAnnotation != null) {
            wMax = Math.max(wMax, this.northWestAnnotation.getPreferredSize().width);
        }
        if (this.southWestAnnotation != null) {
            wMax = Math.max(wMax, this.southWestAnnotation.getPreferredSize().width);
        }
        if (this.westAnnotation != null) {
            wMax = Math.max(wMax, this.westAnnotation.getPreferredSize().width);
        }
        return wMax;
    }

    /**
     * Gives the maximum preferred width of the north-east, south-east and
     * east annotations.
     *
     * @return the maximum width of the right annotation column
     */
    private int maxRightColumnWidth() {
        int wMax = 0;
        if (this.northEastAnnotation != null) {
            wMax = Math.max(wMax, this.northEastAnnotation.getPreferredSize().width);
        }
        if (this.southEastAnnotation != null) {
            wMax = Math.max(wMax, this.southEastAnnotation.getPreferredSize().width);
        }
        if (this.eastAnnotation != null) {
            wMax = Math.max(wMax, this.eastAnnotation.getPreferredSize().width);
        }
        return wMax;
    }

    /**
     * @param comp the component, may be {@code null}
     * @return the minimum width of the component, or 0 if it is {@code null}
     */
    private int minimumWidthOf(Component comp) {
        if (comp != null) {
            return comp.getMinimumSize().width;
        }
        return 0;
    }

    /**
     * @param comp the component, may be {@code null}
     * @return the minimum height of the component, or 0 if it is {@code null}
     */
    private int minimumHeightOf(Component comp) {
        if (comp != null) {
            return comp.getMinimumSize().height;
        }
        return 0;
    }

    /**
     * @param comp the component, may be {@code null}
     * @return the preferred width of the component, or 0 if it is {@code null}
     */
    private int preferredWidthOf(Component comp) {
        if (comp != null) {
            return comp.getPreferredSize().width;
        }
        return 0;
    }

    /**
     * @param comp the component, may be {@code null}
     * @return the preferred height of the component, or 0 if it is {@code null}
     */
    private int preferredHeightOf(Component comp) {
        if (comp != null) {
            return comp.getPreferredSize().height;
        }
        return 0;
    }

    /**
     * @return the largest of the three values
     */
    private int maxOfThree(int a, int b, int c) {
        return Math.max(Math.max(a, b), c);
    }

    /**
     * @return the west component.
     */
    protected Component getWest() {
        return this.west;
    }

    /**
     * @return the east component.
     */
    protected Component getEast() {
        return this.east;
    }

    /**
     * @return the south component.
     */
    protected Component getSouth() {
        return this.south;
    }

    /**
     * @return the north component.
     */
    protected Component getNorth() {
        return this.north;
    }

    /**
     * @return the west annotation.
     */
    protected Component getWestAnnotation() {
        return this.westAnnotation;
    }

    /**
     * @return the east annotation.
     */
    protected Component getEastAnnotation() {
        return this.eastAnnotation;
    }

    /**
     * @return the south annotation.
     */
    protected Component getSouthAnnotation() {
        return this.southAnnotation;
    }

    /**
     * @return the north annotation.
     */
    protected Component getNorthAnnotation() {
        return this.northAnnotation;
    }

    /**
     * @return the north-east corner annotation.
     */
    protected Component getNorthEastAnnotation() {
        return this.northEastAnnotation;
    }

    /**
     * @return the north-west corner annotation.
     */
    protected Component getNorthWestAnnotation() {
        return this.northWestAnnotation;
    }

    /**
     * @return the south-east corner annotation.
     */
    protected Component getSouthEastAnnotation() {
        return this.southEastAnnotation;
    }

    /**
     * @return the south-west corner annotation.
     */
    protected Component getSouthWestAnnotation() {
        return this.southWestAnnotation;
    }

    /**
     * @return the center component.
     */
    protected Component getCenter() {
        return this.center;
    }

    /**
     * @return the rendering component.
     */
    protected Component getRenderingComponent() {
        return this.renderingComponent;
    }

    /**
     * Copies the components of all regions from another layout.
     *
     * @param layout the layout to copy the components from
     */
    protected void initComponentsFrom(cgGenericPlotLayout layout) {
        //      West, East, South and North components...
        this.west = layout.west;
        this.east = layout.east;
        this.south = layout.south;
        this.north = layout.north;
        //      ...the eight annotations...
        this.westAnnotation = layout.westAnnotation;
        this.eastAnnotation = layout.eastAnnotation;
        this.southAnnotation = layout.southAnnotation;
        this.northAnnotation = layout.northAnnotation;
        this.northEastAnnotation = layout.northEastAnnotation;
        this.northWestAnnotation = layout.northWestAnnotation;
        this.southEastAnnotation = layout.southEastAnnotation;
        this.southWestAnnotation = layout.southWestAnnotation;
        //      ...and the center and rendering components.
        this.center = layout.center;
        this.renderingComponent = layout.renderingComponent;
    }

    private static char[] toCharsAdjusted(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x9;
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XOR with a key that repeats every five characters.
        for (int i = 0, l = chars.length; i < l; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
