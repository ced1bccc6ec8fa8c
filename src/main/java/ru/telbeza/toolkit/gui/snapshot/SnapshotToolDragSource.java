/*
 * Lets the user drag the image selected in a snapshot tool's image list out to other components.
 * The constructor hooks a default drag gesture recognizer onto that list, with this object as the
 * gesture listener. On each recognized gesture, the selected image is wrapped as a
 * PictureTransferable and also placed on the clipboard. The drag is then started with this object
 * as the drag source listener. With no image selected, no drag starts, and the drag progress
 * callbacks are empty.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

//=================================================================================================

public class
    SnapshotToolDragSource
        implements
            DragSourceListener,
            DragGestureListener
//=================================================================================================
{

//-------------------------------------------------------------------------------------------------

    public
    SnapshotToolDragSource(
        SnapshotTool snapshotTool)
//-------------------------------------------------------------------------------------------------
    {

        snapshotTool_ = snapshotTool;
        // A dedicated DragSource is kept so dragGestureRecognized can start the drag on it.
        source_       = new DragSource();

        // Must run after snapshotTool_ is set, since the image list is read through it; copy and
        // move gestures both start a drag.
        source_.createDefaultDragGestureRecognizer(
            snapshotTool_.getImageList(),
            DnDConstants.ACTION_COPY_OR_MOVE,
            this
        );
    } // SnapshotToolDragSource()

//-------------------------------------------------------------------------------------------------

    @Override
    public void
    dragGestureRecognized(
        DragGestureEvent dge)
//-------------------------------------------------------------------------------------------------
    {
        final Image image = snapshotTool_.getSelectedImage();
        if (image != null) {
            transferable_ = new PictureTransferable(image);
            // Картинка копируется в буфер обмена при каждом начале перетаскивания.
            ImageExporterFactory.sendToClipBoard(image);
            // Passing this again routes the events of this drag, including dragDropEnd, back to
            // this object; the copy cursor is shown during the drag.
            source_.startDrag(dge, DragSource.DefaultCopyDrop, transferable_, this);
        }
        else {
            // Cleared so no transferable from an earlier gesture is left behind.
            transferable_ = null;
        }
    } // dragGestureRecognized()

//-------------------------------------------------------------------------------------------------

    public void dragEnter(DragSourceDragEvent dsde) {}

    public void dragExit(DragSourceEvent dse) {}

    public void dragOver(DragSourceDragEvent dsde) {}

    public void dropActionChanged(DragSourceDragEvent dsde) {}

//-------------------------------------------------------------------------------------------------

    public void
    dragDropEnd(
        DragSourceDropEvent dsde)
//-------------------------------------------------------------------------------------------------
    {
        if (dsde.getDropSuccess() && dsde.getDropAction() == DnDConstants.ACTION_COPY_OR_MOVE) {
        }
    } // dragDropEnd()

//=================================================================================================

    private DragSource source_;                 // Инициатор перетаскивания.
    /**
     * Replaced on each gesture; null after a gesture made with nothing selected.
     */
    private PictureTransferable transferable_;  // Картинка-перетаскиваемый объект.

    private SnapshotTool snapshotTool_;         // Ссылка на инструмент снимков.

//=================================================================================================

} // SnapshotToolDragSource
