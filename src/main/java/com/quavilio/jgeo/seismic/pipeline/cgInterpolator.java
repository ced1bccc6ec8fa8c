/*
 * Holds the settings shared by interpolation steps in a trace pipeline: an interpolation type, a
 * decimation type and a positive scale factor. Changing the type or the factor fires a
 * trace-process event, code 400 or 401, only when the value really changes; decimation changes
 * fire nothing.
 */
package com.quavilio.jgeo.seismic.pipeline;

import java.util.logging.Logger;

public abstract class cgInterpolator extends cgTraceProcessBase
{
    /**
     * Starts with type CG_IT_INDEFINITE and a scale factor of 1.0F.
     */
    public cgInterpolator()
    {
        this(-1);
    }

    public cgInterpolator(int i)
    {
        interpolationType = i;
        interpolationScaleFactor = 1.0F;
    }

    public int getInterpolationType()
    {
        return interpolationType;
    }

    public void setInterpolationType(int i)
    {
        if(interpolationType != i)
        {
            interpolationType = i;
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 400));
        }
    }

    public int getDecimationType()
    {
        return decimationType;
    }

    public void setDecimationType(int i)
    {
        decimationType = i;
    }

    /**
     * Copies all three settings onto the superclass clone so the copy starts with this
     * configuration.
     */
    public Object clone()
    {
        cgInterpolator cginterpolator = (cgInterpolator)super.clone();
        cginterpolator.interpolationScaleFactor = interpolationScaleFactor;
        cginterpolator.interpolationType = interpolationType;
        cginterpolator.decimationType = decimationType;
        return cginterpolator;
    }

    public float getInterpolationScaleFactor()
    {
        return interpolationScaleFactor;
    }

    /**
     * Example: from 1.0F, passing 2.0F stores it and fires 401; passing 2.0F again fires nothing;
     * passing 0 logs the warning and keeps 2.0F.
     */
    public void setInterpolationScaleFactor(float f)
    {
        if(f <= 0.0F)
        {
            Logger.getLogger(cgInterpolator.class.getName()).warning(warningMessage);
            return;
        }
        if(interpolationScaleFactor != f)
        {
            interpolationScaleFactor = f;
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 401));
        }
    }

    /**
     * Reports that it works without whole traces and counts as a standard process.
     */
    public boolean wholeTraceProcessed()
    {
        return false;
    }

    public boolean isStandardProcess()
    {
        return true;
    }

    /**
     * Only one-character input is altered before decodeString runs.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x54;
        return ac;
    }

    // Decodes an encoded message by XOR with a repeating five-value key.
    private static String decodeString(char ac[])
    {
        char ac2[] = ac;
        int i = ac2.length;
        for(int j = 0; (i = i) > j; j++)
        {
            int l = ac2[j];
            int k;
            switch(j % 5)
            {
            case 0: // '\0'
                k = 101;
                break;

            case 1: // '\001'
                k = 28;
                break;

            case 2: // '\002'
                k = 48;
                break;

            case 3: // '\003'
                k = 37;
                break;

            default:
                k = 84;
                break;
            }
            ac2[j] = (char)((long)l ^ (long)k);
        }

        return (new String(ac2)).intern();
    }

    public static final int CG_IT_INDEFINITE = -1;
    private int interpolationType;
    private int decimationType;
    private float interpolationScaleFactor;
    private static final String warningMessage = decodeString(decodeChars(""));

}
