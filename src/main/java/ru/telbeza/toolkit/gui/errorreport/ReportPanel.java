/*
 * Swing panel that lays out the error report: an icon, a bold headline, a wrapped message,
 * read-only application details, an editable user text area, and a send button beside a progress
 * bar. Its package-private fields are filled and read by the report sender in the same package.
 * showDialog wraps the panel in a new modal dialog with a bottom row of extra buttons and a close
 * button. Each extra button comes from a registered builder and gets a post-processor that
 * disposes that dialog.
 */
package ru.telbeza.toolkit.gui.errorreport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import ru.telbeza.toolkit.gui.WindowBoundsHelper;
import ru.telbeza.toolkit.gui.builders.ButtonBuilder;
import ru.telbeza.utils.Translator;

public class ReportPanel extends JPanel {
    /**
     * Initial text of the user area; the sender compares against it to tell whether the user typed
     * anything.
     */
    static final String DEFAULT_USER_MESSAGE = "";

    /**
     * Left package-private so the sender can set and read text and drive the button and progress
     * bar directly.
     */
    JTextArea plainMessage;
    JTextArea appDetails;
    JTextArea userDetails;
    JLabel boldMessage;
    private JLabel iconLabel;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    JProgressBar progressBar;
    JButton sendButton;
    JCheckBox attachLogFile;

    /**
     * Builders are only turned into buttons when showDialog runs, so they must be added before
     * then.
     */
    private final List<ButtonBuilder> additionalButtonBuilders = new ArrayList<>();

    public ReportPanel() {
        initComponents();
    }

    private void initComponents() {
        boldMessage = new JLabel();
        jScrollPane1 = new JScrollPane();
        appDetails = new JTextArea();
        jScrollPane2 = new JScrollPane();
        userDetails = new JTextArea(DEFAULT_USER_MESSAGE);
        // Loads the icon from a resource next to this class; the lookup is relative to this
        // class's package.
        iconLabel = new JLabel(new ImageIcon(ReportPanel.class.getResource("error.png")));
        plainMessage = new JTextArea();
        jPanel1 = new JPanel();
        sendButton = new JButton();
        progressBar = new JProgressBar();

        setLayout(new GridBagLayout());

        boldMessage.setBorder(BorderFactory.createEmptyBorder(12, 4, 8, 4));
        plainMessage.setBorder(BorderFactory.createEmptyBorder(8, 4, 12, 4));
        plainMessage.setLineWrap(true);
        plainMessage.setWrapStyleWord(true);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // Grid layout: the icon is in column 0 and spans rows 0 and 1, the headline is in row 0
        // and the message in row 1 of column 1, app details are in row 2, user details in row 4,
        // and the send row is in row 5, each of the last three spanning both columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(boldMessage, gridBagConstraints);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder(Translator.translate("ERROR_APPLICATION_DETAILS")));
        appDetails.setColumns(20);
        appDetails.setEditable(false);
        appDetails.setRows(5);
        appDetails.setOpaque(false);
        jScrollPane1.setViewportView(appDetails);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The details and user areas both use weight 0.5, so they split extra vertical space
        // equally when the dialog grows.
        gridBagConstraints.weighty = 0.5;
        add(jScrollPane1, gridBagConstraints);

        jScrollPane2.setBorder(BorderFactory.createTitledBorder(Translator.translate("USER_DETAILS_FEEL_FREE_TO_ENTER_ANY_INFO")));
        userDetails.setColumns(20);
        userDetails.setRows(5);
        // The user area gets a yellow background, unlike the transparent read-only areas, which
        // marks it as the field meant for typing.
        userDetails.setBackground(new Color(255, 255, 128));
        jScrollPane2.setViewportView(userDetails);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        add(jScrollPane2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        add(iconLabel, gridBagConstraints);

        plainMessage.setColumns(20);
        plainMessage.setEditable(false);
        plainMessage.setRows(5);
        plainMessage.setOpaque(false);
        plainMessage.setVerifyInputWhenFocusTarget(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(plainMessage, gridBagConstraints);

        attachLogFile = new JCheckBox(Translator.translate("ATTACH_LOG_FILE"));

        jPanel1.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel1.setLayout(new BorderLayout());

        // Starts as the translated "send" text in lower case; the sender later replaces it with
        // progress and result text.
        sendButton.setText(Translator.translate("SEND").toLowerCase());
        jPanel1.add(sendButton, BorderLayout.WEST);

        progressBar.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(1, 4, 1, 1),
            BorderFactory.createLineBorder(new Color(0, 0, 0))
        ));
        jPanel1.add(progressBar, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel1, gridBagConstraints);
    }

    void addAdditionalButtonBuilder(ButtonBuilder additionalButtonBuilder) {
        additionalButtonBuilders.add(additionalButtonBuilder);
    }

    void showDialog(Component parent) {
        Frame root = JOptionPane.getFrameForComponent(parent);
        // Modal, so setVisible at the end blocks the caller until the dialog is closed or
        // disposed.
        JDialog dialog = new JDialog(root, Translator.translate("ERROR"), true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout());
        dialog.getContentPane().add(panel);
        // Adding the panel to the new container takes it out of any earlier one, so each call
        // shows the same components in a fresh dialog.
        panel.add(this, BorderLayout.CENTER);
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(3, 3, 3, 3),
            BorderFactory.createEtchedBorder()
        ));
        JPanel bottom = createBottomPanel(dialog);
        panel.add(bottom, BorderLayout.SOUTH);

        Rectangle bounds;
        // A visible owner frame is passed so the bounds helper can place the 600 by 600 dialog
        // relative to it; otherwise null is passed for the owner.
        if (root != null && root.isVisible()) {
            bounds = WindowBoundsHelper.getAppropriateBounds(null, root, 600, 600);
        } else {
            bounds = WindowBoundsHelper.getAppropriateBounds(null, null, 600, 600);
        }
        dialog.setBounds(bounds);
        dialog.setVisible(true);
    }

    private JPanel createBottomPanel(JDialog dialog) {
        JPanel bottom = new JPanel();
        // Extra buttons go left of the close button, in the order they were registered. Each gets
        // a post-processor that closes this particular dialog.
        for (ButtonBuilder additionalButtonBuilder : additionalButtonBuilders) {
            JButton additionalButton = additionalButtonBuilder.buildButtonWithPostProcessor(new DisposeDialogPostProcessor(dialog));
            bottom.add(additionalButton);
        }
        JButton ok = new JButton(Translator.translate("CLOSE"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disposeDialog(dialog);
            }
        });
        bottom.add(ok);
        return bottom;
    }

    /**
     * Hides and then disposes the dialog. For the modal dialog this lets the blocked setVisible
     * call in showDialog return.
     */
    private static void disposeDialog(JDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Static nested class that keeps only the dialog it closes, not the enclosing panel.
     */
    private static class DisposeDialogPostProcessor implements ButtonBuilder.PostProcessor {

        private JDialog dialog;

        public DisposeDialogPostProcessor(JDialog dialog) {
            this.dialog = dialog;
        }

        public void process() {
            disposeDialog(dialog);
        }
    }
}
