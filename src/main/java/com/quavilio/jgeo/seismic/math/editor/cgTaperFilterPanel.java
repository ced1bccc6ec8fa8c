/*
 * Builds a Swing editor panel for a taper filter process, with four frequency fields and an
 * applied check box, and copies values between the panel and that process. getData loads the
 * process's frequency boundary and applied state into the fields and keeps them as the last-known
 * values. setData reads the fields back. Only when something changed and the four frequencies
 * strictly increase does it write a new boundary, set the applied state and invalidate the process
 * in its pipeline. Until getData has run, the last-known values are all zero, so setData compares
 * against zero.
 */
package com.quavilio.jgeo.seismic.math.editor;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.math.filters.cgTaperFilterProcess;
import com.quavilio.jgeo.seismic.math.filters.cgTaperFrequencyBoundary;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.BadLocationException;

public class cgTaperFilterPanel extends cgAbstractPanel {

    private static final String panelName = decrypt(toScrambledChars(""));

    private cgTaperFilterProcess process = null;

    JCheckBox appliedBox = null;
    private JTextField frequency1Field = null;
    private JTextField frequency2Field = null;
    private JTextField frequency3Field = null;
    private JTextField frequency4Field = null;
    /**
     * Each document is given a maximum length of 8 and a minimum bound of 0 in the constructor;
     * getData and setData read and write values through these documents, not through the text
     * fields.
     */
    private BoundedFloatFieldDocument frequency1Document = null;
    private BoundedFloatFieldDocument frequency2Document = null;
    private BoundedFloatFieldDocument frequency3Document = null;
    private BoundedFloatFieldDocument frequency4Document = null;

    // values last read from or applied to the process, used to
    // detect whether the user changed anything
    private float frequency1 = 0, frequency2 = 0, frequency3 = 0, frequency4 = 0;

    public static int flag;

    /**
     * All thirteen entries are used. Indices 0-3 and 6-10 are passed to ResourceLoader.getString
     * as bundle keys. Indices 4, 5 and 11 are given to FormLayout directly as column and row
     * specs. Index 12 goes straight to error.
     */
    private static final String keys[] = new String[] {
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")),
            decrypt(toScrambledChars(""))
    };

    public cgTaperFilterPanel(cgTaperFilterProcess nProcess) {
        super();
        // Takes flag once at entry; the counter increment at the end of the constructor uses this
        // value, not whatever flag holds by then.
        int currentFlag = flag;
        process = nProcess;
        frequency1Document = new BoundedFloatFieldDocument();
        frequency1Document.setMaxLength(8);
        frequency1Document.setMinBound(0.0f);
        frequency2Document = new BoundedFloatFieldDocument();
        frequency2Document.setMaxLength(8);
        frequency2Document.setMinBound(0.0f);
        frequency3Document = new BoundedFloatFieldDocument();
        frequency3Document.setMaxLength(8);
        frequency3Document.setMinBound(0.0f);
        frequency4Document = new BoundedFloatFieldDocument();
        frequency4Document.setMaxLength(8);
        frequency4Document.setMinBound(0.0f);

        appliedBox = new JCheckBox( ResourceLoader.getString(keys[1]) );
        frequency1Field = new FloatTextField( frequency1Document );
        frequency2Field = new FloatTextField( frequency2Document );
        frequency3Field = new FloatTextField( frequency3Document );
        frequency4Field = new FloatTextField( frequency4Document );

        JTextArea helpArea = new JTextArea(ResourceLoader.getString(keys[10]) + " " + ResourceLoader.getString(keys[3]));
        helpArea.setEditable(false);
        helpArea.setOpaque(false);
        // With no highlighter and no opaque background, the help text shows as a plain caption on
        // the parent's background. Zero columns lets its width follow the layout while the word
        // wrap above breaks its lines.
        helpArea.setHighlighter(null);
        helpArea.setLineWrap(true);
        helpArea.setWrapStyleWord(true);
        helpArea.setVisible(true);
        helpArea.setColumns(0);
        helpArea.setBorder(new CompoundBorder( new LineBorder( Color.GRAY ), new EmptyBorder( 1, 3, 1, 1 ) ) );

        // The builder appends rows in call order: the separator, four label and field rows, then
        // the check box with an empty label.
        FormLayout layout = new FormLayout(keys[4]);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.appendSeparator(ResourceLoader.getString(keys[6]));
        builder.append(ResourceLoader.getString(keys[9]), frequency1Field);
        builder.append( ResourceLoader.getString(keys[0]), frequency2Field);
        builder.append( ResourceLoader.getString(keys[2]), frequency3Field);
        builder.append( ResourceLoader.getString(keys[7]), frequency4Field);
        builder.append("", appliedBox);

        builder.nextLine();

        JPanel panel = builder.getPanel();
        // The content is placed in rows 1, 3 and 5, so the row spec from keys[11] must define at
        // least five rows.
        FormLayout s2 = new FormLayout(keys[5], keys[11]);
        PanelBuilder pb = new PanelBuilder(s2);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.add(panel, cc.xy(1, 1));
        pb.addSeparator( ResourceLoader.getString(keys[8]), cc.xy(1,3));
        pb.add(helpArea, cc.xy(1,5));
        JPanel pnl = pb.getPanel();
        // The 400 by 400 maximum size and the glue on both sides of the X-axis box layout keep the
        // form at a bounded size, centred horizontally, instead of stretching it across a wide
        // parent.
        pnl.setMaximumSize(new Dimension(400, 400));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        add(pnl);
        add(Box.createGlue());
        if (currentFlag != 0) {
            cgTraceProcessBase.counter++;
        }
    }

