/*
 * Checked exception that GVTProject throws for a missing or unreadable .gvtProject file, an
 * invalid path, write failures and unparsable numbers.
 */
package ru.telbeza.toolkit.gct.gvtproject;

public class GVTProjectException extends Exception {


    public GVTProjectException() {

        super();

    }


    public GVTProjectException(String message) {

        super(message);

    }


    public GVTProjectException(Throwable cause) {

        super(cause);

    }


    public GVTProjectException(String message, Throwable cause) {

        super(message, cause);

    }

}
