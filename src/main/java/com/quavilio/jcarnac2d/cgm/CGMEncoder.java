package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.model.interfaces.cgModel;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes a binary CGM metafile (ISO 8632-3): one picture whose VDC extent is the export
 * bounds, and in it the models of the exported views, each at its export bounds.
 * <p>
 * VDC units are the export's device units (points, 1/72 inch), with y running downwards
 * as on the screen: the VDC extent goes from the lower left corner (left, top + height)
 * to the upper right (right, top). Precisions: integers, indexes and colour indexes
 * 16 bit, reals and real VDC fixed point 16.16, direct colours 8 bit a component.
 * Parameter lists longer than the partition limit are split into partitions.
 *
 * @see CGMRenderer
 */
public class CGMEncoder implements cgCGMEncoder {

    /**
     * How the renderer writes text.
     */
    public enum TextDrawMode {
        /** TEXT elements in the metafile's fonts */
        TEXT,
        /** the glyph outlines as filled polygons */
        OUTLINE
    }

    protected static boolean _debug_cgmencoder = false;

    /** Bytes written since the metafile began: element headers, parameters and padding. */
    protected long _byte_counter;

    /** Fonts of the FONT LIST: family (sans serif, serif, monospaced) times 4 plus the AWT style. */
    static final String[] FONTS = {"Helvetica", "Helvetica-Bold", "Helvetica-Oblique",
        "Helvetica-BoldOblique", "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
        "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"};

    private static final int MAX_PARTITION = 0x7ffe;
    private static final double MM_PER_POINT = 25.4 / 72;

    private final OutputStream out;
    private final OutputStream elementStream = new ElementStream();
    private final int version;
    private final TextDrawMode textDrawMode;

    private boolean realVDC = true;
    private boolean clip;
    private int widthMode;
    private int partitionLimit = MAX_PARTITION;
    private int partitionLeft;
    private int elementLeft;

    public CGMEncoder(OutputStream out, int version) {
        this(out, version, TextDrawMode.TEXT);
    }

    public CGMEncoder(OutputStream out, int version, TextDrawMode textDrawMode) {
        this.out = new BufferedOutputStream(out);
        this.version = version;
        this.textDrawMode = textDrawMode;
    }

    public int getVersion() {
        return version;
    }

    TextDrawMode getTextDrawMode() {
        return textDrawMode;
    }

    /**
     * The VDC units carry a size: see {@link #getMetricScale()}.
     */
    public boolean isAbstractCGM() {
        return false;
    }

    /**
     * Millimetres per VDC unit: one unit is a point.
     */
    public double getMetricScale() {
        return MM_PER_POINT;
    }

    /**
     * The stream of the current element's parameters; whoever writes to it adds the
     * bytes to {@link #_byte_counter}.
     */
    protected OutputStream getStream() {
        return elementStream;
    }

    public void exportProlog(cgRect bounds) throws IOException {
        open("", version, "", "", true, isAbstractCGM() ? 0 : getMetricScale(), 1, 1,
             bounds, Color.white, MAX_PARTITION, true);
    }

    public void exportContent(cgPlotView view) throws IOException {
        exportView(view.getModel(), view.getTransformation(), view.getExportBounds(), view.getViewFilter());
    }

    /**
     * Writes the model of a view through its transformation at its export bounds, clipped to them.
     */
    void exportView(cgModel model, cgTransformation t, Rectangle b, cgViewFilter filter) throws IOException {
        if (model == null || b == null) return;
        if (clip) {
            COMMAND(CMD(3, 5), 2 * Plnt()); // CLIP RECTANGLE
            P(b.x, b.y + b.height);
            P(b.x + b.width, b.y);
        }
        try {
            exportModel(model, t, new cgTransformation(1, 1, b.x, b.y),
                        t.inverseTransform(new cgRect(0, 0, b.width, b.height)), filter);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
            throw e;
        }
    }

    public void exportEpilog() throws IOException {
        COMMAND(CMD(0, 5), 0); // END PICTURE
        COMMAND(CMD(0, 2), 0); // END METAFILE
        out.flush();
    }

