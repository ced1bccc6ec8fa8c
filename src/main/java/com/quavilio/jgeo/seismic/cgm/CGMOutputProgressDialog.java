/*
 * Modal dialog that runs CGM output on a CGMOutputThread and shows its progress. The trace range
 * comes from the clip bounds for a clip image, and from the model limits otherwise. The right edge
 * is exclusive, so maxTrace is right minus one. A Swing timer polls the shared CGMProgress,
 * updates the labels and the bar, and closes the dialog after the last trace. Cancel, closing the
 * window, or reaching the end all go through close(), which raises the cancel flag while the
 * thread runs. Nothing starts until start() is called.
 */
package com.quavilio.jgeo.seismic.cgm;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;
import com.quavilio.jgeo.seismic.view.cgSeismicViewClipImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class CGMOutputProgressDialog extends JDialog {

    private CGMProgress progress = new CGMProgress();
    private CGMSeismicEncoder encoder;
    private cgSeismicImageInterface seismicImage;
    private int startTrace;
    private int minTrace;
    private int maxTrace;
    private Timer timer;
    private CGMOutputThread outputThread;
    private JProgressBar progressBar;
    private JLabel imageNameLabel;
    private JLabel currentLabel;
    private JLabel endLabel;

    public CGMOutputProgressDialog(Frame owner, String title, CGMSeismicEncoder encoder, cgSeismicImageInterface seismicImage, int startTrace) {
        super(owner, title, true);
        boolean first_check = CGMSeismicEncoder.alternateMode;
        this.encoder = encoder;
        this.seismicImage = seismicImage;
        this.startTrace = startTrace;
        cgRect modelLimits = null;
        if (this.seismicImage instanceof cgSeismicViewClipImage) {
            modelLimits = ((cgSeismicViewClipImage) this.seismicImage).getModelClipBounds();
        } else {
            modelLimits = this.seismicImage.getModelLimits();
        }
        // For example, left 0 and right 100 give minTrace 0 and maxTrace 99, and the end label
        // then shows 100.
        minTrace = (int) modelLimits.getLeft();
        maxTrace = (int) modelLimits.getRight() - 1;
        imageNameLabel = new JLabel(this.seismicImage.getName(), JLabel.CENTER);
        imageNameLabel.setForeground(Color.black);
        currentLabel = new JLabel("", JLabel.CENTER);
        currentLabel.setForeground(Color.black);
        endLabel = new JLabel(Integer.toString(maxTrace + 1), JLabel.CENTER);
        endLabel.setForeground(Color.black);
        JPanel first = new JPanel(new GridLayout(1, 4));
        first.setMaximumSize(new Dimension(400, 30));
        first.add(new JLabel(ResourceLoader.getString(strings[3])));
        first.add(imageNameLabel);
        first.add(new JLabel());
        first.add(new JLabel());
        JPanel second = new JPanel(new GridLayout(1, 4));
        second.setMaximumSize(new Dimension(400, 30));
        second.add(new JLabel(ResourceLoader.getString(strings[0])));
        second.add(currentLabel);
        second.add(new JLabel(ResourceLoader.getString(strings[4])));
        second.add(endLabel);
        // The bar spans the trace indices themselves, not a percentage.
        progressBar = new JProgressBar(minTrace, maxTrace);
        progressBar.setStringPainted(true);
        progressBar.setValue(minTrace);
        JPanel third = new JPanel(new GridLayout(1, 1));
        third.setMaximumSize(new Dimension(400, 30));
        third.add(progressBar);
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.add(first);
        main.add(second);
        main.add(Box.createVerticalStrut(10));
        main.add(third);
        main.add(Box.createVerticalStrut(10));
        getContentPane().add(strings[2], main);
        getContentPane().add(strings[1], createButtonPanel());
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        // The listener runs on the event thread every 1 ms, so the Swing labels are updated from
        // there.
        timer = new Timer(1, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The stored value is the last finished trace index, so one is added; with min 0,
                // max 99 and a stored 49, the label shows 50 and the percentage is 50*100/100 =
                // 50.
                int value = progress.get() + 1;
                int percent = value * 100 / (maxTrace - minTrace + 1);
                currentLabel.setText(Integer.toString(value));
                progressBar.setValue(value);
                progressBar.setString(percent + "");
                // The value passes maxTrace once the last trace index has been stored, which
                // closes the dialog automatically.
                if (value > maxTrace) {
                    close();
                }
            }
        });

        // The constructor's startTrace goes into the parameter that the generator uses as its
        // colour table index; minTrace and maxTrace become the inclusive trace range.
        outputThread = new CGMOutputThread(progress, this.encoder, this.seismicImage, this.startTrace, minTrace, maxTrace);

        if (first_check) {
            ++cgTraceProcessBase.sharedFlag;
        }
    }

    /**
     * Starts the worker thread, then the polling timer.
     */
    public void start() {
        outputThread.start();
        timer.start();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 3));
        JButton cancel = new JButton((ResourceLoader.getString(strings[5])));
        panel.add(new JLabel());
        panel.add(cancel);
        panel.add(new JLabel());
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        return panel;
    }

    /**
     * Called from the cancel button, the window-closing handler and the timer. The generator
     * checks the flag before each trace. This method does not join the thread: it waits a fixed
     * 500 ms, ignoring interruption, then stops polling and disposes the dialog. Since its callers
     * run on the event thread, the UI stalls for that wait.
     */
    final void close() {
        if (outputThread.isAlive()) {
            progress.setInterrupted(true);
        }
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
        timer.stop();
        dispose();
    }

    private static final String[] strings = new String[]{
        decode(toXoredChars("")),
        decode(toXoredChars("")),
        decode(toXoredChars("")),
        decode(toXoredChars("")),
        decode(toXoredChars("")),
        decode(toXoredChars(""))};

    /**
     * Inputs of exactly one char get an extra XOR before decode.
     */
    private static char[] toXoredChars(String src) {
        char[] chars = src.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 124;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with the key entry at its index modulo the key length, and the
     * result is interned.
     */
    private static String decode(final char[] chars) {
        char[] xor = {23, 61, 2, 93, 124};

        for (int i = 0; i < chars.length; i++) {

            chars[i] ^= xor[i % xor.length];
        }
        return new String(chars).intern();
    }
}
