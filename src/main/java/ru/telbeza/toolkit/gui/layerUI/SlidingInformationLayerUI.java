/*
 * Slides an information box with a balloon icon in from the bottom-right or bottom-left corner of
 * a component, holds it, and slides it back out. setInformationText sets the text of a JLabel that
 * is never shown and calls start, which resets the limits and launches a Swing Timer. Each tick in
 * actionPerformed moves the horizontal offset mTrans one pixel through a slide-in, pause and
 * slide-out cycle, then fires a "tick" property change that applyPropertyChange turns into a
 * repaint of the corner zone. paint draws the box shifted by -mTrans and records where it landed,
 * so a click inside it stops the cycle early; paint must have run once before setInformationText,
 * because it stores the component whose font is used.
 */
package ru.telbeza.toolkit.gui.layerUI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * LayerUI sliding an information message in and out of a corner.<br>
 * Can be used with any Swing component.
 */
public class SlidingInformationLayerUI extends LayerUI<JComponent> implements ActionListener {

    private static final long serialVersionUID = 3394775362063977034L;
    /**
     * True from start until the box has slid back out or was stopped; it gates painting, ticks and
     * click handling.
     */
    private boolean mIsRunning;
    private Timer mTimer;
    /**
     * Horizontal offset in pixels; paint translates by -mTrans, so positive values move the box
     * left and negative values move it right.
     */
    private int mTrans;
    private final JLabel decorator;
    private static final Color USER_BACKGROUND = Color.WHITE;
    private static final Color USER_FOREGROUND = Color.BLACK;
    /**
     * Padding between the label's preferred size and the edge of the painted box.
     */
    private int BORDER_GAP = 10;
    /**
     * Margin used, together with 5 extra pixels, in the travel limits, start position and repaint
     * zone.
     */
    private int GAP = 15;
    private static final int SHADOW_SIZE = 10;
    private static final float SHADOW_OPACITY = 0.7f;
    private static final Color SHADOW_COLOR = new Color(74, 71, 11);
    private static final int CORNER_SIZE = 12;
    /**
     * Offset at which sliding in ends and the pause begins; stoplimit, always 0, is where sliding
     * out ends.
     */
    private int pauselimit;
    private int stoplimit;
    /**
     * Last painted box before translation, written by drawInformationMessage.
     */
    private Rectangle box;
    /**
     * The box shifted by -mTrans, i.e. where it appears; null until the first paint while running.
     */
    private Rectangle position;//track in eventDispatch
    private JComponent component;
    /**
     * Direction of the current phase, with NOMOOVE marking the pause; initialSlideSens fixes the
     * corner and the slide-in direction.
     */
    private SlideSens currentSlideSens;
    private SlideSens initialSlideSens;
    public enum SlideSens{
        LEFT2RIGHT,
        RIGHT2LEFT,
        NOMOOVE
    }
    /**
     * Timer delay in milliseconds between ticks.
     */
    private int delay = 1;
    /**
     * Ticks spent in the pause, compared with delay_pause.
     */
    private int count_stay = 0;
    /**
     * Resolved relative to ErrorMessageLayerUI, which is in the same package.
     */
    ImageIcon image = new ImageIcon(ErrorMessageLayerUI.class.getResource("information_balloon_48.png"));
    /**
     * Length of the pause counted in ticks, not milliseconds.
     */
    private int delay_pause = 3000;
    
    public SlidingInformationLayerUI() {
        this(SlideSens.RIGHT2LEFT);
    }
    
    public SlidingInformationLayerUI(SlideSens slideSens){
        decorator = new JLabel(image);
        initialSlideSens = slideSens;
    }    
     
    /**
     * For a label 200 pixels wide, pauselimit is 220 for RIGHT2LEFT and -220 for LEFT2RIGHT,
     * enough travel to bring the whole box inside from off-screen; NOMOOVE leaves both limits as
     * they were.
     */
    public void initLimitTranslation(){
        final Dimension decBounds = decorator.getPreferredSize();
        switch(initialSlideSens){
            case RIGHT2LEFT:
                pauselimit = decBounds.width + GAP + 5;
                stoplimit = 0;
                break;
            case LEFT2RIGHT:
                pauselimit = -(decBounds.width + GAP + 5);
                stoplimit = 0;
                break;
            default:
        }
    }
    
