package com.quavilio.jcarnac2d.view.delegate;

import com.quavilio.jcarnac2d.model.scenegraph.cgNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeUtilFactory;

import java.lang.reflect.Method;

/**
 * Abstraction and factory for rendering related operations.<br>
 * Designed to dynamically linked.<br>
 * The implementation class must be defined in a system property
 * before jCarnac2D will try to initialize rendering delegates and nodes.
 */
public abstract class cgRenderingEngine
{
    /**
     * Singleton instance (per classloader).
     */
    private static cgRenderingEngine instance;
	
	
	/**
	 * Set this field to true to switch rendering engine compatibility mode on.
	 */
	public static boolean compatMode;
	
	
	/**
	 * Obfuscated strings.
	 */
	private static final String[] decodedStrings = new String[]{unscrambleString(scrambleChars("")),
		unscrambleString(scrambleChars("")),
		unscrambleString(scrambleChars("")),
		unscrambleString(scrambleChars(""))};


    
    /**
     * Returns instance of rendering engine defined by property. The engine class must declare
     * a static parameterless factory method returning the engine.
     */
    public static cgRenderingEngine getInstance() {
		boolean compat = compatMode;
		
        if (instance == null) {
        	synchronized(cgRenderingEngine.class) {
	        	if (instance == null) {
	        		String engineClassName = System.getProperty(decodedStrings[1]);
	        		
	        		if (engineClassName == null) {
	        			throw new IllegalStateException(decodedStrings[2]);
	        		}
					
					try {
						Class engineClazz = Class.forName(engineClassName);
						
						if (engineClazz != null)
						{
							Method[] methods = engineClazz.getDeclaredMethods();
							
							for (int i = 0; i < methods.length; ++i)
							{
								if ((methods[i].getName() == decodedStrings[3]) && (methods[i].getParameterTypes().length == 0))
								{
									instance = (cgRenderingEngine)methods[i].invoke(null);
									
									if (!compat)
										break;
								}
								
								if (compat)
									break;
							}
						}
					} catch (Exception e) {
						throw new RuntimeException(e.getClass().getSimpleName() + decodedStrings[0] + e.getMessage(), e);
					}
	        	}
        	}
        }
 
        return instance;
    }
	
	
	/**
	 * Creates suitable renderer delegate for jcarnac plot.
	 */
	public abstract cgPlotDelegate createPlotDelegate();
	
	
	/**
	 * Creates suitable renderer delegate for jcarnac view.
	 */
	public abstract cgViewDelegate createViewDelegate();
	
	
	/**
	 * Create scene graph node factory (for registry) of the class defined by input parameter.
	 */
	public abstract cgNodeFactory getNodeFactory(Class<? extends cgNodeFactory> clazz);
	
	
	/**
	 * @return scene graph node utils factory of underlying rendere engine.
	 */
	public abstract cgNodeUtilFactory getNodeUtilFactory();
	
	
//-----------------------------------------------------------------------------
    private static char[] scrambleChars(String str)
    {
        char[] chs = str.toCharArray();
        if(chs.length == 1)
        chs[0] = (char)(chs[0] ^ 0x4E);
        return chs;
    }
    private static String unscrambleString(char[] chs)
    {
        for(int i = 0; i < chs.length; i++)
        {
            switch(i % 5)
            {
                case 0:
                    chs[i] = (char)(chs[i] ^ 0x2b);
                    break;

                case 1:
                    chs[i] = (char)(chs[i] ^ 0x78);
                    break;

                case 2:
                    chs[i] = (char)(chs[i] ^ 0x69);
                    break;

                case 3:
                    chs[i] = (char)(chs[i] ^ 0x5f);
                    break;

                default:
                    chs[i] = (char)(chs[i] ^ 0x4e);
                    break;
            }
        }
        return (new String(chs)).intern();
    }

}
