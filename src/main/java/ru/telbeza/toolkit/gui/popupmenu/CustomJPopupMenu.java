/*
 * Popup menu whose addMenuItem and addSeparator methods pass straight to JPopupMenu, adding
 * positional variants.
 */
package ru.telbeza.toolkit.gui.popupmenu;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Extend standard JPopupMenu by creating custom popup menu
 */

public class CustomJPopupMenu extends JPopupMenu {
    
    public CustomJPopupMenu() {
        super();
    }
    
    public CustomJPopupMenu(String label) {
        super(label);
    }
    
    public void addMenuItem(Component compo) {
        super.add(compo);
    }
    
    public void addMenuItem(Component compo, int pos) {
        super.add(compo, pos);
    }
    
    public void addSeparator() {
        super.addSeparator();
    }
    
    public void addSeparator(int pos) {
        // Inserts a JPopupMenu.Separator at index pos among the menu's components, a positional
        // form that JPopupMenu's own addSeparator lacks.
        super.add(new JPopupMenu.Separator(), pos);
    }
}
