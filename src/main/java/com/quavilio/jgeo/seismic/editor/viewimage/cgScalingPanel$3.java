package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

class cgScalingPanel$3 implements ActionListener
{
    final cgScalingPanel this$0;
    private static final String messages[];

    cgScalingPanel$3(cgScalingPanel cgscalingpanel)
    {
        this$0 = cgscalingpanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(this$0.resetButton.isEnabled())
        {
            try
            {
                this$0.limitMinDoc.remove(0, this$0.limitMinDoc.getLength());
                this$0.limitMinDoc.insertFloat(0, this$0.limitMinBase, null);
                this$0.limitMin++;
                this$0.limitMaxDoc.remove(0, this$0.limitMaxDoc.getLength());
                this$0.limitMaxDoc.insertFloat(0, this$0.limitMaxBase, null);
                this$0.limitMax++;
            }
            catch(BadLocationException ex)
            {
                JOptionPane.showMessageDialog(null, messages[0], ResourceLoader.getString(messages[1]), 0);
            }
            this$0.resetButton.setSelected(false);
        }
    }

    private static char[] stringToChars(String string)
    {
        char c[] = string.toCharArray();
        if(c.length == 1)
            c[0] ^= 0x47;
        return c;
    }

    private static String charsToString(char c[])
    {
        int len = c.length;
        for(int i = 0; i < len; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ '=');
                break;

            case 1:
                c[i] = (char)(c[i] ^ '_');
                break;

            case 2:
                c[i] = (char)(c[i] ^ 'Q');
                break;

            case 3:
                c[i] = (char)(c[i] ^ '$');
                break;

            default:
                c[i] = (char)(c[i] ^ 'G');
                break;
            }

        return String.valueOf(c).intern();
    }

    static 
    {
        messages = (new String[] {
            charsToString(stringToChars("")), charsToString(stringToChars(""))
        });
    }
}