    /**
     * Returns a rectangle in the bottom corner chosen by initialSlideSens, sized to the label plus
     * 2*GAP+5 on each axis, so each tick repaints that corner rather than the whole layer; NOMOOVE
     * keeps the visible rectangle's origin.
     */
    public Rectangle getRepaintZone(){
        Rectangle r = component.getVisibleRect();
        final Dimension decBounds = decorator.getPreferredSize();
        Rectangle zone = r;
        int width, height, x, y;
        width = decBounds.width + GAP*2 + 5;
        height = decBounds.height + GAP*2 + 5;
        x = r.x;
        y = r.y;
        switch (initialSlideSens){
            case RIGHT2LEFT://x & y inversion
                x = r.width - decBounds.width - GAP*2 -5;
                y = r.height - decBounds.height- GAP*2 - 5;
                break;
            case LEFT2RIGHT://y inversion
                x = 0;
                y = r.height - decBounds.height- GAP*2 - 5;
                break;
            default:
        }
        
        return new Rectangle(x, y, width, height);
    }
    
    /**
     * Start of the label's origin just outside the visible area: past the right edge for
     * RIGHT2LEFT, one label width left of the left edge for LEFT2RIGHT, and near the bottom with
     * GAP (plus 5 for RIGHT2LEFT) left for the shadow.
     */
    public Rectangle getInitialPosition(JComponent c){
        Rectangle r = c.getVisibleRect();
        Dimension decBounds = decorator.getPreferredSize();
        switch (initialSlideSens){
            case RIGHT2LEFT:
                r.x += r.width;
                r.y += (r.height - decBounds.height)- GAP - 5; //cause shadow
                break;
            case LEFT2RIGHT:
                r.x += - decBounds.width;
                r.y += (r.height - decBounds.height)- GAP ; //cause shadow
                break;
            default:
        }
        
        return r;
    }
 /**
 * Paints the specified component with the
 * specified <code>Graphics</code> and, while running,
 * draws the sliding information message above that.
 *
 * @param g the <code>Graphics</code> to render to
 * @param c the component to render
 */
    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // Stored on every paint; setInformationText reads its font.
        this.component = c;
        if (!mIsRunning) {
            return;
        }
 
