/*
 * Collects optional settings for an UndecoratedDialog and creates dialogs from them, finding the
 * owner window by walking up from a given container. The settings stay in the builder, so one
 * builder can produce several dialogs with the same focus component, minimum size and functors.
 * The build variants differ only in whether the panel gets a gray line border and whether losing
 * focus closes the dialog.
 */
package ru.telbeza.toolkit.gui.dialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

// This class helps to create borderless window and display it on the screen near specified component.
// The window can be closed when it loses focus, and it can have a default focus component.
public class UndecoratedDialogBuilder
{
    /**
     * Every setting starts as null, which the dialog treats as absent.
     */
    public static UndecoratedDialogBuilder init()
    {
        return new UndecoratedDialogBuilder();
    }

    private JComponent defaultFocusComponent_;

    public UndecoratedDialogBuilder withDefaultFocusComponent(final JComponent defaultFocusComponent)
    {
        defaultFocusComponent_ = defaultFocusComponent;

        return this;
    }

    private Dimension minimumSize_;

    public UndecoratedDialogBuilder withMinimumSize(final Dimension minimumSize)
    {
        minimumSize_ = minimumSize;

        return this;
    }

    private ShouldSetVisibleFunctor shouldSetVisibleFunctor_;

    public UndecoratedDialogBuilder withShouldSetVisibleFunctor(final ShouldSetVisibleFunctor shouldSetVisibleFunctors)
    {
        shouldSetVisibleFunctor_ = shouldSetVisibleFunctors;

        return this;
    }

    // Functor that is called when dialog is being disposed
    private DisposeFunctor disposeFunctor_;

    public UndecoratedDialogBuilder withDisposeFunctor(final DisposeFunctor disposeFunctor)
    {
        disposeFunctor_ = disposeFunctor;

        return this;
    }

    // The returned dialog is disposed when it loses focus
    public UndecoratedDialog build(final JPanel panel, final Container undecoratedDialogParent)
    {
        final Window topLevelWindow = getFirstParentWindowOrNull(undecoratedDialogParent);

        return new UndecoratedDialog(panel,
                defaultFocusComponent_,
                true,
                false,
                minimumSize_,
                shouldSetVisibleFunctor_,
                disposeFunctor_,
                topLevelWindow);
    }

    /**
     * Like build, this closes the dialog on focus loss, but it also wraps the panel in a gray line
     * border with 2 pixels of padding; the border is set on the caller's panel itself.
     */
    public UndecoratedDialog buildWithNiceBorderToPanel(final JPanel panel, final Container undecoratedDialogParent)
    {
        final Window topLevelWindow = getFirstParentWindowOrNull(undecoratedDialogParent);

        return new UndecoratedDialog(panel,
                defaultFocusComponent_,
                true,
                true,
                minimumSize_,
                shouldSetVisibleFunctor_,
                disposeFunctor_,
                topLevelWindow);
    }

    /**
     * Same as the two-argument form, but lets the caller keep the dialog open when it loses focus.
     */
    public UndecoratedDialog buildWithNiceBorderToPanel(final JPanel panel,
                                                        final Container undecoratedDialogParent,
                                                        final boolean closeWindowOnFocusLost)
    {
        final Window topLevelWindow = getFirstParentWindowOrNull(undecoratedDialogParent);

        return new UndecoratedDialog(panel,
                defaultFocusComponent_,
                closeWindowOnFocusLost,
                true,
                minimumSize_,
                shouldSetVisibleFunctor_,
                disposeFunctor_,
                topLevelWindow);
    }

    /**
     * Climbs the container hierarchy from parent and returns the first Window, which may be parent
     * itself. It returns null for a null parent or for one not inside any window, and the dialog
     * is then created with a null owner.
     */
    private Window getFirstParentWindowOrNull(final Container parent)
    {
        Container currentParent = parent;

        while (currentParent != null)
        {
            if (currentParent instanceof Window)
            {
                return (Window) currentParent;
            }

            currentParent = currentParent.getParent();
        }

        return null;
    }
}
