/*
 * Tests ExceptionObserverMap, a static map from a class to the observer that receives its errors.
 * A registered observer gets the message, exception and context unchanged. A class with none gets
 * an observer that rethrows. Registrations are static and outlive a test, so each test keys on its
 * own nested class.
 */
package com.quavilio.util.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExceptionObserverMapTest {

	static class Reader {}

	static class Unobserved {}

	@Test
	void registeredObserverIsHandedTheError() {
		List<Object> seen = new ArrayList<>();
		ExceptionObserverMap.setObserver(Reader.class, (msg, e, context) -> { seen.add(msg); seen.add(e); seen.add(context); });
		// Setting null after a registration leaves the first observer in place, as the call below
		// shows.
		ExceptionObserverMap.setObserver(Reader.class, null);
		IOException error = new IOException("short read");
		Object context = new Object();
		ExceptionObserverMap.getObserver(Reader.class).notifyError("cannot read trace", error, context);
		assertEquals(List.of("cannot read trace", error, context), seen);
	}

	@Test
	void withoutObserverTheErrorIsRethrown() {
		IOException error = new IOException("short read");
		// The rethrow wraps the error in a RuntimeException that carries the given message and has
		// the original exception as its cause.
		RuntimeException thrown = assertThrows(RuntimeException.class,
				() -> ExceptionObserverMap.getObserver(Unobserved.class).notifyError("cannot read trace", error, this));
		assertEquals("cannot read trace", thrown.getMessage());
		assertSame(error, thrown.getCause());
	}
}
