/*
 * Callback that UndecoratedDialog runs as it disposes; NULL does nothing.
 */
package ru.telbeza.toolkit.gui.dialog;

public interface DisposeFunctor
{
    DisposeFunctor NULL = new DisposeFunctor()
    {
        @Override
        public void dispose()
        {
        }
    };

    void dispose();
}
