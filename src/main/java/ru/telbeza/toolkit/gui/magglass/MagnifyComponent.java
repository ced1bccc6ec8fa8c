package ru.telbeza.toolkit.gui.magglass;

import java.awt.AWTException;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Shows the screen area around the mouse pointer, enlarged by the zoom factor. While enabled, the
 * area is captured again several times a second; when disabled, the last capture stays shown.
 */
public class MagnifyComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    /** Milliseconds between two captures. */
    private static final int REFRESH_DELAY = 100;

    private int _factor = 2;

    private Robot _robot;

    private BufferedImage _capture;

    private final Timer _timer;

    public MagnifyComponent() {
        try {
            _robot = new Robot();
        } catch (AWTException | SecurityException e) {
            // No screen capture on this display: the loupe stays blank.
            _robot = null;
        }
        _timer = new Timer(REFRESH_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isEnabled() && isShowing()) {
                    capture();
                }
            }
        });
    }

    @Override
    public void addNotify() {
        super.addNotify();
        _timer.start();
    }

    @Override
    public void removeNotify() {
        _timer.stop();
        super.removeNotify();
    }

    /**
     * @return the zoom factor, between 1 and 10
     */
    public int getFactor() {
        return _factor;
    }

    public void setFactor(int factor) {
        _factor = Math.max(1, Math.min(10, factor));
        if (isEnabled()) {
            capture();
        }
    }

    /**
     * Captures the screen rectangle centred on the pointer whose size is this component's size
     * divided by the factor.
     */
    private void capture() {
        PointerInfo pointer = MouseInfo.getPointerInfo();
        if (_robot == null || pointer == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Point p = pointer.getLocation();
        int w = Math.max(1, getWidth() / _factor);
        int h = Math.max(1, getHeight() / _factor);
        _capture = _robot.createScreenCapture(new Rectangle(p.x - w / 2, p.y - h / 2, w, h));
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (_capture != null) {
            g.drawImage(_capture, 0, 0, _capture.getWidth() * _factor, _capture.getHeight() * _factor, null);
        }
    }
}
