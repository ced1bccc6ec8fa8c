/*
 * Wraps a primitive numeric array behind index-based double access, with two factories that choose
 * a float, double, int or long subclass from an array class or an existing array.
 */
package ru.telbeza.toolkit.gui.palette;

public abstract class Data {
	
	public abstract void set(int i, double value);
	
	public abstract double get(int i);
	
	public abstract Object get();
	
	public abstract int getSize();
	
	public abstract Data clone();

	/**
	 * Matches the class object by identity, so instance(double[].class, 10) passes 10 to
	 * DoubleData; any other class, or null, returns null.
	 */
	public static Data instance(Class type, int length) {
		
		if( type == float[].class ) {
			return new FloatData( length );
		}
		else if( type == double[].class ) {
			return new DoubleData( length );
		}
		else if( type == int[].class ) {
			return new IntData( length );
		}
		else if( type == long[].class ) {
			return new LongData( length );
		}
		
		return null;
	}

	/**
	 * The same four checks on the runtime type; null or any other object returns null.
	 */
	public static Data instance(Object data) {
		
		if( data instanceof float[] ) {
			return new FloatData( (float[])data );
		}
		else if( data instanceof double[] ) {
			return new DoubleData( (double[])data );
		}
		else if( data instanceof int[] ) {
			return new IntData( (int[])data );
		}
		else if( data instanceof long[] ) {
			return new LongData( (long[])data );
		}
		
		return null;
	}
}