    /**
     * Renders the model through a {@link CGMRenderer}: <code>modelTransformation</code>
     * takes it to the view, <code>viewTransformation</code> the view to its export bounds.
     * An IOException comes out as the cause of a RuntimeException.
     */
    protected void exportModel(cgModel model, cgTransformation modelTransformation,
                               cgTransformation viewTransformation, cgRect background,
                               cgViewFilter filter) {
        CGMRenderer renderer = new CGMRenderer(this, viewTransformation, true);
        renderer.setViewFilter(filter);
        renderer.setTransformation(modelTransformation);
        model.render(renderer, background);
    }

    /**
     * Writes the metafile descriptor and begins the picture.
     *
     * @param name the metafile's name
     * @param version METAFILE VERSION
     * @param description METAFILE DESCRIPTION
     * @param pictureName the picture's name
     * @param realVDC VDC are reals (else 16 bit integers)
     * @param metricScale millimetres per VDC unit, 0 for an abstract scaling
     * @param colourSelectionMode 0 indexed, 1 direct
     * @param widthSpecificationMode line and edge widths: 0 absolute (VDC), 1 scaled
     * @param extent the VDC extent, in device coordinates
     * @param background the background colour
     * @param partitionLimit the longest partition of a parameter list
     * @param clip whether the views are clipped to their export bounds
     */
    protected void open(String name, int version, String description, String pictureName,
                        boolean realVDC, double metricScale, int colourSelectionMode,
                        int widthSpecificationMode, cgRect extent, Color background,
                        int partitionLimit, boolean clip) throws IOException {
        this.realVDC = realVDC;
        this.widthMode = widthSpecificationMode;
        this.partitionLimit = Math.min(partitionLimit, MAX_PARTITION) & ~1;
        this.clip = clip;

        COMMAND(CMD(0, 1), Slnt(name)); // BEGIN METAFILE
        S(name);
        COMMAND(CMD(1, 1), Ilnt()); // METAFILE VERSION
        I(version);
        COMMAND(CMD(1, 2), Slnt(description)); // METAFILE DESCRIPTION
        S(description);
        COMMAND(CMD(1, 3), 2); // VDC TYPE
        I(realVDC ? 1 : 0);
        COMMAND(CMD(1, 8), Ilnt()); // COLOUR INDEX PRECISION
        I(16);
        COMMAND(CMD(1, 9), CIlnt()); // MAXIMUM COLOUR INDEX
        CI(255);
        COMMAND(CMD(1, 11), 3 * Ilnt()); // METAFILE ELEMENT LIST: the drawing set
        I(1);
        I(-1);
        I(1);
        int length = 0;
        for (String font : FONTS) length += Slnt(font);
        COMMAND(CMD(1, 13), length); // FONT LIST
        for (String font : FONTS) S(font);

        COMMAND(CMD(0, 3), Slnt(pictureName)); // BEGIN PICTURE
        S(pictureName);
        COMMAND(CMD(2, 1), 6); // SCALING MODE, the factor always a 32 bit float
        I(metricScale > 0 ? 1 : 0);
        int bits = Float.floatToIntBits((float) metricScale);
        I(bits >> 16);
        I(bits);
        colourSelectionMode(colourSelectionMode);
        COMMAND(CMD(2, 3), 2); // LINE WIDTH SPECIFICATION MODE
        I(widthSpecificationMode);
        COMMAND(CMD(2, 5), 2); // EDGE WIDTH SPECIFICATION MODE
        I(widthSpecificationMode);
        COMMAND(CMD(2, 6), 2 * Plnt()); // VDC EXTENT
        P(extent.getLeft(), extent.getTop());
        P(extent.getRight(), extent.getBottom());
        COMMAND(CMD(2, 7), CDlnt()); // BACKGROUND COLOUR
        CD(background);
        COMMAND(CMD(0, 4), 0); // BEGIN PICTURE BODY
        COMMAND(CMD(3, 6), 2); // CLIP INDICATOR
        I(clip ? 1 : 0);
    }

    /**
     * The element code of element <code>id</code> of class <code>elementClass</code>.
     */
    protected static int CMD(int elementClass, int id) {
        return (elementClass << 12) | (id << 5);
    }

    /**
     * Begins an element whose parameters take <code>length</code> bytes; pads the
     * element before to an even length.
     */
    protected void COMMAND(int cmd, int length) throws IOException {
        if ((_byte_counter & 1) != 0) word(0, 1);
        elementLeft = 0;
        if (length < 31) {
            word(cmd | length, 2);
            partitionLeft = length;
        } else {
            word(cmd | 31, 2);
            elementLeft = length;
            nextPartition();
        }
    }

