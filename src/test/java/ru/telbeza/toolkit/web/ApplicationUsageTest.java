/*
 * Runs an HttpServer on loopback at a free port that queues each request's method, URI and body
 * and answers 200 with the text in reply. One test routes post() to it through the JVM proxy
 * properties and checks the form fields sent; the other calls wput directly and expects a body of
 * "404" to fail.
 */
package ru.telbeza.toolkit.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The usage server is a local HTTP server. post() names its own server: the JVM's HTTP proxy
 * setting sends that request to the local server instead, so no outside host is reached.
 */
class ApplicationUsageTest {

	private HttpServer server;
	/**
	 * A capacity of 4 holds each test's requests; add throws once it is full.
	 */
	private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
	/**
	 * It is written on the test thread and read on the server's handler thread, hence volatile.
	 */
	private volatile String reply = "OK";

	@BeforeEach
	void start() throws IOException {
		// Port 0 takes a free port, read back through getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A request sent through the proxy carries an absolute URI, so the recorded start line
			// holds the full URL.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
			byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		// Clearing the proxy properties keeps them from reaching other tests that share the JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	void postReportsTheStartToTheUsageServer() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		new ApplicationUsage("Design tool", "design", "100").post();
		// poll waits up to 20 seconds for the handler and returns null on timeout, which
		// assertNotNull reports.
		String request = requests.poll(20, TimeUnit.SECONDS);
		assertNotNull(request);
		assertTrue(request.startsWith("POST http://usage-server.example/kpi/app_usage_api.php\n"), request);
		assertTrue(request.contains("&module=design&fullName=Design tool&version=100&platform="), request);
		assertTrue(request.contains("&action=start&reporter=" + System.getProperty("user.name") + "&domain="), request);
	}

	@Test
	void aReplyOf404IsAFailure() {
		// The HTTP status stays 200; only the body reads "404", and wput still throws IOException,
		// after sending one request.
		reply = "404";
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/kpi/app_usage_api.php";
		assertThrows(IOException.class, () -> ApplicationUsage.wput(url, "action=start"));
		assertEquals(1, requests.size());
	}
}
