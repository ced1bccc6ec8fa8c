/*
 * Panel with a titled border whose title spot holds an arbitrary component, with a separate
 * content panel filling the interior. It uses no layout manager: a resize listener places the
 * content panel inside the border insets and draws the title component over the top border.
 * getPreferredSize computes the size by hand to match. Callers add their content to
 * getContentPane().
 */
package ru.telbeza.toolkit.gui.componenttitledpanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Similar to titled panel, but title is a component
public class ComponentTitledPanel extends JPanel
{
    protected JComponent component_;
    protected JPanel panel_;

    public ComponentTitledPanel(final String title)
    {
        this(new JLabel(title));
    }

    public ComponentTitledPanel(final JComponent component)
    {
        super(null);

        component_ = component;

        // With no layout manager, the title must be given an explicit size or it is not painted at
        // all.
        component_.setSize(component_.getPreferredSize());
        component_.setBorder(null);
        panel_ = new JPanel();
        // Titled border reserves space at the top for the title component
        setBorder(BorderFactory.createTitledBorder("X"));

        add(component);
        add(panel_);

        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(final ComponentEvent evt)
            {
                final Dimension size = getSize();
                final Insets insets = getInsets();
                panel_.setLocation(insets.left, insets.top);
                panel_.setSize(size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
                panel_.doLayout();

                // Make sure that component is above the border
                component_.setLocation(insets.left + 2, -2);
                component_.setSize(component_.getSize().width, insets.top);
            }
        });
    }

    public Dimension getPreferredSize()
    {
        final Dimension dim = component_.getPreferredSize();
        final Dimension dim2 = panel_.getPreferredSize();
        final Insets insets = getInsets();
        // Width is the larger of the title width plus 12 and the content width, plus the side
        // insets; e.g. title 80, content 150 and insets 5+5 give max(92, 150) + 10 = 160. Height
        // counts only the content and the insets, since the title sits inside the top inset.
        int width = dim.width + 12;
        if (dim2.width > width)
        {
            width = dim2.width;
        }
        width = width + insets.left + insets.right;
        final int height = (dim2.height + insets.top + insets.bottom);
        return new Dimension(width, height);
    }

    public JComponent getTitleComponent()
    {
        return component_;
    }

    public void setTitleComponent(final JComponent newComponent)
    {
        // The new component takes its width from its preferred size, and gets its position and
        // height only on the next resize event.
        newComponent.setSize(newComponent.getPreferredSize());
        remove(component_);
        add(newComponent);
        component_ = newComponent;
    }

    public JPanel getContentPane()
    {
        return panel_;
    }

    /**
     * Enables or disables a component and then, depth first, every descendant of it; null does
     * nothing.
     */
    public void setComponentEnabled(final Component rootcomp, final boolean enabled)
    {
        if (rootcomp != null)
        {
            rootcomp.setEnabled(enabled);

            if (rootcomp instanceof Container)
            {
                final Container cont = (Container) rootcomp;
                final Component[] comps = cont.getComponents();
                for (int i = 0; i < comps.length; i++)
                {
                    setComponentEnabled(comps[i], enabled);
                }
            }
        }
    }
}
