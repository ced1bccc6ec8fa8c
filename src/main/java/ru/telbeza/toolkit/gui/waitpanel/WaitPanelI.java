/*
 * What a locker needs from a wait panel: setters for texts, icon and progress, plus the Swing
 * component to place in a dialog, glass pane or card container.
 */
package ru.telbeza.toolkit.gui.waitpanel;

import java.awt.Component;

import javax.swing.Icon;

public interface WaitPanelI {

    void setDetail(String detail);

    void setInfo(String info, String detail);

    void setIcon(Icon icon);

    void setProgress(int percentage);

    void setProgressVisibility(boolean visible);

    Component getComponent();
    
    
    Icon getIcon();

}
