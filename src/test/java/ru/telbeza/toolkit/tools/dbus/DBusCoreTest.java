/*
 * Starts a private session-bus daemon, points DBusCoreSession at its address, plugs GreeterService
 * through DBusCore, and calls greet over that bus with dbus-send, checking the reply and the
 * interface class copied under a temporary home. A second test compares HostNameProvider with the
 * hostname command.
 */
package ru.telbeza.toolkit.tools.dbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a session bus with Debian's dbus-daemon, plugs a service through DBusCore and calls it
 * with dbus-send.
 */
class DBusCoreTest {

	static class GreeterService implements Greeter {
		public String greet(String name) {
			return "hello " + name;
		}

		public boolean isRemote() {
			return false;
		}

		public String getObjectPath() {
			// Matches the path passed to plugService and used by dbus-send below.
			return "/ru/telbeza/greeter";
		}
	}

	private static String run(String... command) throws Exception {
		// Merging stderr lets one read drain both streams; readAllBytes returns at end of stream,
		// and waitFor returning false after 30 seconds fails the assertion.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		return out;
	}

	@Test
	void pluggedServiceAnswersOnTheSessionBus(@TempDir Path home) throws Exception {
		// --nofork keeps the daemon a child that destroy() can stop, and --print-address writes
		// the bus address as its first line of output, read below.
		Process daemon = new ProcessBuilder("dbus-daemon", "--session", "--nofork", "--print-address").start();
		String home0 = System.getProperty("user.home");
		try {
			String address = new BufferedReader(new InputStreamReader(daemon.getInputStream())).readLine();
			// The interface copy lands under user.home, so it points at the temporary directory
			// until finally restores it.
			System.setProperty("user.home", home.toString());
			DBusCoreSession.instance().setSessionInfo(address, 4242);
			assertEquals(4242, DBusCoreSession.instance().getGaiaRingPort());

			DBusCore.plugService("ru.telbeza.Greeter", "/ru/telbeza/greeter", new GreeterService());

			String reply = run("dbus-send", "--bus=" + address, "--print-reply", "--dest=ru.telbeza.Greeter",
					"/ru/telbeza/greeter", Greeter.class.getName() + ".greet", "string:world");
			assertTrue(reply.contains("string \"hello world\""), reply);
			// The service interface is copied where other programs of the ring load it from.
			assertTrue(Files.exists(home.resolve(".gr_services/ru/telbeza/toolkit/tools/dbus/Greeter.class")));
		} finally {
			// Disconnecting comes before the daemon is destroyed.
			DBusCore.disconnect();
			daemon.destroy();
			System.setProperty("user.home", home0);
		}
	}

	@Test
	void hostNameIsTheOneTheHostnameCommandGives() throws Exception {
		// trim drops the newline the command prints.
		assertEquals(run("hostname").trim(), HostNameProvider.getHostName());
	}
}
