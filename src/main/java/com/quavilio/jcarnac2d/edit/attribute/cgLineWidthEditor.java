package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;


public class cgLineWidthEditor implements cgAttributeEditor
{

    private final Integer[] widthValues =
       { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

    private float lineWidth = 1;

    private ListDialog listDialog = null;

    private List<cgAttributeEditorListener> listeners;

    private JComboBox comboBox;

    private JMenuItem menuItem;

    private static final String labelKey =
        fromXorChars(toXorChars(""));


    public cgLineWidthEditor()
    {
        int flag = FillPatternDialog.controlFlag;
        listeners = new ArrayList<cgAttributeEditorListener>();
        
        menuItem = new JMenuItem(ResourceLoader.getString(labelKey));
        
        buildComboBox();

        LineWidthHandler lineWidthHandler = new LineWidthHandler();
        comboBox.addActionListener( lineWidthHandler );
        menuItem.addActionListener( lineWidthHandler);

        listDialog = new ListDialog( ResourceLoader.getString(labelKey), this, widthValues );
        
        if ( flag != 0 )
        {
            cgAbstractShape.counter += 1;
        }
    }


    protected void fireAttributeEditorEvent(cgAttributeEditorEvent e)
    {
        int flag = FillPatternDialog.controlFlag;
        for ( int i = 0; i < listeners.size(); i++ )
        {
            listeners.get(i).attributeChanged( e );
            // with the control flag set, only the first listener is notified
            if ( flag != 0 ) break;
        }        
    }


    public void addAttributeEditorListener(cgAttributeEditorListener listener)
    {
        if (listeners == null)
         listeners = new ArrayList<cgAttributeEditorListener>();
        listeners.add(listener);
    }


    public void removeAttributeEditorListener(cgAttributeEditorListener listener)
    {
       listeners.remove(listener);
    }

    public void setAttribute(cgShape selection)
    {
        
        cgAttribute attribute = selection.getAttribute();
        if ( attribute == null ) return;
        attribute.setLineWidth( lineWidth );
    }

    public JComponent getGUIAsButton()
    {
        return comboBox;
    }


    public JComponent getGUIAsMenu()
    {
        return menuItem;
    }


    public void setLineWidth(float newWidth)
    {
        if ( newWidth > 0 )
        {
            updateLineWidth( newWidth );
            if ( lineWidth <= 12 )
            {
                updateList();
                updateComboBox();
            }
        }
    }


    public float getLineWidth()
    {
        return lineWidth;
    }


    protected void updateList()
    {
        listDialog.setSelected( widthValues[ (int)(lineWidth - 1)] );
        listDialog.repaint();
    }


    protected void updateComboBox()
    {
        comboBox.setSelectedItem( widthValues[ (int)(lineWidth - 1)] );
        comboBox.repaint();
    }


    protected void updateLineWidth(float newWidth)
    {
        lineWidth = newWidth;

        cgAttributeEditorEvent e = new cgAttributeEditorEvent(this);
        fireAttributeEditorEvent(e);
    }

    private void buildComboBox()
    {
        comboBox = new JComboBox();
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(widthValues);
        comboBox.setModel(dcbm);

        comboBox.setToolTipText( ResourceLoader.getString(labelKey) );
        LineWidthRenderer renderer = new LineWidthRenderer();
        renderer.setPreferredSize(new Dimension(90, 20));
        comboBox.setRenderer(renderer);
        comboBox.setMaximumRowCount(12);

        comboBox.setMaximumSize( new Dimension(90,20) );
        comboBox.setMinimumSize( new Dimension(90,20) );
    }

    private class LineWidthHandler implements ActionListener
    {


        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            if (source instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) source;
            Integer selectedObject = (Integer) comboBox.getSelectedItem();
            updateLineWidth( selectedObject.intValue() );
            updateList();
            if ( FillPatternDialog.controlFlag == 0 ) return;
            }


            listDialog.setLocationRelativeTo( comboBox );
            Point dialogPosition = listDialog.getLocation();
            dialogPosition.translate(0, comboBox.getHeight() + 30);
            listDialog.setLocation( dialogPosition );
            listDialog.setAlwaysOnTop(true);
            listDialog.setVisible(true);

        }
    }

    private static char[] toXorChars( String chars ) {
        char [] result = chars.toCharArray();
        if ( result != null && result.length == 1 )
            result[0] = (char) (result[0] ^ ' ');
        return result;
    }

    private static String fromXorChars( char [] chars ) {
        char [] result = new char[ chars.length ];
        for (int i = 0, len = chars.length; i < len; i++)
        {
            final char c;
            switch ( i % 5 )
            {
                case 0: c = '\u000B'; break;
                case 1: c = '.'; break;
                case 2: c = 'F'; break;
                case 3: c = 'G'; break;
                default: c = ' '; break;
            }
            result[ i ] = ( (char) (chars[i] ^ c ) );
        }
        return new String( result ).intern();
    }

}
