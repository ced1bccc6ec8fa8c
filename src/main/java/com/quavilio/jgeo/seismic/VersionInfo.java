/*
 * Holds a version string and prints a short banner from five stored messages, all produced at
 * class load by XOR-ing each character with a key that repeats every five positions. getVersion
 * returns the cached string, and main prints the messages in a fixed order with the current year
 * inserted.
 */
package com.quavilio.jgeo.seismic;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.util.Calendar;

/**
 * VersionInfo class which is used for maintaining version information.
 */
public class VersionInfo
{
  /** Version string. */
  private static String version;

  /** Toggle supporting instrumentation. */
  public static int debug;

  /** Messages printed by main. */
  private static final String[] messages = {
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
  };

  static
  {
    version = decode(toXorChars(""));
  }

  /** Utility class; don't construct it!. */
  private VersionInfo()
  {
  }

  /** Returns the version string. */
  public static String getVersion()
  {
    return version;
  }

  /** Prints the version information. */
  public static void main(String[] inputs) throws Exception
  {
    final int _debug = debug;

    System.out.println();
    System.out.println(messages[2]);
    System.out.println(messages[0]);
    // Only the calendar year is taken, as a plain decimal string.
    String date = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
    System.out.println(messages[3] + date + messages[1]);
    System.out.println(messages[4] + getVersion());
    System.out.println(messages[2]);
    System.out.println();

    if(_debug != 0) cgTraceProcessBase.sharedFlag++;
  }

  private static char[] toXorChars(String s)
  {
    char[] theChars = s.toCharArray();

    // Only single-character input gets this extra XOR before decode runs.
    if(theChars.length == 1) theChars[0] ^= 0x75;

    return theChars;
  }

  private static String decode(char[] s)
  {
    char[] decodedChars = s;
    for(int i = 0, length = s.length; i < length; ++i)
    {
      int key = 117;
      // Since i is never negative, one case always matches and the initial key is never used.
      switch(i % 5)
      {
        case 0: key =  37; break;
        case 1: key =  31; break;
        case 2: key =  78; break;
        case 3: key =   3; break;
        case 4: key = 117; break;
      }
      // Writes back into the input array itself.
      decodedChars[i] = (char)(s[i] ^ key);
    }
    return new String(decodedChars).intern();
  }
}
