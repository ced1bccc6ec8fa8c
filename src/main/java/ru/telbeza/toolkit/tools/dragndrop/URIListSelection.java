/*
 * Offers a single CRLF-separated URI list for clipboard or drag-and-drop transfer. It can be taken
 * as the raw string, in both plain-string and text/uri-list flavors, or as a list of Files built
 * from the URIs. The uri-list flavor is created once in a static block and placed in the shared
 * flavor array.
 */
package ru.telbeza.toolkit.tools.dragndrop;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 *   This Transferable encapsulates a String containing data.
 *   data_ contains \r\n-delimited uri lists
 */

public class URIListSelection implements Transferable, ClipboardOwner {

    private String data_;

    /**
     * The static block fills the third slot; if that flavor cannot be created, the slot stays
     * null.
     */
    static private DataFlavor[] FLAVORS =
        { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor, null };

    static private DataFlavor URILIST_FLAVOR;

    static
    {
        try {
            URILIST_FLAVOR =
                new DataFlavor("text/uri-list;class=java.lang.String");
            FLAVORS[2] = URILIST_FLAVOR;
        } catch ( ClassNotFoundException e ) {
            e.printStackTrace();
        }
    }

    public URIListSelection( String data ) {
        data_ = data;
    }

    public Object getTransferData( DataFlavor flavor )
        throws UnsupportedFlavorException, IOException {
        if ( flavor.equals( URILIST_FLAVOR ) ||
             flavor.equals( DataFlavor.stringFlavor ) ) {
            return (Object) data_;
        } if (flavor.equals(DataFlavor.javaFileListFlavor)) {
            // Builds the list from the last URI to the first, so the Files come out in reverse
            // order: file:/a then file:/b gives [/b, /a]. Only URI syntax errors become
            // IOException; new File(URI) throws IllegalArgumentException for URIs that are not
            // absolute file URIs.
            String[] uris = data_.split("\r\n");
            final List<File> fileList = new ArrayList<File>(uris.length);
            for (int i = uris.length-1; i>=0; --i) {
                try { fileList.add(new File(new URI(uris[i]))); }
                catch (URISyntaxException e) { throw new IOException("Dragged data contains non-file URI : "+uris[i]); }
            }
            return fileList;
        } else {
            throw new UnsupportedFlavorException( flavor );
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so callers cannot change the shared static array.
        return FLAVORS.clone();
    }

    public boolean isDataFlavorSupported( DataFlavor flavor ) {
        return flavor.equals( DataFlavor.stringFlavor ) ||
            flavor.equals( URILIST_FLAVOR )||
            flavor.equals( DataFlavor.javaFileListFlavor );
    }

    public void lostOwnership( Clipboard clipboard, Transferable contents )
    {
    }
}
