package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.util.gui.print.cgPDFProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * PrinterJob that prints to a PDF file or stream.
 */
public class cgPDFPrinterJob extends PrinterJob {

    private static final String defaultJobName = decodeString(toXorChars(""));
    /** Name of the job. */
    private String jobName = defaultJobName;
    /** Username of the PrinterJob. */
    private String userName = "";
    /** Cancelled status of this PrinterJob. */
    private boolean cancelled = false;
    /** Number of copies of the document to print. */
    private int copies = 1;
    /** The Printable (or cgPrinter) that is used to print the document. */
    private Printable printable;
    /** The PageFormat that is used while printing. */
    private PageFormat pageFormat = new PageFormat();
    /** The current page being printed. */
    private int currentPage;
    /** The last page in the document. */
    private int lastPage;
    /** File to write the PDF to. */
    private File outputFile;
    /** Stream to write the PDF contents to. */
    private OutputStream outputStream;
    /** Name of the currently opened file. */
    private String outputName;
    /** The graphics for the current page. */
    private Graphics graphics;
    /** PDF document. */
    private Document document;
    /** iText object that renders the PDF. */
    private PdfWriter writer;
    /** iText object containing page drawing content. */
    private PdfContentByte contentByte;
    /** FontMapper for mapping PDF fonts to Java fonts. */
    private FontMapper fontMapper;
    /** Attributes used to configure this PrinterJob. */
    private PrintRequestAttributeSet attributes;
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Interfaces and Base Classes for PDF Attributes

    /**
     * Base attribute for all PDF attributes that can generate views for use in
     * the configuration dialogs.
     */
    public interface BasePDFAttribute extends PrintRequestAttribute {

        /**
         * Generates all components necessary to view / change the attribute.
         *
         * @param viewPanel JPanel that the components will be added to.
         */
        public void makeView(JPanel viewPanel);

        /**
         * Performs the action(s) represented by this attribute on the PDF
         * Document.
         *
         * @param writer PDF Writer that is currently operating on the PDF
         *        Document. The attributes can access the document using the
         *        writer.
         * @param initialAction false when called before the document is
         *        opened, true when called after it has been opened.
         * @return true if successful.
         */
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException, PrinterException;

        /**
         * Performs the action(s) represented by this attribute for the current
         * page in the PDF Document.
         *
         * @param writer PDF Writer that is currently operating on the PDF
         *        Document. The attributes can access the document using the
         *        writer.
         * @param currentPage The current page being printed.
         * @return true if successful.
         */
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException;
    }

    /**
     * Base PDF Attribute that operates on the entire document.
     */
    private abstract static class BaseMiscellaneousAttribute implements BasePDFAttribute {

        /** All added components. */
        private List<JComponent> components = new ArrayList<JComponent>();
        private boolean enabled;
        /** Panel that components are added to. */
        private JPanel panel = new JPanel();
        private static final String layoutError =
                decodeString(toXorChars(""));

        protected BaseMiscellaneousAttribute(boolean enabled) {
            this.enabled = enabled;
        }

        public Class<? extends Attribute> getCategory() {
            return getClass();
        }

        public JPanel getView() {
            return panel;
        }

        /**
         * Uses the current layout of the panel to add components.
         *
         * @param panel Panel that components will be added to.
         * @throws IllegalStateException If the panel does not use a GridBagLayout.
         */
        public void makeView(JPanel panel) {
            // Check that panel is using a GridBagLayout
            if (!( panel.getLayout() instanceof GridBagLayout )) {
                throw new IllegalStateException(layoutError);
            }

            // Set layout
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 2, 5, 2);
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;

            // Add panel
            panel.add(this.panel, c);
        }

        /**
         * {@inheritDoc }. This implementation does nothing.
         */
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException, PrinterException {
            return true;
        }

        /**
         * {@inheritDoc }. This implementation does nothing.
         */
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException {
            return true;
        }

        /**
         * Takes the panel built by the builder as the view of this attribute
         * and applies the enabled state to it.
         *
         * @param builder Builder that has been used to build the panel.
         */
        protected void getComponentsPanel(PanelBuilder builder) {
            panel = builder.getPanel();
            setPanelEnabled(panel, enabled);
        }

        /** Adds a single component to the Panel. */
        protected void addComponent(JComponent component) {
            // Set enabled status of component
            component.setEnabled(enabled);

            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 2, 5, 2);
            c.fill = GridBagConstraints.BOTH;
            c.gridwidth = GridBagConstraints.REMAINDER;

