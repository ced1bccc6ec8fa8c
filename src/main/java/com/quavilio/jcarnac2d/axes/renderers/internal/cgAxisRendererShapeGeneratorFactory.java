/*
 * Hands out one shared generator per kind and orientation code for axis renderers: base lines,
 * fixed and scalable tick shapes, and fixed and scalable labels. Each getter switches on the
 * integer orientation and creates the matching generator on first request. It keeps that generator
 * in a static field and returns the same instance afterwards. Codes 1 to 4 pick the north, south,
 * west and east classes. For base lines and ticks, codes 5 and 6 share one horizontal generator
 * and 7 and 8 share one vertical generator, while labels get a separate class for each of codes 5
 * to 8. Any other code yields null.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

/** Provides shared shape generators for axis renderers, selected by axis orientation.
 */

public class cgAxisRendererShapeGeneratorFactory {

    /** BaseLine Generators */
    private static cgNorthBaseLineGenerator northBaseLineGenerator = null;
    /**
     * Each field starts null and is filled by getInstanceOfBaseLineGenerator on the first request
     * for its code, after which every caller gets that same object.
     */
    private static cgSouthBaseLineGenerator southBaseLineGenerator = null;
    private static cgEastBaseLineGenerator eastBaseLineGenerator = null;
    private static cgWestBaseLineGenerator westBaseLineGenerator = null;

    /**
     * Each of these serves two codes: 5 and 6 use the horizontal generator, 7 and 8 the vertical
     * one.
     */
    private static cgHorizontalBaseLineGenerator horizontalBaseLineGenerator = null;
    private static cgVerticalBaseLineGenerator verticalBaseLineGenerator = null;

    /**
     * Example: the first call with 4 builds a cgEastBaseLineGenerator, whose line runs along the
     * left edge of the box, and later calls with 4 return that same instance.
     */
    public static cgBaseLineGenerator getInstanceOfBaseLineGenerator(int orientation) {
        switch (orientation) {
            case 1:
                if (northBaseLineGenerator == null) northBaseLineGenerator = new cgNorthBaseLineGenerator();
                return northBaseLineGenerator;
            case 2:
                if (southBaseLineGenerator == null) southBaseLineGenerator = new cgSouthBaseLineGenerator();
                return southBaseLineGenerator;
            case 3:
                // Code 3 maps to west and 4 to east, the reverse of the field order above; all
                // four getters use this same mapping, so keep them in step.
                if (westBaseLineGenerator == null) westBaseLineGenerator = new cgWestBaseLineGenerator();
                return westBaseLineGenerator;
            case 4:
                if (eastBaseLineGenerator == null) eastBaseLineGenerator = new cgEastBaseLineGenerator();
                return eastBaseLineGenerator;
            // The fall-through gives 5 and 6 one generator, whose line runs through the vertical
            // middle of the box.
            case 5:
            case 6:
                if (horizontalBaseLineGenerator == null) horizontalBaseLineGenerator = new cgHorizontalBaseLineGenerator();
                return horizontalBaseLineGenerator;
            case 7:
            case 8:
                if (verticalBaseLineGenerator == null) verticalBaseLineGenerator = new cgVerticalBaseLineGenerator();
                return verticalBaseLineGenerator;
            // Unknown codes, including 0 and negatives, return null rather than throwing, so
            // callers must check before calling generateBaseLine.
            default:
                return null;
        }
    }

    /**
     * Fixed Tick Shape Generators
     */
    private static cgNorthFixedTickShapeGenerator northFixedTickShapeGenerator;
    /**
     * Caches for fixed-size tick generators, filled lazily the same way.
     */
    private static cgSouthFixedTickShapeGenerator southFixedTickShapeGenerator;
    private static cgEastFixedTickShapeGenerator eastFixedTickShapeGenerator;
    private static cgWestFixedTickShapeGenerator westFixedTickShapeGenerator;

    private static cgHorizontalFixedTickShapeGenerator horizontalFixedTickShapeGenerator;
    private static cgVerticalFixedTickShapeGenerator verticalFixedTickShapeGenerator;

