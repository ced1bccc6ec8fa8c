package com.quavilio.util.projection;

import java.awt.geom.Rectangle2D;

/**
 * Abstract base class for map projections working in longitude and latitude.
 */
public abstract class LatLongProjection implements Projection
{
	protected double _centerLong;
	/**
	 * WIll be stored in radians.
	 */
	protected double _centerLat;
	/**
	 * This field allows the call to projectPoint to be bounded by the region
	 * returned by getMinimalBoundingRegion().  This feature must be explicitly
	 * turned on by client, default value is false.
	 */
	protected boolean boundPoints = false;
	private String projectionUnits;
	public static boolean flipPending=false;
	private static final String unsupportedMessage = xorDecode(toCharArray(""));
	/**
	 * @param name the units in projection space.
	 */
	protected LatLongProjection( String name )
	{
		projectionUnits = name;
	}
	
	public String getUnitsInProjectionSpace()
	{
		return projectionUnits;
	}
	
	public void setUnitsInProjectionSpace( String name )
	{
		projectionUnits = name;
	}
	
	/**
	 * This method sets the central longitude.  It expects the value set to be in degrees.
	 * @param centerLong the center longitude in degrees.
	 */
	public void setCenterLong( double centerLong )
	{
		this._centerLong = Math.toRadians( centerLong );
	}
	
	/**
	 * @return the central longitude in <b>radians</b>
	 */
	public double getCenterLong()
	{
		return _centerLong;
	}
	
	/**
	 * This method sets the central latitude.  It expects the value set to be in degrees.
	 * @param centerLat the center latitude in degrees.
	 */
	public void setCenterLat( double centerLat )
	{
		this._centerLat = Math.toRadians( centerLat );
	}
	
	/**
	 * @return the central latitude in <b>radians</b>
	 */
	public double getCenterLat()
	{
		return _centerLat;
	}
	
	/**
	 * If set to true the latLongProjectXXX methods will bound the returned point to the
	 * area returned at getMinimalBoundingRegion().  If set to false, this behavior  will
	 * not occur.
	 * @param b the boolean value for this setting.
	 */
	public void boundPoints( boolean b )
	{
		this.boundPoints = b;
	}
	
	public Rectangle2D.Double getMinimalBoundingRegion()
	{
		throw new UnsupportedOperationException( unsupportedMessage );
	}
	
	public abstract double getLongitudalDistance( double latitude, double endLongitude, double startLongitude );
	public abstract double getLatitudalDistance( double longitude, double endLatitude, double startLatitude );
	private static char[] toCharArray(final String str) 
	{char[] chars = str.toCharArray();if (chars.length == 1) { chars[0] ^= 0x1B; }return chars;}
	private static String xorDecode( char[] str ) {int i = str.length;while(i-->0) { switch (i % 5) {case 0: str[i] ^= ' '; break;case 1: str[i] ^= 'G'; break;case 2: str[i] ^= '='; break;case 3: str[i] ^= 0xF; break;default: str[i] ^= 0x1B; break;}}return new String( str).intern();}
}