            // Add component to panel
            this.panel.add(component, c);
            // Store reference to component
            components.add(component);
        }

        /** Adds two components to the Panel on one row. */
        protected void addComponents(JComponent comp1, JComponent comp2) {
            // Set enabled status of component
            comp1.setEnabled(enabled);
            comp2.setEnabled(enabled);

            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 2, 5, 2);
            c.fill = GridBagConstraints.BOTH;

            c.gridwidth = GridBagConstraints.RELATIVE;
            this.panel.add(comp1, c);
            this.components.add(comp1);

            c.gridwidth = GridBagConstraints.REMAINDER;
            this.panel.add(comp2, c);
            this.components.add(comp2);
        }

        /** Returns if this attribute is enabled. */
        protected boolean isEnabled() {
            return enabled;
        }

        /** Sets the state of panel and all its components. */
        private void setPanelEnabled(JPanel panel, boolean enabled) {
            for (Component component : panel.getComponents()) {
                if (component instanceof JPanel) {
                    // Recursive case for JPanel
                    setPanelEnabled((JPanel) component, enabled);
                } else if (component instanceof JScrollPane) {
                    // Special case for JScrollPane: only its view is changed
                    ((JScrollPane) component).getViewport().getView().setEnabled(enabled);
                } else {
                    component.setEnabled(enabled);
                }
            }
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= '\u000b';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '[' : ((cycle == 1) ? '.' : ((cycle == 2) ? 'e' : ((cycle == 3) ? '\u001d' : '\u000b')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Base PDF Attribute that operates on a single page.
     */
    private abstract static class BasePageAttribute extends BaseMiscellaneousAttribute {

        protected BasePageAttribute(boolean enabled) {
            super(enabled);
        }
    }

    /**
     * Base attribute for all PDF View attributes.
     */
    private interface BaseViewAttribute extends BasePDFAttribute {
    // This is just a marker
    }

    /**
     * Attribute representing an enumerated viewer preference.
     */
    private abstract static class EnumAttribute extends EnumSyntax implements BaseViewAttribute {

        private int value;
        /** Underlying Component for attribute. */
        private JComboBox comboBox = new JComboBox();
        private static final String layoutError =
                decodeString(toXorChars(""));

        protected EnumAttribute(int value, int rangeValue) {
            super(rangeValue);
            this.value = value;

            for (String optionString : getStringTable()) {
                comboBox.addItem(optionString);
            }

            comboBox.setEditable(false);
            comboBox.setSelectedIndex(this.value);
        }

        /**
         * Gets the mapping of Enum values to strings.
         *
         * @return Array of Strings with a corresponding value for all entries
         *         in the list. This must be ordered from 0 to list range,
         *         otherwise results may be de-synchronised.
         */
        @Override
        public abstract String[] getStringTable();

        /**
         * Gets the Enum values whose values are set as viewer preferences.
         *
         * @return Array of Enum values with a corresponding value for all
         *         entries in the list. This must be ordered from 0 to list
         *         range, otherwise results may be de-synchronised.
         */
        @Override
        public abstract javax.print.attribute.EnumSyntax[] getEnumValueTable();

        public Class<? extends Attribute> getCategory() {
            return getClass();
        }

        /**
         * Uses the current layout of the panel to add components.
         *
         * @param panel Panel that components will be added to.
         * @throws IllegalStateException If the panel does not use a GridBagLayout.
         */
        public void makeView(JPanel panel) {
            // Check that panel is using a GridBagLayout
            if (!( panel.getLayout() instanceof GridBagLayout )) {
                throw new IllegalStateException(layoutError);
            }

            // Set layout
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 2, 5, 2);
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;

            // Add label
            panel.add(new JLabel(getName() + ""), c);

            // Add Combo Box that represents the Attribute
            c.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(comboBox, c);
        }

        /**
         * Performs the action(s) represented by this attribute on the PDF
         * Document.
         *
         * @param writer PDF Writer that is currently operating on the PDF
         *        Document. The attributes can access the document using the
         *        writer.
         * @param initialAction false when called before the document is
         *        opened, true when called after it has been opened.
         * @return true if successful.
         */
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException {
            if (initialAction) {
                int index = comboBox.getSelectedIndex();

                // Set the viewer preference
                writer.setViewerPreferences(getEnumValueTable()[index].getValue());
            }

            return true;
        }

        /**
         * {@inheritDoc }. This implementation does nothing
         */
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException {
            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= 'X';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '_' : ((cycle == 1) ? 'V' : ((cycle == 2) ? '\u0003' : ((cycle == 3) ? '\u0018' : 'X')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Attribute representing Boolean Options.
     */
    private abstract static class BoolAttribute implements BaseViewAttribute {

        /** Default Value */
        private boolean defaultValue;
        /** Underlying Component for attribute. */
        private JCheckBox checkBox = new JCheckBox();
        /** Viewer Preference Value. */
        private int viewerPreference;
        private static final String layoutError =
                decodeString(toXorChars(""));

        /**
         * Creates a new boolean Attribute.
         *
         * @param defaultValue Default Value of the Attribute.
         * @param viewerPreference Viewer preference for this attribute.
         */
        protected BoolAttribute(boolean defaultValue, int viewerPreference) {
            this.defaultValue = defaultValue;
            this.viewerPreference = viewerPreference;

            checkBox.setSelected(this.defaultValue);
        }

        public Class<? extends Attribute> getCategory() {
            return getClass();
        }

        /**
         * Uses the current layout of the panel to add components.
         *
         * @param panel Panel that components will be added to.
         * @throws IllegalStateException If the panel does not use a GridBagLayout.
         */
        public void makeView(JPanel panel) {
            // Check that panel is using a GridBagLayout
            if (!( panel.getLayout() instanceof GridBagLayout )) {
                throw new IllegalStateException(layoutError);
            }

            // Set layout
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 2, 5, 2);
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;

            // Add label
            panel.add(new JLabel(getName() + ""), c);

            // Add check box that represents the Attribute
            c.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(checkBox, c);
        }

        /**
         * Performs the action(s) represented by this attribute on the PDF
         * Document.
         *
         * @param writer PDF Writer that is currently operating on the PDF
         *        Document. The attributes can access the document using the
         *        writer.
         * @param initialAction false when called before the document is
         *        opened, true when called after it has been opened.
         * @return true if successful.
         */
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException {
            // Set the viewer preference
            if (checkBox.isSelected() && initialAction) {
                writer.setViewerPreferences(viewerPreference);
            }

            return true;
        }

        /**
         * {@inheritDoc }. This implementation does nothing
         */
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException {
            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= 'y';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? 'Y' : ((cycle == 1) ? 'H' : ((cycle == 2) ? 'h' : ((cycle == 3) ? 'H' : 'y')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Attribute representing General Encryption Option.
     */
    public static final class Encryption extends BaseMiscellaneousAttribute {

        private static final long serialVersionUID = 4746063091528453032L;
        /** Underlying Component for attribute. */
        private JPasswordField ownerPassword = new JPasswordField();
        private JPasswordField ownerPasswordConfirm = new JPasswordField();
        private JPasswordField userPassword = new JPasswordField();
        private JPasswordField userPasswordConfirm = new JPasswordField();
        private JComboBox encryptionMode;
        private JCheckBox modifyContentsOption = new JCheckBox();
        private JCheckBox assembly = new JCheckBox();
        private JCheckBox copy = new JCheckBox();
        private JCheckBox printing = new JCheckBox();
        private JCheckBox fillIn = new JCheckBox();
        private JCheckBox modifyAnnotations = new JCheckBox();
        private JCheckBox modifyContents = new JCheckBox();
        private JCheckBox degradedPrinting = new JCheckBox();
        private JCheckBox screenReaders = new JCheckBox();
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates a new Encryption Object, using the specified settings.
         */
        public Encryption(boolean enabled, String owner, String user, int encryption, int permissions) {
            super(enabled);

            buildPanel();

            ownerPassword.setText(owner);
            ownerPasswordConfirm.setText(owner);
            userPassword.setText(user);
            userPasswordConfirm.setText(user);
            encryptionMode.setSelectedIndex(toComboIndex(encryption));
            modifyContentsOption.setSelected(true);
            assembly.setSelected(( permissions & PdfWriter.ALLOW_ASSEMBLY) != 0);
            copy.setSelected(( permissions & PdfWriter.ALLOW_COPY) != 0);
            printing.setSelected(( permissions & PdfWriter.ALLOW_DEGRADED_PRINTING) != 0);
            fillIn.setSelected(( permissions & PdfWriter.ALLOW_FILL_IN) != 0);
            modifyAnnotations.setSelected(( permissions & PdfWriter.ALLOW_MODIFY_ANNOTATIONS) != 0);
            modifyContents.setSelected(( permissions & PdfWriter.ALLOW_MODIFY_CONTENTS) != 0);
            degradedPrinting.setSelected(( permissions & PdfWriter.ALLOW_PRINTING) != 0);
            screenReaders.setSelected(( permissions & PdfWriter.ALLOW_SCREENREADERS) != 0);
        }

        private static int toComboIndex(int encryptionMode) {
            switch(encryptionMode) {
                case PdfWriter.STANDARD_ENCRYPTION_40 : return 1;
                case PdfWriter.ENCRYPTION_AES_128     : return 0;
                default                               : return 2;
            }
        }

        private static int toEncryptionMode(int index) {
            switch(index) {
                case 0 : return PdfWriter.ENCRYPTION_AES_128;
                case 1 : return PdfWriter.STANDARD_ENCRYPTION_40;
                default: return PdfWriter.STANDARD_ENCRYPTION_128;
            }
        }

        /**
         * Creates a new Encryption Object, with default settings.
         */
        public Encryption() {
            super(true);

            buildPanel();
        }

        private void buildPanel() {
            //Create Column and Row Specifications
            FormLayout layout = new FormLayout(strings[13], strings[14]);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints constraints = new CellConstraints();

            // Set Current Row
            int line = 3;

            // Create Compenents
            builder.addSeparator(getName(), constraints.xyw(1, 1, line));

            // Add the components
            builder.addLabel(strings[15], constraints.xy(1, line));
            builder.add(ownerPassword, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[12], constraints.xy(1, line));
            builder.add(ownerPasswordConfirm, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[7], constraints.xy(1, line));
            builder.add(userPassword, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[18], constraints.xy(1, line));
            builder.add(userPasswordConfirm, constraints.xy(3, line));
            line += 2;

            encryptionMode = new JComboBox(new String[] {
                strings[9],
                strings[5],
                strings[2]
            });
            builder.addLabel(strings[11], constraints.xy(1, line));
            builder.add(encryptionMode, constraints.xy(3, line));
            line += 2;

            // User Permissions
            modifyContentsOption.setSelected(true);
            builder.addLabel(strings[4], constraints.xy(1, line));
            builder.add(modifyContentsOption, constraints.xy(3, line));
            line += 2;

            assembly.setSelected(true);
            builder.addLabel(strings[3], constraints.xy(1, line));
            builder.add(assembly, constraints.xy(3, line));
            line += 2;

            copy.setSelected(true);
            builder.addLabel(strings[6], constraints.xy(1, line));
            builder.add(copy, constraints.xy(3, line));
            line += 2;

            printing.setSelected(true);
            builder.addLabel(strings[16], constraints.xy(1, line));
            builder.add(printing, constraints.xy(3, line));
            line += 2;

            fillIn.setSelected(true);
            builder.addLabel(strings[17], constraints.xy(1, line));
            builder.add(fillIn, constraints.xy(3, line));
            line += 2;

            modifyAnnotations.setSelected(true);
            builder.addLabel(strings[10], constraints.xy(1, line));
            builder.add(modifyAnnotations, constraints.xy(3, line));
            line += 2;

            modifyContents.setSelected(true);
            builder.addLabel(strings[1], constraints.xy(1, line));
            builder.add(modifyContents, constraints.xy(3, line));
            line += 2;

            degradedPrinting.setSelected(true);
            builder.addLabel(strings[8], constraints.xy(1, line));
            builder.add(degradedPrinting, constraints.xy(3, line));
            line += 2;

            screenReaders.setSelected(true);
            builder.addLabel(strings[19], constraints.xy(1, line));
            builder.add(screenReaders, constraints.xy(3, line));

            getComponentsPanel(builder);
        }

        /**
         * Gets the user-friendly name of this attribute.
         */
        public String getName() {
            return strings[0];
        }

        /**
         * Performs the action(s) represented by this attribute on the PDF
         * Document.
         *
         * @param writer PDF Writer that is currently operating on the PDF
         *        Document. The attributes can access the document using the
         *        writer.
         * @param initialAction false when called before the document is
         *        opened, true when called after it has been opened.
         * @return true if successful.
         */
        @Override
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException, PrinterException {
            //Get action for encryption
            if (isEnabled() && !initialAction) {
                String owner = new String(ownerPassword.getPassword());
                String ownerP = new String(ownerPasswordConfirm.getPassword());
                String user = new String(userPassword.getPassword());
                String userP = new String(userPasswordConfirm.getPassword());

                //Check passwords
                if (!( owner + "" ).equals(ownerP)) {
                    throw new PrinterException(strings[21]);
                } else if (!( user + "" ).equals(userP)) {
                    throw new PrinterException(strings[20]);
                }

                int encryption = toEncryptionMode(encryptionMode.getSelectedIndex());
                if (!modifyContentsOption.isSelected()) {
                    encryption |= PdfWriter.DO_NOT_ENCRYPT_METADATA;
                }

                // Start Permissions Int
                int perm = 0;
                if (assembly.isSelected()) {
                    perm |= PdfWriter.ALLOW_ASSEMBLY;
                }
                if (copy.isSelected()) {
                    perm |= PdfWriter.ALLOW_COPY;
                }
                if (printing.isSelected()) {
                    perm |= PdfWriter.ALLOW_DEGRADED_PRINTING;
                }
                if (fillIn.isSelected()) {
                    perm |= PdfWriter.ALLOW_FILL_IN;
                }
                if (modifyAnnotations.isSelected()) {
                    perm |= PdfWriter.ALLOW_MODIFY_ANNOTATIONS;
                }
                if (modifyContents.isSelected()) {
                    perm |= PdfWriter.ALLOW_MODIFY_CONTENTS;
                }
                if (degradedPrinting.isSelected()) {
                    perm |= PdfWriter.ALLOW_PRINTING;
                }
                if (screenReaders.isSelected()) {
                    perm |= PdfWriter.ALLOW_SCREENREADERS;
                }

                //Set encryption
                writer.setEncryption(owner.getBytes(), user.getBytes(), perm, encryption);
            }

            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= 'k';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '_' : ((cycle == 1) ? '\u001b' : ((cycle == 2) ? 'p' : ((cycle == 3) ? '\u001e' : 'k')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Attribute representing Meta Data Options.
     */
    public static final class MetaData extends BaseMiscellaneousAttribute {

        private static final long serialVersionUID = -5565315968008400647L;
        /** Underlying Component for attribute. */
        private JTextField titleField = new JTextField();
        private JTextField subjectField = new JTextField();
        private JTextField keywordsField = new JTextField();
        private JTextField authorField = new JTextField();
        private JTextField creatorField = new JTextField();
        private JTextField producerField = new JTextField();
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates a new MetaData Object, with the specified data.
         */
        public MetaData(String producer, String title, String subject, String keywords, String author, String creator) {
            this(producer);

            titleField.setText(title);
            subjectField.setText(subject);
            keywordsField.setText(keywords);
            authorField.setText(author);
            creatorField.setText(creator);
        }

        /**
         * Creates a new MetaData Object with the given producer.
         */
        public MetaData(String producer) {
            super(true);

            producerField.setText(producer);

            // Create Column and Row Specifications
            FormLayout layout = new FormLayout(strings[1], strings[5]);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints constraints = new CellConstraints();

            // Set Current Row
            int line = 3;

            // Create Compenents
            builder.addSeparator(getName(), constraints.xyw(1, 1, line));

            // Add the components
            builder.addLabel(strings[4], constraints.xy(1, line));
            builder.add(titleField, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[8], constraints.xy(1, line));
            builder.add(subjectField, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[3], constraints.xy(1, line));
            builder.add(keywordsField, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[2], constraints.xy(1, line));
            builder.add(authorField, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[6], constraints.xy(1, line));
            builder.add(creatorField, constraints.xy(3, line));
            line += 2;

            builder.addLabel(strings[7], constraints.xy(1, line));
            builder.add(producerField, constraints.xy(3, line));

            getComponentsPanel(builder);
        }

        /**
         * Gets the user-friendly name of this attribute.
         */
        public String getName() {
            return strings[0];
        }

        /** {@inheritDoc } */
        @Override
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException, PrinterException {
            if (isEnabled() && initialAction) {
                PdfDictionary info = writer.getInfo();

                info.put(PdfName.TITLE, new PdfString(titleField.getText(), strings[9]));
                info.put(PdfName.SUBJECT, new PdfString(subjectField.getText(), strings[9]));
                info.put(PdfName.KEYWORDS, new PdfString(keywordsField.getText(), strings[9]));
                info.put(PdfName.AUTHOR, new PdfString(authorField.getText(), strings[9]));
                info.put(PdfName.CREATOR, new PdfString(creatorField.getText(), strings[9]));
                info.put(PdfName.PRODUCER, new PdfString(producerField.getText(), strings[9]));
            }

            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= '`';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '\u000f' : ((cycle == 1) ? 'D' : ((cycle == 2) ? 'E' : ((cycle == 3) ? 'k' : '`')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Attribute representing the font directories.
     */
    public static final class FontSettings extends BaseMiscellaneousAttribute {

        private static final long serialVersionUID = -6892318505187512531L;
        /** Underlying Component for attribute. */
        private JList fontList;
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates a new FontSettings Object, with the given font directories.
         */
        public FontSettings(List<String> fontDirs) {
            this();

            buildFontPanel(new JList(new Vector(fontDirs)));
        }

        /**
         * Creates a new FontSettings Object, with default settings.
         */
        public FontSettings() {
            super(true);

            buildFontPanel(new JList(new Vector(cgPDFProperties.getAvailableFontDirectories())));
        }

        private void buildFontPanel(JList list) {
            // Create Column and Row Specifications
            FormLayout layout = new FormLayout(strings[2], strings[3]);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints constraints = new CellConstraints();

            // Set Current Row
            int line = 3;

            // Create Compenents
            builder.addSeparator(getName(), constraints.xyw(1, 1, line));

            // Add the components
            this.fontList = list;
            fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(fontList);
            scrollPane.setPreferredSize(new Dimension(fontList.getPreferredSize().width, ( fontList.getPreferredScrollableViewportSize().height / fontList.getVisibleRowCount() ) * 8));
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setBorder(LineBorder.createBlackLineBorder());
            builder.add(scrollPane, constraints.xyw(1, line, 3));
            line += 2;

            JButton addButton = new JButton(new AddAction());
            builder.addLabel(strings[5], constraints.xy(1, line));
            builder.add(addButton, constraints.xy(3, line));
            line += 2;

            JButton deleteButton = new JButton(new RemoveAction());
            builder.addLabel(strings[1], constraints.xy(1, line));
            builder.add(deleteButton, constraints.xy(3, line));
            line += 2;

            JButton applyButton = new JButton(new ApplyAction());
            builder.addLabel(strings[4], constraints.xy(1, line));
            builder.add(applyButton, constraints.xy(3, line));

            getComponentsPanel(builder);
        }

        /**
         * Gets the user-friendly name of this attribute.
         */
        public String getName() {
            return strings[0];
        }

        /**
         * {@inheritDoc }. This implementation does nothing.
         */
        @Override
        public boolean performAction(PdfWriter writer, boolean initialAction)
                throws DocumentException, IOException, PrinterException {
            // The font directories are read through getFontDirectories()
            // when the print job sets up its font mapper.
            return true;
        }

        public List<String> getFontDirectories() {
            //If this component is disabled, return a default value
            if (!isEnabled()) {
                return cgPDFProperties.getAvailableFontDirectories();
            }

            ListModel model = fontList.getModel();
            List<String> fontFolders = new ArrayList<String>(model.getSize());

            for (int i = 0; i < model.getSize(); i++) {
                fontFolders.add(model.getElementAt(i).toString());
            }
            return fontFolders;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= 'x';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '_' : ((cycle == 1) ? 'B' : ((cycle == 2) ? '\n' : ((cycle == 3) ? 'i' : 'x')))));
            }
            return new String(xc).intern();
        }

        private class AddAction extends AbstractAction {

            private static final long serialVersionUID = -5195707237017417210L;
            private static final String[] strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
            };

            @Override
            public Object getValue(String key) {
                if (strings[1].equals(key)) {
                    return strings[2];
                }
                return super.getValue(key);
            }

            public void actionPerformed(ActionEvent e) {
                // Get Directory
                JFileChooser chooser = new JFileChooser("");
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                    // No valid selection
                    return;
                }

                // Get file
                File file = chooser.getSelectedFile();
                if (file == null) {
                    // File is null
                    return;
                }

                // Get filepath
                String filepath = file.getName();
                try {
                    filepath = file.getCanonicalPath();
                } catch (IOException ex) {
                    Logger.getLogger(cgPDFPrinterJob.class.getName()).log(Level.WARNING, strings[0] + filepath, ex);
                } catch (SecurityException ex) {
                    Logger.getLogger(cgPDFPrinterJob.class.getName()).log(Level.WARNING, strings[0] + filepath, ex);
                }

                try {
                    // Check file is a directory and that we can read it
                    if (file.isDirectory() && file.canRead()) {
                        // Read Current Model
                        ListModel lm = fontList.getModel();
                        DefaultListModel dlm = new DefaultListModel();
                        for (int i = 0; i < lm.getSize(); i++) {
                            dlm.add(i, lm.getElementAt(i));
                        }

                        // Add to end
                        dlm.add(dlm.getSize(), filepath);

                        // Add to list
                        fontList.setModel(dlm);
                    }
                } catch (SecurityException ex) {
                    Logger.getLogger(cgPDFPrinterJob.class.getName()).log(Level.WARNING, strings[0] + filepath, ex);
                }
            }

            private static char[] toXorChars(String stringValue) {
                char[] xc = stringValue.toCharArray();
                if (xc.length == 1) {
                    xc[0] ^= 'd';
                }
                return xc;
            }

            private static String decodeString(char[] xc) {
                for (int i = 0, len = xc.length; i < len; i++) {
                    int cycle = i % 5;
                    xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '\n' : ((cycle == 1) ? '\u0012' : ((cycle == 2) ? 'a' : ((cycle == 3) ? 'O' : 'd')))));
                }
                return new String(xc).intern();
            }
        }

        private class RemoveAction extends AbstractAction {

            private static final long serialVersionUID = -4160518403027739490L;
            private static final String[] strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
            };

            @Override
            public Object getValue(String key) {
                if (strings[1].equals(key)) {
                    return strings[0];
                }
                return super.getValue(key);
            }

            public void actionPerformed(ActionEvent e) {
                int[] selected = fontList.getSelectedIndices();
                if (selected == null || selected.length <= 0) {
                    // There are no selected items to delete
                    return;
                }

                // Read Current Model
                ListModel lm = fontList.getModel();
                DefaultListModel dlm = new DefaultListModel();
                for (int i = 0; i < lm.getSize(); i++) {
                    boolean keep = true;
                    // Check if index is a selected item, if yes, don't keep
                    for (int j = 0; j < selected.length; j++) {
                        if (selected[j] == i) {
                            keep = false;
                        }
                    }

                    // Add unless specifically skipped
                    if (keep) {
                        dlm.add(dlm.getSize(), lm.getElementAt(i));
                    }
                }

                // Set new list
                fontList.setModel(dlm);
            }

            private static char[] toXorChars(String stringValue) {
                char[] xc = stringValue.toCharArray();
                if (xc.length == 1) {
                    xc[0] ^= '\u001c';
                }
                return xc;
            }

            private static String decodeString(char[] xc) {
                for (int i = 0, len = xc.length; i < len; i++) {
                    int cycle = i % 5;
                    xc[i] = (char) (xc[i] ^ ((cycle == 0) ? 'c' : ((cycle == 1) ? '1' : ((cycle == 2) ? '>' : ((cycle == 3) ? '_' : '\u001c')))));
                }
                return new String(xc).intern();
            }
        }

        private class ApplyAction extends AbstractAction {

            private static final long serialVersionUID = 5799462494104480119L;
            private static final String[] strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
            };

            @Override
            public Object getValue(String key) {
                if (strings[1].equals(key)) {
                    return strings[0];
                }
                return super.getValue(key);
            }

            public void actionPerformed(ActionEvent e) {
                cgPDFProperties.setAvailableFontDirectories(getFontDirectories());
            }

            private static char[] toXorChars(String stringValue) {
                char[] xc = stringValue.toCharArray();
                if (xc.length == 1) {
                    xc[0] ^= 'C';
                }
                return xc;
            }

            private static String decodeString(char[] xc) {
                for (int i = 0, len = xc.length; i < len; i++) {
                    int cycle = i % 5;
                    xc[i] = (char) (xc[i] ^ ((cycle == 0) ? 'x' : ((cycle == 1) ? '\\' : ((cycle == 2) ? 'D' : ((cycle == 3) ? 'V' : 'C')))));
                }
                return new String(xc).intern();
            }
        }
    }

    /**
     * Attribute that draws an image on each page.
     */
    public static final class Watermark extends BasePageAttribute {

        private static final long serialVersionUID = -5465661353560303346L;
        // Field Definitions
        /** Underlying Component for Position. */
        private JComboBox positionBox;
        /** Underlying Component for Value. */
        private JTextField pathField = new JTextField();
        private JButton browseButton;
        /** Image file to draw on each page */
        private File imageFile;
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates the Watermark
         *
         * @param image The image that will be used as watermark for all pages.
         */
        public Watermark(File image) {
            super(image != null);

            this.imageFile = image;

            if (imageFile != null) {
                pathField.setText(imageFile.getAbsolutePath());
            }

            positionBox = new JComboBox(new String[] {
                strings[0],
                strings[4],
                strings[3],
                strings[5]
            });

            addComponents(new JLabel(strings[2]), positionBox);

            pathField.setPreferredSize(new Dimension(150, (int) pathField.getPreferredSize().getHeight()));
            this.browseButton = new JButton(" " + ResourceLoader.getString(strings[1]) + " ");
            browseButton.setMnemonic(KeyEvent.VK_B);
            browseButton.setBorder(BorderFactory.createRaisedBevelBorder());
            browseButton.addActionListener(new ActionListener() {

                private static final String initialFile =
                        decodeString(toXorChars(""));

                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setFileFilter(new ImageFileFilter());
                    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    chooser.setSelectedFile(new File(initialFile));
                    chooser.setMultiSelectionEnabled(false);

                    if (chooser.showOpenDialog(browseButton) == JFileChooser.APPROVE_OPTION) {
                        imageFile = chooser.getSelectedFile();
                        pathField.setText(imageFile.getAbsolutePath());
                    }
                }

                private static char[] toXorChars(String stringValue) {
                    char[] xc = stringValue.toCharArray();
                    if (xc.length == 1) {
                        xc[0] ^= '\u000f';
                    }
                    return xc;
                }

                private static String decodeString(char[] xc) {
                    for (int i = 0, len = xc.length; i < len; i++) {
                        int cycle = i % 5;
                        xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '$' : ((cycle == 1) ? ',' : ((cycle == 2) ? 'Y' : ((cycle == 3) ? 'I' : '\u000f')))));
                    }
                    return new String(xc).intern();
                }
            });

            addComponents(pathField, browseButton);
        }

        /**
         * Gets the user-friendly name of this attribute.
         */
        public String getName() {
            return strings[6];
        }

        /** Filters image files in the file chooser. */
        private static final class ImageFileFilter extends FileFilter {
            private static final String[] strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
            };

            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }

                String suffix = file.getName().toLowerCase();
                if (suffix.endsWith(strings[2]) || suffix.endsWith(strings[0])
                        || suffix.endsWith(strings[1]) || suffix.endsWith(strings[3])) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                return ResourceLoader.getString(strings[4]);
            }

            private static char[] toXorChars(String stringValue) {
                char[] xc = stringValue.toCharArray();
                if (xc.length == 1) {
                    xc[0] ^= 'd';
                }
                return xc;
            }

            private static String decodeString(char[] xc) {
                for (int i = 0, len = xc.length; i < len; i++) {
                    int cycle = i % 5;
                    xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '#' : ((cycle == 1) ? 'x' : ((cycle == 2) ? 'c' : ((cycle == 3) ? 'D' : 'd')))));
                }
                return new String(xc).intern();
            }
        }

        /**
         * {@inheritDoc } This implementation draws the image at the selected
         * position of the page.
         */
        @Override
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException {

            if (isEnabled() && imageFile != null) {
                Image watermark = Image.getInstance(imageFile.getAbsolutePath());
                Rectangle rect = writer.getPageSize();

                switch (positionBox.getSelectedIndex()) {
                    case 0:
                        watermark.setAbsolutePosition(rect.getWidth() - watermark.getWidth(), rect.getHeight() - watermark.getHeight());
                        break;
                    case 1:
                        watermark.setAbsolutePosition(0, rect.getHeight() - watermark.getHeight());
                        break;
                    case 2:
                        watermark.setAbsolutePosition(rect.getWidth() - watermark.getWidth(), 0);
                        break;
                    default:
                        watermark.setAbsolutePosition(0, 0);
                        break;
                }

                writer.getDirectContentUnder().addImage(watermark);
            }

            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= '\u000f';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '\u000e' : ((cycle == 1) ? '\u000b' : ((cycle == 2) ? 'y' : ((cycle == 3) ? 'N' : '\u000f')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Attribute that prints the page number on each page.
     */
    public static final class PageNumber extends BasePageAttribute {

        private static final long serialVersionUID = -3403923352689019311L;
        // Field Definitions
        /** Underlying Component for Position. */
        private JComboBox positionBox;
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates the page number attribute.
         *
         * @param enabled Whether page numbers are printed.
         */
        public PageNumber(boolean enabled) {
            super(enabled);

            // Create Column and Row Specifications
            FormLayout layout = new FormLayout(strings[0], strings[5]);
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            CellConstraints constraints = new CellConstraints();

            // Set Current Row
            int line = 3;

            // Create Compenents
            positionBox = new JComboBox(new String[] {
                strings[2],
                strings[3],
                strings[4]
            });

            // Add the components
            builder.addSeparator(getName(), constraints.xyw(1, 1, line));

            builder.addLabel(strings[1], constraints.xy(1, line));
            builder.add(positionBox, constraints.xy(3, line));

            getComponentsPanel(builder);
        }

        /**
         * Gets the user-friendly name of this attribute.
         */
        public String getName() {
            return strings[6];
        }

        /**
         * {@inheritDoc } This implementation writes the page number at the
         * selected position.
         */
        @Override
        public boolean performAction(PdfWriter writer, int currentPage)
                throws DocumentException, IOException {

            if (isEnabled()) {
                BaseFont bf = BaseFont.createFont(strings[8], strings[7], BaseFont.EMBEDDED);

                PdfContentByte cb = writer.getDirectContentUnder();
                cb.beginText();
                cb.setFontAndSize(bf, 18);
                int alignment;
                float x;

                switch (positionBox.getSelectedIndex()) {
                    case 0:
                        alignment = Element.ALIGN_RIGHT;
                        x = writer.getPageSize().getWidth() - 30;
                        break;
                    case 1:
                        alignment = Element.ALIGN_CENTER;
                        x = writer.getPageSize().getWidth() / 2;
                        break;
                    default:
                        alignment = Element.ALIGN_LEFT;
                        x = 30;
                        break;
                }

                // Add number
                cb.showTextAligned(alignment, "" + ( currentPage + 1 ), x, 30, 0);
                cb.endText();
            }

            return true;
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= 'e';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '\u0005' : ((cycle == 1) ? '\u0007' : ((cycle == 2) ? '\f' : ((cycle == 3) ? 'k' : 'e')))));
            }
            return new String(xc).intern();
        }
    }

    /**
     * Creates a job that writes the PDF to the given stream.
     *
     * @param outputStream Stream to write the PDF to.
     * @param outputName Name used for the output in error messages.
     */
    public cgPDFPrinterJob(OutputStream outputStream, String outputName) {
        if (outputStream == null || outputName == null) {
            throw new NullPointerException();
        }
        this.outputStream = outputStream;
        this.outputName = outputName;
    }

    /**
     * Creates a job that writes the PDF to the given file.
     *
     * @param outputFile File to write the PDF to.
     */
    public cgPDFPrinterJob(File outputFile) {
        if (outputFile == null) {
            throw new NullPointerException();
        }
        this.outputFile = outputFile;
    }

    /**
     * Sets up the font mapper, the output stream, the document and the writer.
     *
     * @return false if the user chose not to continue.
     */
    private boolean createDocument() throws PrinterException, DocumentException, IOException {
        if (attributes != null && attributes.get(FontSettings.class) != null) {
            DefaultFontMapper mapper = cgPDFProperties.getFontMapper();
            List<String> fontDirectories = ((FontSettings) attributes.get(FontSettings.class)).getFontDirectories();
            if ((fontDirectories == null || fontDirectories.size() <= 0)
                    && JOptionPane.showConfirmDialog(null, strings[0], jobName, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
            for (int i = fontDirectories.size() - 1; i >= 0; i--) {
                mapper.insertDirectory(fontDirectories.get(i));
            }
            fontMapper = mapper;
        } else {
            DefaultFontMapper mapper = cgPDFProperties.getFontMapper();
            List<String> availableFontDirectories = cgPDFProperties.getAvailableFontDirectories();
            for (int i = availableFontDirectories.size() - 1; i >= 0; i--) {
                mapper.insertDirectory(availableFontDirectories.get(i));
            }
            fontMapper = mapper;
        }

        if (outputStream == null) {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 65536);
            outputName = outputFile.getName();
        }
        document = new Document(PageSize.LETTER);
        document.setPageSize(new Rectangle(0, 0, (float) pageFormat.getWidth(), (float) pageFormat.getHeight()));
        writer = PdfWriter.getInstance(document, outputStream);
        // Only close streams that this job opened itself
        writer.setCloseStream(outputFile != null);
        return true;
    }

    private void openDocument() throws PrinterException, DocumentException, IOException {
        document.open();
        contentByte = writer.getDirectContent();
        FontFactory.registerDirectories();
    }

    private void closeDocument() throws IOException {
        if (document != null && document.isOpen()) {
            document.close();
        }
        if (writer != null) {
            writer.close();
        }
        if (outputStream != null && outputFile != null) {
            outputStream.close();
        } else if (outputStream != null) {
            outputStream.flush();
        }
    }

    private void startPage() {
        int width = (int) pageFormat.getWidth();
        int height = (int) pageFormat.getHeight();
        graphics = contentByte.createGraphics(width, height, fontMapper);
    }

    private void endPage() throws PrinterException, DocumentException {
        if (graphics != null) {
            graphics.dispose();
        }
        graphics = null;
        if (currentPage < lastPage) {
            document.newPage();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public PageFormat defaultPage(PageFormat format) {
        return pageFormat;
    }

    @Override
    public int getCopies() {
        return copies;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public PageFormat pageDialog(PageFormat format) throws HeadlessException {
        return pageFormat;
    }

    @Override
    public void print() throws PrinterException {
        print(attributes);
    }

    @Override
    public void print(PrintRequestAttributeSet attributes) throws PrinterException {
        this.attributes = attributes;
        try {
            if (!createDocument()) {
                return;
            }
            if (!performInitialActions()) {
                throw new PrinterException(strings[4]);
            }
            openDocument();
            int result = Printable.PAGE_EXISTS;
            currentPage = 0;
            lastPage = 0;
            if (printable instanceof cgPrinter) {
                lastPage = ((cgPrinter) printable).getLastPageIndex(pageFormat);
            }
            if (!performOpenedActions()) {
                throw new PrinterException(strings[2]);
            }
            while (result == Printable.PAGE_EXISTS && !cancelled) {
                try {
                    startPage();
                    result = printable.print(graphics, pageFormat, currentPage);
                    if (result == Printable.PAGE_EXISTS && !performPageActions()) {
                        throw new PrinterException(strings[6]);
                    }
                } finally {
                    endPage();
                }
                currentPage++;
            }
        } catch (IOException e) {
            PrinterException pe = new PrinterException(strings[3] + outputName + "");
            pe.initCause(e);
            throw pe;
        } catch (DocumentException e) {
            PrinterException pe = new PrinterException(strings[3] + outputName + "");
            pe.initCause(e);
            throw pe;
        } finally {
            try {
                closeDocument();
            } catch (IOException e) {
                Logger.getLogger(cgPDFPrinterJob.class.getName()).log(Level.WARNING, strings[5], e);
            }
        }
    }

    /** Runs the attribute actions that come before the document is opened. */
    private boolean performInitialActions() throws PrinterException, IOException, DocumentException {
        if (attributes == null) {
            return true;
        }
        Attribute[] attributeArray = attributes.toArray();
        for (int i = 0; i < attributeArray.length; i++) {
            if (!((BasePDFAttribute) attributeArray[i]).performAction(writer, false)) {
                return false;
            }
        }
        return true;
    }

    /** Runs the attribute actions that come after the document is opened. */
    private boolean performOpenedActions() throws PrinterException, IOException, DocumentException {
        if (attributes == null) {
            return true;
        }
        Attribute[] attributeArray = attributes.toArray();
        for (int i = 0; i < attributeArray.length; i++) {
            if (!((BasePDFAttribute) attributeArray[i]).performAction(writer, true)) {
                return false;
            }
        }
        return true;
    }

    /** Runs the attribute actions for the current page. */
    private boolean performPageActions() throws PrinterException, IOException, DocumentException {
        if (attributes == null) {
            return true;
        }
        Attribute[] attributeArray = attributes.toArray();
        for (int i = 0; i < attributeArray.length; i++) {
            if (!((BasePDFAttribute) attributeArray[i]).performAction(writer, currentPage)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean printDialog() throws HeadlessException {
        return printDialog(null);
    }

    @Override
    public boolean printDialog(PrintRequestAttributeSet attributes) {
        this.attributes = attributes;
        addDefaultAttributes();
        Frame frame = null;
        if (this.printable instanceof cgPrinter) {
            cgPrinter printer = (cgPrinter) this.printable;
            if (printer.getComponent() instanceof Component) {
                frame = JOptionPane.getFrameForComponent((Component) printer.getComponent());
            }
        }
        if (attributes != null) {
            attributes.addAll(this.attributes);
        }
        if (!cgPDFProperties.showAdvancedPDFPrintDialog()) {
            return true;
        }
        cgPDFSettingsDialog dialog = new cgPDFSettingsDialog(frame, this.attributes);
        if (frame == null) {
            dialog.setAlwaysOnTop(true);
        }
        dialog.pack();
        dialog.setModal(true);
        dialog.setVisible(true);
        boolean ok = dialog.isOk();
        if (attributes != null) {
            attributes.addAll(this.attributes);
        }
        return ok;
    }

    /**
     * Replaces the attributes by an insertion-ordered set holding them and
     * adds the PDF attributes that are still missing.
     */
    private void addDefaultAttributes() {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet() {

            private static final long serialVersionUID = -9079560628876977802L;
            /** Attributes in the order they were added. */
            private List<Attribute> orderedAttributes = new ArrayList<Attribute>();

            @Override
            public boolean add(Attribute attribute) {
                if (super.add(attribute)) {
                    int i = 0;
                    while (i < orderedAttributes.size()) {
                        if (orderedAttributes.get(i).getCategory() == attribute.getCategory()) {
                            orderedAttributes.set(i, attribute);
                            break;
                        }
                        i++;
                    }
                    if (i == orderedAttributes.size()) {
                        orderedAttributes.add(attribute);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean addAll(AttributeSet attributeSet) {
                boolean changed = false;
                Attribute[] attributeArray = attributeSet.toArray();
                for (int i = 0; i < attributeArray.length; i++) {
                    if (add(attributeArray[i])) {
                        changed = true;
                    }
                }
                return changed;
            }

            @Override
            public boolean remove(Class<?> category) {
                if (super.remove(category)) {
                    for (int i = 0; i < orderedAttributes.size(); i++) {
                        if (orderedAttributes.get(i).getCategory() == category) {
                            orderedAttributes.remove(i);
                            return true;
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean remove(Attribute attribute) {
                if (super.remove(attribute)) {
                    for (int i = 0; i < orderedAttributes.size(); i++) {
                        if (orderedAttributes.get(i).getCategory() == attribute.getCategory()) {
                            orderedAttributes.remove(i);
                            return true;
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Attribute[] toArray() {
                return orderedAttributes.toArray(new Attribute[orderedAttributes.size()]);
            }
        };
        if (attributes != null) {
            set.addAll(attributes);
        }
        attributes = set;
        if (!attributes.containsKey(PageNumber.class)) {
            attributes.add(new PageNumber(cgPDFProperties.needPageNumbers()));
        }
        if (!attributes.containsKey(Encryption.class)) {
            attributes.add(new Encryption());
        }
        if (!attributes.containsKey(MetaData.class)) {
            attributes.add(new MetaData(cgPDFProperties.getProducer()));
        }
        if (!attributes.containsKey(FontSettings.class)) {
            attributes.add(new FontSettings());
        }
    }

    /** Only a single copy is supported. */
    @Override
    public void setCopies(int copies) {
        this.copies = 1;
    }

    @Override
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public void setPageable(Pageable pageable) throws NullPointerException {
        throw new RuntimeException(strings[1]);
    }

    @Override
    public void setPrintable(Printable printable) {
        this.printable = printable;
    }

    @Override
    public void setPrintable(Printable printable, PageFormat pageFormat) {
        this.printable = printable;
        this.pageFormat = pageFormat;
    }

    @Override
    public PageFormat validatePage(PageFormat format) {
        return (PageFormat) format.clone();
    }

    private static char[] toXorChars(String stringValue) {
        char[] xc = stringValue.toCharArray();
        if (xc.length == 1) {
            xc[0] ^= '\u001c';
        }
        return xc;
    }

    private static String decodeString(char[] xc) {
        for (int i = 0, len = xc.length; i < len; i++) {
            int cycle = i % 5;
            xc[i] = (char) (xc[i] ^ ((cycle == 0) ? 'z' : ((cycle == 1) ? 'N' : ((cycle == 2) ? '\u0007' : ((cycle == 3) ? '=' : '\u001c')))));
        }
        return new String(xc).intern();
    }

    /**
     * Dialog where the PDF settings are entered.
     */
    public static class cgPDFSettingsDialog extends JDialog {

        private static final long serialVersionUID = -4799493448775452969L;
        // Field Definitions
        /** Attributes that are being edited. */
        private PrintRequestAttributeSet attributeSet;
        /** Whether the Ok button has been pressed or not. */
        boolean okClicked = false;
        /** Main panel. */
        private JPanel basePanel;
        private JPanel pagePanel;
        private JPanel encryptionPanel;
        private JPanel metaDataPanel;
        private JPanel fontPanel;
        private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        /**
         * Creates a new dialog that displays the attributes available to the
         * user.
         *
         * @param parent The parent of the dialog.
         * @param attributes Attributes that can be configured.
         */
        public cgPDFSettingsDialog(JDialog parent, PrintRequestAttributeSet attributes) {
            super(parent, strings[2] + ResourceLoader.getString(strings[1]), true);
            setAttributes(attributes);
        }

        /**
         * Creates a new dialog that displays the attributes available to the
         * user.
         *
         * @param parent The parent of the dialog.
         * @param attributes Attributes that can be configured.
         */
        public cgPDFSettingsDialog(Frame parent, PrintRequestAttributeSet attributes) {
            super(parent, strings[2] + ResourceLoader.getString(strings[1]), true);
            setAttributes(attributes);
        }

        /**
         * Gets whether the dialog has been closed via the Ok button.
         *
         * @return True if the dialog was closed via the Ok button, false if
         *         it was closed via Cancel, or any other method.
         */
        public boolean isOk() {
            return okClicked;
        }

        /**
         * Sets the attributes that will be edited.
         *
         * @param attributes Attributes for editing.
         */
        private void setAttributes(PrintRequestAttributeSet attributes) {
            // Set Attributes
            this.attributeSet = attributes;

            // Set Base Panel Properties
            basePanel = new JPanel();
            basePanel.setLayout(new BorderLayout());
            basePanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

            // Create all the tabs, if any are required
            buildTabs();
        }

        private void buildTabs() {
            // Make pages panel first
            pagePanel = createPagePanel(strings[4]);

            // Create all other panels
            encryptionPanel = createEncryptionPanel();
            metaDataPanel = createMetaDataPanel();
            fontPanel = createFontPanel();

            // Generate Tabs from Panels for any views that are not null
            JTabbedPane tabbedPane = new JTabbedPane();
            if (metaDataPanel != null) {
                tabbedPane.add(strings[5], metaDataPanel);
            }
            if (encryptionPanel != null) {
                tabbedPane.add(strings[8], encryptionPanel);
            }
            if (fontPanel != null) {
                tabbedPane.add(strings[7], fontPanel);
            }
            if (pagePanel != null) {
                tabbedPane.add(strings[6], pagePanel);
            }
            JPanel tabbedContainer = new JPanel();
            tabbedContainer.setLayout(new BorderLayout());
            tabbedContainer.add(tabbedPane, strings[0]);

            JPanel buttonPanel = createButtonPanel();

            getContentPane().setLayout(new BorderLayout(2, 5));
            getContentPane().add(tabbedContainer, strings[0]);
            getContentPane().add(buttonPanel, strings[3]);
            pack();
        }

        private JPanel createButtonPanel() {
            //Panel for ok and cancel buttons
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));

            //OK button
            JButton button = new JButton(ResourceLoader.getString(strings[9]));
            panel.add(button);
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    //Set flag to true (ok pressed)
                    okClicked = true;

                    //Close dialog
                    cgPDFSettingsDialog.this.dispose();
                }
            });

            // Cancel Button
            button = new JButton(ResourceLoader.getString(strings[10]));
            panel.add(button);
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    //Set flag to false (cancel pressed)
                    okClicked = false;

                    //Close dialog
                    cgPDFSettingsDialog.this.dispose();
                }
            });

            return panel;
        }

        private JPanel createViewPanel(String title) {
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());

            int i = 0;
            Attribute[] attr = attributeSet.toArray();
            for (int x = 0; x < attr.length; x++) {
                if (attr[x] instanceof BaseViewAttribute) {
                    BaseViewAttribute a = (BaseViewAttribute) attr[x];

                    a.makeView(panel);
                    i++; //Increment Element Count
                }
            }
            // If there are no elements to display, stop here
            if (i == 0) {
                return null;
            }

            //Set Border
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), title));
            return panel;
        }

        /**
         * Creates a panel that has all the page configuration settings for the
         * PDF.
         */
        private JPanel createPagePanel(String title) {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            int i = 0;
            Attribute[] attr = attributeSet.toArray();
            for (int x = 0; x < attr.length; x++) {
                if (attr[x] instanceof BasePageAttribute) {
                    BasePageAttribute a = (BasePageAttribute) attr[x];

                    panel.add(a.getView(), strings[0]);
                    i++; //Increment Element Count
                }
            }

            // If there are no elements to display, stop here
            if (i == 0) {
                return null;
            }

            //Set Border
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), title));
            return panel;
        }

        /**
         * Creates a panel that has the encryption settings for the PDF.
         */
        private JPanel createEncryptionPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            boolean hasOptions = false;
            Attribute[] attr = attributeSet.toArray();
            for (int x = 0; x < attr.length; x++) {
                if (attr[x] instanceof Encryption) {
                    Encryption a = (Encryption) attr[x];

                    panel.add(a.getView(), strings[0]);
                    hasOptions = true;
                    break;
                }
            }

            // Check if there are any options to display
            if (!hasOptions) {
                return null;
            } else {
                return panel;
            }
        }

        /**
         * Creates a panel that has the meta data settings for the PDF.
         */
        private JPanel createMetaDataPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            boolean hasOptions = false;
            Attribute[] attr = attributeSet.toArray();
            for (int x = 0; x < attr.length; x++) {
                if (attr[x] instanceof MetaData) {
                    MetaData a = (MetaData) attr[x];

                    panel.add(a.getView(), strings[0]);
                    hasOptions = true;
                    break;
                }
            }

            // Check if there are any options to display
            if (!hasOptions) {
                return null;
            } else {
                return panel;
            }
        }

        /**
         * Creates a panel that has the font settings for the PDF.
         */
        private JPanel createFontPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            boolean hasOptions = false;
            Attribute[] attr = attributeSet.toArray();
            for (int x = 0; x < attr.length; x++) {
                if (attr[x] instanceof FontSettings) {
                    FontSettings fs = (FontSettings) attr[x];

                    panel.add(fs.getView(), strings[0]);
                    hasOptions = true;
                    break;
                }
            }

            // Check if there are any options to display
            if (!hasOptions) {
                return null;
            } else {
                return panel;
            }
        }

        private static char[] toXorChars(String stringValue) {
            char[] xc = stringValue.toCharArray();
            if (xc.length == 1) {
                xc[0] ^= '(';
            }
            return xc;
        }

        private static String decodeString(char[] xc) {
            for (int i = 0, len = xc.length; i < len; i++) {
                int cycle = i % 5;
                xc[i] = (char) (xc[i] ^ ((cycle == 0) ? '8' : ((cycle == 1) ? 'c' : ((cycle == 2) ? 'r' : ((cycle == 3) ? 'R' : '(')))));
            }
            return new String(xc).intern();
        }
    }
}
