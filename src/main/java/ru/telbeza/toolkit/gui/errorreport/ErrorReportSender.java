/*
 * Builds an error report dialog from a message, optional details and a throwable chain, and posts
 * the report to an HTTP endpoint when the user presses send. The constructor stores the inputs and
 * registers itself on the panel's send button. showDialog fills the panel and opens it modally,
 * and the button then triggers postErrorReport. postErrorReport reads the panel text on a worker
 * thread, posts it, and hands the outcome to finishErrorReportSending, which updates the panel on
 * the Swing event thread. The endpoint URL and optional attachment can be changed before sending.
 */
package ru.telbeza.toolkit.gui.errorreport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ru.telbeza.toolkit.gui.builders.ButtonBuilder;
import ru.telbeza.toolkit.web.ClientHttpRequest;
import ru.telbeza.utils.Translator;

public class ErrorReportSender implements ActionListener {
    /**
     * Default endpoint for the multipart POST; setPostURL replaces it and must be called before
     * the send button is pressed to take effect.
     */
    private String postURL_ = "http://crash-reports.example:9999/cgi-bin/crash-report.pl";

    private Throwable error_;
    private String app_;
    private String version_;
    private String bigShortMessage_;
    private String multiLineMessage_;
    private String details_;
    private File reportFile_;

    /**
     * Created eagerly so the constructor can attach this listener to its send button.
     */
    private ReportPanel panel_ = new ReportPanel();

    public ErrorReportSender(String application, String version,
                             String bigShortMessage, String multiLineMessage,
                             String details, Throwable error) {
        app_ = application;
        version_ = version;
        bigShortMessage_ = bigShortMessage;
        multiLineMessage_ = multiLineMessage;
        details_ = details;
        error_ = error;
        panel_.sendButton.addActionListener(this);
    }

    public void addAdditionalButton(ButtonBuilder buttonBuilder) {
        panel_.addAdditionalButtonBuilder(buttonBuilder);
    }

    public void setPostURL(String postURL) {
        postURL_ = postURL;
    }

    /**
     * The file is read only at send time, so it must still exist when the user presses send.
     */
    public void joinReportFile(File reportFile) {
        reportFile_ = reportFile;
    }

    public void showDialog(Component parent) {
        panel_.boldMessage.setText(bigShortMessage_);
        if (multiLineMessage_ != null) {
            panel_.plainMessage.setText(multiLineMessage_);
        }
        // Details come first, followed by a blank line, then the throwable message and stack
        // traces.
        if (details_ != null) {
            panel_.appDetails.append(details_ + "\n\n");
        }
        if (error_ != null) {
            String specificMessage = error_.getMessage();
            if (specificMessage != null) {
                panel_.appDetails.append(specificMessage + '\n');
            }

            Throwable error = error_;
            // Walks the cause chain outermost first, printing each class name and its frames, with
            // "Caused by:" between links. For a throwable wrapping a cause, the output is the
            // outer class and frames, then "Caused by:", then the inner class and frames.
            while (error != null) {
                StackTraceElement[] stack = error.getStackTrace();
                panel_.appDetails.append(error.getClass().getName() + '\n');
                for (StackTraceElement e : stack) {
                    panel_.appDetails.append("   at " + e.getClassName() + '#' + e.getMethodName()
                        + " (" + e.getFileName() + ':' + e.getLineNumber() + ")\n");
                }
                Throwable cause = error.getCause();
                // Stops the walk when a throwable reports itself as its own cause, which would
                // otherwise loop forever.
                if (cause != error) {
                    if (cause != null) {
                        panel_.appDetails.append("Caused by:\n");
                    }
                    error = cause;
                } else {
                    error = null;
                }
            }
        }
        // Scrolls the details back to the top so the first line shows rather than the end of the
        // appended trace.
        panel_.appDetails.setCaretPosition(0);
        panel_.showDialog(parent);
    }

    private void postErrorReport() {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    // Network calls run on this worker thread so the event thread and the dialog
                    // stay responsive while the request blocks.
                    String user = System.getProperty("user.name", "unknown");
                    StringBuilder textBuf = new StringBuilder();
                    String userText = panel_.userDetails.getText();
                    // If the user never edited the field, no user text is sent.
                    if (userText.equals(ReportPanel.DEFAULT_USER_MESSAGE)) userText = "";
                    InetAddress addr = InetAddress.getLocalHost();
                    textBuf.append("Application: ").append(app_).append('\n');
                    textBuf.append("Version: ").append(version_).append('\n');
                    textBuf.append("User: ").append(user).append('\n');
                    textBuf.append("Host name: ").append(addr.getHostName()).append("\n");
                    textBuf.append("Canonical host name: ").append(addr.getCanonicalHostName()).append("\n\n");
                    textBuf.append("-- Application details --\n\n");
                    textBuf.append(panel_.appDetails.getText()).append("\n\n");
                    textBuf.append("-- User details --\n\n");
                    textBuf.append(userText);
                    ClientHttpRequest client = new ClientHttpRequest(postURL_);
                    // For application App and version 1.0 sent by user u, the title is "Crash
                    // report for App 1.0 from u".
                    client.setParameter("title", "Crash report for " + app_ + ' ' + version_ + " from " + user);
                    client.setParameter("text", textBuf.toString());
                    if (reportFile_ != null) {
                        client.setParameter("uploaded_file", reportFile_);
                    }
                    InputStream response = client.post();
                    DataInputStream inStream = new DataInputStream(response);
                    int b;
                    StringBuilder responseBuf = new StringBuilder();
                    // Drains the whole response but keeps at most the first 1024 bytes, each cast
                    // to a char.
                    while ((b = inStream.read()) != -1) {
                        if (responseBuf.length() < 1024) {
                            responseBuf.append((char) b);
                        }
                        // else: ignore other data
                    }
                    inStream.close();
                    finishErrorReportSending(Translator.translate("ERROR_REPORT_SENT"), null);
                } catch (Exception ex) {
                    String msg = String.format(Translator.translate("FAILED_TO_SEND_ERROR_REPORT"), ex.getMessage());
                    finishErrorReportSending(msg, msg);
                }
            }
        };
        panel_.sendButton.setText(Translator.translate("SENDING"));
        // Disabling before the thread starts blocks a second concurrent send; nothing here
        // re-enables it, so the button then only shows the outcome text.
        panel_.sendButton.setEnabled(false);
        panel_.progressBar.setIndeterminate(true);
        new Thread(r, "ErrorReportSender").start();
    }

    /**
     * Called from the worker thread, so all component updates are deferred to the event thread. A
     * null error means success and shows no popup.
     */
    private void finishErrorReportSending(final String text, final String error) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel_.progressBar.setIndeterminate(false);
                panel_.sendButton.setText(text);
                if (error != null) {
                    JOptionPane.showMessageDialog(
                        panel_.sendButton,
                        error,
                        Translator.translate("CANNOT_SEND_ERROR_REPORT"),
                        JOptionPane.ERROR_MESSAGE
                    );
                }
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        postErrorReport();
    }
}