    /**
     * Fixed generators build cgSymbol ticks drawn by the shared tick painters; the east one puts a
     * horizontal-line symbol of tickSize by tickSize at the left edge and the tick position.
     */
    public static cgTickShapeGenerator getInstanceOfFixedTickShapeGenerator(int orientation) {
        switch (orientation) {
            case 1:
                if (northFixedTickShapeGenerator == null) {
                    northFixedTickShapeGenerator = new cgNorthFixedTickShapeGenerator();
                }
                return northFixedTickShapeGenerator;
            case 2:
                if (southFixedTickShapeGenerator == null) {
                    southFixedTickShapeGenerator = new cgSouthFixedTickShapeGenerator();
                }
                return southFixedTickShapeGenerator;
            case 3:
                if (westFixedTickShapeGenerator == null) {
                    westFixedTickShapeGenerator = new cgWestFixedTickShapeGenerator();
                }
                return westFixedTickShapeGenerator;
            case 4:
                if (eastFixedTickShapeGenerator == null) {
                    eastFixedTickShapeGenerator = new cgEastFixedTickShapeGenerator();
                }
                return eastFixedTickShapeGenerator;
            // Codes 5 and 6 share one generator, which centres a vertical-line symbol on the box's
            // vertical middle.
            case 5:
            case 6:
                if (horizontalFixedTickShapeGenerator == null) {
                    horizontalFixedTickShapeGenerator = new cgHorizontalFixedTickShapeGenerator();
                }
                return horizontalFixedTickShapeGenerator;
            case 7:
            case 8:
                if (verticalFixedTickShapeGenerator == null) {
                    verticalFixedTickShapeGenerator = new cgVerticalFixedTickShapeGenerator();
                }
                return verticalFixedTickShapeGenerator;
            default:
                return null;
        }
    }

    /**
     * Scalable Tick Shape Generators
     */
    private static cgNorthScalableTickShapeGenerator northScalableTickShapeGenerator;
    /**
     * Caches for scalable tick generators, filled the same way.
     */
    private static cgSouthScalableTickShapeGenerator southScalableTickShapeGenerator;
    private static cgEastScalableTickShapeGenerator eastScalableTickShapeGenerator;
    private static cgWestScalableTickShapeGenerator westScalableTickShapeGenerator;

    private static cgHorizontalScalableTickShapeGenerator horizontalScalableTickShapeGenerator;
    private static cgVerticalScalableTickShapeGenerator verticalScalableTickShapeGenerator;

    /**
     * Scalable generators return plain cgLine ticks; for the east one, left 0, position 10 and
     * tickSize 3 give a line from (0,10) to (3,10).
     */
    public static cgTickShapeGenerator getInstanceOfScalableTickShapeGenerator(int orientation) {
        switch (orientation) {
            case 1:
                if (northScalableTickShapeGenerator == null) {
                    northScalableTickShapeGenerator = new cgNorthScalableTickShapeGenerator();
                }
                return northScalableTickShapeGenerator;
            case 2:
                if (southScalableTickShapeGenerator == null) {
                    southScalableTickShapeGenerator = new cgSouthScalableTickShapeGenerator();
                }
                return southScalableTickShapeGenerator;
            case 3:
                if (westScalableTickShapeGenerator == null) {
                    westScalableTickShapeGenerator = new cgWestScalableTickShapeGenerator();
                }
                return westScalableTickShapeGenerator;
            case 4:
                if (eastScalableTickShapeGenerator == null) {
                    eastScalableTickShapeGenerator = new cgEastScalableTickShapeGenerator();
                }
                return eastScalableTickShapeGenerator;
            // As with fixed ticks, 5 and 6 share one generator, and 7 and 8 share another.
            case 5:
            case 6:
                if (horizontalScalableTickShapeGenerator == null) {
                    horizontalScalableTickShapeGenerator = new cgHorizontalScalableTickShapeGenerator();
                }
                return horizontalScalableTickShapeGenerator;
            case 7:
            case 8:
                if (verticalScalableTickShapeGenerator == null) {
                    verticalScalableTickShapeGenerator = new cgVerticalScalableTickShapeGenerator();
                }
                return verticalScalableTickShapeGenerator;
            default:
                return null;
        }
    }

    /* Fixed label generators */
    private static cgNorthFixedLabelGenerator northFixedLabelGenerator;
    private static cgSouthFixedLabelGenerator southFixedLabelGenerator;
    private static cgEastFixedLabelGenerator eastFixedLabelGenerator;
    private static cgWestFixedLabelGenerator westFixedLabelGenerator;

    /**
     * Four separate classes here let codes 5 and 6, and 7 and 8, place labels differently even
     * though they share base-line and tick generators.
     */
    private static cgHorizontalNorthFixedLabelGenerator horizontalNorthFixedLabelGenerator;
    private static cgHorizontalSouthFixedLabelGenerator horizontalSouthFixedLabelGenerator;
    private static cgVerticalEastFixedLabelGenerator verticalEastFixedLabelGenerator;
    private static cgVerticalWestFixedLabelGenerator verticalWestFixedLabelGenerator;