        Rectangle r = getInitialPosition(c);
 // Put the translation code here to prepare painting the layer-
        Graphics2D g2 = (Graphics2D) g.create();
        // For example, mTrans 220 draws the box 220 pixels left of its start, and -220 draws it
        // 220 pixels right.
        g2.translate(-mTrans, 0);
        drawInformationMessage(g2, r );
        // Records the box as it appears after translation so eventDispatched can hit-test clicks
        // against it.
        position = new Rectangle(box.x - mTrans, box.y, box.width, box.height);
        g2.dispose();
    }

    public JLabel getDecorator(){
        return decorator;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // A RIGHT2LEFT cycle with pauselimit 220 raises mTrans from 1 to 220, holds it for
        // delay_pause ticks in NOMOOVE, then lowers it in LEFT2RIGHT back to 0 and stops; a
        // LEFT2RIGHT start mirrors this through negative offsets.
        if (mIsRunning) {
            switch (currentSlideSens){
                case RIGHT2LEFT:
                    mTrans++;
                    // Checked before stoplimit; when sliding out from a negative pause, the offset
                    // climbs past pauselimit toward 0 without matching it again.
                    if (mTrans == pauselimit)
                        currentSlideSens = SlideSens.NOMOOVE;
                    else
                        if (mTrans == stoplimit){
                            mIsRunning = false;
                            // stop also fires a final tick, so the corner is repainted without the
                            // box, and halts the timer.
                            stop();
                        }
                    break;
                case LEFT2RIGHT:
                    mTrans--;
                    // Ends the slide-out of a RIGHT2LEFT cycle at 0; for a LEFT2RIGHT start, the
                    // slide-in instead reaches the negative pauselimit below.
                    if (mTrans == stoplimit){
                        mIsRunning = false;
                        stop();
                    }
                    else
                        if (mTrans == pauselimit)
                            currentSlideSens = SlideSens.NOMOOVE;
                    break;
                case NOMOOVE:
                    // Pinned so the box stays still while the pause counter runs.
                    mTrans = pauselimit;
                    count_stay++;
                    // After delay_pause ticks, the direction flips to the opposite of the
                    // slide-in, sending the box back out.
                    if (count_stay == delay_pause)
                        currentSlideSens = (initialSlideSens == SlideSens.LEFT2RIGHT) ?
                                SlideSens.RIGHT2LEFT : SlideSens.LEFT2RIGHT;
            }
            // Fired on every tick, including during the pause.
            firePropertyChange("tick", 0, 1);
        }
    }
 
    public void start() {
        // A call while running is ignored, so the cycle is not restarted.
        if (mIsRunning) {
            return;
        }
 
        mIsRunning = true;
        // Limits come from the label's current preferred size, so the text must be set before
        // start.
        initLimitTranslation();
        currentSlideSens = initialSlideSens;
        mTrans = 0;
        count_stay = 0;
        // initialize a timer controlling appearance of the decoration      
        mTimer = new Timer(delay, this);
        // Zero initial delay makes the first tick fire at once; a new Timer is created on every
        // start.
        mTimer.setInitialDelay(0);
        mTimer.start();
    }
 
    public void stop() {
        mIsRunning = false;
        firePropertyChange("tick", 0, 1);
        // Null until the first start.
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    @Override
    public void applyPropertyChange(PropertyChangeEvent pce, JLayer l) {
        if ("tick".equals(pce.getPropertyName())) {
            Rectangle zone = getRepaintZone();
            l.repaint(zone);
        }
    }

    private void drawInformationMessage(Graphics2D g2, Rectangle r ) {
        String text = decorator.getText();
        ImageIcon img = (ImageIcon) decorator.getIcon();
        Dimension bounds = decorator.getPreferredSize();
        g2.setPaint(USER_BACKGROUND);
        // Pads the label by BORDER_GAP on every side and keeps the box in the field so paint can
        // derive position from it.
        box = new Rectangle(r.x - BORDER_GAP, r.y - BORDER_GAP,
                bounds.width + BORDER_GAP * 2, bounds.height + BORDER_GAP * 2);
        g2.fillRect(box.x, box.y, box.width, box.height);
        g2.setPaint(USER_FOREGROUND);
        g2.drawRect(box.x, box.y, box.width, box.height);
        // Only the bottom and right edges get a shadow; the area is widened by SHADOW_SIZE so it
        // falls outside the box.
        DropShadowBorder border = new DropShadowBorder(SHADOW_COLOR,
                SHADOW_SIZE, SHADOW_OPACITY, CORNER_SIZE, false, false, true, true);
        border.paintBorder(getDecorator(), g2, box.x, box.y,
                    box.width + SHADOW_SIZE, box.height + SHADOW_SIZE);
        if(img != null) {
            g2.drawImage(img.getImage(), r.x, r.y, null);
            // Text starts right of the icon by its width plus the icon-text gap.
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
            // HTML text is painted by the label's view inside r; plain text is drawn with its
            // baseline at the box's vertical centre plus half the font height.
            View v = (View) decorator.getClientProperty(BasicHTML.propertyKey);
            if(v != null) {
                v.paint(g2, r);
            }
            else{
                r.y = (int) box.getCenterY() + decorator.getFontMetrics(f).getHeight()/2;
                g2.drawString(text, r.x, r.y);
            }
        }
    }

    public void setInformationText(String message){
        // A null message throws; an empty one stops the cycle.
        if(!message.isEmpty()){
            JLabel label = getDecorator();
            // Bold italic at the component's font size; component is set by paint, so it is null
            // before the first paint.
            label.setFont(component.getFont().deriveFont(Font.BOLD | Font.ITALIC));
            label.setText(message);
            start();
        }
        else{
            stop();
        }
        
    }

    @Override
    public void installUI(JComponent c) {
         super.installUI(c);
        ((JLayer) c).setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        ((JLayer) c).setLayerEventMask(0);
    }

    @Override
    public void eventDispatched(AWTEvent e, JLayer<? extends JComponent> l) {
        if (mIsRunning){
            if(e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                // A click inside the box as last painted ends the display at once, skipping the
                // rest of the pause and the slide-out.
                if (me.getID() == MouseEvent.MOUSE_CLICKED){
                    Point p = me.getPoint();
                    if (position != null)
                        if(position.contains(p)){
                            stop();
                        }
                }
            }
        }
    }

}
