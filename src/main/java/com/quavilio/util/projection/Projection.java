package com.quavilio.util.projection;

import java.awt.geom.Rectangle2D;

/**
 * A map projection: transforms points between longitude/latitude and a projection space.
 * Each projection is known by its id in the {@link ProjectionRegistry} and hands out its
 * reverse projection.
 */
public interface Projection
{
	/**
	 * @return the id this projection is registered under.
	 */
	String getId();

	String getUnitsInProjectionSpace();

	void setUnitsInProjectionSpace( String name );

	/**
	 * @return this projection as a LatLongProjection, or null if it is not one.
	 */
	LatLongProjection getAsLatLongProjection();

	/**
	 * Projects one point.
	 * @return the projected x and y
	 */
	double[] projectPoint( double x, double y );

	/**
	 * Projects one point, passing the altitude through.
	 * @return the projected x, y and altitude
	 */
	double[] projectPoint( double x, double y, double alt );

	/**
	 * Projects the first numPts points of a path.
	 * @return the projected x and y arrays
	 */
	double[][] projectPath( double[] xs, double[] ys, int numPts );

	/**
	 * Projects the first numPts points of a path, passing the altitudes through.
	 * @return the projected x, y and altitude arrays
	 */
	double[][] projectPath( double[] xs, double[] ys, double[] alts, int numPts );

	/**
	 * Projects the first numPts points in place.
	 */
	void projectPoints( double[] xs, double[] ys, int numPts );

	/**
	 * Projects the first numPts points in place, leaving the altitudes as they are.
	 */
	void projectPoints( double[] xs, double[] ys, double[] alts, int numPts );

	/**
	 * @return the projection that maps this one's results back.
	 */
	Projection getReverseProjection();

	boolean isPointProjectable( double x, double y );

	/**
	 * @return true if this projection leaves points unchanged.
	 */
	boolean isNullProjection();

	Rectangle2D.Double getMinimalBoundingRegion();

	/**
	 * Turns the bounding of projected points to the minimal bounding region on or off.
	 */
	void boundPoints( boolean b );
}
