/*
 * Modeless borderless dialog that wraps a caller's panel and pins itself to the screen position
 * chosen by show. Construction does the one-time setup through prepareToShow(0, 0). Each later
 * show computes a spot that keeps the packed dialog on screen, repacks, moves it there and makes
 * it visible. A component listener snaps the dialog back whenever it moves elsewhere, and optional
 * functors can veto visibility changes and run on dispose.
 */
package ru.telbeza.toolkit.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import ru.telbeza.toolkit.gui.GuiUtils;

public final class UndecoratedDialog extends JDialog
{
    private final static Border NICE_BORDER_FOR_MAIN_PANEL = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));

    private final JPanel panel_;

    private final ShouldSetVisibleFunctor shouldSetVisibleFunctor_;

    private final DisposeFunctor disposeFunctor_;

    private final JComponent defaultFocusComponent_;

    private boolean isCreated_ = false;

    private ComponentMovedLocationAdapter componentMovedLocationAdapter_;

    /**
     * Package-private, so instances come from UndecoratedDialogBuilder; a null focus component,
     * minimum size or functor is tolerated.
     */
    UndecoratedDialog(final JPanel panel,
                      final JComponent defaultFocusComponent,
                      final boolean closeWindowOnFocusLost,
                      final boolean addNiceBorderToPanel,
                      final Dimension minimumSize,
                      final ShouldSetVisibleFunctor shouldSetVisibleFunctor,
                      final DisposeFunctor disposeFunctor,
                      final Window parent)
    {
        super(parent, Dialog.ModalityType.MODELESS);

        panel_ = panel;
        shouldSetVisibleFunctor_ = shouldSetVisibleFunctor;
        disposeFunctor_ = disposeFunctor;

        if (addNiceBorderToPanel)
        {
            panel.setBorder(NICE_BORDER_FOR_MAIN_PANEL);
        }

        if (minimumSize != null)
        {
            setMinimumSize(minimumSize);
        }

        defaultFocusComponent_ = defaultFocusComponent;

        if (closeWindowOnFocusLost)
        {
            addWindowFocusListener(new WindowFocusListener()
            {
                @Override
                public void windowGainedFocus(final WindowEvent evt) {}

                @Override
                public void windowLostFocus(final WindowEvent evt)
                {
                    // The opposite window is the one receiving focus; it is null when focus leaves
                    // this application's windows, and then the dialog closes.
                    final Window oppositeWindow = evt.getOppositeWindow();

                    if (oppositeWindow != null)
                    {
                        final Container oppositeWindowParent = oppositeWindow.getParent();

                        // Focus moving to a window whose owner is this dialog, such as a popup it
                        // opened, keeps the dialog open.
                        if (oppositeWindowParent != null && oppositeWindowParent.equals(UndecoratedDialog.this))
                        {
                            return;
                        }
                    }

                    UndecoratedDialog.this.setVisible(false);
                    UndecoratedDialog.this.dispose();
                }
            });
        }
        prepareToShow(0, 0);
    }

    public void show(final JComponent componentForLocation)
    {
        final Point location = componentForLocation.getLocationOnScreen();
        // Places the dialog just below the component, aligned to its left edge; the component must
        // be showing on screen for getLocationOnScreen to succeed.
        show((int) location.getX(), (int) location.getY() + componentForLocation.getHeight());
    }

    public void show(final int x, final int y)
    {
        final Point adjustedLocation = getAdjustedLocationToMakeSureDialogFitsScreen(x, y);

        prepareToShow((int) adjustedLocation.getX(), (int) adjustedLocation.getY());
        setVisible(true);
    }

    public void show(final Point location)
    {
        show((int) location.getX(), (int) location.getY());
    }

    public void setVisible(final boolean visibility)
    {
        // A null functor allows every change; otherwise a false answer leaves visibility
        // unchanged, and this also applies to the hide inside dispose.
        if (shouldSetVisibleFunctor_ != null && !shouldSetVisibleFunctor_.shouldSetVisible(visibility))
        {
            return;
        }

        super.setVisible(visibility);
    }

    public void dispose()
    {
        if (disposeFunctor_ != null)
        {
            disposeFunctor_.dispose();
        }

        setVisible(false);

        super.dispose();
    }

    private Point getAdjustedLocationToMakeSureDialogFitsScreen(final int x, final int y)
    {
        final Point location = new Point(x, y);

        // Packing first makes getSize reflect the panel's current preferred size.
        pack();

        final Dimension size = getSize();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Only overflow past the right or bottom edge is corrected: e.g. with a screen 1920 wide,
        // a dialog 300 wide and x 1800, the sum 2100 exceeds 1920, so x becomes 1620.
        if (x + (int) size.getWidth() > (int) screenSize.getWidth())
        {
            location.x = (int) screenSize.getWidth() - (int) size.getWidth();
        }

        if (y + (int) size.getHeight() > (int) screenSize.getHeight())
        {
            location.y = (int) screenSize.getHeight() - (int) size.getHeight();
        }

        return location;
    }

    private void prepareToShow(final int x, final int y)
    {
        final Point location = new Point(x, y);

        // Later calls only move the dialog; the adapter's target is updated first so that the move
        // caused by setLocation is not snapped back to the old spot.
        if (isCreated_)
        {
            componentMovedLocationAdapter_.updateLocation(location);
            packToFrontSetLocation(location);
            return;
        }

        isCreated_ = true;

        setUndecorated(true);
        setResizable(false);

        if (panel_ != null)
        {
            setLayout(new BorderLayout());
            add(panel_, BorderLayout.CENTER);
        }

        packToFrontSetLocation(location);

        GuiUtils.addDisposeOnEscapeOnDialog(this);

        componentMovedLocationAdapter_ = new ComponentMovedLocationAdapter(location);

        addComponentListener(componentMovedLocationAdapter_);

        if (defaultFocusComponent_ != null)
        {
            // The focus request is queued on the event dispatch thread so it runs after the
            // current setup has finished.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    defaultFocusComponent_.requestFocus();
                }
            });
        }

        toFront();
    }

    private void packToFrontSetLocation(final Point location)
    {
        pack();
        toFront();
        setLocation(location);
    }

    /**
     * Pins the dialog: any move, whether by the user or by the system, is undone by moving back to
     * the stored location.
     */
    private class ComponentMovedLocationAdapter extends ComponentAdapter
    {
        private Point location_;

        public ComponentMovedLocationAdapter(final Point location)
        {
            location_ = location;
        }

        @Override
        public void componentMoved(ComponentEvent evt)
        {
            setLocation(location_);
        }

        public void updateLocation(final Point location)
        {
            location_ = location;
        }
    }
}
