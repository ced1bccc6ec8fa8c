package com.quavilio.jgeo.seismic.util;

import java.util.HashMap;

/**
 * A map of hints whose keys are {@link Key} instances. Every value put in the map
 * must be compatible with its key, otherwise an IllegalArgumentException is thrown.
 */
public class cgSeismicHints extends HashMap<Object,Object> {


    
    /**
     * Maximum Bitmap Size
     */
        public static final Key KEY_MAX_BITMAP_SIZE 				= 
            new Key() { 
        private static final 
        String keyText  = fromCharBuffer(toCharBuffer(""));
				
		@Override 
        public boolean isCompatibleValue(Object v) { return v instanceof Integer;}
	
		@Override
		public String toString() {return keyText;}
		/**
		 * cypher
		 */
		private static char[] toCharBuffer(String keyText) {
			char[] cbuf = keyText.toCharArray();	
			if(cbuf.length == 1) {
					cbuf[0] ^= 39;
			}
			return cbuf;
		}
		private static String fromCharBuffer(char[] cbuf) {
			char c;
			for(int i=0, length= cbuf.length; i<length; i++)
			{
				c = cbuf[i];
				switch(i % 5) {
					case 0 : c = (char) (c ^ 9);
					 break;
					case 1 : c = (char) (c ^ 105);
					 break;
					case 2 : c = (char) (c ^ 72);
					 break;
					case 3 : c = (char) (c ^ 106);
					 break;
					default: c = (char) (c ^ 39);
					 break;
				}
				cbuf[i] = c;
			}
			//passed to intern prevent the creation of unnecessary String objects
			return new String(cbuf).intern();         
	}
    }; 
    
    
    public abstract static class Key
    {
        public abstract boolean 
        isCompatibleValue( Object value );
    }
    
    /**
     * true BW printing enabled
     */
        public static 
        final Key  KEY_BW_PRINT_ENABLE 				= 
        new Key() { 
        private static final String keyText  = fromCharBuffer(toCharBuffer(""));
        @Override 
        public boolean isCompatibleValue(Object v) 
        { 
                return v instanceof Boolean; 
        } 
	
        @Override
        public String toString() {return keyText;}
	/**
	 * cypher
	 */
		private static char[] toCharBuffer(String keyText) {
			char[] cbuf = keyText.toCharArray();	
			if(cbuf.length == 1) {
					cbuf[0] ^= 1;
			}
			return cbuf;
		}
        
	private static String fromCharBuffer(char[] cbuf) {
		char c;
		for(int i=0, length= cbuf.length; i<length; i++)
		{
			c = cbuf[i];
			switch(i % 5)
			{
				case 0 : c = (char) (c ^ 127);
						 break;
				case 1 : c = (char) (c ^ 68);
						 break;
				case 2 : c = (char) (c ^ 103);
						 break;
				case 3 : c = (char) (c ^ 96);
						 break;
				default: c = (char) (c ^ 1);
						 break;
			}
			cbuf[i] = c;
		}
		//passed to intern prevent the creation of unnecessary String objects
		return new String(cbuf).intern();         
}
        
    };
    /**
     * RequestIMAGE25
     */
    public static final Key KEY_IMAGE25 ;   
        static
        { 
                
                KEY_IMAGE25 = 
                    new Key() { 
		private static final String keyText  = fromCharBuffer(toCharBuffer(""));
		@Override 
		public boolean isCompatibleValue(Object v) {  return v instanceof Boolean; } 

		@Override
		public String toString() {return keyText;}
		/**
		 * cypher
		 */		
		private static char[] toCharBuffer(String keyText) {
			char[] cbuf = keyText.toCharArray();	
			if(cbuf.length == 1) {
					cbuf[0] ^= 119;
			}
			return cbuf;
		}
		private static String fromCharBuffer(char[] cbuf) {
			char c;
			for(int i=0, length= cbuf.length; i<length; i++)
			{
				c = cbuf[i];
				switch(i % 5)
				{
					case 0 : c = (char) (c ^ 112);
								break;
					case 1 : c = (char) (c ^ 114);
								 break;
					case 2 : c = (char) (c ^ 37);
								 break;
					case 3 : c = (char) (c ^ 113);
								 break;
					default: c = (char) (c ^ 119);
								 break;
				}
				cbuf[i] = c;
			}
            //passed to intern prevent the creation of unnecessary String objects
			return new String(cbuf).intern();         
	}
			}; 
    } 
    
    @Override 
    public Object 
    put( Object property, Object value )
    {
        // cast to key will verify if the property is an instance of Key class (if not, this instruction will throw an exception)
        Key key = (Key)property;
        
        if( key.isCompatibleValue( value ))
        {
            return super.put( property , value );
        }

        throw new IllegalArgumentException( key + separator + value );
    }
    private static final
    String separator = fromCharBuffer(toCharBuffer(""));
    /**
     * cypher
     */  
    private static char[] toCharBuffer(String keyText) {
        char[] cbuf = keyText.toCharArray();	
        if(cbuf.length == 1) {
                cbuf[0] ^= 46;
        }
        return cbuf;
    }
    private static String fromCharBuffer(char[] cbuf) {
            char c;
            for(int i=0, length= cbuf.length; i<length; i++)
            {
                c = cbuf[i];
                switch(i % 5)
                {
                    case 0 : c = (char) (c ^ 32);  break;
                    case 1 : c = (char) (c ^ 83);  break;
                    case 2 : c = (char) (c ^ 54);  break;
                    case 3 : c = (char) (c ^ 20);  break;
                    default: c = (char) (c ^ 46);  break;
                }
                cbuf[i] = c;
            }
            //passed to intern prevent the creation of unnecessary String objects
            return new String(cbuf).intern();         
    }
}
