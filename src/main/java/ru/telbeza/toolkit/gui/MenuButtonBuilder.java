/*
 * Builds a button that opens a popup menu on one click and closes it on the next. Each button
 * built here gets its own MutableBoolean, which its action, mouse and popup listeners all read and
 * write to decide whether a click should hide or show the popup. Hovering turns the text from gray
 * to black.
 */
package ru.telbeza.toolkit.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ru.telbeza.utils.Translator;

public class MenuButtonBuilder {
    /**
     * Translates the title and adds a down arrow, then wires the new button through the other
     * build method.
     */
    public static JComponent build(Icon buttonIcon, final JPopupMenu popup, String buttonTitle){
        final JButton button = new JButton(Translator.translate(buttonTitle)+" ▼",buttonIcon);
        build(button, popup);
        return button;
    }
    
    public static void build(final JButton button, final JPopupMenu popup){
        // The anonymous listeners can only capture final locals, so the toggle state is kept in
        // this holder's field.
        final MutableBoolean nextClickClosesPopup = new MutableBoolean();
        button.setForeground(Color.GRAY);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(nextClickClosesPopup.value){ // close menu
                    popup.setVisible(false);
                    nextClickClosesPopup.value = false;
                }else{ // open menu
                    // Only ever widens the popup: with a popup 80 wide and a button 120 wide, the
                    // preferred size becomes 120 with the same height, while a wider popup keeps
                    // its own width.
                    if(popup.getPreferredSize().width<button.getWidth()){ // change size to fit button
                        Dimension dim = popup.getPreferredSize();
                        dim.setSize(button.getWidth(), dim.height);
                        popup.setPreferredSize(dim);
                    }
                    // Shows the popup 4 pixels below the button's bottom edge, lined up with its
                    // left edge.
                    popup.show(button,   0,  button.getHeight()+4);
                    nextClickClosesPopup.value = true;
                }
            }
        });
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                button.setForeground(Color.BLACK);
                // Resyncs the flag on entry, because the popup may have been hidden elsewhere
                // while the pointer was away.
                nextClickClosesPopup.value = popup.isVisible();
            }
            @Override
            public void mouseExited(MouseEvent e) {
                button.setForeground(Color.GRAY);
            }
        });
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Keep the flag only when a press on the button hides the popup, so that
                // the following click does not reopen it.
                AWTEvent ev = EventQueue.getCurrentEvent();
                nextClickClosesPopup.value = ev instanceof MouseEvent
                        && ev.getID() == MouseEvent.MOUSE_PRESSED
                        && ((MouseEvent) ev).getComponent() == button;
            }
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        button.setFont(button.getFont().deriveFont(Font.PLAIN));
    }
    
    /**
     * Wrapper for boolean variable
     */
    private static class MutableBoolean{
        boolean value;
    }
}
