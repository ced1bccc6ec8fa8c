/*
 * Switches a component's cursor from the keyboard: F6 sets a crosshair, F7 the default arrow, and
 * F5 restores the cursor the component had at the first key press. The one-argument constructor
 * registers the listener, makes the component focusable and requests focus on click so key events
 * reach it; with requestFocus false the caller has to register it.
 */
package ru.telbeza.toolkit.gui.plot;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SwitchCursorKeyListener
    extends KeyAdapter {
    private static final Cursor DEFAULT_CURSOR =
        new Cursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor CROSSHAIR_CURSOR =
        new Cursor(Cursor.CROSSHAIR_CURSOR);
    private Cursor originalCursor;
    private Component component;

    public SwitchCursorKeyListener(Component component) {
        this.component = component;
        component.addKeyListener(this);
        component.setFocusable(true);
        component.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                SwitchCursorKeyListener.this.component.requestFocusInWindow();
            }
        });
    }
    
    public SwitchCursorKeyListener(Component component, boolean requestFocus) {
        this.component = component;
        if(requestFocus) {
            component.addKeyListener(this);
            component.setFocusable(true);
            component.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    SwitchCursorKeyListener.this.component.requestFocusInWindow();
                }
            });
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Captured once, on the first key press of any kind, so F5 returns to the cursor present
        // at that moment even after later switches.
        if(originalCursor == null) {
            originalCursor = component.getCursor();
        }
        if(e.getKeyCode() == KeyEvent.VK_F5) {
            component.setCursor(originalCursor);
        } else if(e.getKeyCode() == KeyEvent.VK_F6) {
            component.setCursor(CROSSHAIR_CURSOR);
        } else if(e.getKeyCode() == KeyEvent.VK_F7) {
            component.setCursor(DEFAULT_CURSOR);
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
