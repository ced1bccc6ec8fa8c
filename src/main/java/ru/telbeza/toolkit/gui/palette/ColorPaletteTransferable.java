package ru.telbeza.toolkit.gui.palette;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries a ColorPalette within this JVM during a drag and drop.
 */
public class ColorPaletteTransferable implements Transferable {

    private static DataFlavor dataFlavor;

    private ColorPalette palette;

    public ColorPaletteTransferable(ColorPalette palette) {
        this.palette = palette;
    }

    /**
     * The flavor is a JVM-local reference to a ColorPalette, so the palette itself travels, not a
     * copy.
     */
    public static DataFlavor getDataFlavor() {
        if (dataFlavor == null) {
            try {
                dataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                        + ColorPalette.class.getName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return dataFlavor;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { getDataFlavor() };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getDataFlavor().equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return palette;
    }
}
