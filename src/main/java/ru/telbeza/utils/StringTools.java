/*
 * Normalizes numeric strings: whole values lose their decimals, others get six decimals, and
 * "UNDEFINED" becomes "0".
 */
package ru.telbeza.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class StringTools {

    public static String formatFloatString(String s)
    {
        if(s == null || s.length() < 2) return s;
        if(s.contains("UNDEFINED")) return "0";
            
        Double d = Double.parseDouble(s);
        // Strings shorter than two characters are returned unchanged. For example, "3.0" gives "3"
        // and "2.5" gives "2.500000".
        if(d % 1 == 0)
            return String.format("%d", new BigDecimal(d).toBigInteger());
        return String.format(Locale.ROOT, "%.06f", d);
    }
}
