package com.quavilio.jcarnac2d.util.unit;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

/**
 * The cgLengthUnit class stores a measurement unit, which abbreviation and how
 * to convert value in this units to other units. The cgLegthUnit is specialisation of cgUnit.
 */

public final class cgLengthUnit implements cgUnit
{
    private String abbreviation;
    private double scale;
    
    public static final cgLengthUnit METER		     		= new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),1.0);
    public static final cgLengthUnit INCH		     		= new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),0.0254);
    public static final cgLengthUnit MM		     		    = new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),0.001);
    public static final cgLengthUnit CM                     = new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),0.01);
    public static final cgLengthUnit PRN_1_100_INCH	    = new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),0.000254);
    public static final cgLengthUnit PRN_DOCUMENT_INCH   = new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),8.467E-5);
    public static final cgLengthUnit PRN_POINT		    = new cgLengthUnit(cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),3.5278E-4);
    
    private static final String[] messages = {cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),
                                              cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor("")),
                                              cgLengthUnit.decodeToString(cgLengthUnit.toCharArrayXor(""))};
    public static int counter=0;
    
    
	/** 
	 * Create a new cgLengthUnit with a specified abbreviation &#38; scale. 
	 * @param abbreviation Unit abbreviation.
	 * @param scale Measurement scale.
	 * @throws IllegalArgumentException Thrown if scale is 0.	 
	 */    
	
    public cgLengthUnit(String abbreviation, double scale)
    {	    	
    	if(scale == 0)throw new IllegalArgumentException(cgLengthUnit.messages[1]);
    	
    	this.abbreviation = abbreviation;
        this.scale = scale;
    }
    
    /**
     * @return the unit abbreviation.
     */
    
    public String getAbbreviation() 
    {
        return abbreviation;
    }
    
    /**
     * @return the unit scale.
     */
    
    public double getScale()
    {
        return scale;
    }
    
    /** 
     * Test if unit can convert value in this units to other units. 
     * @return true if unit can convert value in this units to other units.
     */
   
    public boolean canConvertTo(cgUnit unit)
    {
        return unit instanceof cgLengthUnit;
    }
    
    /**
     * Convert value in this units to other units. 
     * @param value To convert value.
     * @param unit Other units.
     * @return the converted value.
     * @throws IllegalArgumentException Throwned if can't convert to this units.
     */
    
    public double convertTo(double value, cgUnit unit)
    {
    	if(!(unit instanceof cgLengthUnit))throw new IllegalArgumentException(cgLengthUnit.messages[2]);
    	
    	cgLengthUnit lengthUnit = (cgLengthUnit)unit;
        if(cgAbstractShape.counter != 0)cgLengthUnit.counter++;
        return value * scale / lengthUnit.getScale();
    }
    
    /** 
     * Test if unit can convert value from other units. 
     * @return true if unit can convert value from other units.
     */
    
    public boolean canConvertFrom(cgUnit unit)
    {
        return unit instanceof cgLengthUnit;
    }
    
    /**
     * Convert value from other units. 
     * @param value To convert value.
     * @param unit Other units.
     * @return the converted value.
     * @throws IllegalArgumentException Throwned if can't convert from this units.
     */

    public double convertFrom(double value, cgUnit unit)
    {
    	if(!(unit instanceof cgLengthUnit))throw new IllegalArgumentException(cgLengthUnit.messages[0]);
    	
        cgLengthUnit lengthUnit = (cgLengthUnit)unit;
        if(cgLengthUnit.counter != 0)cgAbstractShape.counter++;
        return value * lengthUnit.getScale() / scale;
    }
    
    /**
     * Return a copy of the cgLengthUnit.
     * @return a copy of the cgLengthUnit.     
     */
     
    @Override
    public cgLengthUnit clone()
    {
    	return new cgLengthUnit(abbreviation, scale);
    }        
        private static char[] toCharArrayXor(String s)
		{
			char[] c = s.toCharArray();
			
			if(c.length == 1) c[0]^=(char)31;
			
			return c;
		}
		
		private static String decodeToString(char[] s)
		{
			char[] c = new char[(s.length)];
				for(int i = 0;i < s.length;i++)
				{
					int key = 0;
					switch(i%5)
					{
						case 0: key =  101; break;
						case 1: key =  123; break;
						case 2: key =  74; break;
						case 3: key =  112; break;
						default: key =  31; 
					}
					c[i] = (char)(s[i]^key); 
				}
				return (new String(c)).intern();
		}
}
