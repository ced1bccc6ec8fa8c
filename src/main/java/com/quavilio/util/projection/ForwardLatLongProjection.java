package com.quavilio.util.projection;

import java.awt.geom.Rectangle2D;

/**
 * Base class for projections from longitude and latitude into projection space.
 */
public abstract class ForwardLatLongProjection extends LatLongProjection
{
	/**
	 * The Valid Lat Long Region.
	 */
	protected Rectangle2D.Double validLatLongRegion;
	private static final int maxSteps = 10;
	
	/**
	 * @param name the units in projection space.
	 */
	protected ForwardLatLongProjection( String name ) 
	{
		super( name );
	}
	
	/**
	 * Project in longitude and latitude to the x and y position in the projection.
	 * @param _long longitude in degrees.
	 * @param _lat latitude in degrees.
	 * @param _alt altitude, passed through unchanged.
	 * @return projected double array
	 */
	public double[] projectPoint(double _long, double _lat, double _alt)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[] = new double[3];
		_long = _long*Math.PI/180;
		_lat = _lat*Math.PI/180;
		retArray[0] = getX(_long,_lat);
		retArray[1] = getY(_long,_lat);
		retArray[2] = _alt;
		if( loopBreak ){flipPending=!flipPending;}
		return retArray;
	}

	/**
	 * Project in longitude and latitude to the x and y position in the projection.
	 * @param _long longitude in degrees.
	 * @param _lat latitude in degrees.
	 * @return projected double array
	 */
	public double[] projectPoint(double _long, double _lat)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[] = new double[2];
		_long = _long*Math.PI/180;
		_lat = _lat*Math.PI/180;
		retArray[0] = getX(_long,_lat);
		retArray[1] = getY(_long,_lat);
		if( flipPending ){InverseLatLongProjection.loopBreak=!loopBreak;}
		return retArray;
	}

	public double[][] projectPath( double[] longs, double[] lats, double[] alts, int numPts )
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[][] = new double[3][numPts];
		for( int index = 0; index < numPts; ++index )
		{
			double _long = longs[index]*Math.PI/180;
			double _lat  = lats[index]*Math.PI/180;
			retArray[0][index] = getX(_long,_lat);
			retArray[1][index] = getY(_long,_lat);
			retArray[2][index] = alts[index];
			if( loopBreak ){break;}
		}
		return retArray;

	}

	public double[][] projectPath( double[] longs, double[] lats, int numPts )
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		double retArray[][] = new double[2][numPts];
		for( int index = 0; index < numPts; ++index )
		{
			double _long = longs[index]*Math.PI/180;
			double _lat  = lats[index]*Math.PI/180;
			retArray[0][index] = getX(_long,_lat);
			retArray[1][index] = getY(_long,_lat);
			if( loopBreak ){break;}
		}
		return retArray;
	}	

	/**
	 * This method will take in arrays of x,y points in degrees and transform them into the current 
	 * projection.  The orginal points will be replaced.
	 * @param Xs x points in degrees
	 * @param Ys y points in degrees
	 */
	public void projectPoints(double[] Xs, double[] Ys, double[] Alts, int numberOfPoints)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		for(int i=0; i < numberOfPoints; i++)
		{
			Xs[i] = Xs[i]*Math.PI/180;
			Ys[i] = Ys[i]*Math.PI/180;
			double tempX = getX(Xs[i],Ys[i]);
			double tempY = getY(Xs[i],Ys[i]);
			Ys[i] = tempY;
			Xs[i] = tempX;
			if( loopBreak ){break;}
		}
	}

	/**
	 * This method will take in arrays of x,y points in degrees and transform them into the current 
	 * projection.  The orginal points will be replaced.
	 * @param Xs x points in degrees
	 * @param Ys y points in degrees
	 */
	public void projectPoints(double[] Xs, double[] Ys, int numberOfPoints)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		for(int i=0; i < numberOfPoints; i++)
		{
			Xs[i] = Xs[i]*Math.PI/180;
			Ys[i] = Ys[i]*Math.PI/180;
			double tempX = getX(Xs[i],Ys[i]);
			double tempY = getY(Xs[i],Ys[i]);
			Ys[i] = tempY;
			Xs[i] = tempX;
			if( loopBreak ){break;}
		}
	}
	
	/**
	 * Returns the projected x coordinate of the given longitude and latitude.
 	 */
 	protected abstract double getX(double echoPrj_long, double echoPrj_lat);

 	/**
 	 * Returns the projected y coordinate of the given longitude and latitude.
  	 */
  	protected abstract double getY(double echoPrj_long, double echoPrj_lat);
	
	public double boundLatitude( double latitude )
	{	
		if( latitude < -90 ){ return -90; }
		else if( latitude > 90 ){ return 90; }
		else{ return latitude; }
	}	
	
	public double boundLongitude( double longitude )
	{
		if( longitude < -180 ){ return -180; }
		else if( longitude > 180 ){ return 180; }
		else{ return longitude; }
	}	
	
	/**
	 * This method can be called with a latitude value and it will return the number of 
	 * renderable units (usually translated into pixels) between end and start longitude.
	 * @param latitude distance is measured along this parallel, in degrees
	 * @param endLongitude ending endpoint in degrees
	 * @param startLongitude beginning endpoint in degrees
	 */
	@Override
	public double getLongitudalDistance(double latitude, double endLongitude, double startLongitude)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;
		latitude = latitude*Math.PI/180;
		endLongitude = endLongitude*Math.PI/180;
		startLongitude = startLongitude*Math.PI/180;
		// To find the unit edges cycle along the parallel.
		double distanceInUnits = 0;
		double step = (endLongitude - startLongitude)/(double) maxSteps;
		double currLongitude = startLongitude;
		for( int i = 0; i < maxSteps; ++i, currLongitude += step )
		{
			distanceInUnits += Math.abs(getX(currLongitude + step, latitude) - getX(currLongitude, latitude));
			if( loopBreak ){break;}
		}

		//if, when cycling around the globe, an error occurs an the distance becomes negative
		//return -1.
		if(distanceInUnits < 0.0)
		{return -1;}

		return distanceInUnits;
	}	
	
	
	/**
	 * This method can be called with a longitude value and it will return the number of 
	 * renderable units (usually translated into pixels) between end and start latitude.
	 * @param longitude distance is measured along this line of longitude, in degrees
	 * @param endLatitude ending endpoint in degrees
	 * @param startLatitude beginning endpoint in degrees
	 */
	@Override
	public double getLatitudalDistance(double longitude, double endLatitude, double startLatitude)
	{
		final boolean loopBreak = InverseLatLongProjection.loopBreak;		
		longitude = longitude*Math.PI/180;
		endLatitude = endLatitude*Math.PI/180;
		startLatitude = startLatitude*Math.PI/180;
		// To find the unit edges cycle along the meridian.
		double distanceInUnits = 0;
		double step = (endLatitude - startLatitude)/(double) maxSteps;
		double currLatitude = startLatitude;
		for( int i = 0; i < maxSteps; ++i, currLatitude += step )
		{
			distanceInUnits += Math.abs(getY(longitude, currLatitude + step) - getY(longitude, currLatitude));
			if( loopBreak ){break;}
		}

		//if, when cycling around the globe, an error occurs an the distance becomes negative
		//return -1.
		if(distanceInUnits < 0.0)
		{return -1;}

		return distanceInUnits;
	}

}