    /**
     * Fixed label generators divide tickSize + gapSize by the transformation scale; for the east
     * one, left 0, tickSize 4, gapSize 2 and scaleX 2 put the label at x 3.
     */
    public static cgLabelGenerator getInstanceOfFixedSizeLabelGenerator(int orientation) {
        switch (orientation) {
            case 1:
                if (northFixedLabelGenerator == null) {
                    northFixedLabelGenerator = new cgNorthFixedLabelGenerator();
                }
                return northFixedLabelGenerator;
            case 2:
                if (southFixedLabelGenerator == null) {
                    southFixedLabelGenerator = new cgSouthFixedLabelGenerator();
                }
                return southFixedLabelGenerator;
            case 3:
                if (westFixedLabelGenerator == null) {
                    westFixedLabelGenerator = new cgWestFixedLabelGenerator();
                }
                return westFixedLabelGenerator;
            case 4:
                if (eastFixedLabelGenerator == null) {
                    eastFixedLabelGenerator = new cgEastFixedLabelGenerator();
                }
                return eastFixedLabelGenerator;
            // Code 5 gets cgHorizontalNorthFixedLabelGenerator, which subtracts (tickSize/2 +
            // gapSize)/scaleY from the box's vertical middle; code 6 gets the south class.
            case 5:
                if (horizontalNorthFixedLabelGenerator == null) {
                    horizontalNorthFixedLabelGenerator = new cgHorizontalNorthFixedLabelGenerator();
                }
                return horizontalNorthFixedLabelGenerator;
            case 6:
                if (horizontalSouthFixedLabelGenerator == null) {
                    horizontalSouthFixedLabelGenerator = new cgHorizontalSouthFixedLabelGenerator();
                }
                return horizontalSouthFixedLabelGenerator;
            // Code 7 maps to the west vertical class and 8 to the east one.
            case 7:
                if (verticalWestFixedLabelGenerator == null) {
                    verticalWestFixedLabelGenerator = new cgVerticalWestFixedLabelGenerator();
                }
                return verticalWestFixedLabelGenerator;
            case 8:
                if (verticalEastFixedLabelGenerator == null) {
                    verticalEastFixedLabelGenerator = new cgVerticalEastFixedLabelGenerator();
                }
                return verticalEastFixedLabelGenerator;
            default:
                return null;
        }
    }

    /* Scalable label generators */
    private static cgNorthScalableLabelGenerator northScalableLabelGenerator;
    /**
     * Caches for scalable label generators, one per code 1 to 8.
     */
    private static cgSouthScalableLabelGenerator southScalableLabelGenerator;
    private static cgEastScalableLabelGenerator eastScalableLabelGenerator;
    private static cgWestScalableLabelGenerator westScalableLabelGenerator;

    private static cgHorizontalNorthScalableLabelGenerator horizontalNorthScalableLabelGenerator;
    private static cgHorizontalSouthScalableLabelGenerator horizontalSouthScalableLabelGenerator;
    private static cgVerticalEastScalableLabelGenerator verticalEastScalableLabelGenerator;
    private static cgVerticalWestScalableLabelGenerator verticalWestScalableLabelGenerator;

    /**
     * Scalable label generators add tickSize + gapSize without dividing by the scale; for the east
     * one, left 0, tickSize 4 and gapSize 2 put the label at x 6.
     */
    public static cgLabelGenerator getInstanceOfScalableLabelGenerator(int orientation) {
        switch (orientation) {
            case 1:
                if (northScalableLabelGenerator == null) {
                    northScalableLabelGenerator = new cgNorthScalableLabelGenerator();
                }
                return northScalableLabelGenerator;
            case 2:
                if (southScalableLabelGenerator == null) {
                    southScalableLabelGenerator = new cgSouthScalableLabelGenerator();
                }
                return southScalableLabelGenerator;
            case 3:
                if (westScalableLabelGenerator == null) {
                    westScalableLabelGenerator = new cgWestScalableLabelGenerator();
                }
                return westScalableLabelGenerator;
            case 4:
                if (eastScalableLabelGenerator == null) {
                    eastScalableLabelGenerator = new cgEastScalableLabelGenerator();
                }
                return eastScalableLabelGenerator;
            // Same mapping for codes 5 to 8 as the fixed label getter; keep both switches aligned.
            case 5:
                if (horizontalNorthScalableLabelGenerator == null) {
                    horizontalNorthScalableLabelGenerator = new cgHorizontalNorthScalableLabelGenerator();
                }
                return horizontalNorthScalableLabelGenerator;
            case 6:
                if (horizontalSouthScalableLabelGenerator == null) {
                    horizontalSouthScalableLabelGenerator = new cgHorizontalSouthScalableLabelGenerator();
                }
                return horizontalSouthScalableLabelGenerator;
            case 7:
                if (verticalWestScalableLabelGenerator == null) {
                    verticalWestScalableLabelGenerator = new cgVerticalWestScalableLabelGenerator();
                }
                return verticalWestScalableLabelGenerator;
            case 8:
                if (verticalEastScalableLabelGenerator == null) {
                    verticalEastScalableLabelGenerator = new cgVerticalEastScalableLabelGenerator();
                }
                return verticalEastScalableLabelGenerator;
            // Null for any other code, as in the other getters.
            default:
                return null;
        }
    }
}
