package ru.telbeza.toolkit.gui.snapshot;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Makes the image list of a SnapshotTool accept dropped images and image files; each one is added
 * to the tool as a new snapshot.
 */
public class SnapshotToolDropTarget extends DropTargetAdapter {

    private final SnapshotTool snapshotTool_;

    public SnapshotToolDropTarget(SnapshotTool snapshotTool) {
        snapshotTool_ = snapshotTool;
        new DropTarget(snapshotTool_.getImageList(), DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        if (!dtde.isDataFlavorSupported(DataFlavor.imageFlavor)
                && !dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            dtde.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        Transferable transferable = dtde.getTransferable();
        try {
            // A drag that starts from the list and ends on it again adds nothing.
            if (dtde.isLocalTransfer()) {
                dtde.rejectDrop();
                return;
            }
            if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                snapshotTool_.addImage((Image) transferable.getTransferData(DataFlavor.imageFlavor));
            } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                for (Object file : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
                    // Files that ImageIO cannot read give null, which addImage skips.
                    snapshotTool_.addImage(ImageIO.read((File) file));
                }
            } else {
                dtde.rejectDrop();
                return;
            }
            dtde.dropComplete(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            dtde.dropComplete(false);
        }
    }
}
