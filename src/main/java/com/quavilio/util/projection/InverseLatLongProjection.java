package com.quavilio.util.projection;

import com.quavilio.util.i18n.ResourceLoader;

/**
 * Base class for projections from projection space back to longitude and latitude.
 */
public abstract class InverseLatLongProjection extends LatLongProjection
{
	public static boolean loopBreak=false;
	private static final String unitsKey = xorDecode(toCharArray("")); 

	/**
	 * @param name the units in projection space.
	 */
	protected InverseLatLongProjection( String name )
	{
		super( name );
	}

	public double[] projectPoint(double x, double y, double _alt)
	{
		double retArray[] = new double[3];
		double _long = getLong(x,y);
		double _lat  = getLat(x,y);
		_long = Math.toDegrees( _long );
		_lat  = Math.toDegrees( _lat  );
		retArray[0] = _long;
		retArray[1] = _lat;
		retArray[2] = _alt;
		return retArray;
	}

	/**
	 * Transforms a point in projection space into longitude and latitude in degrees.
	 * @param x x in projection space
	 * @param y y in projection space
	 * @return longitude and latitude in degrees
	 */
	public double[] projectPoint(double x, double y)
	{
		double retArray[] = new double[2];
		double _long = getLong(x,y);
		double _lat  = getLat(x,y);
		_long = Math.toDegrees( _long );
		_lat  = Math.toDegrees( _lat  );
		retArray[0] = _long;
		retArray[1] = _lat;
		return retArray;
	}

	public double[][] projectPath( double[] x, double[] y, double[] alt, int numPts )
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[][] = new double[3][numPts];
		for( int index = 0; index < numPts; ++index )
		{
			double _long = getLong(x[index],y[index]);
			double _lat  = getLat (x[index],y[index]);
			_long = Math.toDegrees( _long );
			_lat  = Math.toDegrees( _lat  );
			retArray[0][index] = _long;
			retArray[1][index] = _lat;
			retArray[2][index] = alt[index];
			if( loopBreak ){break;}
		}
		return retArray;

	}

	public double[][] projectPath( double[] x, double[] y, int numPts )
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[][] = new double[2][numPts];
		for( int index = 0; index < numPts; ++index )
		{
			double _long = getLong(x[index],y[index]);
			double _lat  = getLat (x[index],y[index]);
			_long = Math.toDegrees( _long );
			_lat  = Math.toDegrees( _lat  );
			retArray[0][index] = _long;
			retArray[1][index] = _lat;
			if( loopBreak ){break;}
		}
		return retArray;
	}	

	/**
	 * This method will take in arrays of points in projection space and transform them into
	 * longitude and latitude in degrees.  The orginal points will be replaced.
	 * @param x x points in projection space
	 * @param y y points in projection space
	 */
	public void projectPoints(double[] x, double[] y, double[] alt, int numberOfPoints)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		for(int i=0; i < numberOfPoints; i++)
		{
			double _long = getLong(x[i],y[i]);
			double _lat  = getLat(x[i],y[i]);
			x[i] = Math.toDegrees( _long );
			y[i] = Math.toDegrees( _lat );
			if( loopBreak ){break;}
		}
	}

	/**
	 * This method will take in arrays of points in projection space and transform them into
	 * longitude and latitude in degrees.  The orginal points will be replaced.
	 * @param Xs x points in projection space
	 * @param Ys y points in projection space
	 */
	public void projectPoints(double[] Xs, double[] Ys, int numberOfPoints)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		for(int i=0; i < numberOfPoints; i++)
		{
			double _long = getLong(Xs[i],Ys[i]);
			double _lat  = getLat(Xs[i],Ys[i]);
			Xs[i] = Math.toDegrees( _long );
			Ys[i] = Math.toDegrees( _lat );
		    if( loopBreak ){break;}
		}
	}
	
	@Override
	public String getUnitsInProjectionSpace()
	{
		return ResourceLoader.getString( unitsKey );
	}
	
	@Override
	public double getLongitudalDistance(double latitude,double endLongitude, double startLongitude)
	{
		throw new UnsupportedOperationException();
	}
	@Override
 	public double getLatitudalDistance( double longitude, double endLatitude, double startLatitude )
	{
		throw new UnsupportedOperationException();
	}	
	protected abstract double getLong(double x, double y);
	protected abstract double getLat(double x, double y);
	private static char[] toCharArray(final String str) 
	{char[] chars = str.toCharArray();if (chars.length == 1) { chars[0] ^= '<'; }return chars;}
	private static String xorDecode( char[] str ) {int i = str.length;while(i-->0) { switch (i % 5) {case 0: str[i] ^= '@'; break;case 1: str[i] ^= ';'; break;case 2: str[i] ^= 0x5; break;case 3: str[i] ^= 0x14; break;default: str[i] ^= '<'; break;}}return new String( str).intern();}
}