    public String getName() {
        return panelName;
    }

    /**
     * Does nothing when process is null, so the fields keep their contents. Each field is cleared
     * and then refilled, and BadLocationException from those document calls goes to the caller.
     */
    public void getData() throws BadLocationException {
        if (process != null) {
            appliedBox.setSelected( process.isApplied() );
            Float quick1 = new Float( process.getTaperFilter().getFrequencyBoundary()._f1 );
            frequency1Document.remove( 0, frequency1Document.getLength() );
            frequency1Document.insertFloat( 0, quick1, null );
            frequency1 = quick1;

            Float quick2 = new Float( process.getTaperFilter().getFrequencyBoundary()._f2 );
            frequency2Document.remove( 0, frequency2Document.getLength() );
            frequency2Document.insertFloat( 0, quick2, null );
            frequency2 = quick2;
            Float quick3 = new Float( process.getTaperFilter().getFrequencyBoundary()._f3 );
            frequency3Document.remove( 0, frequency3Document.getLength() );
            frequency3Document.insertFloat( 0, quick3, null );
            frequency3 = quick3;
            Float quick4 = new Float( process.getTaperFilter().getFrequencyBoundary()._f4 );
            frequency4Document.remove( 0, frequency4Document.getLength() );
            frequency4Document.insertFloat( 0, quick4, null );
            frequency4 = quick4;
        }
    }

    /**
     * Returns true only when the process was actually updated. It returns false when nothing
     * changed, when the order check fails, or when a field cannot be parsed.
     */
    public boolean setData() {
        boolean reply = false;
        boolean oldApply = process.isApplied(), newApply = appliedBox.isSelected();
        // The threshold is far below the float spacing of realistic frequencies, so any edit
        // counts: 10.0 changed to 10.5 gives 0.5, which is greater than epsilon.
        final float epsilon = 0.000000000001f;

        try {
            Float quick1 = new Float( frequency1Document.getFloat() );
            Float quick2 = new Float( frequency2Document.getFloat() );
            Float quick3 = new Float( frequency3Document.getFloat() );
            Float quick4 = new Float( frequency4Document.getFloat() );

            // Example: stored 5, 10, 40, 50 with fields 5, 10, 40, 60 gives a change, and 5 < 10 <
            // 40 < 60 passes, so the values are written. Fields 5, 10, 60, 40, or any two equal
            // neighbours, fail the order check. In that case nothing is written and the stored
            // values stay as they were, so the next call tries again.
            if( oldApply != newApply ||
                Math.abs( quick1.floatValue() - frequency1 ) > epsilon ||
                Math.abs( quick2.floatValue() - frequency2 ) > epsilon ||
                Math.abs( quick3.floatValue() - frequency3 ) > epsilon ||
                Math.abs( quick4.floatValue() - frequency4 ) > epsilon ) {
                // values have changed so set the data
                // in the process after validation
                // ensure that they are increasing in freq
                if( quick1.floatValue() < quick2.floatValue() &&
                    quick2.floatValue() < quick3.floatValue() &&
                    quick3.floatValue() < quick4.floatValue() ) {
                    // The baseline is updated before the process is, so a repeated setData with
                    // unchanged fields returns false.
                    frequency1 = quick1.floatValue();
                    frequency2 = quick2.floatValue();
                    frequency3 = quick3.floatValue();
                    frequency4 = quick4.floatValue();
                    process.getTaperFilter().setFrequencyBoundary( new cgTaperFrequencyBoundary(frequency1, frequency2, frequency3, frequency4 ) );
                    process.applyTaper( newApply );
                    // Runs after both the boundary and the applied state are set, so the pipeline
                    // is told of the change only once the process holds the new values.
                    process.getPipeline().invalidate( process );
                    reply = true;
                }
            }

        } catch(NumberFormatException ne ) {
            // keys[12] is passed to error as it stands, not looked up through ResourceLoader.
            // reply stays false.
            error( keys[12] );
        }
        return reply;
    }

    //
    // string decoder code for layed obfuscation
    //
    private static char[] toScrambledChars(String s) {
        // An empty string yields an empty array.
        char[] arr = s.toCharArray();
        //
        // convert the string to characters; a single char
        // is xored on its own
        if (arr.length == 1) {
            // A one-character string is XORed here and then again by decrypt with the index-0 key
            // 0xa, a net XOR of 0x57.
            arr[0] ^= 0x5d;
        }
        return arr;
    }

    // xor each char of the array with a key rotating through
    // five fixed values
    private static String decrypt(char[] s) {
        // Works in place: the array passed in is overwritten, so each call needs its own array,
        // which toScrambledChars supplies from toCharArray.
        char[] sarr = s;
        for (int i = 0, length = sarr.length; length > i; i++) {
            // xor each char of the string with the xor code
            char ch = sarr[i];
            int key;

            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and so key 0x4a.
            // Because XOR with the same key undoes itself, the same routine serves both
            // directions.
            switch (i % 5) {
                case 0: {
                    key = 0xa;
                    break;
                }
                case 1: {
                    key = 0x2a;
                    break;
                }
                case 2: {
                    key = 0x4a;
                    break;
                }
                case 3: {
                    key = 0x5a;
                    break;
                }
                default:
                    key = 0x5d;
            }
            sarr[i] = (char) (ch ^ key);
        }
        // create the plain text string
       return new String(sarr).intern();
    }
}
