/*
 * Builds a tabbed printing dialog whose panels edit a shared page format and printer, then prints
 * the component or exports it to a PDF file. buildContent creates the page setup, print mode and
 * PDF panels, and the button actions drive them: every action first pushes panel edits with
 * updateAllData, while reset and cancel roll them back with resetAllData. The static tables of
 * page and roll media sizes are shared by all dialogs and guarded by one lock; initialize can
 * refit their sizes in place to a printer's printable area. OK hands off to exportPdf or
 * printDocument and closes the dialog only when that returns true.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;
import com.quavilio.jcarnac2d.view.cgPrintableComponent;
import com.quavilio.jcarnac2d.view.cgPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class cgPrintDialog extends JDialog {
 
    
    /**
     * Monitor shared by every instance; the page setup panel is built under it, and the static
     * media getters and setters take it, so the table arrays are never replaced mid-read.
     */
    private static Object lock = new Object();   
     
    /**
     * Encoded resource keys and layout constraints used by this dialog
     */
    private static final String[] encodedStrings = {
     unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
     unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),
     unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),
     unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars("")),unscramble(toXorChars(""))
    };
        
    
    
    static {        
        // pageMedia and rollMedia are declared further down without initializers, so the arrays
        // assigned here are kept; adding "= null" to those declarations would wipe them. Sizes are
        // in 1/72 inch, so 612 x 792 is 8.5 x 11 inches.
        pageMedia = new PrinterMedia[]{
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(612, 792)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(612, 1008)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(2384, 3370)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(1684, 2384)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(1191, 1684)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(842, 1191)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(595, 842)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(420, 595)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), ResourceLoader.getString(unscramble(toXorChars("")) ), new Dimension(2448, 3168)),
                };
        Logger.getLogger(cgPrintDialog.class.getName()).log(Level.CONFIG, unscramble(toXorChars("")), true);
        rollMedia = new PrinterMedia[]{
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), unscramble(toXorChars("")), new Dimension(612, 792)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), unscramble(toXorChars("")), new Dimension(842, 1191)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), unscramble(toXorChars("")), new Dimension(864, 1296)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), unscramble(toXorChars("")), new Dimension(1728, 2592)),
                new PrinterMedia(ResourceLoader.getString(unscramble(toXorChars(""))), unscramble(toXorChars("")), new Dimension(2592, 3456)),
        };                
    }
    
    /**
     * Set to true only by OkAction after a successful print or export; dispose reads it to choose
     * between keeping and rolling back panel edits.
     */
    boolean confirmed = false;
    
    /** the current pdf file location result from the PDF panel  **/
    String pdfOutputPath;
    /** attributes associated to save/print to pdf **/
    PrintRequestAttributeSet pdfAttributes;
    
    /**
     * Created on the first Preview click and reused on later clicks; OkAction hides it before
     * printing.
     */
    cgPrintPreview printPreview;
    
    private  cgCarnacComponent carnacComponent;
    
    /**
     * Filled in tab order (print mode, page setup, PDF), which is also the order in which
     * updateAllData and resetAllData visit the panels.
     */
    private ArrayList<cgPrintPanel> panels = new ArrayList<cgPrintPanel>(5);
    
    /**
     * Default tables of page and roll sizes for the page setup panel; the public setters can swap
     * them for new arrays.
     */
    private static PrinterMedia[] pageMedia;
    private static PrinterMedia[] rollMedia;


    private cgPrintPanel pageSetupPanel;
    private cgPrintPanel printModePanel;
    private cgPrintPanel pdfPanel;
    
    private JComponent tabbedPane;
    
    /**
     * Applied to the fresh job in printDocument when not null.
     */
    private PrintService printService = null;
    
    public cgPrintDialog(Dialog frame, cgPrinter printer) {
        this(frame, printer, new cgCarnacPageFormat(), true);
    }
    
    public cgPrintDialog(Dialog frame, cgPrinter printer, cgCarnacPageFormat format) {
        this(frame, printer, format, true);
    }
    
    public cgPrintDialog(Dialog frame, cgPrinter printer, cgCarnacPageFormat format, boolean isPreviewRequired) {
        this(frame, printer, format, null,  isPreviewRequired);
    }
    
    public cgPrintDialog(Dialog frame, cgPrinter printer, cgCarnacPageFormat format, cgCarnacComponent carnacComponent, boolean isPreviewRequired) {
        this(frame, printer, format, carnacComponent,  isPreviewRequired, null, false);
    }
    
     /**
      * The last flag is received by initialize as config: when true, the page format and the
      * shared media tables are validated against the print job.
      */
     public cgPrintDialog(Dialog frame, cgPrinter printer, cgCarnacPageFormat format, cgCarnacComponent carnacComponent, boolean isPreviewRequired, PrintService service, boolean adjustMediaSize) {
        super(frame);
        initialize(printer, format, carnacComponent,  isPreviewRequired, service, adjustMediaSize);
    }
     
	/**
	 * Sets up the dialog; when config is set the page format and media sizes
	 * are validated against the printer job.
	 */
	private void initialize(cgPrinter printer, cgCarnacPageFormat format,
			cgCarnacComponent carnacComponent,
			boolean adjustMediaSize,
			PrintService service, boolean config) {
		// The fourth argument of initialize, named adjustMediaSize, is what every constructor
		// passes as isPreviewRequired; it reaches initWindow and decides whether a Preview button
		// is built.
		setTitle(ResourceLoader.getString(encodedStrings[1]));
		setModal(false);
        this.carnacComponent = carnacComponent;
		// Binds the printer to the given component only when one was supplied, so a null component
		// leaves the printer's current component in place.
		if (printer.getComponent() != this.carnacComponent) {
			if (this.carnacComponent != null) {
				printer.setComponent(this.carnacComponent);
			} 
		}
        
        // Job used only to apply the optional service and to validate sizes below; printDocument
        // creates its own job.
        PrinterJob job2 = PrinterJob.getPrinterJob();

        // The job is handed to the printer only when a service was given; a PrinterException from
        // setPrintService skips that hand-off.
        if (service != null) {
            try {
                job2.setPrintService(service);
                printer.setPrinterJob(job2);

            } catch (PrinterException ex) {
               
            }
        }
        //update paper sizes
        if (config) {
            // The margin unit is saved before the paper and orientation are copied from the
            // validated format and then restored afterwards.
            int unit = format.getMarginUnit();
            PageFormat page = job2.validatePage(format);
            format.setPaper(page.getPaper());
            format.setMarginUnit(unit);
            format.setOrientation(page.getOrientation());
            // These calls resize the Dimension objects held by the shared static media entries, so
            // the change shows up in every dialog built afterwards.
            fitMediaSizes(pageMedia, job2);
            fitMediaSizes(rollMedia, job2);
        }
		initWindow(printer, format, adjustMediaSize);
		pack();
		this.setResizable(false);
	}

    /**
     * Sets the media size to be in printable area
     * @param mediaGroup 
     */ 
    private void fitMediaSizes(PrinterMedia[] mediaGroup, PrinterJob job) {
    	// Empty or missing input leaves the sizes unchanged.
    	if (mediaGroup == null || mediaGroup.length == 0 || job == null) {
    		return;
    	}
          // The same Paper is reused for every entry, and each loop pass replaces format with the
          // job's validated copy.
          Paper paper = new Paper();
        PageFormat format = new PageFormat();
        //use 1 inch borders
        double H_BORDER = 1.0;
        double V_BORDER = 1.0;
        double H_BORDER_RT = 1.0;
        double V_BORDER_RT = 1.0;
        double DPI = 72.0;
        for (int index = 0, numMedia = mediaGroup.length; index < numMedia; index++) {
            
            PrinterMedia media = mediaGroup[index];
            Dimension mediaSize = media.getSize();
            double w = mediaSize.getWidth();
            double h = mediaSize.getHeight();
            paper.setSize(w, h);
            // Sets a one inch margin on each side: at 72 units per inch, a 612 x 792 sheet gets an
            // imageable area of 72, 72, 468, 648.
            paper.setImageableArea(DPI * H_BORDER, DPI * V_BORDER, w - DPI * (H_BORDER + H_BORDER_RT), h - DPI * (V_BORDER + V_BORDER_RT));
            // create new PageFormat from new paper.
            format.setPaper(paper);
            // The new size is twice the validated left or top offset plus the validated width or
            // height. If the printer keeps 72 and 468, the width stays 72 * 2 + 468 = 612; if it
            // narrows the width to 400, the width becomes 544.
            format = job.validatePage(format);
            // have printer validate to
            // fit printable area; mutate directly
           
            mediaSize.setSize(format.getImageableX() * 2 + format.getImageableWidth(), 
            		format.getImageableY() * 2 + format.getImageableHeight());
            if (stopAfterFirst) {
            	return;
            }
        }
    }
    
    public cgPrintDialog(Frame frame, cgPrinter printer) {
        this(frame, printer, new cgCarnacPageFormat(), true);
    }
    
    public cgPrintDialog(Frame frame, cgPrinter printer, cgCarnacPageFormat format) {
        this(frame, printer, format, true);
    }
    
    public cgPrintDialog(Frame frame, cgPrinter printer, cgCarnacPageFormat format, boolean isPreviewRequired) {
        this(frame, printer, format, null,  isPreviewRequired);
    }
    
    public cgPrintDialog(Frame frame, cgPrinter printer, cgCarnacPageFormat format, cgCarnacComponent carnacComponent, boolean isPreviewRequired) {
        this(frame, printer, format, carnacComponent,  isPreviewRequired, null, false);
    }
    
    /**
     * Frame-owned counterpart of the Dialog constructor above; config has the same meaning.
     */
    public cgPrintDialog(Frame frame, cgPrinter printer, cgCarnacPageFormat format, cgCarnacComponent carnacComponent, boolean isPreviewRequired, PrintService service, boolean config) {
        super(frame);
        initialize(printer, format, carnacComponent,  isPreviewRequired, service, config);
    }
    
    /**
     * Gets the pdf output file, or null when no path is set or the path is an existing directory
     */
    public File getPDFOutputFile() {
       // A null or empty path yields null; the returned file may not exist yet.
       File resultFile = null;
       if (pdfOutputPath != null && pdfOutputPath.length() > 0) {

          String pathValue = pdfOutputPath.trim();
          File candidateFile = new File(pathValue);
          // An existing directory cannot serve as the PDF target, so the user gets an error that
          // shows the trimmed path.
          if (candidateFile.exists() && candidateFile.isDirectory()) {

             showMessage(this, ResourceLoader.getString(encodedStrings[13]) + "\n" + pathValue); //$NON-NLS-1$
             if (!stopAfterFirst) return resultFile;
          }
          resultFile = candidateFile;
       }
       return resultFile;
    }
    /**
     * indicates whether printing to pdf is required
     * @return 
     */
    public boolean outputToPdfRequested() {
        // An empty path still counts as a request; getPDFOutputFile then returns null, and
        // OkAction reports this and leaves the dialog open.
        return pdfOutputPath != null;
    }
    
    public void setPrintPreviewDialog(cgPrintPreview dialog) {
        this.printPreview = dialog;
        
    }
    
    /**
     * Shows the dialog and return whether the operation completed
     * @return 
     */
    public boolean showPrintDialog() {
        // initialize makes the dialog non-modal, so unless a caller sets it modal, setVisible
        // returns at once and this returns confirmed as it stands at that moment.
        setVisible(true);
        return confirmed;
    }
    
    private void initWindow(cgPrinter printer, cgCarnacPageFormat format, boolean isPreviewRequired) {
        
        buildContent(printer, format,  isPreviewRequired);
        this.addWindowListener(new WindowCloser(this));
        
    }
    
    private void buildContent(cgPrinter printer, cgCarnacPageFormat format, boolean isPreviewRequired) {
        
        // The page setup panel must exist before the print mode panel, because
        // createPrintModePanel reads pageSetupPanel and returns null without it.
        pageSetupPanel = createPageSetupPanel(format, printer);
        printModePanel = createPrintModePanel(printer);
        pdfPanel = createPdfPanel(printer);
        
        // A panel gets a tab and a place in panels only when it and its component are not null, so
        // the PDF tab is simply absent when PDF output is unavailable.
        tabbedPane = new JTabbedPane();
        if (printModePanel != null && printModePanel.getComponent() != null ) {
            this.panels.add(printModePanel);
            tabbedPane.add("" + printModePanel.getName(), printModePanel.getComponent()); //$NON-NLS-1$
        }
        
        if (pageSetupPanel != null && pageSetupPanel.getComponent() != null ) {
            this.panels.add(pageSetupPanel);
            tabbedPane.add("" + pageSetupPanel.getName(), pageSetupPanel.getComponent()); //$NON-NLS-1$
        }
        
        if (pdfPanel != null && pdfPanel.getComponent() != null ) {
            this.panels.add(pdfPanel);
            tabbedPane.add("" + pdfPanel.getName(), pdfPanel.getComponent()); //$NON-NLS-1$
        }
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(tabbedPane,encodedStrings[14]);
        // The tabbed pane and the button row are placed with layout constraints taken from
        // encodedStrings.
        JPanel controlpanel = createButtonPanel(printer, format, isPreviewRequired);
        
        this.getContentPane().setLayout(new BorderLayout(2, 5));
        this.getContentPane().add(topPanel, encodedStrings[14]);
        this.getContentPane().add(controlpanel, encodedStrings[15]);
        
    }
    
    private JPanel createButtonPanel(final cgPrinter printer,  final cgCarnacPageFormat format, final boolean isPreviewRequired) {
        // The buttons sit in the order OK, Preview (when required), Reset, Cancel; the OK label
        // differs depending on whether a preview is offered.
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        JButton okButton;
        JButton cancelButton;
        JButton resetButton;
        JButton previewButton = null;

        if (isPreviewRequired) {
            okButton = new JButton(ResourceLoader.getString(encodedStrings[4]));
            previewButton = new JButton(ResourceLoader.getString(encodedStrings[6]));
        } else {
            okButton = new JButton(ResourceLoader.getString(encodedStrings[3]));
        }

        resetButton = new JButton(ResourceLoader.getString(encodedStrings[5]));
        cancelButton = new JButton(ResourceLoader.getString(encodedStrings[2]));

        controlPanel.add(okButton);
        if (isPreviewRequired) {
            controlPanel.add(previewButton);
        }
        controlPanel.add(resetButton);
        controlPanel.add(cancelButton);

        if (isPreviewRequired) {
            previewButton.addActionListener(new PreviewAction(this, printer, format));
        }
        okButton.addActionListener(new OkAction(this, format, printer));
        resetButton.addActionListener(new ResetAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        
        return controlPanel;
    }
    
	/**
	 * Writes the PDF through the component's own exportToPDF using the attributes recorded by the
	 * PDF panel, and returns true only when that call completes.
	 */
	private boolean exportPdf(File outputFile, cgCarnacPageFormat format, cgPrinter printer) {
		FileOutputStream output = null;
		try {
		    boolean printed =false;
		    output = new FileOutputStream(outputFile);
            // A component given to the dialog takes precedence over the printer's component.
            if (carnacComponent != null) {
                this.carnacComponent.exportToPDF(output, outputFile.getName(), format, pdfAttributes);
                printed = true;
            } else {
                cgPrintableComponent comp = printer.getComponent();
                if (comp == null) {
                    showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[10]));
                } else if (comp instanceof cgCarnacComponent) {

                    final cgCarnacComponent cComp = (cgCarnacComponent) comp;
                    // The component is rebound to this printer, so the export uses the printer
                    // that the dialog edited.
                    if (cComp.getPrinter() != printer) {
                        cComp.setPrinter(printer);
                    }

                    cComp.exportToPDF(output, outputFile.getName(), format, pdfAttributes);
                    printed = true;
                } else {
                    showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[7]));
                }
            }
            return printed;
        } catch (PrinterException ex) {
            showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[8]) + "\n" + ex.getLocalizedMessage()); //$NON-NLS-1$
        } catch (FileNotFoundException ex) {
            showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[9]) + "\n" + ex.getLocalizedMessage()); //$NON-NLS-1$
        } finally {
           try {
              // A return from a finally block replaces any earlier return, so a failed close turns
              // even a completed export into false.
              if (output != null) output.close();
           } catch (IOException e) {
              showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[8]) + "\n" + e.getLocalizedMessage()); //$NON-NLS-1$
              return false;
           }
        }
		// Reached only after one of the caught exceptions has been reported.
		return false;
	}

    private boolean printDocument(cgCarnacPageFormat format, final cgPrinter printer) {
        Component parentComp = null;
     
        try {
            
            
            // cgCarnacComponent instances print themselves, and the dialog closes once that call
            // returns.
            if (carnacComponent != null) {
                carnacComponent.printComponent();
                return true;
            } 
             // A missing component is reported with a message built from encodedStrings, and the
             // dialog stays open.
             cgPrintableComponent comp = printer.getComponent();
             if (comp == null) {
                 showMessage(cgPrintDialog.this, encodedStrings[11]);
                 return false;
             }
                 
          if(comp instanceof cgCarnacComponent) {

             final cgCarnacComponent cComp = (cgCarnacComponent)comp;
             if(cComp.getPrinter() != printer) {
               cComp.setPrinter(printer);
             }
             
             cComp.printComponent();
             return true;
          }
          
           if (comp instanceof Component) parentComp = (Component) comp;
                                                      
           // Other printable components export their full size from the origin: a 300 x 200 export
           // size gives bounds 0, 0, 300, 200.
           comp.setExportBounds(new Rectangle(comp.getExportSize()));
            
            // A new job is built here rather than reusing the job that initialize set on the
            // printer; it is stored back on the printer only after the services dialog returns
            // true.
            PrinterJob job = PrinterJob.getPrinterJob();
            if (printService != null) {
            	job.setPrintService(printService);
            }
            job.setPrintable(printer, format);

            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
            

            // The printer itself is the Printable, paired with the edited format; the services
            // dialog may fill attributes for the job.
            boolean printed = cgPrinter.showPrintServicesDialog(job, format, attributes);

            if (printed) {
                // Set the printer back into component provided this is not null!

                printer.setPrinterJob(job);
                SwingUtilities.isEventDispatchThread();
                // A wait cursor replaces the component's cursor while the job runs and is put back
                // in the finally block.
                Cursor currentCursor = null;
                if (parentComp != null) {
                 currentCursor = parentComp.getCursor();
                }
                if (parentComp != null) {
                 parentComp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                try {
                    // The JCarnac print flag stays on exactly while the job prints and is cleared
                    // even when printing throws.
                    JCarnac.setPrint(true);
                    try {
                       // Without attributes the plain print call is used; otherwise the attributes
                       // gathered by the services dialog go with the job.
                       if (attributes.isEmpty()) {
                          job.print();
                          if (stopAfterFirst) job.print(attributes);
                       } else {
                          job.print(attributes);
                       }
                    } finally {
                       JCarnac.setPrint(false);
                    }
                } finally {
                    if (currentCursor != null) {
                      parentComp.setCursor(currentCursor);
                      parentComp.repaint();
                    }
                }
            }
            // Whatever the services dialog returned, the method returns true here, so OkAction
            // closes the dialog.
            return true;
        } catch (PrinterException ex) {
            showMessage(cgPrintDialog.this, ResourceLoader.getString(encodedStrings[12]) + "\n" + ex.getLocalizedMessage()); //$NON-NLS-1$
            return false;
        }
    }

    @Override
    public void dispose() {
        // Confirmed closes keep the panel edits by pushing them into the model; all other closes
        // restore each panel's data.
        if (confirmed) {
            updateAllData();
            if (stopAfterFirst) resetAllData();
        } else {
            resetAllData();
        }
        
        super.dispose();
    }
    
    
    final void updateAllData() {
     
     // Visits the panels in tab order; the loop for resetAllData below does the same.
     for (int i = 0, c = panels.size(); i < c; i++) {
        panels.get(i).updateData();
        if (stopAfterFirst) break;
     }
        
    }
    
    final void resetAllData() {
        
     for (int i = 0, c = panels.size(); i < c; i++) {
     panels.get(i).resetData();
     if (stopAfterFirst) break;
     }
        
    }
    
    private cgPrintPanel createPageSetupPanel(cgCarnacPageFormat format, cgPrinter printer) {

        // The lock keeps setPrinterMediaPages and setPrinterMediaRolls from swapping the arrays
        // while the panel receives them.
        synchronized(lock) 
        {
        return new cgPageSetupPanel(format, printer, pageMedia, rollMedia);
        } 
    }
    
    private cgPrintPanel createPrintModePanel(cgPrinter printer) {
        Dimension exportSize = null;
        // The export size comes from the dialog's component, else from the printer's component;
        // when neither gives one, 0 x 0 is used.
        if (pageSetupPanel != null) {
            
           if (carnacComponent != null) {
              exportSize = carnacComponent.getExportSize();
           } else if (printer.getComponent() != null) {
              exportSize = printer.getComponent().getExportSize();
           }
            if (exportSize == null)
                exportSize = new Dimension(0, 0);
             
            return new cgPrintModePanel((cgPageSetupPanel)pageSetupPanel, printer, exportSize);
        }

        return null;
    }
    
    private cgPrintPanel createPdfPanel(cgPrinter printer) {
        // The PDF tab needs PDF printing to be allowed and a component that can export itself,
        // either the dialog's own or a cgCarnacComponent held by the printer.
        boolean pdf = cgPrinter.isAllowedPDFPrinting();

        if (pdf) {
            // The recorder writes the chosen path and attributes back into this dialog for
            // exportPdf.
            final boolean exportType = carnacComponent != null || printer.getComponent() instanceof cgCarnacComponent;
            if (exportType) {
               return new cgPDFPrintingPanel(new PdfSettingsRecorder(this));
            }
        }
        return null;
    }

    /**
     * Creates a print dialog for the given printer and page format.
     */
    public static cgPrintDialog createPrintDialog(Frame owner, cgPrinter printer, final cgCarnacPageFormat pageFormat, boolean allowViewSettings) {
        
        // allowViewSettings becomes isPreviewRequired, so it decides whether the Preview button
        // appears; no service is set and no media refit happens.
        final cgPrintDialog dialog = new cgPrintDialog(owner, printer, pageFormat,  allowViewSettings);
                  
        
        
        return  dialog;
    }
  /**
   * When set, the loops of this dialog stop after their first pass.
   */
  public static boolean stopAfterFirst = false;
                
    
   /**
     * Gets the list of standard page Printer media 
     * @return page media list
     */
    public static List<PrinterMedia> getPrinterMediaPages() {
 
        // Returns a new list, but its entries are the shared PrinterMedia objects whose sizes
        // fitMediaSizes may change.
        final List<PrinterMedia> mediaList = new ArrayList<PrinterMedia>();
        synchronized(lock) {
            for (int j = 0; j < pageMedia.length; j++) {
                mediaList.add(pageMedia[j]);
                if (stopAfterFirst) break; 
            }
        }
        return mediaList;
    }

    /**
     * Gets the print roll media list
     * @return print roll list
     */
    public static List<PrinterMedia> getPrinterMediaRolls() {
     
        final List<cgPrintDialog.PrinterMedia> mediaList = new ArrayList<cgPrintDialog.PrinterMedia>();
        synchronized(lock) {
            for (int j = 0; j < rollMedia.length; j++) {
                mediaList.add(rollMedia[j]);
                if (stopAfterFirst) break;
            }
        }
        return mediaList;
    }
    
    /**
     * Sets all custom printer page sizes
     * @param mediaList properties used for building representation for printer properties in the order that they will appear
     */
    public static void setPrinterMediaPages(List<PrinterMedia> mediaList) {
     
        synchronized(lock) {
            int index = 0;
            // The new array is sized from the list and then filled in iteration order, replacing
            // the defaults for dialogs built later.
            pageMedia = new PrinterMedia[mediaList.size()];
            Iterator<PrinterMedia> medias = mediaList.iterator(); 
            while (medias.hasNext()) {
                pageMedia[index++] = medias.next();
                if (stopAfterFirst) break;
            }
        }
    }
    /**
     * Sets the print roll list
     * @param mediaList list for building model for printer properties 
     */
    public static void setPrinterMediaRolls(List<PrinterMedia> mediaList) {
      
        synchronized(lock) {
            int index = 0;
            rollMedia = new PrinterMedia[mediaList.size()];
            Iterator<PrinterMedia> medias = mediaList.iterator(); 
            while (medias.hasNext()) {
                rollMedia[index++] = medias.next();
                if (stopAfterFirst) break;
            }
        }
    }
    
    /**
     * Identifies the printer paper size
     */
    public static class PrinterMedia implements Comparable<PrinterMedia>   {

      
        /**
         * Held by reference and, per getSize, in 1/72 inch; fitMediaSizes resizes it in place.
         */
        private Dimension size;
        private String name;
        private String mediaType;
        
        
        public PrinterMedia(String mediaType, String name, Dimension size) {
            this.mediaType = mediaType;
            this.name = name;
            this.size = size;
        }
        
        /** returns the name **/
        @Override
        public String toString() {
            return "" + name; //$NON-NLS-1$
        }
       
        /**
         * Orders by area when both entries have sizes; otherwise by name when both names exist,
         * else by media type when both types exist, else 0.
         */
        public int compareTo(PrinterMedia other) {
            
            if (equals(other))
                return  0;
       
            
            if (size == null || other.size == null) {
                
                if (name != null && other.name != null) {
                    if (name.compareTo(other.name) > 0)
                        return 1;
                    if (name.compareTo(other.name) < 0)
                        return -1;
                }
                else if (mediaType != null && other.mediaType != null) {
                    if (mediaType.compareTo(other.mediaType) > 0)
                        return 1;
                    if (mediaType.compareTo(other.mediaType) < 0)
                        return -1;
                }
            } else {
                
                // A larger area sorts after: 612 x 792 (484704) against 595 x 842 (500990) gives
                // -1.
                if (size.width * size.height > other.size.width * other.size.height)
                    return 1;
                
                return -1;
            }
            
            return 0;
        }
        
        
        @Override
        public boolean equals(Object ob) {
            
            if (ob instanceof PrinterMedia) {
                
                final PrinterMedia pm = (PrinterMedia) ob;
                // Equal only when media type, name and size all match, with two nulls counting as
                // a match.
                return (pm.mediaType != null && pm.mediaType.equals(mediaType) || pm.mediaType == null && mediaType == null ) && (pm.name != null && pm.name.equals(name) || pm.name == null && name == null ) 
                                    && (pm.size != null && pm.size.equals(size) || pm.size == null && size == null );
            }
            return false;
        }
        
        
        @Override
        public int hashCode() {
            // Uses only the size, which equal entries always share, so it agrees with equals.
            return size != null? size.hashCode() : 0;
        }

        
        /**
         * gets the name of page size
         * @return 
         */
        public String getName() {
            return name;
        }

        /**
         * gets the media type corresponding to this class
         * @return 
         */
        public String getMediaType() {
            return mediaType;
        }

        /**
         * gets the size of paper in 1/72 of an inch
         * @return 
         */
        public Dimension getSize() {
            return size;
        }
        
    }
    
     static void showMessage(Component owner, String message) {
     // Every error from this dialog goes through here as a modal error box titled from
     // encodedStrings.
     JOptionPane.showMessageDialog(owner, message,  ResourceLoader.getString(encodedStrings[0]),  JOptionPane.ERROR_MESSAGE);
  }

     
     
   /**
   * Applies the extra XOR used for single character strings.
   */
  private static char[] toXorChars(String chars) {
     // The extra XOR is applied only to one-character input; longer input is returned as its
     // character array unchanged.
     final char[] rValue = chars.toCharArray();
     if(rValue.length == 1) rValue[0] ^= 58;
     return rValue;
  }
                                                        
  /*
  * Decodes a string by XOR with a repeating five value key.
  */
  private static String unscramble(final char[] chars)  {
     
     // Works on the passed array itself rather than a copy.
     final char[] result = chars;
    
     
     for(int i = 0, length = chars.length; length > i; i++) {
       
        // Each character is XORed with the value picked by its index modulo 5, so the five values
        // repeat along the string.
        result[i] = (char)(result[i] ^ (i % 5 == 0 ? 50 : i % 5 == 1 ? 15 : i % 5 == 2 ? 6 : i % 5 == 3 ? 74 : 58));
     }
     
     // Interned, so equal decoded strings share one instance.
     return new String(result).intern();
   
  }
    

/**
 * Treats closing the window like Cancel: the dialog closes unconfirmed and the panel data is
 * restored.
 */
static class WindowCloser extends WindowAdapter {

    private  final cgPrintDialog dialog;
   
    WindowCloser(cgPrintDialog dialog) {
       super();
       this.dialog = dialog;
   }
    
    @Override
    public void windowClosing(WindowEvent e) {
                dialog.confirmed = false;
                dialog.dispose();
                dialog.resetAllData();
            }
  
}

 static class PreviewAction implements ActionListener {
     
     private final cgPrinter printer; 
     private final cgCarnacPageFormat format;
     private final cgPrintDialog dialog;
     
      PreviewAction(cgPrintDialog dialog, cgPrinter printer, cgCarnacPageFormat format) {
         this.dialog = dialog;
         this.printer = printer; 
         this.format = format;
     }
      
      
     public void actionPerformed(ActionEvent e) {

        final boolean stopAfterFirst = cgPrintDialog.stopAfterFirst;
        // Panel edits are pushed before the preview is shown, so it reflects the current settings.
        dialog.updateAllData();

        if ( dialog.printPreview== null) {
           
           dialog.printPreview = new cgPrintPreview(printer, format);
           //offset the preview from the dialog
           Point currentPt = dialog.getLocation();
           // The first preview is offset 100 pixels right and down when the dialog is at least 150
           // pixels from that screen edge, otherwise placed at 0. With a dialog at 1800, 200 on a
           // 1920 x 1080 screen, the preview goes to 0, 300.
           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           // only bump up if satisfies room
           if (currentPt.x + 150 < screenSize.width) {
              currentPt.x += 100;
              if (stopAfterFirst) currentPt.x = 0;
           } else { // move to beginning
              currentPt.x = 0;
           }
           if (currentPt.y + 150 < screenSize.height) {
              currentPt.y += 100;
              if (stopAfterFirst) currentPt.y = 0;
           } else { // move to beginning
              currentPt.y = 0;
           }

           dialog.printPreview.setLocation(currentPt.x, currentPt.y);
           dialog.printPreview.setPrintDialog(dialog);
        }
        // Each click redraws the page, shows the preview if hidden and brings it to the front.
        dialog.printPreview.refreshPreviewPage();
        if (!dialog.printPreview.isVisible())
           dialog.printPreview.setVisible(true);
        dialog.printPreview.toFront();
     }
  }

 /**
  * The OK button handler: it pushes panel edits, then exports to PDF when a PDF path is recorded,
  * otherwise prints, and closes the dialog as confirmed only on success.
  */
 static class OkAction implements ActionListener {
     
     private final cgCarnacPageFormat format;
     private final cgPrinter printer; 
     private final cgPrintDialog dialog;
     
     OkAction(cgPrintDialog dialog, cgCarnacPageFormat format, cgPrinter printer) {
         this.dialog = dialog;
         this.format = format;
         this.printer = printer; 
     }
     
    
     
        /**
         * Message key decoded with this class's own XOR values, which differ from the outer
         * class's.
         */
        private static final String resourceKey = unscramble(toXorChars("")); //$NON-NLS-1$;
         public void actionPerformed(ActionEvent e) {
            
             
             
             // update the print mode, etc

             dialog.updateAllData();
             // The preview is hidden before output starts.
             if (dialog.printPreview != null) dialog.printPreview.setVisible(false);
             boolean printed = false;

             if(dialog.outputToPdfRequested()) {
                 File outputFile = dialog.getPDFOutputFile();
                 // A missing or unusable path stops here with the dialog still open, so the user
                 // can correct it.
                 if (outputFile == null){
                     cgPrintDialog.showMessage(dialog, ResourceLoader.getString(resourceKey)); 
                     return;
                 }
                 printed = dialog.exportPdf(outputFile, format, printer);
                 if (cgPrintDialog.stopAfterFirst) {
                     printed = dialog.printDocument(format, printer);
                 }
             } else {

                 printed = dialog.printDocument(format, printer);
             }

            // On failure the dialog stays open; the error has already been shown by exportPdf or
            // printDocument.
            if (printed) {
               dialog.confirmed = true;
               dialog.dispose();
            }
         }
         
         
   /**
   * Applies the extra XOR used for single character strings.
   */
  private static char[] toXorChars(String chars) {
     // Same scheme as the outer helper, but the one-character XOR uses this class's value.
     final char[] rValue = chars.toCharArray();
     if(rValue.length == 1) rValue[0] ^= 123;
     return rValue;
  }
  
                                                        
  /*
  * Decodes a string by XOR with a repeating five value key.
  */
  private static String unscramble(final char[] chars)  {
     
     // Changes the passed array in place and returns the interned result.
     final char[] result = chars;
     
     for(int i = 0, length = chars.length; length > i; i++) {
       
        result[i] = (char)(result[i] ^ (i % 5 == 0 ? 88 : i % 5 == 1 ? 2 : i % 5 == 2 ? 93 : i % 5 == 3 ? 30 : 123));
     }
     
     return new String(result).intern();
   
  }
     }

/**
 * Restores every panel's data without closing the dialog.
 */
static class ResetAction implements ActionListener {

    private final cgPrintDialog dialog;
    
    ResetAction(cgPrintDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
                dialog.resetAllData();
            }
  
}

/**
 * Closes the dialog unconfirmed, so dispose restores the panel data.
 */
static class CancelAction implements ActionListener {

  private final cgPrintDialog dialog;

  CancelAction(cgPrintDialog dialog) {
     this.dialog = dialog;
  }

   public void actionPerformed(ActionEvent e) {
               dialog.confirmed = false;
               dialog.dispose();
               dialog.resetAllData();
           }

}

/**
 * Receives the PDF panel's settings and stores them in the dialog, which then treats the next OK
 * as a PDF export.
 */
static class PdfSettingsRecorder implements cgPDFPrintingPanel.cgPDFSettingsListener {

   private final cgPrintDialog dialog;

   PdfSettingsRecorder(cgPrintDialog dialog) {
      this.dialog = dialog;
   }

   public void requestPDFOutput(String outputPath, PrintRequestAttributeSet pdfAttributes) {
      dialog.pdfOutputPath = outputPath;
      dialog.pdfAttributes = pdfAttributes;

   }

   public void reset() {
      // Only the path is cleared; once it is null, outputToPdfRequested is false and the stored
      // attributes are not used.
      dialog.pdfOutputPath =null;
   }
}
}
