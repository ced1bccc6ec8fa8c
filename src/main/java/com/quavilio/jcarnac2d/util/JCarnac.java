/*
 * Keeps process-wide drawing settings: one RenderingHints set tuned for speed with pure stroke
 * control, a debug switch that gates console messages, and a depth counter that tracks nested
 * requests for print mode.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.RenderingHints;

/**
 * A collection of utility functions and flags.
 */
public final class JCarnac {
  
  private static String primaryString = xorCharsToString(stringToCharArray(""));
  
  private static String emptyText = ""; 
  
  private static String secondaryString = xorCharsToString(stringToCharArray(""));  
  
  /**
   * One shared instance is handed to every caller, so changing it changes the hints for all users.
   */
  private static RenderingHints renderingHints = new RenderingHints(null);
  
  static {
    // Speed is preferred for rendering and colour work, while STROKE_PURE leaves stroke geometry
    // unadjusted to pixel positions.
    renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);    
  }
  
  public static RenderingHints getRenderingHints() {
    return renderingHints;
  }
  
  private static boolean debug = false;
  private static Boolean printLock = true;
  /**
   * Nesting depth of print requests; print mode counts as on whenever it is non-zero.
   */
  private static int printDepth = 0;
  private static boolean ready = false;

  public JCarnac() {
  }
  
  public static void setDebug(boolean debug) {
    JCarnac.debug = debug;
  }

  public static boolean isDebug() {
    return debug;
  }
  
  /**
   * A false request lowers the shared depth by one, and all changes happen under printLock so
   * threads do not lose updates.
   */
  public static void setPrint(boolean print) {
    synchronized(printLock) {
      if (print) {
        printDepth++;
        if(cgRect.enabled) printDepth--;
      }
      else
        printDepth--;
    }
  }
  
  /**
   * Any non-zero depth, including a negative one from an unmatched false, counts as printing.
   */
  public static boolean isPrint() {
    boolean result = false;
   
    synchronized(printLock) {
      result = printDepth!=0;
    }
    
    return result;
  }

  public static void db(String message) {
    // Messages reach standard output only while debug is on; otherwise they are dropped.
    if (debug)
      System.out.println(message);
  }
  
  private static char[] stringToCharArray(String inputString) {
    char[] chars = inputString.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 80;
    
    return chars;
  }
  
  private static String xorCharsToString(char[] inputChars) {
    char[] chars = inputChars;
    
    for(int i = 0; i < chars.length; i++) {
      int offset = 0;
      
      switch(i % 5)    { 
        case 0 : offset=77; break;
        case 1 : offset=15; break;
        case 2 : offset=17; break;
        case 3 : offset=76; break;
        default : offset=80; break;      
      }

      chars[i] ^= offset;
    }

    return new String(chars).intern();
  }
  
}
