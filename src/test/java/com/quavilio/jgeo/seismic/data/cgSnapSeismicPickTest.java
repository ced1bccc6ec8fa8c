package com.quavilio.jgeo.seismic.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavilio.jgeo.seismic.segy.SegyTestFile;
import com.quavilio.jgeo.seismic.segy.cgSegyReader;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class cgSnapSeismicPickTest {

	@TempDir
	File dir;

	/*
	 * Trace 12 is round(78 sin(2 pi (j + 12) / 25)): peaks at samples 19 and 44, troughs at 32 and
	 * 57, zeros at 13 and 38. Sample 40 (0.160 s) lies on a rising slope past the zero at 38.
	 */
	@Test
	void snapsToTheNearestPeakTroughAndZeroCrossing() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		cgSnapSeismicPick pick = new cgSnapSeismicPick(cgSnapSeismicPick.NEAREST_MAXIMUM, reader);
		assertEquals(0.176, pick.getSnapValue(12, 0.160), 1e-9);
		assertEquals(0.128, pick.getSnapValue(12, 0.160, cgSnapSeismicPick.NEAREST_MINIMUM, reader), 1e-9);
		assertEquals(0.152, pick.getSnapValue(12, 0.160, cgSnapSeismicPick.NEAREST_ZERO_CROSSING, reader), 1e-9);
		// from the trough's far side the trough at 57 is the nearer one
		assertEquals(0.228, pick.getSnapValue(12, 0.210, cgSnapSeismicPick.NEAREST_MINIMUM, reader), 1e-9);
		assertEquals(0.176, pick.getSnapValue(12, 0.184, cgSnapSeismicPick.NEAREST_LOCAL_MAXIMUM, reader), 1e-9);
	}

	/* Trace 12 ends at sample 99 on the falling side of the peak at 94, before reaching zero; its last zero is at 88. */
	@Test
	void snapsToTheZeroCrossingBehindAPickNearTheEndOfTheTrace() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		cgSnapSeismicPick pick = new cgSnapSeismicPick(cgSnapSeismicPick.NEAREST_ZERO_CROSSING, reader);
		assertEquals(0.352, pick.getSnapValue(12, 0.388), 1e-9);
	}

	@Test
	void refusesAPickOutsideTheTrace() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		cgSnapSeismicPick pick = new cgSnapSeismicPick(cgSnapSeismicPick.NEAREST_MAXIMUM, reader);
		assertThrows(IllegalArgumentException.class, () -> pick.getSnapValue(12, 0.5));
		assertThrows(IllegalArgumentException.class, () -> pick.setPickType(5));
		assertThrows(NullPointerException.class, () -> new cgSnapSeismicPick().getSnapValue(12, 0.1));
	}
}
