package com.quavilio.jgeo.seismic.editor.viewimage;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

class cgScalingPanel$2 implements ChangeListener
{
    final cgScalingPanel this$0;
    private static final String errorText;

    cgScalingPanel$2(cgScalingPanel cgscalingpanel)
    {
        this$0 = cgscalingpanel;
    }

    public void stateChanged(ChangeEvent e)
    {
        JSlider source = (JSlider)e.getSource();
        int value = source.getValue();
        try {
            this$0.percentileDoc.remove(0, this$0.percentileDoc.getLength());
            this$0.percentileDoc.insertInt(0, value, null);
            this$0.percentileField.setEditable(false);
        }
        catch(BadLocationException ex)
        {
            this$0.error(errorText);
        }
    }

    private static char[] stringToChars(String string)
    {
        char c[] = string.toCharArray();
        if(c.length == 1)
            c[0] ^= 0x5e;
        return c;
    }

    private static String charsToString(char c[])
    {
        int len = c.length;
        for(int i = 0; i < len; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ 'c');
                break;

            case 1:
                c[i] = (char)(c[i] ^ 7);
                break;

            case 2:
                c[i] = (char)(c[i] ^ 0xd);
                break;

            case 3:
                c[i] = (char)(c[i] ^ 0x7b);
                break;

            default:
                c[i] = (char)(c[i] ^ 0x5e);
                break;
            }

        return String.valueOf(c).intern();
    }

    static 
    {
        errorText = charsToString(stringToChars(""));
    }
}