    private void nextPartition() throws IOException {
        int n = Math.min(elementLeft, partitionLimit);
        elementLeft -= n;
        word((elementLeft > 0 ? 0x8000 : 0) | n, 2);
        partitionLeft = n;
    }

    /** Writes the last <code>bytes</code> bytes of <code>w</code> outside any parameter list. */
    private void word(int w, int bytes) throws IOException {
        if (bytes == 2) out.write(w >> 8);
        out.write(w);
        _byte_counter += bytes;
    }

    private void put(int b) throws IOException {
        elementStream.write(b);
        _byte_counter++;
    }

    protected int Ilnt() {
        return 2;
    }

    protected int Rlnt() {
        return 4;
    }

    protected int Plnt() {
        return 2 * Vlnt();
    }

    protected int CIlnt() {
        return 2;
    }

    protected int CDlnt() {
        return 3;
    }

    int Vlnt() {
        return realVDC ? Rlnt() : Ilnt();
    }

    static int Slnt(String s) {
        int n = s.length();
        return n < 255 ? 1 + n : 1 + n + 2 * ((n + 0x7ffe) / 0x7fff);
    }

    /** An integer, index or enumerated value: 16 bit. */
    protected void I(int v) throws IOException {
        put(v >> 8);
        put(v);
    }

    /** A real: fixed point, 16 bit whole part and 16 bit fraction. */
    protected void R(double v) throws IOException {
        int whole = (int) Math.floor(v);
        I(whole);
        I((int) ((v - whole) * 65536));
    }

    /** A VDC value. */
    void V(double v) throws IOException {
        if (realVDC) R(v);
        else I((int) Math.round(v));
    }

    protected void P(double x, double y) throws IOException {
        V(x);
        V(y);
    }

    void P(Point2D p) throws IOException {
        P(p.getX(), p.getY());
    }

    protected void CI(int index) throws IOException {
        I(index);
    }

    protected void CD(Color c) throws IOException {
        put(c.getRed());
        put(c.getGreen());
        put(c.getBlue());
    }

    /** A string of ISO 8859-1 characters, long ones in 32767 byte pieces. */
    void S(String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        if (b.length < 255) {
            put(b.length);
            getStream().write(b);
        } else {
            put(255);
            for (int off = 0; off < b.length; off += 0x7fff) {
                int n = Math.min(0x7fff, b.length - off);
                I((off + n < b.length ? 0x8000 : 0) | n);
                getStream().write(b, off, n);
            }
        }
        _byte_counter += b.length;
    }

    /** COLOUR SELECTION MODE: 0 indexed, 1 direct. */
    protected void colourSelectionMode(int mode) throws IOException {
        COMMAND(CMD(2, 2), 2);
        I(mode);
    }

    /** LINE COLOUR by index. */
    protected void lineColour(int index) throws IOException {
        COMMAND(CMD(5, 4), CIlnt());
        CI(index);
    }

    /** FILL COLOUR by index. */
    protected void fillColour(int index) throws IOException {
        COMMAND(CMD(5, 23), CIlnt());
        CI(index);
    }

    private void width(int cmd, double width) throws IOException {
        COMMAND(cmd, widthMode == 0 ? Vlnt() : Rlnt());
        if (widthMode == 0) V(width);
        else R(width);
    }

    private void colour(int cmd, Color c) throws IOException {
        COMMAND(cmd, CDlnt());
        CD(c);
    }

    private void enumerated(int cmd, int value) throws IOException {
        COMMAND(cmd, 2);
        I(value);
    }

    /** LINE TYPE (1 solid, 2 dash), LINE WIDTH and LINE COLOUR. */
    void lineAttributes(Color c, double width, int type) throws IOException {
        enumerated(CMD(5, 2), type);
        width(CMD(5, 3), width);
        colour(CMD(5, 4), c);
    }

    /** An empty interior with a visible edge of the given colour, width and type. */
    void edgeAttributes(Color c, double width, int type) throws IOException {
        enumerated(CMD(5, 22), 4); // INTERIOR STYLE empty
        enumerated(CMD(5, 27), type); // EDGE TYPE
        width(CMD(5, 28), width); // EDGE WIDTH
        colour(CMD(5, 29), c); // EDGE COLOUR
        enumerated(CMD(5, 30), 1); // EDGE VISIBILITY on
    }

