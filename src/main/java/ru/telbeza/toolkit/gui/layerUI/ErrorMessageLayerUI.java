/*
 * Overlays a Swing component with an error notice. While running, it paints a 70% translucent grey
 * veil over the whole component, then a white outlined box with a drop shadow centred in the
 * visible area, holding the icon and text of a JLabel that is never shown and serves only to hold
 * content and style. handleErrorMessage fills that label and starts the overlay, or stops it when
 * the message is empty. start and stop fire a "repaint" property change that applyPropertyChange
 * turns into a repaint of the layer. While running, mouse, motion, wheel and key events reaching
 * the layer are consumed, and installUI must run before handleErrorMessage because it stores the
 * component whose font is used.
 */
package ru.telbeza.toolkit.gui.layerUI;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

public class ErrorMessageLayerUI extends LayerUI<JComponent>{

    private static final long serialVersionUID = 1362758760701283614L;
    /**
     * Never added to a container; painting only reads its text, icon, font, preferred size,
     * icon-text gap and HTML view.
     */
    private final JLabel decorator;
    private boolean isRunning = false;
    private final Color DIMMER_COLOR = new Color(100,100,100);
    private static final Color SHADOW_COLOR = new Color(74, 71, 11);
    private static final Color USER_BACKGROUND = Color.WHITE;
    private static final Color USER_FOREGROUND = Color.BLACK;
    private static final int SHADOW_SIZE = 17;
    private static final float SHADOW_OPACITY = 0.7f;
    private static final int CORNER_SIZE = 12;
    private final ImageIcon ICON_ERROR =
            new ImageIcon(ErrorMessageLayerUI.class.getResource("error_red_triangle_64.png"));
    /**
     * Set by installUI; handleErrorMessage derives the message font from it, so it is null until
     * the UI is installed.
     */
    private JComponent component;
    private static final Logger LOGGER = Logger.getLogger(ErrorMessageLayerUI.class);
    
    
    public ErrorMessageLayerUI(){
        decorator = new JLabel(ICON_ERROR);
    }
    
    public void start() {
        isRunning = true;
        // Old and new values differ so the change is actually delivered; applyPropertyChange
        // reacts to the name only.
        firePropertyChange("repaint", 0, 1);
    }
    
    public void stop() {
        isRunning = false;
        firePropertyChange("repaint", 0, 1);
    }
    
    public boolean isRunning(){
        return isRunning;
    }
    
    public JLabel getDecorator(){
        return decorator;
    }
    
    /**
     * Keeps the visible rectangle's size but moves its origin so a block of the label's preferred
     * size is centred; e.g. a 400x300 visible area at the origin and a 200x64 label give x=100,
     * y=118.
     */
    public Rectangle getPosition(JComponent c){
        Rectangle r = c.getVisibleRect();
        Dimension decBounds = decorator.getPreferredSize();
        r.x += (r.width- decBounds.width)/2;
        r.y += (r.height - decBounds.height)/2;
        return r;
    }
    
 /**
 * Paints the specified component with the
 * specified <code>Graphics</code> and, while running,
 * dims it and draws the error message above that.
 *
 * @param g the <code>Graphics</code> to render to
 * @param c the component to render
 */
    @Override
    public void paint(Graphics g, JComponent c) {
        try{
            // An ArithmeticException from painting the wrapped view is only logged at debug level,
            // so the overlay is still drawn.
            super.paint(g, c);
        }
        catch (ArithmeticException ex){
            LOGGER.debug(ex.getMessage());
        }
        if (isRunning){
            // Works on a copy so the composite, font and rendering hints set below stay off the
            // caller's Graphics.
            Graphics2D g2 = (Graphics2D)g.create();
            int w = c.getWidth();
            int h = c.getHeight();
  //set dimmer
            Composite cacheComposite = g2.getComposite();
            final float ALPHA_COMPOSITE = 0.7f;
            g2.setComposite(
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_COMPOSITE));
            g2.setPaint(DIMMER_COLOR);
            g2.fillRect(0, 0, w, h);
            // Restored so the message box below is painted opaque.
            g2.setComposite(cacheComposite);
 //paint the error message box
            Rectangle r = getPosition(c);
            String text = decorator.getText();
            ImageIcon img = (ImageIcon) decorator.getIcon();
            Dimension bounds = decorator.getPreferredSize();
            g2.setPaint(USER_BACKGROUND);
            final int BORDER_GAP = 20;
            // Surrounds the label's preferred size with 20 pixels on every side, starting 20
            // pixels up and left of the centred origin.
            Rectangle box = new Rectangle(r.x-BORDER_GAP, r.y-BORDER_GAP,
                    bounds.width + BORDER_GAP*2, bounds.height + BORDER_GAP*2);
            g2.fillRect(box.x, box.y, box.width, box.height);
            g2.setPaint(USER_FOREGROUND);
            g2.drawRect(box.x, box.y, box.width, box.height);
            // The flags are top, left, bottom, right, so only the bottom and right edges get a
            // shadow; the area is widened by SHADOW_SIZE so the shadow falls outside the box.
            DropShadowBorder border = new DropShadowBorder(SHADOW_COLOR,
                    SHADOW_SIZE, SHADOW_OPACITY, CORNER_SIZE, false, false, true, true);
            border.paintBorder(getDecorator(), g, box.x, box.y,
                    box.width + SHADOW_SIZE, box.height + SHADOW_SIZE);
            if(img != null) {
                g2.drawImage(img.getImage(), r.x, r.y, null);
                // Moves the text origin right of the icon by its width plus the label's icon-text
                // gap.
                r.x += img.getIconWidth() + decorator.getIconTextGap();
            }
            if(text != null) {
                Font f = decorator.getFont();
                g2.setFont(f);
                g2.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2.setColor(USER_FOREGROUND);
                // Present when the label text is HTML; the view then lays itself out in r, which
                // still has the visible area's width and height.
                View v = (View) decorator.getClientProperty(BasicHTML.propertyKey);
                if(v != null) {
                    v.paint(g2, r);
                } 
                else{
                    // Plain-text baseline: the box's vertical centre plus half the font height.
                    r.y = (int) box.getCenterY() + decorator.getFontMetrics(f).getHeight()/2;
                    g2.drawString(text, r.x, r.y);
                }
            }
            g2.dispose();
        }
    }
    
        @Override
    public void installUI(JComponent c) {
         super.installUI(c);
        // Subscribes to mouse, motion, wheel and key events so eventDispatched can swallow them.
        component= c;
        ((JLayer) c).setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        ((JLayer) c).setLayerEventMask(0);
    }

    /**
     * Consumes input events while the error message is shown.
     */    
    @Override
    public void eventDispatched(AWTEvent e, JLayer<? extends JComponent> l) {
        // Consuming the event while the message shows keeps it from reaching the wrapped
        // component.
        if (isRunning){
            if(e instanceof InputEvent) {
                ((InputEvent)e).consume();
            }
        }
    }
    
    @Override
    public void applyPropertyChange(PropertyChangeEvent pce, JLayer l) {
        if ("repaint".equals(pce.getPropertyName())) {
            l.repaint();
        }
    }

    
    public void handleErrorMessage(String errorMessage) {
        // A null message throws here; an empty one hides the overlay.
        if (!errorMessage.isEmpty()){
            JLabel label = getDecorator();
            // 20-point bold italic, derived from the installed component's font.
            label.setFont(component.getFont().deriveFont(Font.BOLD | Font.ITALIC, 20.f));
            label.setIcon(ICON_ERROR);
            label.setText(errorMessage);
            start();
        }
        else{
            stop();
        }
        
    }

}
