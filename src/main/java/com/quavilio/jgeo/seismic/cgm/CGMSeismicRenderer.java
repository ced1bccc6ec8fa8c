/*
 * Renders seismic shapes into CGM through trace output generation and passes every other shape to
 * the base CGM renderer. For clip images and seismic images, it builds a CGMOutputGenerator over
 * the image's trace index range and runs it at once when the environment is headless or dialogs
 * are disabled; otherwise it shows a CGMOutputProgressDialog. In either case colorOffset then
 * grows by the image's color map size, so each image's colors occupy their own range in the
 * output. The dialog switch is static and shared by all renderers.
 */
package com.quavilio.jgeo.seismic.cgm;

import com.quavilio.jcarnac2d.cgm.CGMRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicViewClipImage;

import java.awt.GraphicsEnvironment;
import java.io.IOException;

public class CGMSeismicRenderer extends CGMRenderer {

    private CGMSeismicEncoder encoder;
    /**
     * Starts at 1 and grows by each handled image's color map size; two images with 256-color maps
     * get offsets 1 and 257.
     */
    private int colorOffset;

    /**
     * Shared by all renderers and read and written only through the synchronized useDialog
     * methods.
     */
    private static boolean dialogEnabled =  true;

    public CGMSeismicRenderer(CGMSeismicEncoder encoder,
            cgTransformation transformation,
            boolean autoEscapes) {
        super(encoder, transformation, autoEscapes);
        this.encoder = encoder;
        this.colorOffset = 1;
    }

    @Override
    public void render(cgShape shape, cgRect background) {
        final boolean alternateMode = CGMSeismicEncoder.alternateMode;

        boolean isGUI = CGMSeismicRenderer.useDialog();

        if (shape instanceof cgSeismicViewClipImage) {
            cgSeismicViewClipImage image = (cgSeismicViewClipImage)shape;
            cgAbstractPipeline ap = image.getAbstractPipeline();

            // without a display or dialog, generate the output directly
            boolean direct = GraphicsEnvironment.isHeadless() || !isGUI;
            if(direct) {
                cgRect bounds = image.getModelClipBounds();

                // The right edge is exclusive: bounds from 10.0 to 60.0 give traces 10 through 59.
                int clipLeftIndex = (int)bounds.getLeft();
                int clipRightIndex = (int)bounds.getRight() - 1;

                CGMOutputGenerator oGenerator = new CGMOutputGenerator(encoder,
                        image,
                        colorOffset,
                        clipLeftIndex,
                        clipRightIndex,
                        null);

                try {
                    oGenerator.generateCGM();
                }
                catch (IOException e) {
                    // render declares no checked exceptions, so the IOException is wrapped and
                    // rethrown.
                    throw new RuntimeException(e);
                }

                colorOffset += ap.getTraceRasterizer().getColorMap().getSize();
            }
            if(!direct || alternateMode) {
                // The dialog receives the offset before it is advanced, so its colors start where
                // this image's range begins.
                CGMOutputProgressDialog dialog = new CGMOutputProgressDialog(null, ResourceLoader.getString(resourceKey), encoder, image, colorOffset);
                dialog.start();
                colorOffset += ap.getTraceRasterizer().getColorMap().getSize();
                dialog.setLocationRelativeTo(null);
                dialog.pack();
                dialog.setVisible(true);
            }
            // A handled image skips the base rendering unless alternateMode is set.
            if(!alternateMode) return;
        }

        if(shape instanceof cgSeismicImageInterface) {
            cgSeismicImageInterface image = (cgSeismicImageInterface)shape;
            cgAbstractPipeline ap = image.getAbstractPipeline();

            boolean direct = GraphicsEnvironment.isHeadless() || !isGUI;
            if(direct) {
                // Uses the full model limits, where the clip image branch uses its clip bounds.
                cgRect bounds = image.getModelLimits();

                int leftIndex = (int)bounds.getLeft();
                int rightIndex = (int)bounds.getRight() - 1;

                CGMOutputGenerator oGenerator = new CGMOutputGenerator(encoder,
                        image,
                        colorOffset,
                        leftIndex,
                        rightIndex,
                        null);

                try {
                    oGenerator.generateCGM();

                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }

                colorOffset += ap.getTraceRasterizer().getColorMap().getSize();
            }
            if(!direct || alternateMode) {
                CGMOutputProgressDialog dialog = new CGMOutputProgressDialog(null, ResourceLoader.getString(resourceKey), encoder, image, colorOffset);
                dialog.start();
                colorOffset += ap.getTraceRasterizer().getColorMap().getSize();
                dialog.setLocationRelativeTo(null);
                dialog.pack();
                dialog.setVisible(true);
            }
            if(!alternateMode) return;
        }

        super.render(shape, background);
    }

    public static synchronized void useDialog(boolean useDlg) {
        CGMSeismicRenderer.dialogEnabled = useDlg;
    }

    public static synchronized boolean useDialog() {
        return  CGMSeismicRenderer.dialogEnabled;
    }

    /**
     * Resource key for the title of the progress dialog, built by the two helpers below.
     */
    private static final String resourceKey = decodeString(prepareChars(""));

    /**
     * Turns the string into a char array; a single-character input also has that character XORed
     * with 58.
     */
    private static char[] prepareChars(String s) {
        char[] text = s.toCharArray();
        if(text.length == 1) {
            text[0] = (char) (58 ^ text[0]);
        }
        return text;
    }
    /**
     * XORs each character in place with one of five keys, chosen by its position modulo 5, and
     * returns the interned result.
     */
    private static String decodeString(char[] c) {
        for(int _i = 0, _b; _i < (_b = c.length); _i ++ ) {
            char _c = c[_i];
            switch(_i % 5) {
                case 0: _c ^= 8; break;
                case 1: _c ^= 23; break;
                case 2: _c ^= 47; break;
                case 3: _c ^= 55; break;
                default: _c ^= 58; break;
            }
            c[_i] = _c;
        }
        return new String(c).intern();
    }

}
