/*
 * For each projection, the tests register it in ProjectionRegistry, look it up by id, and compare
 * its image of 10°E 45°N with a closed-form expectation. They then map that image back through the
 * reverse projection to the same degrees. The inverse Mercators' valid regions and the Mercator
 * distance methods, which take degrees, are checked separately.
 */
package com.quavilio.util.intprojections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.util.projection.Projection;
import com.quavilio.util.projection.ProjectionRegistry;

import org.junit.jupiter.api.Test;

/**
 * Each projection, looked up in the registry, maps 10E 45N into its space and its reverse maps it back;
 * the inverse Mercators' valid regions and the forward distance methods (in degrees) are checked too.
 */
class ProjectionRegistryTest {

	/**
	 * R is the sphere radius in metres in the Mercator expectations. LON and LAT are the test
	 * point in radians.
	 */
	static final double R = 6378140.0, LON = Math.toRadians(10), LAT = Math.toRadians(45);

	static void mapsAndBack(Projection p, double x, double y) {
		ProjectionRegistry.getInstance().register(p);
		Projection registered = ProjectionRegistry.getProjection(p.getId());
		assertSame(p, registered);
		// The forward tolerance grows with |y| because metre coordinates reach millions. For the
		// Mercator y ≈ 5.6e6, the tolerance is about 5.6, while Winkel's y ≈ 0.785 keeps 1e-6.
		assertArrayEquals(new double[] {x, y}, registered.projectPoint(10, 45), 1e-6 * Math.max(1, Math.abs(y)));
		assertArrayEquals(new double[] {10, 45}, registered.getReverseProjection().projectPoint(x, y), 1e-9);
	}

	@Test
	void mercator() {
		// The spherical Mercator gives x = R·λ and y = R·ln tan(π/4 + φ/2).
		mapsAndBack(new NormalMercatorProjection(), R * LON, R * Math.log(Math.tan(Math.PI / 4 + LAT / 2)));
	}

	@Test
	void transverseMercator() {
		// With b = cos φ · sin λ, the expectation is x = R·atanh(b), written as ½ ln((1 + b)/(1 −
		// b)), and y = R·atan(tan φ / cos λ).
		double b = Math.cos(LAT) * Math.sin(LON);
		mapsAndBack(new TransverseMercator(), R * 0.5 * Math.log((1 + b) / (1 - b)), R * Math.atan(Math.tan(LAT) / Math.cos(LON)));
	}

	@Test
	void sinusoidal() {
		// The sinusoidal expectation uses the radius 6367450 rather than R.
		mapsAndBack(new SinusoidalProjection(), 6367450. * LON * Math.cos(LAT), 6367450. * LAT);
	}

	@Test
	void winkel() {
		// No radius applies here: the expected values are λ·cos φ / 2 and φ, in radians.
		mapsAndBack(new WinkelProjection(), LON * Math.cos(LAT) / 2, LAT);
	}

	@Test
	void unity() {
		mapsAndBack(new UnityLatLongProjection(), LON, LAT);
	}

	@Test
	void inverseMercatorsAcceptTheirValidRegion() {
		assertTrue(new InverseNormalMercatorProjection().isPointProjectable(0, 0));
		assertTrue(new InverseTransverseMercator().isPointProjectable(0, 0));
		// the normal Mercator's region holds the image of longitudes to 180 and latitudes to 85
		double[] inside = new NormalMercatorProjection().projectPoint(170, 80);
		InverseNormalMercatorProjection inverse = new InverseNormalMercatorProjection();
		assertTrue(inverse.isPointProjectable(inside[0], inside[1]));
		double y86 = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(86) / 2));
		assertFalse(inverse.isPointProjectable(0, y86));
	}

	@Test
	void distancesTakeDegreesAndEitherEndFirst() {
		NormalMercatorProjection mercator = new NormalMercatorProjection();
		// For the Mercator, the longitudinal distance from 10 to 0 is R·LON and does not depend on
		// the leading 45.
		assertEquals(R * LON, mercator.getLongitudalDistance(45, 10, 0), 1e-6);
		assertEquals(R * Math.log(Math.tan(Math.PI / 4 + LAT / 2)), mercator.getLatitudalDistance(10, 45, 0), 1e-6);
		// Swapping the two end arguments gives the same distance, for both projections.
		assertEquals(mercator.getLatitudalDistance(10, 45, 0), mercator.getLatitudalDistance(10, 0, 45), 1e-6);
		TransverseMercator transverse = new TransverseMercator();
		assertEquals(transverse.getLongitudalDistance(45, 60, 0), transverse.getLongitudalDistance(45, 0, 60), 1e-6);
	}
}