    /** A solid interior of the given colour without edge. */
    void fillAttributes(Color c) throws IOException {
        enumerated(CMD(5, 22), 1); // INTERIOR STYLE solid
        colour(CMD(5, 23), c); // FILL COLOUR
        enumerated(CMD(5, 30), 0); // EDGE VISIBILITY off
    }

    /** TEXT FONT INDEX (1 based), TEXT COLOUR, CHARACTER HEIGHT and CHARACTER ORIENTATION. */
    void textAttributes(int font, Color c, double height, Point2D up, Point2D base) throws IOException {
        enumerated(CMD(5, 10), font);
        colour(CMD(5, 14), c);
        COMMAND(CMD(5, 15), Vlnt());
        V(height);
        COMMAND(CMD(5, 16), 2 * Plnt());
        P(up);
        P(base);
    }

    /** POLYLINE (4,1) or POLYGON (4,7) through the x,y pairs. */
    void points(int id, double[] xy) throws IOException {
        COMMAND(CMD(4, id), xy.length / 2 * Plnt());
        for (int i = 0; i + 1 < xy.length; i += 2) P(xy[i], xy[i + 1]);
    }

    /** POLYGON SET: each array of x,y pairs a closed part. */
    void polygonSet(List<double[]> parts) throws IOException {
        int length = 0;
        for (double[] xy : parts) length += xy.length / 2 * (Plnt() + 2);
        COMMAND(CMD(4, 8), length);
        for (double[] xy : parts) {
            for (int i = 0; i + 1 < xy.length; i += 2) {
                P(xy[i], xy[i + 1]);
                I(i + 3 < xy.length ? 0 : 2); // edge out flag: invisible, close invisible
            }
        }
    }

    /** RECTANGLE between two opposite corners. */
    void rectangle(Point2D p, Point2D q) throws IOException {
        COMMAND(CMD(4, 11), 2 * Plnt());
        P(p);
        P(q);
    }

    /** ELLIPSE by its centre and the ends of two conjugate diameters. */
    void ellipse(Point2D centre, Point2D a, Point2D b) throws IOException {
        COMMAND(CMD(4, 17), 3 * Plnt());
        P(centre);
        P(a);
        P(b);
    }

    /** TEXT, final, at the point. */
    void text(Point2D p, String s) throws IOException {
        COMMAND(CMD(4, 4), Plnt() + 2 + Slnt(s));
        P(p);
        I(1);
        S(s);
    }

    /**
     * CELL ARRAY of the image's pixels, packed, in direct colour: row 1 runs from
     * <code>p</code> to <code>r</code>, the last cell ends at <code>q</code>. Alpha is
     * blended over white.
     */
    void cellArray(Point2D p, Point2D q, Point2D r, BufferedImage image) throws IOException {
        int w = image.getWidth(), h = image.getHeight();
        int row = (3 * w + 1) & ~1;
        COMMAND(CMD(4, 9), 3 * Plnt() + 4 * Ilnt() + h * row);
        P(p);
        P(q);
        P(r);
        I(w);
        I(h);
        I(8);
        I(1);
        byte[] b = new byte[row];
        int[] argb = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(0, y, w, 1, argb, 0, w);
            for (int x = 0; x < w; x++) {
                int a = argb[x] >>> 24;
                for (int k = 0; k < 3; k++) {
                    int c = (argb[x] >> (16 - 8 * k)) & 0xff;
                    b[3 * x + k] = (byte) (255 - (255 - c) * a / 255);
                }
            }
            getStream().write(b);
            _byte_counter += row;
        }
    }

    /**
     * The parameters of the current element: a new partition header goes out whenever
     * the partition in progress is full.
     */
    private class ElementStream extends OutputStream {
        public void write(int b) throws IOException {
            if (partitionLeft == 0 && elementLeft > 0) nextPartition();
            out.write(b);
            partitionLeft--;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                if (partitionLeft == 0 && elementLeft > 0) nextPartition();
                int n = partitionLeft > 0 ? Math.min(len, partitionLeft) : len;
                out.write(b, off, n);
                partitionLeft -= n;
                off += n;
                len -= n;
            }
        }
    }
}
