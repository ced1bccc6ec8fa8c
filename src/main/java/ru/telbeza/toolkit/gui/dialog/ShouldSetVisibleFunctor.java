/*
 * Veto hook: UndecoratedDialog skips a visibility change when this returns false.
 */
package ru.telbeza.toolkit.gui.dialog;

public interface ShouldSetVisibleFunctor
{
    boolean shouldSetVisible(final boolean visibility);
}
