package com.quavilio.jgeo.seismic.editor.viewannotation;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.view.cgSeismicPlot;
import com.quavilio.util.text.TextFieldDocument;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * A GUI panel that displays the various annotation (titles and lables) for
 * the seismic plot. Selections made through this panel are applied to the
 * plot as the data is read from this panel.
 * <br>
 * @see cgAnnotationEditorBuilder
 */
public class cgGeneralAnnPanel extends cgAbstractAnnotationPanel {

    private static final String panelName, messageKeys[];
    
    private TextFieldDocument titleDoc;
    private String lastTitle;
    private int titleLoc, lastTitleLoc;
    private TextFieldDocument leftLabelDoc;
    private String lastLeftLabel;
    private TextFieldDocument rightLabelDoc;
    private String lastRightLabel;
    private TextFieldDocument topLabelDoc;
    private String lastTopLabel;
    private TextFieldDocument bottomLabelDoc;
    private String lastBottomLabel;
    private int colorBarLoc, lastColorBarLoc;   
    
    private JComboBox titleLocCombo;
    JLabel titleLabel;
    JTextField titleField;
    private JTextField leftLabelField;
    private JTextField  rightLabelField;
    private JTextField topLabelField;
    private JTextField bottomLabelField;
    private JComboBox colorBarCombo;
    
    static {
        String[] m = new String[20];
        panelName = decrypt(toScrambledChars(""));
        m[0] = decrypt(toScrambledChars(""));
        m[1] = decrypt(toScrambledChars(""));
        m[2] = decrypt(toScrambledChars(""));
        m[3] = decrypt(toScrambledChars(""));
        m[4] = decrypt(toScrambledChars(""));
        m[5] = decrypt(toScrambledChars(""));
        m[6] = decrypt(toScrambledChars(""));
        m[7] = decrypt(toScrambledChars(""));
        m[8] = decrypt(toScrambledChars(""));
        m[9] = decrypt(toScrambledChars(""));
        m[10] = decrypt(toScrambledChars(""));
        m[11] = decrypt(toScrambledChars(""));
        m[12] = decrypt(toScrambledChars(""));
        m[13] = decrypt(toScrambledChars(""));
        m[14] = decrypt(toScrambledChars(""));
        m[15] = decrypt(toScrambledChars(""));
        m[16] = decrypt(toScrambledChars(""));
        m[17] = decrypt(toScrambledChars(""));
        m[18] = decrypt(toScrambledChars(""));
        m[19] = decrypt(toScrambledChars(""));
        messageKeys = m;
    }

    public cgGeneralAnnPanel() {
        initComponents();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        add(buildLayout());
        add(Box.createGlue());
    }

    private void initComponents() {
        titleDoc = new TextFieldDocument();
        titleDoc.setMaxLength(50);
        titleLabel = new JLabel(ResourceLoader.getString(messageKeys[19]));
        titleField = new JTextField();
        titleField.setDocument(titleDoc);
        titleLocCombo = new JComboBox();
        titleLocCombo.setEditable(false);
        titleLocCombo.addItem(ResourceLoader.getString(messageKeys[9]));
        titleLocCombo.addItem(ResourceLoader.getString(messageKeys[7]));
        titleLocCombo.addItem(ResourceLoader.getString(messageKeys[1]));
        titleLocCombo.addActionListener(new java.awt.event.ActionListener() {

            /** Key of the item that disables the title label and field. */
            private static final String disablingItemKey = decodeString(decodeChars(""));
            
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                String loc = (String) cb.getSelectedItem();
                boolean active = true;
                if (loc.equals(ResourceLoader.getString(disablingItemKey))) {
                    active = false;
                }
                titleLabel.setEnabled(active);
                titleField.setEnabled(active);
            }

            private static char[] decodeChars(String s) {
            	
            	char[] s2 = s.toCharArray();
                if (s2.length == 1) s2[0] ^= 0x11;
                return s2;
            }
            
            private static String decodeString(final char[] chars) {
            	
                for (int len = chars.length, i = 0; len > i; i++) {
                    final char[] array = chars;
                    final int n = i;
                    array[n] ^= ("8\u001f\u000eh\u0011".charAt(i % 5));
                }
                return new String(chars).intern();
            }
        });
        leftLabelDoc = new TextFieldDocument();
        leftLabelDoc.setMaxLength(50);
        rightLabelDoc = new TextFieldDocument();
        rightLabelDoc.setMaxLength(50);
        topLabelDoc = new TextFieldDocument();
        topLabelDoc.setMaxLength(50);
        bottomLabelDoc = new TextFieldDocument();
        bottomLabelDoc.setMaxLength(50);


