/*
 * Checks LicenseFlexNet's static API where every checkout is refused. It covers the refusal that
 * main prints and checkouts that return null and record the exception in the static LastError
 * field. It also covers how GetLastError turns that exception's code into a string, usage queries
 * that answer -1, and the error dialog that checkout shows. LastError is shared by all calls, so
 * tests set it to null before relying on it.
 */
package ru.telbeza.flexlm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.macrovision.flexlm.FlexlmException;

class LicenseFlexNetTest {

	@Test
	void mainPrintsTheRefusal() throws Exception {
		// System.err is swapped for a buffer and restored in finally, so later output goes to the
		// real stream even if main throws.
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			LicenseFlexNet.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertTrue(buf.toString().contains("FlexlmException: Feature not found: PetroVision.SI 4.0"));
	}

	@Test
	void refusedCheckoutsAndTheErrorCodes() {
		LicenseFlexNet.LastError = null;
		LicenseFlexNet.setModules("license.lic", "App", "1.0");
		// setModules and tryfind refuse without leaving anything in LastError, unlike checkout2
		// below.
		assertFalse(LicenseFlexNet.getFullAccessModules());
		assertNull(LicenseFlexNet.tryfind("license.lic", "App", "1.0"));
		assertNull(LicenseFlexNet.LastError);

		assertNull(LicenseFlexNet.checkout2("license.lic", "App", "1.0"));
		assertNotNull(LicenseFlexNet.LastError);
		assertEquals("10", LicenseFlexNet.GetLastError());

		// LastError is assignable, so the mapping in GetLastError is checked by setting exceptions
		// with chosen codes: -50 gives "4" and -2 gives an empty string.
		LicenseFlexNet.LastError = new FlexlmException(-50, "");
		assertEquals("4", LicenseFlexNet.GetLastError());
		LicenseFlexNet.LastError = new FlexlmException(-2, "");
		assertEquals("", LicenseFlexNet.GetLastError());
	}

	@Test
	void usageQueriesReturnMinusOne() {
		// A server address and a license file name go through the same three queries, and each
		// pass leaves GetLastError at "10".
		for (String path : new String[] {"27001@localhost", "license.lic"}) {
			LicenseFlexNet.LastError = null;
			assertEquals(-1, LicenseFlexNet.getTotalLicQuantity(path, "App", "1.0"));
			assertEquals(-1, LicenseFlexNet.getUsedLicQuantity(path, "App", "1.0"));
			assertEquals(-1, LicenseFlexNet.getDaysUntilExpiration(path, "App", "1.0"));
			assertEquals("10", LicenseFlexNet.GetLastError());
		}
	}

	@Test
	void checkoutShowsTheErrorDialog() throws Exception {
		// The dialog needs a display, so the test is skipped in a headless run.
		assumeFalse(GraphicsEnvironment.isHeadless());
		String[] title = new String[1];
		// Polls every 50 ms on the event thread for a showing dialog, records its title and
		// disposes it; the loop ends once a title is seen, or when sleeping is interrupted or
		// invokeAndWait fails.
		Thread closer = new Thread(() -> {
			while (title[0] == null) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								title[0] = ((JDialog) w).getTitle();
								w.dispose();
							}
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		});
		closer.start();
		assertNull(LicenseFlexNet.checkout("license.lic", "App", "1.0"));
		// join waits at most five seconds; if no dialog was seen, the title stays null and the
		// last assert fails.
		closer.join(5000);
		assertEquals("Flexlm error code = -1", title[0]);
	}
}
