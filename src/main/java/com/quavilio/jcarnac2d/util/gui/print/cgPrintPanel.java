/*
 * Base for print dialog panels: keeps a name and the Swing component a subclass builds, declares
 * updateData and resetData for the subclass to implement, and shows error messages against that
 * component.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import javax.swing.JComponent;

abstract class cgPrintPanel {
    public cgPrintPanel(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public JComponent getComponent() {
        return this.component;
    }
    
    protected void setComponent(JComponent component) {
        this.component = component;
    }

    public abstract void updateData();
    public abstract void resetData();

    protected void showErrorDialog(String message) {
        cgPrintDialog.showMessage(getComponent(), message);
    }

    private String name;
    private JComponent component;
}
