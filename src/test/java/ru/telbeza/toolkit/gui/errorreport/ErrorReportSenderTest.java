/*
 * Starts a local HTTP server, points an ErrorReportSender at it, opens the report dialog on the
 * event thread and presses its send button. It then checks the multipart form the server received.
 * The handler puts the content type and body in a queue and answers OK, so the test thread can
 * wait for the post with a timeout. The dialog is found by polling the open windows, and all
 * windows and the server are closed in finally.
 */
package ru.telbeza.toolkit.gui.errorreport;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Opens the report dialog (xvfb-run), presses its send button and reads what the server got. */
class ErrorReportSenderTest {

	/**
	 * Depth-first search of the component tree for a JButton whose text is send; null when there
	 * is none.
	 */
	private static JButton sendButton(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && "send".equals(((JButton) child).getText())) return (JButton) child;
			if (child instanceof Container && sendButton((Container) child) != null) return sendButton((Container) child);
		}
		return null;
	}

	@Test
	void sendButtonPostsTheReportAndTheJoinedFile(@TempDir Path dir) throws Exception {
		BlockingQueue<String> posts = new ArrayBlockingQueue<>(2);
		// Port 0 lets the system choose a free port, which the post URL reads back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Capacity two; a third post would make add throw inside the handler.
			posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The length 2 matches the two bytes of OK written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		server.start();
		try {
			Path log = dir.resolve("session.log");
			Files.write(log, "last lines of the log".getBytes());
			ErrorReportSender sender = new ErrorReportSender("Planner", "2.1", "It failed", "Details below", "while saving",
					new IllegalStateException("disk full"));
			sender.setPostURL("http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/crash-report.pl");
			sender.joinReportFile(log.toFile());
			// The dialog is opened with invokeLater, so the test thread stays free to look for it
			// even if showDialog does not return until the dialog closes.
			SwingUtilities.invokeLater(() -> sender.showDialog(null));

			JButton send = null;
			// Up to 100 rounds, 100 ms apart, about ten seconds, for a showing dialog that holds
			// the send button.
			for (int i = 0; i < 100 && send == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) send = sendButton((JDialog) w);
				}
			}
			assertNotNull(send);
			send.doClick();
			// Waits up to 20 seconds for the post. The asserts then check the title field, the
			// application and version lines, the context with the exception text and stack trace,
			// and the joined log sent as uploaded_file.
			String post = posts.poll(20, TimeUnit.SECONDS);
			assertNotNull(post);
			assertTrue(post.startsWith("multipart/form-data; boundary="), post);
			assertTrue(post.contains("name=\"title\"\r\n\r\nCrash report for Planner 2.1 from "), post);
			assertTrue(post.contains("Application: Planner\nVersion: 2.1\n"), post);
			assertTrue(post.contains("while saving\n\ndisk full\njava.lang.IllegalStateException\n   at "), post);
			assertTrue(post.contains("name=\"uploaded_file\"; filename=\"session.log\""), post);
			assertTrue(post.contains("last lines of the log"), post);
		} finally {
			// Every window is disposed, not only the dialog, so nothing is left open for later
			// tests even when the search failed.
			for (Window w : Window.getWindows()) w.dispose();
			server.stop(0);
		}
	}
}
