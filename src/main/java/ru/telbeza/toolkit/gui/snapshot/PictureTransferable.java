/*
 * Wraps a single image so it can be handed over by the clipboard or by drag and drop. The one
 * flavor listed is also the only one accepted, so asking for any other flavor throws
 * UnsupportedFlavorException instead of returning the image.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries one image to the clipboard or through drag and drop, in the image flavor.
 */
public class PictureTransferable implements Transferable {

    private final Image image_;

    public PictureTransferable(Image image) {
        image_ = image;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Uses equals, so an equal flavor object made elsewhere also matches.
        return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // The stored instance itself is returned on every request.
        return image_;
    }
}
