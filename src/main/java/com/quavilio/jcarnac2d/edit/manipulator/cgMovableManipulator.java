package com.quavilio.jcarnac2d.edit.manipulator;

/**
 * A manipulator driven by a press, drags and a release: the mouse
 * manipulators hand it the positions of the pointer.<BR><BR>
 *
 * @see cgDefaultMouseManipulator
 */
public interface cgMovableManipulator {

    /**
     * Starts the operation at the given position.
     * @return true when the operation started
     */
    boolean start(double x, double y);

    /**
     * Continues the operation at the given position.
     */
    void move(double x, double y);

    /**
     * Ends the operation.
     */
    void end();

    /**
     * Cancels the operation.
     */
    void abort();
}
