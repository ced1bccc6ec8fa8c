/*
 * A Swing panel that captures images of parts of the running application and keeps them as named
 * entries in an editable list, with hover previews, clipboard export, renaming, deletion and
 * saving to files. Captures arrive by three routes: a replacement event queue pushed by
 * buildDropper, a region selection on the MouseSnapshotGlassPane held in snapMouse, and reshot.
 * Each image is keyed by its display name in imageList and dateList, and the methods that add,
 * rename or remove an image update both tables and the list model together. When a temporary
 * directory is set, each of these changes is also applied to a matching .png file there. A single
 * instance is shared through getSnapshotTool, and the owner passed on the first call is the one
 * kept.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXTitledPanel;

import ru.telbeza.toolkit.gui.swing.editablelist.DefaultEditableListModel;
import ru.telbeza.toolkit.gui.swing.editablelist.DefaultListCellEditor;
import ru.telbeza.toolkit.gui.swing.editablelist.JEditableList;
import ru.telbeza.utils.Translator;

/**
 * Acts as the ActionListener for all of its own buttons, and actionPerformed tells them apart by
 * the event source.
 */
public class SnapshotTool extends JXTitledPanel implements ActionListener {

	private static final long serialVersionUID = 3307261545979145214L;
    private JEditableList imagePreviewList;
    /**
     * List row whose preview the tooltip currently shows, or -1 for none. setPreviewImage rebuilds
     * the tooltip only when this value changes.
     */
    private int selectedIndex = -1;
    /**
     * Image for each display name. The keys are the same strings that the list model holds, so a
     * name found in the model can be looked up here.
     */
    private Hashtable<String, Image> imageList;
    /**
     * Capture time for each display name, shown in the preview tooltip. Images loaded from disk
     * use the file's modification time.
     */
    private Hashtable<String, Date> dateList;
    private PreviewToolTip previewToolTip;
    private JButton delButton, delAllButton, renameButton, exportButton, saveButton, snapButton, shotButton;
    private MouseSnapshotGlassPane snapMouse;
    /**
     * Counts every image added, including those loaded from the temporary directory, and is never
     * decreased on removal. It supplies the numeric suffix of default names, so after three
     * additions the next default name ends in _4.
     */
    private int imageIndex;
    /**
     * isSnapshotPressed stays true from a click on the snap button until a region selection
     * finishes. entered is true while the mouse is over the list and gates the event queue's
     * capture on mouse release.
     */
    private boolean isSnapshotPressed, entered;
    /**
     * True between a press and a release on the list. While it is set, a mouse release reaching
     * the event queue is not turned into a capture.
     */
    protected boolean disabled;
    private final RootPaneContainer owner;
    /**
     * Deepest component under the most recent mouse press anywhere in the application. The release
     * handler and the J key capture this component.
     */
    protected Component selectedComponent;
    private static SnapshotTool singleton;
    /**
     * Directory chosen in the last save dialog. The next save dialog opens there instead of the
     * user's home directory.
     */
    private File lastDirectory;
    /**
     * Folder ending in SnapshotTool that mirrors the images as name.png files, or null when no
     * files are kept.
     */
    private String temporaryDirectory;
    /**
     * Formats capture times for the tooltip. It is static, so every instance shares it.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("MMM_dd-yyyy HH:mm:ss");
    private String defaultSaveFormat = "jpg";
    private String defaultImageName = Translator.translate("DEFAULT_IMAGE_NAME");
    /**
     * Button labels for the delete confirmations. The Yes label is at index 0, so choosing it
     * returns JOptionPane.YES_OPTION, which is 0.
     */
    private Object[] options = { Translator.translate("YES"), Translator.translate("NO"), Translator.translate("CANCEL")};
    /**
     * The tables must exist before any image is added, and buildGui must run before buildDropper
     * because the queue handler uses snapMouse. The owner may be null when the instance comes from
     * the no-argument getter.
     */
    private SnapshotTool(RootPaneContainer owner) {
        setTitle(Translator.translate("SNAPSHOTS") + ":");
        getContentContainer().setLayout(new BorderLayout());
        imageList = new Hashtable<String, Image>();
        dateList = new Hashtable<String, Date>();
        this.owner = owner;
        buildGui();
        try {
            buildDropper();
        } catch (InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton: only the first call creates the panel, so the owner passed to any later call
     * is ignored.
     */
    public static SnapshotTool getSnapshotTool(RootPaneContainer owner) {
        if (singleton == null) singleton = new SnapshotTool(owner);
        return singleton;
    }

    /**
     * If this call creates the instance, the owner is null, and setSnapshotComponent(owner) then
     * only removes the glass pane.
     */
    public static SnapshotTool getSnapshotTool() {
        if (singleton == null) singleton = new SnapshotTool(null);
        return singleton;
    }

    /**
     * Returns the list component itself, not the images. Its model holds the image names.
     */
    public JEditableList getImageList() {
        return imagePreviewList;
    }

    // Hooks the application event queue to take snapshots of the component under the mouse
    // (on mouse release after leaving the list, or on the J key).
    private void buildDropper() throws InterruptedException, InvocationTargetException {
        // The queue push is deferred to the event dispatch thread, so it happens after
        // construction returns.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Pushing a new queue makes every later AWT event in the application pass through
                // this dispatchEvent before normal dispatch.
                Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
                    @Override
                    protected void dispatchEvent(AWTEvent event) {
                        if (event instanceof MouseEvent) {
                            MouseEvent me = (MouseEvent) event;
                            // Every press is recorded, including presses on the list itself, so
                            // the J key always targets the component pressed last.
                            if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                                selectedComponent = getSelectedComponent(me);
                            } else if (me.getID() == MouseEvent.MOUSE_RELEASED) {
                                // A capture on release needs four things: the mouse entered the
                                // list since the last capture, no press on the list is in
                                // progress, the source is non-null, and the source is a
                                // window-level RootPaneContainer.
                                if (entered && !disabled && me.getSource() != null && me.getSource() instanceof RootPaneContainer) {
                                    // The component under the last press is preferred. Without
                                    // one, the whole content pane of the window that reported the
                                    // release is captured.
                                    if (selectedComponent != null) {
                                        try {
                                            addImage(ImageExporterFactory.exportView(selectedComponent));
                                        } catch (Exception exc) {
                                            exc.printStackTrace();
                                        }
                                    } else if (me.getComponent() != null) {
                                        try {
                                            addImage(ImageExporterFactory.exportView(((RootPaneContainer) me.getSource()).getContentPane()));
                                        } catch (Exception exc) {
                                            exc.printStackTrace();
                                        }
                                    }
                                    // Clearing entered allows at most one capture per entry of the
                                    // mouse into the list.
                                    entered = false;
                                }
                            } else if (me.getID() == MouseEvent.MOUSE_ENTERED) {
                                // While snap mode is armed, entering a window moves the selection
                                // glass pane onto that window and starts region selection there.
                                if (isSnapshotPressed && me.getSource() instanceof RootPaneContainer) {
                                    setSnapshotComponent((RootPaneContainer) me.getSource());
                                    snapMouse.setHandleMouseEvents(true);
                                }
                            } else if (me.getID() == MouseEvent.MOUSE_EXITED) {
                                // Any exit removes the glass pane and stops mouse handling.
                                // isSnapshotPressed stays set, so entering another window sets up
                                // selection again.
                                setSnapshotComponent(null);
                                snapMouse.setHandleMouseEvents(false);
                            }
                        } else if (event instanceof KeyEvent) {
                            KeyEvent ke = (KeyEvent) event;
                            // J has no modifier check and also reaches its normal target, because
                            // the event is still dispatched below.
                            if (ke.getID() == KeyEvent.KEY_PRESSED)
                                if (ke.getKeyCode() == KeyEvent.VK_J && selectedComponent != null) {
                                    try {
                                        addImage(ImageExporterFactory.exportView(selectedComponent));
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }
                                }
                        }
                        // Every event, including the ones that triggered a capture, continues to
                        // normal dispatch. Exceptions thrown during dispatch are printed, not
                        // propagated.
                        try {
                            super.dispatchEvent(event);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Coordinates are relative to the event's own component. When the point lies outside its
     * children, that component itself is returned.
     */
    protected Component getSelectedComponent(MouseEvent me) {
        Component c = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
        if (c == null) c = me.getComponent();
        return c;
    }

    private void buildGui() {
        previewToolTip = new PreviewToolTip();
        // Routes edited values through renameImage, so the tables and the temporary file follow
        // the new name.
        imagePreviewList = new JEditableList(new DefaultEditableListModel() {
            private static final long serialVersionUID = 1L;

            public void setValueAt(Object value, int index) {
                renameImage(index, (String) value);
            }
        }) {
            private static final long serialVersionUID = 1L;

            // Always returns the one shared PreviewToolTip, which setPreviewImage fills before it
            // is shown.
            public JToolTip createToolTip() {
                return previewToolTip;
            }

            // The row name is returned as the tooltip text because the tooltip only appears when
            // the text is non-empty. locationToIndex returns the nearest row, so it gives -1 only
            // for an empty list.
            public String getToolTipText(MouseEvent evt) {
                int index = locationToIndex(evt.getPoint());
                if (index != -1) {
                    Object item = getModel().getElementAt(index);
                    return "" + item;
                } else return "";
            }

        };
        imagePreviewList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                // The modifier test uses exact equality, so Ctrl+C copies but Ctrl+Shift+C does
                // not. Consuming the event keeps the list's own copy handling from also running.
                if (ke.getKeyCode() == KeyEvent.VK_C && (ke.getModifiers() == KeyEvent.CTRL_DOWN_MASK || ke.getModifiers() == KeyEvent.CTRL_MASK)) {
                    exportSelectedImage();
                    ke.consume();
                } else if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
                    removeSelectedImage();
                }
            }
        });
        imagePreviewList.setListCellEditor(new DefaultListCellEditor(new JTextField()) {

			private static final long serialVersionUID = 1L;

			@Override
            public Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index) {
                delegate.setValue(value);
                JPanel panel = new JPanel(new BorderLayout());
                String name = (String) ((DefaultListModel) (imagePreviewList.getModel())).get(index);
                JLabel label = new JLabel();
                label.setIcon(ImageExporterFactory.getIcon(imageList.get(name)));
                panel.add("West", label);
                panel.add("Center", editorComponent);
                return (panel);
            }
        });
        imagePreviewList.setCellRenderer(new ImageCellRenderer());
        // Both objects are created only for what their constructors do with this panel; no
        // reference to either is kept.
        new SnapshotToolDragSource(this);
        new SnapshotToolDropTarget(this);
        getContentContainer().add("Center", new JScrollPane(imagePreviewList));
        snapButton = new JButton();
        snapButton.setText(Translator.translate("CREATE_SNAPSHOT_IN_NEW_REGION"));
        snapButton.addActionListener(this);
        shotButton = new JButton();
        shotButton.setText(Translator.translate("CREATE_SNAPSHOT_IN_PREVIOUS_REGION"));
        shotButton.addActionListener(this);
        // Disabled until selectionDone reports that a previous selection can be reused.
        shotButton.setEnabled(false);
        delButton = new JButton();
        delButton.setText(Translator.translate("DELETE_SELECTED_IMAGES_NOT_QUESTION"));
        delButton.addActionListener(this);
        delAllButton = new JButton();
        delAllButton.setText(Translator.translate("DELETE_ALL_IMAGES_NOT_QUESTION"));
        delAllButton.addActionListener(this);
        renameButton = new JButton();
        renameButton.setText(Translator.translate("RENAME_ALL_SELECTED_IMAGES"));
        renameButton.addActionListener(this);
        exportButton = new JButton();
        exportButton.setText(Translator.translate("EXPORT_SELECTED_IMAGE_TO_CLIPBOARD"));
        exportButton.addActionListener(this);
        saveButton = new JButton();
        saveButton.setText(Translator.translate("SAVE_SELECTED_IMAGES_TO_FILES"));
        saveButton.addActionListener(this);
        // When a region selection finishes, the image is added, selection mode ends and the snap
        // mode flag is cleared. The shot button is then enabled only if the glass pane reports a
        // previous selection.
        snapMouse = new MouseSnapshotGlassPane() {

			private static final long serialVersionUID = 1L;

			@Override
            public void selectionDone(Rectangle selection, BufferedImage image) {
                addImage(image);
                setHandleMouseEvents(false);
                isSnapshotPressed = false;
                shotButton.setEnabled(isPreviousSelectionAvailable());
            }
        };
        // The buttons are stacked one per row and stretched to the panel width. gridy is increased
        // after each add to start a new row.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(snapButton, gbc);
        gbc.gridy++;
        panel.add(shotButton, gbc);
        gbc.gridy++;
        panel.add(delButton, gbc);
        gbc.gridy++;
        panel.add(delAllButton, gbc);
        gbc.gridy++;
        panel.add(renameButton, gbc);
        gbc.gridy++;
        panel.add(exportButton, gbc);
        gbc.gridy++;
        panel.add(saveButton, gbc);
        getContentContainer().add("South", panel);
        // One listener drives the hover preview, the entered and disabled flags, and the
        // middle-button viewer.
        MousePreview mp = new MousePreview();
        imagePreviewList.addMouseListener(mp);
        imagePreviewList.addMouseMotionListener(mp);
    }

    /**
     * The old name is read from the model before any entry moves. The image and date are then
     * re-keyed and the model entry replaced. For example, renaming image_2 to ui moves the file
     * image_2.png in the temporary directory to ui.png.
     */
    private void renameImage(int index, String name) {
        String oldName = (String) ((DefaultListModel) (imagePreviewList.getModel())).get(index);
        Image image = imageList.get(oldName);
        Date date = dateList.get(oldName);
        imageList.remove(oldName);
        dateList.remove(oldName);
        imageList.put(name, image);
        dateList.put(name, date);
        ((DefaultEditableListModel) (imagePreviewList.getModel())).setElementAt(name, index);
        if (temporaryDirectory != null) {
            File file = new File(temporaryDirectory + File.separator + oldName + ".png");
            if (file.exists()) {
                try {
                    file.renameTo(new File(temporaryDirectory + File.separator + name + ".png"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The current glass pane is always removed first, so at most one window carries it. A null
     * container only removes it.
     */
    public void setSnapshotComponent(RootPaneContainer container) {
        snapMouse.removeGlassPane();
        if (container != null) snapMouse.setGlassPane(container);
    }

    /**
     * With exactly one image, that image is selected first so it is returned even if nothing was
     * selected. Otherwise the result is null when nothing is selected.
     */
    public Image getSelectedImage() {
        if (getImageCount() == 1) imagePreviewList.setSelectedIndex(0);
        return getImage((String) imagePreviewList.getSelectedValue());
    }

    /**
     * Images come back in the order of the selected values. An entry is null when a name has no
     * image in the table.
     */
    public Image[] getSelectedImages() {
        String[] names = getSelectedImagesName();
        if (names == null) return null;
        Image[] images = new Image[names.length];
        for (int i = 0; i < names.length; i++) {
            images[i] = getImage(names[i]);
        }
        return images;
    }

    public String getSelectedImageName() {
        if (getImageCount() == 1) imagePreviewList.setSelectedIndex(0);
        return (String) imagePreviewList.getSelectedValue();
    }

    public String[] getSelectedImagesName() {
        Object[] objects = imagePreviewList.getSelectedValues();
        if (objects == null) return null;
        String[] names = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            names[i] = (String) objects[i];
        }
        return names;
    }

    /**
     * Returns text such as "640 x 480". This panel serves as the ImageObserver, and there must be
     * a selected image.
     */
    public String getSelectedImageInfo() {
        Image image = getSelectedImage();
        return image.getWidth(this) + " x " + image.getHeight(this);
    }

    public Image getImage(String name) {
        return name == null ? null : imageList.get(name);
    }

    public int getImageCount() {
        return imageList.size();
    }

    public int getCurrentImageIndex() {
        return imageIndex;
    }

    /**
     * The name uses the counter before it is increased. With imageIndex 4 the name ends in _5, and
     * the two-argument addImage then raises imageIndex to 5.
     */
    public void addImage(Image image) {
        if (image != null) addImage(defaultImageName + "_" + (imageIndex + 1), image);
    }

    /**
     * A null image is ignored. Otherwise the new entry is appended and selected as the last row.
     * The temporary copy is written as PNG after a cast to BufferedImage, and any failure is
     * printed.
     */
    public void addImage(String name, Image image) {
        if (image != null) {
            imageIndex++;
            imageList.put(name, image);
            dateList.put(name, new Date());
            ((DefaultListModel) (imagePreviewList.getModel())).addElement(name);
            if (imagePreviewList.getModel().getSize() > 0) imagePreviewList.setSelectedIndex(imagePreviewList.getModel().getSize() - 1);
            if (temporaryDirectory != null) {
                try {
                    ImageExporterFactory.encodeImage((BufferedImage) image, temporaryDirectory + File.separator + name + ".png", "png");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the name from both tables and the model, then deletes its .png from the temporary
     * directory when one is set.
     */
    public void removeImage(String name) {
        if (name != null) {
            imageList.remove(name);
            dateList.remove(name);
            ((DefaultListModel) (imagePreviewList.getModel())).removeElement(name);
        }
        if (temporaryDirectory != null) {
            File file = new File(temporaryDirectory + File.separator + name + ".png");
            try {
                file.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void removeSelectedImage() {
        removeImage(getSelectedImageName());
    }

    /**
     * Names are collected before any removal, so changes to the selection during the loop do not
     * affect which images are removed.
     */
    public void removeSelectedImages() {
        String[] names = getSelectedImagesName();
        if (names != null) for (String name : names) {
            removeImage(name);
        }
    }

    public void exportSelectedImage() {
        Image image = getSelectedImage();
        if (image != null) ImageExporterFactory.sendToClipBoard(image);
    }

    /**
     * The tables are replaced with new empty ones rather than cleared. Every .png file in the
     * temporary directory is deleted, whether or not it was loaded.
     */
    public void removeAllImages() {
        imageList = new Hashtable<String, Image>();
        dateList = new Hashtable<String, Date>();
        ((DefaultListModel) (imagePreviewList.getModel())).removeAllElements();
        if (temporaryDirectory != null) {
            File[] files = getTemporaryImagesFiles();
            if (files != null) for (int i = 0; i < files.length; i++) {
                try {
                    files[i].delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The tooltip is rebuilt only when the hovered row changes. For a point outside the valid
     * rows, it gets a null image and empty name and information.
     */
    private void setPreviewImage(Point p) {
        int index = imagePreviewList.locationToIndex(p);
        if (index != selectedIndex) {
            selectedIndex = index;
            Image preview = null;
            String previewName = "", previewInformation = "";
            if (index >= 0 && index < imageList.size()) {
                previewName = (String) imagePreviewList.getModel().getElementAt(index);
                preview = imageList.get(previewName);
                previewInformation = formatter.format(dateList.get(previewName));
            }
            previewToolTip.setPreviewImage(preview);
            previewToolTip.setPreviewName(previewName);
            previewToolTip.setPreviewInformation(previewInformation);
        }
    }

    /**
     * Turns on mouse handling, places the glass pane on the owner and calls shot, then turns
     * handling off again. Any resulting image arrives through selectionDone.
     */
    public void reshot() {
        snapMouse.setHandleMouseEvents(true);
        setSnapshotComponent(owner);
        snapMouse.shot();
        snapMouse.setHandleMouseEvents(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This test is separate from the else-if chain below. It arms snap mode on the owner
        // window and starts region selection there.
        if (e.getSource() == snapButton) {
            isSnapshotPressed = true;
            setSnapshotComponent(owner);
            snapMouse.setHandleMouseEvents(true);
        }
        if (e.getSource() == shotButton) {
            reshot();
        } else if (e.getSource() == delButton) {
            // Only the first option, Yes, removes anything. No, Cancel or closing the dialog
            // leaves the images in place.
            if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(this, Translator.translate("DELETE_SELECTED_IMAGES"), Translator.translate("DELETE_SELECTED_IMAGES"), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0])) {
                removeSelectedImages();
            }
        } else if (e.getSource() == delAllButton) {
            if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(this, Translator.translate("DELETE_ALL_IMAGES"), Translator.translate("DELETE_ALL_IMAGES"), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0])) {
                removeAllImages();
            }
        } else if (e.getSource() == exportButton) {
            exportSelectedImage();
        } else if (e.getSource() == saveButton) {
            saveSelectedImages();
        } else if (e.getSource() == renameButton) {
            renameSelectedImages();
        }
    }

    /**
     * With one selected row, the user is asked for a new name, with the current name as the
     * default. With several rows, the generic name entered becomes the new defaultImageName, and
     * the rows are numbered in selection order. For example, rows {0, 3} with "shot" become shot_1
     * and shot_2. Cancelling returns null and renames nothing.
     */
    private void renameSelectedImages() {
        int[] indexes = imagePreviewList.getSelectedIndices();
        if (indexes != null && indexes.length != 0) {
            if (indexes.length == 1) {
                String value = JOptionPane.showInputDialog(this, Translator.translate("NEW_NAME") + ": ", getSelectedImageName());
                if (value == null) return;
                String name = value;
                renameImage(indexes[0], name);
            } else {
                String value = JOptionPane.showInputDialog(this, Translator.translate("GENERIC_NAME_SELECTED_IMAGES_WILL_BE_RENAMED_AS_NAME") + ": ", "image");
                if (value == null) return;
                defaultImageName = value;
                for (int i = 0; i < indexes.length; i++) {
                    renameImage(indexes[i], defaultImageName + "_" + (i + 1));
                }

            }
        }
    }

    /**
     * The chooser allows directories only and carries a format combo box as its accessory. Each
     * selected image is written to dir/name.format. When encodeImage returns false, an IOException
     * is thrown so that the same error dialog is shown. A failure on one image does not stop the
     * others.
     */
    private void saveSelectedImages() {
        String[] names = getSelectedImagesName();
        if (names != null && names.length > 0) {
            JFileChooser fileChooser = new JFileChooser(lastDirectory == null ? System.getProperty("user.home") : lastDirectory.getPath());
            fileChooser.setDialogTitle(Translator.translate("SELECT_DIRECTORY_AND_FORMAT_SAVE_IMAGES"));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            JPanel panelFormat = new JPanel();
            panelFormat.setBorder(BorderFactory.createTitledBorder(Translator.translate("FORMAT") + ":"));
            JComboBox comboFormat = new JComboBox(ImageExporterFactory.getAvailableFormats());
            comboFormat.setSelectedItem(defaultSaveFormat);
            panelFormat.add(comboFormat);
            fileChooser.setAccessory(panelFormat);
            File file = null;
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
            }
            if (file == null) return;
            lastDirectory = file;
            String filetype = (String) comboFormat.getSelectedItem();
            for (String name : names) {
                try {
                    if (!ImageExporterFactory.encodeImage((BufferedImage) getImage(name), file.getPath() + File.separator + name + "." + filetype, filetype))
                        throw new IOException("No " + filetype + " writer for " + name);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, Translator.translate("IMPOSSIBLE_SAVE_IMAGE") + " " + name, Translator.translate("SAVE_ERROR"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    public void setDefaultSaveFormat(String defaultSaveFormat) {
        this.defaultSaveFormat = defaultSaveFormat;
    }

    public String getDefaultSaveFormat() {
        return defaultSaveFormat;
    }

    public void setDefaultImageName(String defaultImageName) {
        this.defaultImageName = defaultImageName;
    }

    public String getDefaultImageName() {
        return defaultImageName;
    }

    /**
     * A SnapshotTool subfolder is appended to the given path and created if it is missing. Every
     * .png file in it is then loaded as an image, with the name taken from the file name and the
     * date from the file's modification time. For example, /tmp gives /tmp/SnapshotTool, and
     * image_1.png is listed as image_1. The result is true when a directory was set and false for
     * a null path or an exception while creating the folder.
     */
    public boolean setTemporaryDirectory(String temporaryDirectory) {
        this.temporaryDirectory = temporaryDirectory;
        if (this.temporaryDirectory != null) {
            this.temporaryDirectory += File.separator + "SnapshotTool";
            try {
                File file = new File(this.temporaryDirectory);
                if (!file.exists()) file.mkdir();
            } catch (Exception ex) {
                ex.printStackTrace();
                this.temporaryDirectory = null;
                return false;
            }
            File[] files = getTemporaryImagesFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        String name = file.getName();
                        // Dropping four characters removes the ".png" suffix that
                        // getTemporaryImagesFiles guarantees.
                        name = name.substring(0, name.length() - 4);
                        Image image = ImageIO.read(file);
                        if (image != null) {
                            imageIndex++;
                            imageList.put(name, image);
                            dateList.put(name, new Date(file.lastModified()));
                            ((DefaultListModel) (imagePreviewList.getModel())).addElement(name);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (imagePreviewList.getModel().getSize() > 0) imagePreviewList.setSelectedIndex(imagePreviewList.getModel().getSize() - 1);
            }
            return true;
        }
        return false;
    }

    public String getTemporaryDirectory() {
        return temporaryDirectory;
    }

    /**
     * File.listFiles returns null when the directory cannot be listed, so callers check for null.
     */
    private File[] getTemporaryImagesFiles() {
        File file = new File(temporaryDirectory);
        return file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".png");
            }
        });
    }

    /**
     * The base renderer supplies the text and colours. A thumbnail icon is added only for names
     * that have an image in the table.
     */
    class ImageCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Image image = imageList.get(value);
            if (image != null) setIcon(ImageExporterFactory.getIcon(image));
            return this;
        }
    }

    /**
     * Mouse listener for the list that handles previews, tracks the entered and disabled flags,
     * and opens the image viewer.
     */
    private class MousePreview extends MouseAdapter implements MouseMotionListener {

        @Override
        public void mouseMoved(MouseEvent me) {
            setPreviewImage(me.getPoint());
        }

        @Override
        public void mouseDragged(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent me) {
            // Resetting selectedIndex makes the next entry refresh the tooltip even when it is
            // over the same row.
            selectedIndex = -1;
            entered = false;
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            entered = true;
            setPreviewImage(me.getPoint());
        }

        @Override
        public void mousePressed(MouseEvent me) {
            // Set for any button, so while a press on the list is held, the event queue skips its
            // capture on release.
            disabled = true;
            Image image;
            // A middle click opens a 500 by 500 viewer window for the selected image.
            if (me.getButton() == MouseEvent.BUTTON2 && (image = getSelectedImage()) != null) {
                JDialog dial = new JDialog();
                dial.setTitle(getSelectedImageName() + " : " + getSelectedImageInfo());
                final JXImageView imageView = new JXImageView();
                imageView.setImage(image);
                dial.setLayout(new BorderLayout());
                dial.add("Center", imageView);
                dial.setLocationRelativeTo(SnapshotTool.this);
                dial.setSize(500, 500);
                dial.setVisible(true);
                imageView.setToolTipText(Translator.translate("USE_MOUSE_WHEEL_BUTTON_TO_ZOOM_IN_OUT_AND_LEFT_BUTTON_TO_MOVE_BY_DRAGGING"));
                imageView.addMouseWheelListener(new MouseWheelListener() {

                    @Override
                    public void mouseWheelMoved(MouseWheelEvent mwe) {
                        // Each wheel event scales the zoom by a fixed factor, whatever its
                        // magnitude. A positive amount zooms in, so a scale of 1.0 becomes 1.1 and
                        // then 1.21, and a negative amount divides by 1.1.
                        double inc = mwe.getUnitsToScroll();
                        if (inc > 0) inc = 1.1;
                        else if (inc < 0) inc = 1 / 1.1;
                        else return;
                        imageView.setScale(imageView.getScale() * inc);
                    }
                });
            }
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            // The replacement event queue sees the release before this listener runs, so a release
            // that ends a press on the list still finds disabled true.
            disabled = false;
        }

    }
}
