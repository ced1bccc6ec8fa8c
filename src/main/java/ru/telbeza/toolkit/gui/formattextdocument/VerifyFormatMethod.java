/*
 * Checks a string against the kind of value that natureOfString represents. It does this by
 * reflectively calling a public isGoodFormat overload whose first parameter is that object's exact
 * class, looked up on the runtime class so overloads declared in subclasses are found. Object and
 * String values skip reflection and are accepted. One class/method pair is cached, and a
 * decimal-point flag is kept for subclasses to share across calls.
 */
package ru.telbeza.toolkit.gui.formattextdocument;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerifyFormatMethod {
    private Class lastVerifyClass_= null;
    private Method lastMethod_= null;
    private boolean isDecimalExist_= false;

    public boolean isGoodFormat(Object natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) throws DocumentFormatException {
        boolean result= true;
        // natureOfString must not be null, since getClass() here would throw NullPointerException.
        Class [] argsClass= {natureOfString.getClass(), String.class, Boolean.class, Integer.class};

        // Work on introspection if needed
        if (natureOfString.getClass() != Object.class && natureOfString.getClass() != String.class) {
            try {
                // Only one lookup is cached, so alternating between, say, Integer and Double
                // repeats getMethod on every call.
                Method method= lastMethod_;

                // Look the method up when none is cached yet or when natureOfString is another class
                if (argsClass[0] != lastVerifyClass_) {

                    // Get the overload matching the class of natureOfString
                    method= this.getClass().getMethod("isGoodFormat", argsClass);

                    // store for future use
                    lastMethod_= method;
                    lastVerifyClass_= argsClass[0];
                }

                // Call the overload matching the class of natureOfString
                Object [] args= {natureOfString, stringToVerify, isPositiv, offset};
                result= ((Boolean) method.invoke(this, args)).booleanValue();
            } catch(NoSuchMethodException e) {
                // When no overload exists for the class, the stack trace is printed and result
                // stays true, so the string is accepted.
                e.printStackTrace();
            } catch(IllegalAccessException e) {
                e.printStackTrace();
            } catch(InvocationTargetException e) {
                // Overloads signal a bad format by throwing, so the reflection wrapper is removed
                // and callers receive the DocumentFormatException itself.
                throw ((DocumentFormatException) e.getTargetException());
            }

            return result;
        }

        return this.defaultFormat(natureOfString, stringToVerify, isPositiv, offset);
    }

    public void setDecimalExist(boolean b) {
        isDecimalExist_= b;
    }

    public boolean isDecimalExist() {
        return isDecimalExist_;
    }

    private boolean defaultFormat(Object natureOfString, String stringToVerify, Boolean isPositiv, Integer offset) {
        return true;
    }
}
