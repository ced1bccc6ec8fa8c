/*
 * Converts a data value into a packed ARGB integer by placing it on a ramp of colors split into
 * colors.length - 1 equal segments. updateModel sets the span dif (the raw data range, or the
 * summed mask lengths), setColors derives the segment width div from it and precomputes
 * per-segment color steps, and getRGBAColor turns a value into an offset on that span before
 * getRGBAColorFrom interpolates inside one segment. The saturation mode decides how values inside,
 * between and beyond masks are colored, while null values, the optional alpha curve and
 * highlighting are handled first.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;

import ru.telbeza.toolkit.gui.palette.management.ColorMap;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;
import ru.telbeza.utils.Translator;

public class ColorModel implements Serializable {
    // Pour le calcul
    private double[] dr, dg, db, da; // Composantes RGBA pour le calcul
    private String name;
    private Color[] colors; // Couleurs de la colormap
    private AlphaCurve alphaCurve; // null si pas de courbe alpha
    /**
     * Set only by updateModel; getRGBAColorFrom expects offsets between 0 and dif.
     */
    private double dif; // intervalle des datas (datas ou mask)
    /**
     * Width of one segment, dif / (colors.length - 1); for example dif 10 with three colors gives
     * 5.
     */
    private double div; // intervalle des couleurs
    public final static int SATURATION = 0;
    public final static int EXCLUSION = 1;
    public final static int EXCLUSION_MASK = 2;
    public final static int COLOR_MASK = 3;
    private int saturationMode = SATURATION; // Voir SATURATION_MODES
    private DataModel dataModel;
    private MaskController maskController;
    private HighlightController highlightController;
    /**
     * Labels indexed by the mode constants above, so their order must follow SATURATION through
     * COLOR_MASK.
     */
    protected final static String[] SATURATION_MODES = {
            Translator.translate("SATURATION"), //$NON-NLS-1$
            Translator.translate("EXCLUSION"), //$NON-NLS-1$
            Translator.translate("EXCLUSION_MASK"), //$NON-NLS-1$
            Translator.translate("MASK_COLOR") //$NON-NLS-1$
    };
    public final static int EXCLUSION_TRANSPARENCY = 0;
    private Color nullColorValue;
    private Color[] savedColors;
    private boolean interpolated;
    private boolean flipped;

    public final static Color TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * Packed form returned for values hidden in COLOR_MASK mode.
     */
    public final static int TRANSPARENT_RGBA = getRGBA(TRANSPARENT);

    public ColorModel(Color[] colors, DataModel dataModel,
                      MaskController maskController,
                      HighlightController highlightController) {
        nullColorValue = TRANSPARENT;
        interpolated = true;
        flipped = false;
        this.dataModel = dataModel;
        this.maskController = maskController;
        this.highlightController = highlightController;
        // updateModel runs before setColors so that dif is known when setColors computes div;
        // colors is still null here, so updateModel skips the gradients, and maskController and
        // dataModel must already be non-null.
        updateModel();
        setColors(colors);
    }

    public void setColormapPreview(Color[] colorsPreview) {
        // A null preview restores the colors saved by the last non-null preview; with no earlier
        // preview savedColors is null and setColors falls back to the default ramp.
        if (colorsPreview == null) {
            setColors(savedColors);
        } else {
            savedColors = colors.clone();
            setColors(colorsPreview);
        }
    }

    public void setMaskController(MaskController maskController) {
        this.maskController = maskController;
    }

    public void setSaturationMode(int mode) {
        // Values other than the four constants leave the mode unchanged; COLOR_MASK keeps the
        // previous dif and div.
        switch (mode) {
            case SATURATION:
                saturationMode = SATURATION;
                updateModel();
                break;
            case EXCLUSION:
                saturationMode = EXCLUSION;
                updateModel();
                break;
            case EXCLUSION_MASK:
                saturationMode = EXCLUSION_MASK;
                updateModel();
                break;
            case COLOR_MASK:
                saturationMode = COLOR_MASK;
                // Pas d'update du modele dans ce mode
                break;
        }
    }

    public int getSaturationMode() {
        return saturationMode;
    }

    public void setColors(Color[] colors) {
        if (colors == null) {
            // A null array falls back to a named ramp from ColormapRessource, or to blue, white,
            // red when that ramp or its color list is not available.
            ColorMap defaultColormap = ColormapRessource.getColorMap("Tera:BlueWhiteRed65");
            if (defaultColormap != null && defaultColormap.getColorMap() != null
                    && defaultColormap.getColorMap().getColorRamp() != null) {
                colors = defaultColormap.getColorMap().getColorRamp();
            } else {
                colors = new Color[]{Color.blue, Color.white, Color.red};
            }
        }
        this.colors = colors;
        // div uses the current dif, and the step arrays are reallocated to one slot per segment
        // before computeGradiants fills them.
        div = dif / (colors.length - 1);
        dr = new double[colors.length - 1];
        dg = new double[colors.length - 1];
        db = new double[colors.length - 1];
        da = new double[colors.length - 1];
        computeGradiants();
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
        if (saturationMode != COLOR_MASK) {
            updateModel();
        }
    }

    public void updateModel() {
        // Sauf en mode COLOR_MASK avec des masques
        if (!(saturationMode == COLOR_MASK && maskController.getMasks().size() != 0)) {
            // Avec des masques hors mode EXCLUSION_MASK : longueur cumulée des masques,
            // sinon l'étendue des données brutes
            if (maskController.getMasks().size() != 0
                    && saturationMode != EXCLUSION_MASK) {
                // Summing the mask lengths lays the masked ranges end to end on the ramp, matching
                // the offsets getRGBAColor builds from cumulatedLength.
                dif = maskController.getCumulatedLength();
            } else {
                dif = dataModel.getMax() - dataModel.getMin();
            }
            // colors is null only during construction, before setColors has run.
            if (colors != null) {
                div = dif / (colors.length - 1);
                computeGradiants();
            }
        }
    }

    private void computeGradiants() {
        // Calcul du pas pour R, G, B, A entre chaque couleur sur 256 valeurs
        for (int i = 0; i < colors.length - 1; i++) {
            dr[i] = (double) (colors[i + 1].getRed() - colors[i].getRed()) / 256;
            dg[i] = (double) (colors[i + 1].getGreen() - colors[i].getGreen()) / 256;
            db[i] = (double) (colors[i + 1].getBlue() - colors[i].getBlue()) / 256;
            da[i] = (double) (colors[i + 1].getAlpha() - colors[i].getAlpha()) / 256;
        }
    }

    /**
     * When alphaValue is true the alpha stays 0, so the result is transparent. Example: blue,
     * white, red over dif 10 gives div 5; val 7.5 yields index (int) 1.5 = 1 and in-segment
     * position ((7.5 - 5) / 5) * 256 = 128, so green becomes 255 + (int) (128 * -255 / 256) = 128,
     * as does blue, giving (255, 128, 128).
     */
    private int getRGBAColorFrom(double val, boolean alphaValue, double alphaCurveValue) {
        // Calcul la couleur a la valeur val sans test, val doit être dans l'intervalle
        // des valeurs

        // "Position" relative de la valeur entre le min et le max
        double percent = val / dif;

        // Index entre colors.lenght - 1 si interpole sinon colors.lenght vu que l'on
        // utilise pas la derniere couleur
        int index = (interpolated) ? (int) (percent * (colors.length - 1))
                : (int) (percent * colors.length);
        // Clamping keeps index inside the step arrays or the colors array, so an offset at or
        // above dif maps to the last segment or color and a negative one to the first.
        if (interpolated) {
            if (index > dr.length - 1) {
                index = dr.length - 1;
            }
        } else if (index > colors.length - 1) {
            index = colors.length - 1;
        }
        if (index < 0) {
            index = 0;
        }

        // Rescales val to its position inside segment index on a 0..256 scale, clamped to 0..255
        // below.
        val = ((val - index * div) / div) * 256;

        if (val < 0) {
            val = 0;
        } else if (val > 255) {
            val = 255;
        }

        int alpha = 0;
        if (!alphaValue) {
            if (interpolated) {
                alpha = colors[index].getAlpha() + (int) (val * da[index]);
            } else {
                alpha = colors[index].getAlpha();
            }
        }
        // The alpha curve factor scales the final alpha, so a transparent result stays
        // transparent.
        alpha = (int) (alpha * alphaCurveValue);
        return (interpolated) ?
                getRGBA(colors[index].getRed() + (int) (val * dr[index]),
                        colors[index].getGreen() + (int) (val * dg[index]),
                        colors[index].getBlue() + (int) (val * db[index]), alpha) : getRGBA(
                colors[index].getRed(), colors[index].getGreen(),
                colors[index].getBlue(), alpha);
    }

    public int getRGBAColor(double val) {
        // Null values return the null color before the alpha curve, highlight or masks are
        // considered.
        if (dataModel.isNullValue(val)) {
            return getRGBA(nullColorValue);
        }
        // Le calcul va s'appuyer sur les masques qui referencent les datas

        double alphaCurveValue = 1.0;
        if (alphaCurve != null) {
            // The curve is read at the value's fraction of the raw data range, 0 at the minimum
            // and 1 at the maximum, in every mode.
            alphaCurveValue = alphaCurve.getAlpha((val - dataModel.getMin())
                    / (dataModel.getMax() - dataModel.getMin()));
        }

        // Methode identique pour le highlight
        if (highlightController.isHighlighted(val)) {
            // Highlighted values take the highlight color with its alpha scaled by the curve,
            // overriding both ramp and masks.
            Color c = new Color(highlightController.getHighlightColor().getRed(),
                    highlightController.getHighlightColor().getGreen(),
                    highlightController.getHighlightColor().getBlue(),
                    (int) (highlightController.getHighlightColor().getAlpha() * alphaCurveValue));
            return getRGBA(c);
        }

        // Si pas de masques, methode rapide
        if (maskController.getMasks().isEmpty()) {
            // The offset from the data minimum matches dif = max - min, which updateModel sets
            // when there are no masks.
            return getRGBAColorFrom(val - dataModel.getMin(), false, alphaCurveValue);
        }

        // Sinon on doit trouver dans quel masque on se trouve

        Iterator<Mask> it = maskController.getMasks().iterator();
        // cumulatedLength sums the lengths of the masks already passed, which is where the current
        // mask begins on the compressed span.
        Mask mask = null;
        double cumulatedLength = 0;
        while (it.hasNext()) {
            mask = it.next();
            // Inside a mask, EXCLUSION_MASK colors by the raw data position, COLOR_MASK uses the
            // mask's own color, and the other modes place the value at its offset within the mask
            // after the earlier masks.
            if (mask.contains(val)) {
                // dans le masque.
                switch (saturationMode) {
                    case EXCLUSION_MASK:
                        return getRGBAColorFrom(val - dataModel.getMin(), false, alphaCurveValue);
                    case COLOR_MASK:
                        Color c = new Color(mask.getColor().getRed(),
                                mask.getColor().getGreen(), mask.getColor().getBlue(),
                                (int) (mask.getColor().getAlpha() * alphaCurveValue));
                        return getRGBA(c);
                    default:
                        return getRGBAColorFrom(cumulatedLength + val - mask.getMinLocal(),
                                false, alphaCurveValue);
                }

            } else if (val < mask.getMinLocal()) {
                // hors du masque
                switch (saturationMode) {
                    // A value below this mask's start and outside every earlier mask lies in the
                    // gap before it: EXCLUSION_MASK and EXCLUSION return a transparent color,
                    // COLOR_MASK returns TRANSPARENT_RGBA, and SATURATION takes the ramp color
                    // where this mask starts.
                    case EXCLUSION_MASK:
                        return getRGBAColorFrom(val - dataModel.getMin(), true, alphaCurveValue);
                    case COLOR_MASK:
                        return TRANSPARENT_RGBA;
                    default:
                        return getRGBAColorFrom(cumulatedLength, (saturationMode == EXCLUSION),
                                alphaCurveValue);
                }
            }

            // Reached only when val lies above this mask.
            cumulatedLength += mask.getLength();
        }

        // si apres le dernier masque
        switch (saturationMode) {
            // Values above every mask use the end of the compressed span, so SATURATION gives the
            // last ramp color while the exclusion modes return transparent results.
            case EXCLUSION_MASK:
                return getRGBAColorFrom(val - dataModel.getMin(), true, alphaCurveValue);
            case COLOR_MASK:
                return TRANSPARENT_RGBA;
            default:
                return getRGBAColorFrom(cumulatedLength, (saturationMode == EXCLUSION),
                        alphaCurveValue);
        }
    }

    public Color getColor(double val) {
        // Passing true keeps the alpha byte of the packed value.
        return new Color(getRGBAColor(val), true);
    }

    /**
     * Places alpha, red, green and blue in bits 24..31, 16..23, 8..15 and 0..7, the layout that
     * Color(int, true) reads back.
     */
    public static final int getRGBA(Color c) {
        return (c.getAlpha() << 24) + (c.getRed() << 16) + (c.getGreen() << 8)
                + c.getBlue();
    }

    public static final int getRGBA(int r, int g, int b, int a) {
        return (a << 24) + (r << 16) + (g << 8) + b;
    }

    public void setNullColorValue(Color nullColorValue) {
        this.nullColorValue = nullColorValue;
    }

    public Color getNullColorValue() {
        return nullColorValue;
    }

    public void setInterpolated(boolean interpolated) {
        this.interpolated = interpolated;
    }

    public boolean isInterpolated() {
        return interpolated;
    }

    public Color[] getColors() {
        return colors;
    }

    public void setAlphaCurve(AlphaCurve alphaCurve) {
        this.alphaCurve = alphaCurve;
    }

    public AlphaCurve getAlphaCurve() {
        return alphaCurve;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        // An unnamed model prints as an empty string.
        return name == null ? "" : name + " : " + colors.length + " colors";
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
