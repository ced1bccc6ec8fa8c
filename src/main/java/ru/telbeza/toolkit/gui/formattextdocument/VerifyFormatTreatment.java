/*
 * Supplies the isGoodFormat overloads for Integer, Double, Float, Short and Long that
 * VerifyFormatMethod reaches by reflection. Each overload parses the string with its wrapper
 * type's parser. When parsing fails, or a negative value appears in a positive-only check, it
 * hands over to one of two helpers. The helpers either accept a partial entry such as a lone "-"
 * or ".", or throw DocumentFormatException. The overloads return true whenever nothing is thrown,
 * so rejection is signaled only by the exception.
 */
package ru.telbeza.toolkit.gui.formattextdocument;

public class VerifyFormatTreatment extends VerifyFormatMethod {
    public boolean isGoodFormat(Integer natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        try{
            // Example: "-5" with isPositiv true parses to a negative number and is rejected with
            // the positive-integer message, while "12" passes without reaching the helper.
            if (Integer.parseInt(stringToVerify) < 0 && isPositiv.booleanValue()) {
                this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
            }
        } catch(java.lang.NumberFormatException e) {
            this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
        }
        return true;
    }

    public boolean isGoodFormat(Double natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        try{
            // Double.parseDouble also accepts forms such as "1e3" or "NaN", and these pass here.
            // NaN is not below zero, so it passes positive checks too.
            if (Double.parseDouble(stringToVerify) < 0 && isPositiv.booleanValue()) {
                this.testErrorAfterParseDecimalNumber(stringToVerify, isPositiv, offset);
            }
        } catch(java.lang.NumberFormatException e) {
            this.testErrorAfterParseDecimalNumber(stringToVerify, isPositiv, offset);
        }
        return true;
    }

    public boolean isGoodFormat(Float natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        try{
            if (Float.parseFloat(stringToVerify) < 0 && isPositiv.booleanValue()) {
                this.testErrorAfterParseDecimalNumber(stringToVerify, isPositiv, offset);
            }
        } catch(java.lang.NumberFormatException e) {
            this.testErrorAfterParseDecimalNumber(stringToVerify, isPositiv, offset);
        }
        return true;
    }

    public boolean isGoodFormat(Short natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        try{
            // Out-of-range text counts as unparseable: "40000" makes Short.parseShort throw
            // NumberFormatException, so it reaches the helper and is rejected.
            if (Short.parseShort(stringToVerify) < 0 && isPositiv.booleanValue()) {
                this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
            }
        } catch(java.lang.NumberFormatException e) {
            this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
        }
        return true;
    }

    public boolean isGoodFormat(Long natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        try{
            if (Long.parseLong(stringToVerify) < 0 && isPositiv.booleanValue()) {
                this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
            }
        } catch(java.lang.NumberFormatException e) {
            this.testErrorAfterParseIntegerNumber(stringToVerify, isPositiv, offset);
        }
        return true;
    }

    /**
     * Reached after parsing failed, or for a negative number in a positive-only field. In signed
     * mode a lone "-" at offset 0 is allowed so a negative number can be started; any other text
     * throws.
     */
    protected boolean testErrorAfterParseIntegerNumber(String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        String message;
        if (!isPositiv.booleanValue()) {
            // compareToIgnoreCase(...)==0 acts as plain equality for these punctuation strings.
            // Example: in a signed check, "-" at offset 0 returns true, while the same "-" at
            // offset 3 throws.
            if (offset.intValue()==0 && stringToVerify.compareToIgnoreCase("-")==0 ) {
                return true;
            } else {
                message= "You must write an integer";
            }
        } else {
            message= "You must write a positiv integer";
        }

        throw new DocumentFormatException(message);
    }

    protected boolean testErrorAfterParseDecimalNumber(String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        String message;
        if (isPositiv.booleanValue()) {
            // In positive mode the only unparseable input tolerated is the first ".". Accepting it
            // sets the shared flag, so a later "." is rejected until setDecimalExist(false) is
            // called.
            if (stringToVerify.compareToIgnoreCase(".")==0 && !super.isDecimalExist()) {
                super.setDecimalExist(true);
                return true;
            } else {
                message= "You must write a positiv decimal number";
            }
        } else {
            // Signed mode accepts "-" or a first "." at offset 0, and only a first "." at other
            // offsets. Example: "." at offset 2 with no decimal yet sets the flag and returns
            // true; a following "." at offset 4 throws "You must write a decimal number".
            if (offset.intValue()==0) {
                if ( stringToVerify.compareToIgnoreCase("-")==0 || ( stringToVerify.compareToIgnoreCase(".")==0 && !super.isDecimalExist() ) ) {
                    if (stringToVerify.compareToIgnoreCase(".")==0) super.setDecimalExist(true);
                    return true;
                }
            } else {
                if (stringToVerify.compareToIgnoreCase(".")==0 && !super.isDecimalExist()) {
                    super.setDecimalExist(true);
                    return true;
                }
            }
            message= "You must write a decimal number";
        }
        throw new DocumentFormatException(message);
    }
}
