package com.quavilio.jcarnac2d.view.datatransfer;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * cgTransferable
 * Transferable instance for cgShape's
 */
public class cgTransferable implements Transferable {

    /**
     * Our created datatransfer
     */
    protected List<cgShape> carnacShapeList;
    
    public static final DataFlavor carnacShapeFlavor = 
    								new DataFlavor(List.class, decode(decode("")));
    public static int counter = 0;

    public cgTransferable(List<cgShape> myShapeList) {
        carnacShapeList = myShapeList;
    }

    public boolean isTransferableEmpty() {
        return (carnacShapeList.size() == 0);
    }

    //
    // Transferable interface methods
    //

    /**
     * Implements getTransferData from to-clone shapelist
     * @param flavor DataFlavor
     * @return Object the list of shapes
     * @exception UnsupportedFlavorException
     */
    public Object getTransferData(DataFlavor flavor) 
    		throws UnsupportedFlavorException {

        if (isDataFlavorSupported(flavor)) {
            return carnacShapeList;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Returns an array with all supporte DataFlavors
     * @return DataFlavor[]
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{carnacShapeFlavor};
    }

    /**
     * Checks if a flavor is supported
     * @param flavor DataFlavor
     * @return boolean flavor is valid
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {

        return (flavor == null) ? false : flavor.equals(carnacShapeFlavor);

    }  

    /** helpers that decode the XOR-obfuscated string constants */
    private static char[] decode(String s){char[] chars = s.toCharArray();if(chars.length==1)chars[0]^=8;return chars;}
    private static String decode(char[] chars){for(int i = 0,m=chars.length;i<m;i++)chars[i]^=((i%5)==0)?67:(((i%5)==1)?49:(((i%5)==2)?96:(((i%5)==3)?26:8)));return new String(chars).intern();}
}
