/*
 * Holds short codes for domains and trace keys together with their display names, and maps a
 * domain code to the key or keys that index its data. getKeysFromDomain returns those keys as a
 * flat array of code and name pairs.
 */
package ru.telbeza.toolkit.gct.scanner;

public abstract class KeysDomainConstants {
    
    /**
     * Domain codes tested by getKeysFromDomain and stored by scanners such as LFDScanner.
     */
    public static final String DOMAIN_2D = "2D";
    public static final String DOMAIN_3D = "3D";
    public static final String DOMAIN_SRC = "SRC";
    public static final String DOMAIN_RCV = "RCV";
    public static final String DOMAIN_F2D = "F2D";
    public static final String DOMAIN_F3D = "F3D";
    public static final String DOMAIN_LN = "LN";

    /**
     * Key codes, each paired by getKeysFromDomain with the matching *_NAME display string.
     */
    public static final String INLINE = "INL";
    public static final String CROSSLINE = "CRL";
    public static final String CDP = "CDP";
    public static final String SOURCE = "SPN";
    public static final String RECEIVER = "RPN";
    public static final String WATER_BOTTOM = "FD";
    public static final String LN = "LIN";
    public static final String OFFSET = "OFF";
    public static final String MUTE = "MUT";
    
    public static final String INLINE_NAME = "Inline";
    public static final String CROSSLINE_NAME = "Crossline";
    public static final String CDP_NAME = "CDP";
    public static final String SOURCE_NAME = "Source Point Number";
    public static final String RECEIVER_NAME = "Receiver Point Number";
    public static final String WATER_BOTTOM_NAME = "Water Bottom";
    public static final String LN_NAME = "Line Number";
    public static final String OFFSET_NAME = "Offset";
    public static final String MUTE_NAME = "Mute";

    /**
     * Returns two entries per key, code then display name: 3D gives inline and crossline, F3D
     * inline only, 2D the CDP, and SRC the source point number. Any other code, RCV, F2D and LN
     * included, falls through to the line number. domain must not be null, since equals is called
     * on it.
     */
    protected static String[] getKeysFromDomain(String domain) {
        String[] keys = null;
        if(domain.equals(DOMAIN_3D)){// 3D
            keys = new String[]{
                INLINE, INLINE_NAME,
                CROSSLINE, CROSSLINE_NAME
                };
        }
        else {
            if(domain.equals(DOMAIN_F3D)){
                keys = new String[]{
                    INLINE, INLINE_NAME
                    };
            }
            else
             {
                if(domain.equals(DOMAIN_2D))
                    {// 2D
                     keys = new String[] {
                              CDP, CDP_NAME
                         };
                    }
                else
                    {
                     if(domain.equals(DOMAIN_SRC))
                         {
                          // the key will be the source point number
                          keys = new String[] {
                                   SOURCE, SOURCE_NAME
                              };
                         } else
                             {
                              // the key will be the line number

                              keys = new String[] {
                                       LN, LN_NAME
                                  };
                             }
                    }
             }
        }

        return keys;
    }
}
