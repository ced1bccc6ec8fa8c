/*
 * Tests cgCache as a least-recently-used cache bounded in bytes. A trace of 7 floats counts 12 +
 * 28 = 40 bytes, so a capacity of 100 holds two traces.
 */
package com.quavilio.jgeo.seismic.util;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.quavilio.jgeo.seismic.data.cgTraceData;

import org.junit.jupiter.api.Test;

class cgCacheTest {

	// 12 + 4 * 7 = 40 bytes each
	static cgTraceData trace(int key) {
		return new cgTraceData(new float[7], key);
	}

	@Test
	void evictsTheLeastRecentlyUsed() {
		cgCache cache = new cgCache(100);
		cgTraceData a = trace(1), b = trace(2), c = trace(3);
		cache.push(a);
		cache.push(b);
		// Reading a marks it as used, which leaves b as the least recently used.
		assertSame(a, cache.getObject(1));
		cache.push(c);
		assertNull(cache.getObject(2), "b was used least recently");
		assertSame(a, cache.getObject(1));
		assertSame(c, cache.getObject(3));

		cache.removeObject(1);
		assertNull(cache.getObject(1));
		cache.push(trace(4));
		assertNotNull(cache.getObject(3));
		// Shrinking to 40 bytes keeps only one trace. Trace 3 was read after 4 was pushed, so 4
		// goes.
		cache.setCacheSize(40);
		assertNull(cache.getObject(4), "4 was used least recently");
		assertNotNull(cache.getObject(3));
	}

	@Test
	void pushingAKeyAgainReplacesItsObject() {
		cgCache cache = new cgCache(100);
		cgTraceData a = trace(1), newA = trace(1), b = trace(2);
		cache.push(a);
		cache.push(newA);
		cache.push(b);
		// Replacing key 1 releases the old object's 40 bytes, so b fits beside newA without an
		// eviction.
		assertSame(newA, cache.getObject(1), "the old object takes no room once replaced");
		assertSame(b, cache.getObject(2));
	}
}
