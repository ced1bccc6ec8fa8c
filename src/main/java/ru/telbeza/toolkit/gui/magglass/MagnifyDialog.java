package ru.telbeza.toolkit.gui.magglass;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog displaying magnify tool. The <code>MagnifyDialog</code> puts a
 * MagnifyComponent in a JDialog.
 * 
 */
public class MagnifyDialog extends JDialog {
    
    private static final long serialVersionUID = 6047391513647579126L;
    
    private MagnifyComponent _loupe;

    private JSlider _sliderFactor;

    /**
     * Created on the first getMagnifyDialog call and reused afterwards, so every caller shares one
     * dialog and one zoom factor.
     */
    private static MagnifyDialog _singleton;

    /**
     * Private constructor.
     * @param owner
     *                Frame of the dialog
     */
    private MagnifyDialog(JFrame owner) {
        // Non-modal, so the owner frame stays usable while the dialog is open.
        super(owner, "Magnifying Glasses", false);
        setLocationRelativeTo(owner);

        // One listener is shared by the dialog, the loupe and the slider, so the loupe stays
        // disabled while the pointer is over any of them.
        MouseLocationListener mouse = new MouseLocationListener();
        addMouseListener( mouse );
        
        _loupe = new MagnifyComponent();
        _loupe.addMouseListener( mouse );

        // Range 1 to 10, starting at the loupe's current factor so the two agree from the start.
        _sliderFactor = new JSlider(1, 10, _loupe.getFactor());
        _sliderFactor.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                // Every factor change reaches the loupe only through this listener; setFactor and
                // the key handlers set the slider, not the loupe.
                _loupe.setFactor(_sliderFactor.getValue());
            }
        });
        _sliderFactor.setPaintLabels(true);
        _sliderFactor.setPaintTicks(true);
        _sliderFactor.setPaintTrack(true);
        _sliderFactor.setMajorTickSpacing(1);
        _sliderFactor.addMouseListener( mouse );

        setLayout(new BorderLayout());
        add("Center", _loupe);
        add("South", _sliderFactor);
        
        // + and - step the factor by one; the slider model clamps the result to 1..10.
        this.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
                if (ke.getKeyChar() == '+') {
                    _sliderFactor.setValue(_sliderFactor.getValue() + 1);
                } else if (ke.getKeyCode() == KeyEvent.VK_MINUS) {
                    _sliderFactor.setValue(_sliderFactor.getValue() - 1);
                }
            }

            public void keyPressed(KeyEvent ke) {
                // A key that gives VK_PLUS also types '+', which keyTyped handles.
                if (ke.getKeyCode() == KeyEvent.VK_MINUS) {
                    _sliderFactor.setValue(_sliderFactor.getValue() - 1);
                }
            }
        });
    }

    /**
     * Get the magnify dialog singleton.
     * @param owner
     *                Frame of the dialog
     * @return the singleton
     */
    public static MagnifyDialog getMagnifyDialog( JFrame owner ) {
        // The owner and size apply only on the first call; later owners are ignored.
        if (_singleton == null) {
            _singleton = new MagnifyDialog(owner);
            _singleton.setSize(300, 300);
        }
        return _singleton;
    }

    /**
     * Set the magnify dialog zoom
     * @param factor
     *                Magnify factor (between 1 and 10)
     */
    public static void setZoomFactor( int factor ) {
        // Does nothing until the dialog has been created.
        if( _singleton != null ) {
            _singleton.setFactor( factor );
        }
    }
    
    /**
     * Set the magnify dialog zoom
     * @param factor
     *                Magnify factor (between 1 and 10)
     */
    public void setFactor( int factor ) {
        // Goes through the slider so the change listener updates the loupe; out-of-range values
        // are clamped by the slider model.
        _sliderFactor.setValue( factor );
    }

    /*
     * Mouse listener based on the class MouseAdapter -
     * in mouseEntered & mouseExited, set the loupe to a desired state
     */
    private class MouseLocationListener extends MouseAdapter {

        /**
         * MouseAdapter method
         * set the loupe state depending on the mouse entered Y/N
         */
        public void mouseEntered(MouseEvent me) {
            // The loupe is disabled while the pointer is inside the dialog and re-enabled when it
            // leaves.
            _loupe.setEnabled( false );
        }
        
        /**
         * MouseAdapter method
         * set the loupe state depending on the mouse entered Y/N
         */
        public void mouseExited(MouseEvent me) {
            _loupe.setEnabled( true );
        }
        
    }// class MouseLocationListener
 
}
