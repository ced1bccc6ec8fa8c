package ru.telbeza.toolkit.gui.popupmenu;

import javax.swing.JPopupMenu;

/**
 * Configures a context popup menu
 */
public interface ConfigureContextPopupMenuI {

    /**
     * This method is called prior to actual displaying of popup menu
     * Actually popup menu should be filled as well as enable or disable popup menu items according to some conditions.
     */
    void configureContextPopupMenu(JPopupMenu popupMenuToConfigure);
}
