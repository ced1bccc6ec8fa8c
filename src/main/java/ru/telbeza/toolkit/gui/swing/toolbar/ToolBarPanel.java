/*
 * Lays out a horizontal strip of components and moves the ones that no longer fit into a vertical
 * panel inside a popup menu, moving them back once space returns. The split is recomputed whenever
 * the main toolbar is resized or refresh is called. Widths are summed left to right over the
 * toolbar's components followed by the popup's, so everything after the first overflow goes to the
 * popup in order. A toggle button on the east side appears only while the popup holds a visible
 * non-filler component, and it opens or closes the popup. Registered listeners hear each move
 * between the two containers and each popup close.
 */
package ru.telbeza.toolkit.gui.swing.toolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.Box.Filler;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ToolBarPanel extends JPanel {
    /**
     * Callbacks run in registration order, and the move callbacks fire only when a component
     * actually changes container.
     */
    public interface OnChange {
        public void componentMovedIntoVerticalToolBar(Component component);

        public void componentMovedIntoHorizontalToolBar(Component component);

        public void popupMenuWillBecomeInvisible();
    }

    private final List<OnChange> onChangeListeners_ = new ArrayList<OnChange>();
    /**
     * When true, the width check is bypassed and every component is sent to the popup panel, so
     * the main toolbar is empty after a dispatch.
     */
    private final boolean alwaysPlaceComponentsInVerticalToolBar;
    private JToolBar toolBar_;
    private JPopupMenu popupMenu_;
    private JToggleButton downArrowButton_;
    private JPanel verticalPopupMenuToolbar_;
    /**
     * Set while the left mouse button is held on the arrow button, and read by the deferred
     * deselect that follows a popup close.
     */
    private boolean mousePressed_ = false;

    /**
     * The first string becomes the arrow button's text and may be null for an icon-only button. A
     * null icon falls back to the bundled down_arrow.png.
     */
    public ToolBarPanel(String toolBarDownArrowToolTip, String toolBarDownArrowToolTipText,
                        boolean alwaysPlaceComponentsInVerticalToolBar, ImageIcon downArrowButtonIcon) {
        this.alwaysPlaceComponentsInVerticalToolBar = alwaysPlaceComponentsInVerticalToolBar;
        createLayout(toolBarDownArrowToolTip, toolBarDownArrowToolTipText, downArrowButtonIcon);
    }

    public void addComponentToToolBar(Component comp) {
        // Appends at the end, and Swing removes the component from its previous parent, which is
        // how dispatch moves components out of the popup panel.
        toolBar_.add(comp);
    }

    public Component addSpace() {
        // A rigid area is a Box.Filler, so added spaces never count toward showing the arrow
        // button.
        Component spaceComponent = Box.createRigidArea(new Dimension(2, 2));
        addComponentToToolBar(spaceComponent);
        return spaceComponent;
    }

    public JSeparator addSeparator() {
        JSeparator separator = new JSeparator();
        separator.setBackground(Color.GRAY);
        checkIfSeparatorAndUpdateToHorizontal(separator);
        addComponentToToolBar(separator);
        return separator;
    }

    public void addOnChangeListener(ToolBarPanel.OnChange onChange) {
        this.onChangeListeners_.add(onChange);
    }

    public void reset() {
        // Listeners are cleared too, so callers must register again after a reset.
        removeAllToolBarComponents();
        removeOnComponentChangeListeners();
        downArrowButton_.setVisible(false);
        // Hiding always passes the popup's setVisible override, whatever the button state.
        popupMenu_.setVisible(false);
    }

    public void hidePopup() {
        popupMenu_.setVisible(false);
    }

    public void clickOnDownArrowButton() {
        // Refreshing first makes the button's visibility and the popup contents match the current
        // width before the simulated click toggles the button and runs its action.
        refresh();
        downArrowButton_.doClick();
    }

    public void refresh() {
        // Validating first gives every component its laid-out size, which dispatch then reads as
        // widths.
        revalidateToolBar();
        dispatchComponentsInToolBarOrPopupToolBar();
        revalidateAndRepaint();
    }

    public boolean hasPopupMenuVisible() {
        return popupMenu_.isVisible();
    }

    public boolean hasDownArrowButtonVisible() {
        return downArrowButton_.isVisible();
    }

    public void updateDownArrowButtonText(String downArrowButtonText, Color downArrowButtonForegroundColor) {
        // A null text keeps the current text, while the color is applied as given.
        if (downArrowButtonText != null) {
            downArrowButton_.setText(downArrowButtonText);
        }
        downArrowButton_.setForeground(downArrowButtonForegroundColor);
    }

    private void showPopupMenu() {
        Dimension downArrowButtonSize = downArrowButton_.getSize();
        // Opens just below the button, aligned to its left edge.
        popupMenu_.show(downArrowButton_, 0, (int) downArrowButtonSize.getHeight());
        List<Component> components = getPopupMenuToolBarComponents();
        for (Component component : components) {
            checkIfSeparatorAndUpdateToVertical(component);
        }
        popupMenu_.pack();
        popupMenu_.setVisible(true);
    }

    private void revalidateAndRepaint() {
        revalidate();
        repaint();
    }

    private void revalidateToolBar() {
        invalidate();
        validate();
    }

    private void removeAllToolBarComponents() {
        toolBar_.removeAll();
        verticalPopupMenuToolbar_.removeAll();
    }

    private void removeOnComponentChangeListeners() {
        onChangeListeners_.clear();
    }

    private void updateSeparator(JSeparator separator, int width, int height, int orientation) {
        Dimension dimension = new Dimension(width, height);
        // Setting minimum, maximum and preferred sizes to one value keeps the toolbar and box
        // layouts from stretching or shrinking the separator.
        separator.setSize(width, height);
        separator.setMinimumSize(dimension);
        separator.setMaximumSize(dimension);
        separator.setPreferredSize(dimension);
        separator.setOrientation(orientation);
    }

    private void createLayout(String toolBarDownArrowText, String toolBarDownArrowToolTipText,
                              ImageIcon downArrowButtonIcon) {
        setLayout(new BorderLayout());
        setName("toolbarPanelWithPopupMenu");

        // The popup menu is built before the arrow button exists, which is why the popup's
        // setVisible override accepts a null button.
        createToolbar();
        createPopupMenu();
        createDownArrowButton(toolBarDownArrowText, toolBarDownArrowToolTipText, downArrowButtonIcon);

        popupMenu_.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                triggerPopupMenuClosed();

                // Deferred so that a press on the button that closed the popup is seen first. With
                // the mouse held, selection is left to that click's own toggle, which deselects
                // the button, and the setVisible override then stops the action from reopening the
                // popup. Deselecting here as well would let the release select it again and reopen
                // the popup.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (!mousePressed_) {
                            downArrowButton_.setSelected(false);
                        }

                    }
                });

            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

    }

    private void createPopupMenu() {
        verticalPopupMenuToolbar_ = new JPanel();
        verticalPopupMenuToolbar_.setLayout(new BoxLayout(verticalPopupMenuToolbar_, BoxLayout.Y_AXIS));
        this.popupMenu_ = new JPopupMenu() {

            // Refuses to become visible unless the arrow button is selected or not yet created,
            // and hiding always goes through.
            public void setVisible(boolean visiblity) {
                if (!visiblity || (ToolBarPanel.this.downArrowButton_ == null) || ToolBarPanel.this.downArrowButton_.isSelected()) {
                    super.setVisible(visiblity);
                }
            }

        };
        popupMenu_.setBorderPainted(false);
        this.popupMenu_.add(verticalPopupMenuToolbar_);
    }

    private void createDownArrowButton(String toolBarDownArrowText, String toolBarDownArrowToolTipText,
                                       ImageIcon downArrowButtonIcon) {

        ImageIcon icon;

        if (downArrowButtonIcon != null) {
            icon = downArrowButtonIcon;
        } else {
            // The resource is looked up relative to this class's package.
            icon = new ImageIcon(ToolBarPanel.class.getResource("down_arrow.png"));
        }
        if (toolBarDownArrowText != null) {
            downArrowButton_ = new JToggleButton(toolBarDownArrowText, icon);
        } else {
            downArrowButton_ = new JToggleButton(icon);
        }
        downArrowButton_.setToolTipText(toolBarDownArrowToolTipText);
        downArrowButton_.setFont(downArrowButton_.getFont().deriveFont(Font.PLAIN));
        downArrowButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (popupMenu_.isVisible()) {
                    popupMenu_.setVisible(false);
                } else {
                    showPopupMenu();
                }
            }
        });
        downArrowButton_.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only the left button counts.
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
                    mousePressed_ = true;
                }
            }


            public void mouseReleased(MouseEvent e) {
                mousePressed_ = false;
            }
        });

        // Hidden until a dispatch finds visible components in the popup.
        downArrowButton_.setVisible(false);
        downArrowButton_.setBorderPainted(false);
        downArrowButton_.setMargin(new Insets(0, 0, 0, 0));
        downArrowButton_.setName("downArrowButton");
        downArrowButton_.setFocusPainted(false);

        JToolBar toolbarForDownArrowButton = createCustomToolBar();
        toolbarForDownArrowButton.setName("toolbarForDownArrowButton");
        // GridBagLayout with default constraints centers the single button within its toolbar.
        toolbarForDownArrowButton.setLayout(new GridBagLayout());
        toolbarForDownArrowButton.add(downArrowButton_);
        add(toolbarForDownArrowButton, BorderLayout.EAST);
    }

    private void createToolbar() {
        toolBar_ = createCustomToolBar();
        toolBar_.setName("mainToolBar");
        toolBar_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Each resize of the main toolbar re-runs the split, so the strip adapts without a
                // call to refresh.
                dispatchComponentsInToolBarOrPopupToolBar();
            }
        });
        this.add(toolBar_, BorderLayout.CENTER);
    }

    private JToolBar createCustomToolBar() {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setBorderPainted(false);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        return toolBar;
    }

    private void dispatchComponentsInToolBarOrPopupToolBar() {
        List<Component> allComponents = getAllComponents();
        // With no components at all nothing changes, including the arrow button's visibility.
        if (allComponents.size() != 0) {
            double sizeWidth = toolBar_.getSize().getWidth();
            // The limit is the toolbar's right edge in this panel's coordinates.
            double xMaximumVisible = getXRight(this.toolBar_, sizeWidth);
            List<Component> toolbarComponents = getToolbarComponents();
            boolean firstComponent = true;
            double previousXRight = 0;
            int popupIndex = 0;
            Component lastComponent = allComponents.get(allComponents.size() - 1);
            for (Component component : allComponents) {
                // When every earlier component fit, the last one may also use the visible arrow
                // button's width, because if it fits the popup ends up empty and the button hides.
                // Example: toolbar at x 0, 200 wide, button 20 wide and visible, widths 50, 60 and
                // 100 give right edges 50, 110 and 210 against a limit of 220, so all three stay.
                if (component == lastComponent && !(previousXRight > xMaximumVisible)) {
                    double componentWidth = 0;
                    if (downArrowButton_.isVisible()) {
                        componentWidth = downArrowButton_.getSize().getWidth();
                    }
                    double xRight = sizeWidth + componentWidth;
                    xMaximumVisible = getXRight(this.toolBar_, xRight);
                }
                double componentWidth = getComponentWidth(component);
                double xRight = previousXRight + componentWidth;
                if (firstComponent) {
                    // The first component adds its own x offset inside the toolbar, so the
                    // toolbar's leading inset counts against the space.
                    xRight = getXRight(component, componentWidth);
                }
                // Once one component overflows, every later right edge is no smaller, so all later
                // components go to the popup as well.
                if (!alwaysPlaceComponentsInVerticalToolBar && !(xRight > xMaximumVisible)) {
                    // Components already in the toolbar are left in place, and no event fires for
                    // them.
                    if (!toolbarComponents.contains(component)) {
                        checkIfSeparatorAndUpdateToHorizontal(component);
                        addComponentToToolBar(component);
                        triggerComponentMovedIntoHorizontalToolBar(component);
                    }
                } else {
                    if (component.getParent() != this.verticalPopupMenuToolbar_) {
                        // Inserting at popupIndex keeps the overflow in left-to-right order ahead
                        // of components already in the panel. The index also advances past
                        // components already there, so later inserts land after them.
                        this.verticalPopupMenuToolbar_.add(component, popupIndex);
                        triggerComponentMovedIntoVerticalToolBar(component);
                    }
                    popupIndex++;
                }
                firstComponent = false;
                previousXRight = xRight;
            }
            // Only visible components that are not fillers count, so a popup holding only spaces
            // or hidden items keeps the button hidden.
            if (getVisiblePopupMenuToolBarComponentsSize() > 0) {
                this.downArrowButton_.setVisible(true);
            } else {
                this.downArrowButton_.setVisible(false);
            }
            repaint();
        }
    }

    private int getVisiblePopupMenuToolBarComponentsSize() {
        int size = 0;
        List<Component> popupMenuToolBarComponents = getPopupMenuToolBarComponents();
        for (Component popupMenuToolBarComponent : popupMenuToolBarComponents) {
            if (popupMenuToolBarComponent.isVisible() && !(popupMenuToolBarComponent instanceof Filler)) {
                size++;
            }
        }
        return size;
    }

    private void triggerPopupMenuClosed() {
        for (OnChange onChangeListener : onChangeListeners_) {
            onChangeListener.popupMenuWillBecomeInvisible();
        }

    }

    private void triggerComponentMovedIntoHorizontalToolBar(Component component) {
        for (OnChange onChangeListener : onChangeListeners_) {
            onChangeListener.componentMovedIntoHorizontalToolBar(component);
        }
    }

    private void triggerComponentMovedIntoVerticalToolBar(Component component) {
        for (OnChange onChangeListener : onChangeListeners_) {
            onChangeListener.componentMovedIntoVerticalToolBar(component);
        }
    }

    private double getComponentWidth(Component component) {
        // A separator counts as 10 wide, whatever its current size in either shape.
        return checkIfJSeparator(component) ? 10 : component.getSize().getWidth();
    }

    private void checkIfSeparatorAndUpdateToHorizontal(Component component) {
        if (checkIfJSeparator(component)) {
            int toolBarHeight = (int) toolBar_.getPreferredSize().getHeight();
            JSeparator separator = (JSeparator) component;
            updateSeparator(separator, 5, toolBarHeight - 12, SwingConstants.VERTICAL);
        }
    }

    private void checkIfSeparatorAndUpdateToVertical(Component component) {
        if (checkIfJSeparator(component)) {
            int verticalToolBarWidth = (int) this.verticalPopupMenuToolbar_.getSize().getWidth();
            JSeparator separator = (JSeparator) component;
            int width = verticalToolBarWidth - 5;
            updateSeparator(separator, width, 5, SwingConstants.HORIZONTAL);
        }
    }

    private boolean checkIfJSeparator(Component component) {
        return (component instanceof JSeparator);
    }

    private List<Component> getAllComponents() {
        // Toolbar components come first, then popup ones, which gives the left-to-right order that
        // dispatch walks.
        List<Component> allComponents = new ArrayList<Component>(getToolbarComponents());
        allComponents.addAll(getPopupMenuToolBarComponents());
        return allComponents;
    }

    private List<Component> getToolbarComponents() {
        return Arrays.asList(toolBar_.getComponents());
    }

    private List<Component> getPopupMenuToolBarComponents() {
        return Arrays.asList(verticalPopupMenuToolbar_.getComponents());
    }

    /**
     * Adds a width to the component's x within its parent, which gives its right edge in that
     * parent's coordinates.
     */
    private static double getXRight(Component component, double sizeWidth) {
        double xLeft = component.getX();
        return xLeft + sizeWidth;
    }
}
