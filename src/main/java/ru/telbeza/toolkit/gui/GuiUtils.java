package ru.telbeza.toolkit.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Implements some useful methods which are not implemented in Java Swing themselves.
 */
public final class GuiUtils {
    /**
     * Built once and shared by every dialog that gets the Escape binding.
     */
    private static final KeyStroke ESCAPE_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    private GuiUtils() {
    }

    /**
     * Enables all {@link Component}s on owner {@link Container}.
     *
     * @param parent parent {@link Container}
     */
    public static void enableAllChildComponents(final Container parent) {
        enableOrDisableAllChildComponents(parent, true);
    }

    /**
     * Enables all {@link Component}s on owner {@link Container}, except specified ones.
     *
     * @param parent                       parent {@link Container}
     * @param excludeComponentsAndChildren specified to exclude {@link Component}s
     */
    public static void enableAllChildComponents(final Container parent, final Component... excludeComponentsAndChildren) {
        enableOrDisableAllChildComponents(parent, true, excludeComponentsAndChildren);
    }

    /**
     * Disables all {@link Component}s within owner {@link Container}.
     *
     * @param parent parent {@link Container}
     */
    public static void disableAllChildComponents(final Container parent) {
        enableOrDisableAllChildComponents(parent, false);
    }

    /**
     * Disables all {@link Component}s within owner {@link Container}, except
     * the specified one.
     *
     * @param parent                      parent {@link Container}
     * @param excludeComponentAndChildren specified to exclude {@link Component}
     */
    public static void disableAllChildComponents(final Container parent, final Component excludeComponentAndChildren) {
        enableOrDisableAllChildComponents(parent, false, excludeComponentAndChildren);
    }

    /**
     * Gets {@link Color} of content area of {@link javax.swing.JTabbedPane}.
     *
     * @return contentAreaColor or {@link Color} of the panel
     */
    public static Color getTabbedPaneContentAreaColor() {
        // Look and feels without this key fall back to the background of a default panel.
        final Color color = UIManager.getColor("TabbedPane.contentAreaColor");
        if (color != null) {
            return color;
        } else {
            return new JPanel().getBackground();
        }
    }

    /**
     * Gets border color of content area of {@link javax.swing.JTabbedPane}.
     *
     * @return borderColor or TabbedPane.background  depends on current look and feel
     */
    public static Color getTabbedPaneBorderColor() {
        // Under Nimbus the tab background colour is returned. Elsewhere the border key is used,
        // and the result is null if the look and feel does not define it.
        if ("Nimbus".equals(UIManager.getLookAndFeel().getName())) {
            return UIManager.getColor("TabbedPane.background");
        } else {
            return UIManager.getColor("TabbedPane.borderColor");
        }
    }

    /**
     * Shows if no mouse button is pressed.
     *
     * @param event the {@link MouseEvent}
     * @return {@code true} if none of the first three mouse buttons is down
     */
    public static boolean noMouseButtonIsPressed(final MouseEvent event) {
        final int oneButtonIsDown = 0;
        // Only the first three buttons are checked, so other buttons held down still count as none
        // pressed.
        return (event.getModifiersEx() & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK
                | MouseEvent.BUTTON3_DOWN_MASK)) == 0;
    }

    /*
     * Private methods.
     */

    /**
     * Enables or disables all {@link Component}s on or within parent
     * {@link Container}.
     *
     * @param parent             parent {@link Container}
     * @param isEnabled          if {@code true} then enables all components, else disables all components
     * @param excludedComponents others components
     */
    private static void enableOrDisableAllChildComponents(final Container parent, final boolean isEnabled,
                                                          final Component... excludedComponents) {
        // An excluded component is skipped together with its whole subtree. Matching uses equals
        // via contains.
        final List<Component> excludedComponentList = new ArrayList<>();
        Collections.addAll(excludedComponentList, excludedComponents);
        for (Component component : parent.getComponents()) {
            if (!excludedComponentList.contains(component)) {
                // Panels keep their own enabled state; only the components inside them are
                // changed.
                if (!(component instanceof JPanel)) {
                    component.setEnabled(isEnabled);
                }
                // Recurses into every container, not only panels. Excluded components are passed
                // down so they are skipped at any depth.
                if (component instanceof Container) {
                    enableOrDisableAllChildComponents((Container) component, isEnabled, excludedComponents);
                }
            }
        }
    }

    /**
     * Requires the dialog to be closed, when Escape key is pressed on it.
     *
     * @param dialog owner {@link JDialog}
     */
    public static void addDisposeOnEscapeOnDialog(final JDialog dialog) {
        // The key is derived from the dialog class, so repeat calls for the same class replace the
        // binding instead of adding another.
        final String escapeActionName = dialog.getClass().getName() + "^Escape";
        final JRootPane dialogRootPane = dialog.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
        dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ESCAPE_KEYSTROKE, escapeActionName);
        dialogRootPane.getActionMap().put(escapeActionName, new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // Disposes rather than hides, so the dialog's window resources are released.
                dialog.dispose();
            }
        });
    }
}