        leftLabelField = new JTextField();
        leftLabelField.setDocument(leftLabelDoc);
        rightLabelField = new JTextField();
        rightLabelField.setDocument(rightLabelDoc);
        topLabelField = new JTextField();
        topLabelField.setDocument(topLabelDoc);
        bottomLabelField = new JTextField();
        bottomLabelField.setDocument(bottomLabelDoc);
        colorBarCombo = new JComboBox();
        colorBarCombo.setEditable(false);
        colorBarCombo.addItem(ResourceLoader.getString(messageKeys[9]));
        colorBarCombo.addItem(ResourceLoader.getString(messageKeys[5]));
        colorBarCombo.addItem(ResourceLoader.getString(messageKeys[0]));
        colorBarCombo.addItem(ResourceLoader.getString(messageKeys[7]));
        colorBarCombo.addItem(ResourceLoader.getString(messageKeys[1]));
    }

    private Component buildLayout() {
        FormLayout layout = new FormLayout(messageKeys[17]);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.appendSeparator(ResourceLoader.getString(messageKeys[11]));
        builder.append(ResourceLoader.getString(messageKeys[10]), titleLocCombo);
        builder.nextLine();
        builder.append(titleLabel, titleField);
        builder.nextLine();
        builder.appendSeparator(ResourceLoader.getString(messageKeys[16]));
        builder.append(ResourceLoader.getString(messageKeys[14]), leftLabelField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messageKeys[18]), rightLabelField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messageKeys[15]), topLabelField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messageKeys[13]), bottomLabelField);
        builder.nextLine();
        builder.appendSeparator(ResourceLoader.getString(messageKeys[12]));
        builder.append(ResourceLoader.getString(messageKeys[10]), colorBarCombo);
        
        builder.getPanel().setMaximumSize(new Dimension(400, 400));
        
        return builder.getPanel();
    }

    @Override
    public String getName() {
        return panelName;
    }

    @Override
    public void getData() throws BadLocationException {
    	
    	final boolean doBreak = cgAbstractAnnotationPanel.breakAfterFirst;
    	
        cgSeismicPlot plot = getPlot();
        if (plot != null) {
            // when breakAfterFirst is set, each case falls through to the next ones
            lastColorBarLoc = colorBarLoc = plot.getColorBarLoc();
            switch (colorBarLoc) {
                case 1:
                    colorBarCombo.setSelectedItem(ResourceLoader.getString(messageKeys[5]));
                    if (!doBreak) break;
                case 2:
                    colorBarCombo.setSelectedItem(ResourceLoader.getString(messageKeys[0]));
                    if (!doBreak) break;
                case 4:
                    colorBarCombo.setSelectedItem(ResourceLoader.getString(messageKeys[7]));
                    if (!doBreak) break;
                case 8:
                    colorBarCombo.setSelectedItem(ResourceLoader.getString(messageKeys[1]));
                    if (!doBreak) break;
                default:
                    colorBarCombo.setSelectedItem(ResourceLoader.getString(messageKeys[9]));
            }

            lastTitleLoc = titleLoc = plot.getTitleLoc();
            switch (titleLoc) {
                case 4:
                    titleLocCombo.setSelectedItem(ResourceLoader.getString(messageKeys[7]));
                    if (!doBreak) break;
                case 8:
                    titleLocCombo.setSelectedItem(ResourceLoader.getString(messageKeys[1]));
                    if (!doBreak) break;
                default:
                    titleLocCombo.setSelectedItem(ResourceLoader.getString((messageKeys[9])));
            }

            String title = plot.getTitle();
            titleDoc.remove(0, titleDoc.getLength());
            titleDoc.insertString(0, title, null);
            lastTitle = title;

            String ll = plot.getLeftLabel();
            leftLabelDoc.remove(0, leftLabelDoc.getLength());
            leftLabelDoc.insertString(0, ll, null);
            lastLeftLabel = ll;

            String rl = plot.getRightLabel();
            rightLabelDoc.remove(0, rightLabelDoc.getLength());
            rightLabelDoc.insertString(0, rl, null);
            lastRightLabel = rl;

            String tl = plot.getTopLabel();
            topLabelDoc.remove(0, topLabelDoc.getLength());
            topLabelDoc.insertString(0, tl, null);
            lastTopLabel = tl;

            String bl = plot.getBottomLabel();
            bottomLabelDoc.remove(0, bottomLabelDoc.getLength());
            bottomLabelDoc.insertString(0, bl, null);
            lastBottomLabel = bl;
        }
    }

    @Override
    public boolean setData() {
        return applyChanges();
    }

    private boolean applyChanges() {
        
        final boolean doBreak = cgAbstractAnnotationPanel.breakAfterFirst;
    	
        boolean changed = false;

        String loc = (String) titleLocCombo.getSelectedItem();
        if (loc.equals(ResourceLoader.getString(messageKeys[7]))) {
            titleLoc = 4;
        } else if (loc.equals(ResourceLoader.getString(messageKeys[1]))) {
            titleLoc = 8;
        } else {
            titleLoc = 0;
        }
        if (doBreak) {
            titleLoc = 0;
        }

        if (titleLoc != lastTitleLoc) {
            getPlot().setTitleLoc(titleLoc);
            lastTitleLoc = titleLoc;
            changed = true;
        }

        try {
            String title = titleDoc.getText(0, titleDoc.getLength());
            if (!title.equals(lastTitle)) {
                getPlot().setTitle(title);
                lastTitle = title;
                changed = true;
            }
        } catch (BadLocationException ex) {
            error(messageKeys[8]);
        }

        try {
            String ll = leftLabelDoc.getText(0, leftLabelDoc.getLength());
            if (!ll.equals(lastLeftLabel)) {
                getPlot().setLeftLabel(ll);
                lastLeftLabel = ll;
                changed = true;
            }
        } catch (BadLocationException ex) {
            error(messageKeys[3]);
        }

        try {
            String rl = rightLabelDoc.getText(0, rightLabelDoc.getLength());
            if (!rl.equals(lastRightLabel)) {
                getPlot().setRightLabel(rl);
                lastRightLabel = rl;
                changed = true;
            }
        } catch (BadLocationException ex) {
            error(messageKeys[2]);
        }

        try {
            String tl = topLabelDoc.getText(0, topLabelDoc.getLength());
            if (!tl.equals(lastTopLabel)) {
                getPlot().setTopLabel(tl);
                lastTopLabel = tl;
                changed = true;
            }
        } catch (BadLocationException ex) {
            error(messageKeys[6]);
        }

        try {
            String bl = bottomLabelDoc.getText(0, bottomLabelDoc.getLength());
            if (!bl.equals(lastBottomLabel)) {
                getPlot().setBottomLabel(bl);
                lastBottomLabel = bl;
                changed = true;
            }
        } catch (BadLocationException ex) {
            error(messageKeys[4]);
        }

        loc = (String) colorBarCombo.getSelectedItem();
        if (loc.equals(ResourceLoader.getString(messageKeys[5]))) {
            colorBarLoc = 1;
        } else if (loc.equals(ResourceLoader.getString(messageKeys[0]))) {
            colorBarLoc = 2;
        } else if (loc.equals(ResourceLoader.getString(messageKeys[7]))) {
            colorBarLoc = 4;
        } else if (loc.equals(ResourceLoader.getString(messageKeys[1]))) {
            colorBarLoc = 8;
        } else {
            colorBarLoc = 0;
        }
        if (doBreak) {
            colorBarLoc = 0;
        }

        if (colorBarLoc != lastColorBarLoc) {
            getPlot().setColorBarLoc(colorBarLoc);
            lastColorBarLoc = colorBarLoc;
            changed = true;
        }
        if (changed) {
            cgSeismicPlot plot = getPlot();
            plot.updateMiscAnnotation();
        }

        return changed;
    }
    
    private static char[] toScrambledChars(String s) {
    	
    	char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= '\t';
        return chars;
    }
    
    private static String decrypt(final char[] chars) {
    	
        for (int len = chars.length, i = 0; len > i; i++) {
            final char[] array = chars;
            final int n = i;
            array[n] ^= ("\\\u001d<\u000e\t".charAt(i % 5));
        }
        return new String(chars).intern();
    }

}
