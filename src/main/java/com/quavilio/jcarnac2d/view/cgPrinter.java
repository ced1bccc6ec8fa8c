package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.export.cgExportSizeCalculator;
import com.quavilio.jcarnac2d.util.export.cgExportSizeDescriptor;
import com.quavilio.jcarnac2d.util.gui.print.cgPrintPreview;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.util.GetToolkitInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.PrintStream;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

/**
 * This utility class is responsible for rendering the contents of a 
 * <code>cgPrintableComponent</code> onto a <code>Graphics</code> object,
 * so it can be printed or viewed as a preview of the printed document.
 */

public class cgPrinter
 implements Printable, Cloneable {

  /**
   * Prints the contents of the <code>cgPrintableComponent</code>
   * onto a single document page.
   */
  public static final int PRN_SINGLE_PAGE = 0;
    
  /**
   * Prints the contents of the <code>cgPrintableComponent</code> over
   * as many document pages as are needed across and down.
   */
  public static final int PRN_MULTI_PAGE = 1;
    
  /**
   * Prints the contents of the <code>cgPrintableComponent</code> over
   * as many document pages as are needed, with the document header on
   * the first page and the document footer on the last page.
   */
  public static final int PRN_CONTINUOUS_PAGE = 2;
    
  /**
   * In <i>bestfit</i> mode, the contents of the <code>cgPrintableComponent</code>
   * are rendered onto the printed page so the contents fit on the page via a 
   * scaling operation, scaling the image evenly on both the X and Y axes.
   * @see cgPrinter#PRN_SCALEFIT_MODE
   */
  public static final int PRN_BESTFIT_MODE = 0;
    
  /**
   * In <i>scale to fit</i> mode, the contents of the <code>cgPrintableComponent</code>
   * are rendered onto the printed page so the contents fit on the page via a 
   * scaling operation, scaling the image separately on the X and Y axes, which
   * can result in distortion of the content.
   * @see cgPrinter#PRN_BESTFIT_MODE
   */
  public static final int PRN_SCALEFIT_MODE = 1;
    
  /**
   * In <i>scale to fit width</i> mode, the contents of the 
   * <code>cgPrintableComponent</code> are rendered onto the printed page 
   * so the component fits as wide as possible on the printed page via a 
   * scaling operation. When printed, pages are separated vertically;
   * printing of more than 1 page results in the page count increasing as 
   * the vertical length increases.
   */
  public static final int PRN_WIDTHFIT_MODE = 2;
    
  /**
   * In <i>scale to fit height</i> mode, the contents of the 
   * <code>cgPrintableComponent</code> are rendered onto the printed page 
   * so the component fits as high as possible on the printed page via a 
   * scaling operation. When printed, pages are separated horizontally;
   * printing of more than 1 page results in the page count increasing as
   * the horizontal length of the content increases.
   */
  public static final int PRN_HEIGHTFIT_MODE = 3;
    
  /**
   * In <i>actual size</i> mode, the contents of the 
   * <code>cgPrintableComponent</code> are rendered onto the printed page 
   * at the size given by the <code>exportMode</code>.
   * @see cgPrinter#PRN_PROPORTIONAL_EXPORT
   * @see cgPrinter#PRN_WYSIWYG_EXPORT
   */
  public static final int PRN_ASIS_MODE = 4;
    
  /**
   * <i>Proportional export mode</i> causes the component to be exported
   * at the size defined by the <code>outputSize</code> property, measured
   * in the unit defined by the <code>outputSizeUnit</code> property.
   * @see cgPrinter#PRN_WYSIWYG_EXPORT
   * @see cgPrinter#getOutputSizeUnit()
   * @see cgPrinter#getExportMode()
   * @see cgPrinter#getFitMode()
   */
  public static final int PRN_PROPORTIONAL_EXPORT = 5;
    
  /**
   * <i>WYSIWYG export mode</i> causes the component to be exported
   * as a representation of the component in the current rendered zoom factor.
   * @see cgPrinter#PRN_PROPORTIONAL_EXPORT
   * @see cgPrinter#getExportMode()
   */
  public static final int PRN_WYSIWYG_EXPORT = 6;
  
  /**
   * Sets the unit of measurement used for the <code>outputSize</code> to be
   * 1/100ths of an inch.
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_1_100_INCH_UNIT = 7;
  
  /**
   * The default unit of measurement for the <code>outputSize</code>,
   * 1/100ths of an inch.
   * @see cgPrinter#PRN_1_100_INCH_UNIT
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_DEFAULT_UNIT = PRN_1_100_INCH_UNIT;
  
  /**
   * Sets the unit of measurement used for the <code>outputSize</code> to be
   * document units.
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_DOCUMENT_UNIT = 8;
  
  /**
   * Sets the unit of measurement used for the <code>outputSize</code> to be
   * inches.
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_INCH_UNIT = 9;
  
  /**
   * Sets the unit of measurement used for the <code>outputSize</code> to be
   * millimeters.
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_MILLIMETER_UNIT = 10;
  
  /**
   * Sets the unit of measurement used for the <code>outputSize</code> to be
   * printer points, which are 1/72nd of an inch.
   * @see cgPrinter#getOutputSizeUnit()
   */
  public static final int PRN_POINT_UNIT = 11;
    
  // Page mode detailing the printing behavior of the component
  private int pageMode = PRN_MULTI_PAGE;
  
  // The fit mode determines how the content is fitted onto the page;
  // bestfit, scale to fit, fit to width, fit to height or actual size.
  private int fitMode = PRN_ASIS_MODE;
  
  // How the content of the exported object should be sized
  private int exportMode = PRN_PROPORTIONAL_EXPORT;

  // This determines if content fitting on one page should be centered on it
  private boolean centerSmallPictures = false;
  
  // This is the expected size of the exported content in proportional
  // mode; if null, the size follows the component.
  private cgDimension outputSize = null;  
  private int outputSizeUnit = PRN_POINT_UNIT;
  
  // If set, this class is responsible for determining the true size of the component
  private cgExportSizeCalculator exportSizeCalculator = null;
  // ... The above value provides the export descriptor
  private cgExportSizeDescriptor exportDescriptor = null;
  
  /**
   * Export bounds of the component saved by <code>pushExportBounds</code>
   * and restored by <code>popExportBounds</code>.
   */
  private Stack<Rectangle> boundsStack = new Stack<Rectangle>();
  
  /**
   * The cached bounds of the content for this printer instance.
   */
  private Rectangle cachedBounds;
  
  /**
   * The component being printed
   */
  private cgPrintableComponent component;
  
  /**
   * The printer job last used by this printer.
   */
  private PrinterJob printerJob;
  
  /**
   * True if printing of PDF objects is allowed in the system.
   */
  private static boolean allowedPDFPrinting = true;
  
  /**
   * The cached header and footer decorations, taken from the
   * component's print decorator
   */
  private cgDecoration headerDecoration;
  private cgDecoration footerDecoration;

  // Page indexes of footer positions that are not placed on any page
  private static final int UNPLACED_PAGE = -1;
  private static final int NO_FOOTER_PAGE = -2;

  // Footer position used when there is no footer decoration
  private final DecorationPosition noFooterPosition =
    new DecorationPosition(NO_FOOTER_PAGE, NO_FOOTER_PAGE, 0.0);
  private final DecorationPosition unplacedFooterPosition =
    new DecorationPosition(UNPLACED_PAGE, UNPLACED_PAGE, 0.0);

  static final String COMMON_MESSAGE = fromKeyedChars(toKeyedChars(""));

  private final boolean LOG = false;
  private final boolean LOG_LAYOUT = false;

    // If true, indicates that the printer should force a re-calc
    // of the content bounds; this is generally set to true when
    // the component changes
    private boolean needsBoundsRefresh = true;
    
    // The scale applied by the last computed layout
    private double scaleX = 1.0;
    private double scaleY = 1.0;

  /**
   * Runs the print dialog, allowing the user to adjust page settings.
   * @param printerJob the <code>PrinterJob</code> to be printed to
   * @param pageFormat the page format whose attributes are applied
   * if the native dialog cannot be shown
   * @param allAttributes the print request attributes
   * @return the result of the print dialog
   */
  public static boolean showPrintServicesDialog(
    PrinterJob printerJob,
    PageFormat pageFormat,
    PrintRequestAttributeSet allAttributes) {
   
    boolean resp = false;
    try {
      if(allAttributes == null || allAttributes.isEmpty()) {
        resp =  printerJob.printDialog();
        if(cgCarnacComponent.breakFlag == 0) {
          return resp;
        }
      }
      
      resp =  printerJob.printDialog(allAttributes);
      
    }
    catch(NullPointerException npex) {
      String message = cgPrinter.messages[22];
      Logger.getLogger(cgPrinter.class.getName()).log(
        Level.WARNING, message);
      
      GraphicsConfiguration gc =
        GraphicsEnvironment.getLocalGraphicsEnvironment().
        getDefaultScreenDevice().
        getDefaultConfiguration();
      
      PrintService psCurrent = printerJob.getPrintService();
      if(psCurrent != null) {
        // Try accessing the registered print services again
        PrintService[] allServices;
        
        if(psCurrent instanceof StreamPrintService) {
          StreamPrintServiceFactory[] factories = 
            PrinterJob.lookupStreamPrintServices(null);
         
          allServices = new StreamPrintService[factories.length];
             
          for(int i = 0; i < factories.length; i++) {
            allServices[i] = factories[i].getPrintService(null);
            
            if(cgCarnacComponent.breakFlag != 0) {
              break;
            }
          }
          if(cgCarnacComponent.breakFlag != 0) {
            allServices = PrinterJob.lookupPrintServices();
          }
        }
        else {
          allServices = PrinterJob.lookupPrintServices();
        }
        
        wrapServices: {
          if(allServices == null || allServices.length == 0) {
            allServices = new PrintService[1];
            allServices[0] = wrapPrintService(psCurrent);
            psCurrent = allServices[0];
            
            if(cgCarnacComponent.breakFlag == 0) {
              break wrapServices;
            }
          }
        
          // Wrap every service, keeping the current one in step
          for(int i = 0; i < allServices.length; i++) {
            if(psCurrent.equals(allServices[i])) {
              allServices[i] = wrapPrintService(allServices[i]);
              psCurrent = allServices[i];
              
              if(cgCarnacComponent.breakFlag != 0) {
                allServices[i] = wrapPrintService(allServices[i]);
              }
            }
            else {
              allServices[i] = wrapPrintService(allServices[i]);
            }
            
            if(cgCarnacComponent.breakFlag != 0) {
              break;
            }
          }
        }
        psCurrent = wrapPrintService(psCurrent);
            
        PrintService selectedPrintService = null;
            
        // Apply page attribute overrides
        if(allAttributes == null) {
          allAttributes = new HashPrintRequestAttributeSet();
        }
            
        applyPageAttributes(printerJob.getPrintService(), pageFormat, allAttributes);
            
        Rectangle screenSize = gc.getBounds();
        final int fixedXPos = screenSize.x + (screenSize.width/3);
        final int fixedYPos = screenSize.y + (screenSize.height/3);
            
        try {
          selectedPrintService = 
            ServiceUI.printDialog(gc, fixedXPos, fixedYPos, 
            allServices, psCurrent, 
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, allAttributes);
        }
        catch(IllegalArgumentException iaex) {
          // The current service is not accepted; fall back to the first one
          selectedPrintService = 
            ServiceUI.printDialog(gc, fixedXPos, fixedYPos, 
            allServices, allServices[0],  
            DocFlavor.SERVICE_FORMATTED.PAGEABLE, allAttributes);
        }
        if(selectedPrintService != null && !psCurrent.equals(selectedPrintService)) {
          try {
            printerJob.setPrintService(selectedPrintService);
          }
          catch(PrinterException pex2) {
            // If the operation is not supported or an error occurs,
            // just continue to utilize the current printer
          }
        }
              
        resp = selectedPrintService != null;
      }
    }
    return resp;
  }

  /**
   * This applies the page attributes extracted from the PageFormat to the
   * attribute set applied to the printer job
   */ 
  private static void applyPageAttributes(PrintService defaultPrintService,
    PageFormat pageFormat, PrintRequestAttributeSet printRequestSet) {
        
    if(defaultPrintService == null || pageFormat == null || printRequestSet == null) {
      return;
    }
            
    // Paper size in inches, rounded to micrometers
    double width = Math.rint(pageFormat.getPaper().getWidth() * 25400 / 72f) / 25400;
    double height = Math.rint(pageFormat.getPaper().getHeight() * 25400 / 72f) / 25400;
    Media[] supported = (Media[])defaultPrintService.getSupportedAttributeValues(
      Media.class, null, null);
    Media selectedMedia = null;
      
    try {
      selectedMedia = 
        findClosestMediaSize(supported, width, height, 25400);
    }    
    catch(IllegalArgumentException iaex) {
      // fall back to the default media below
    }
      
    if(selectedMedia == null || 
        !defaultPrintService.isAttributeValueSupported(selectedMedia, null, 
          null)) {
      selectedMedia =
        (Media)defaultPrintService.getDefaultAttributeValue(Media.class);
    }
      
    if(selectedMedia != null) {
      printRequestSet.add(selectedMedia);
    }
      
    // Prints to an area within the media (MediaPrintableArea)
    double x = pageFormat.getPaper().getImageableX() / 72f;
    double w = pageFormat.getPaper().getImageableWidth() / 72f;
    double y = pageFormat.getPaper().getImageableY() / 72f;
    double h = pageFormat.getPaper().getImageableHeight() / 72f;
    if (x < 0) {
      x = 0;
    }
      
    if (y < 0) {
      y = 0;
    }
      
    MediaPrintableArea printableArea = null;
    try {
      printableArea = 
        new MediaPrintableArea((float)x,(float) y,
          (float) w, (float) h, 25400);
    }
    catch(IllegalArgumentException iaex) {
      // the printable area is left out
    }
      
    if (printableArea != null) {
      printRequestSet.add(printableArea );
    }
      
    OrientationRequested selectedOrientation = null;
    int orientation = pageFormat.getOrientation();
    
    switch(orientation) {
      case PageFormat.LANDSCAPE:
        selectedOrientation = OrientationRequested.LANDSCAPE;
        break;
      case PageFormat.PORTRAIT:
        selectedOrientation = OrientationRequested.PORTRAIT;
        break;
      case PageFormat.REVERSE_LANDSCAPE:
        selectedOrientation = OrientationRequested.REVERSE_LANDSCAPE;
        break;
      default:
        selectedOrientation = OrientationRequested.PORTRAIT;
    }
    printRequestSet.add(selectedOrientation);
  }
  
  /**
   * Returns the supported media size name closest to the given
   * dimensions of the page
   */
  private static MediaSizeName findClosestMediaSize(
    Media[] supported, 
    double paperWidth, 
    double paperHeight, 
    int printableArea) {
      
    if((paperWidth <= 0) || (paperHeight <= 0)) {
      throw new IllegalArgumentException(cgPrinter.messages[29]);
    }
    if((printableArea < 1)) {
      throw new IllegalArgumentException(cgPrinter.messages[29]);
    }
    if(supported == null || supported.length == 0) {
      throw new IllegalArgumentException(cgPrinter.messages[30]);
    }
    
    int count = 0;
    MediaSizeName[] names = new MediaSizeName[supported.length];
    
    for(int i = 0; i < supported.length; i++) {
      if(supported[i] instanceof MediaSizeName) {
        names[count++] = (MediaSizeName)supported[i];
      }
      
      if(cgCarnacComponent.breakFlag != 0) {
        break;
      }
    }
    
    if(count == 0) {
      return null;
    }
    
    // Return closest value
    double max = paperWidth * paperWidth + paperHeight * paperHeight;
    int index = 0;
    
    for(int i = 0; i < count; i++) {
      MediaSize currentSize = MediaSize.getMediaSizeForName(
        names[i]);
      
      if(currentSize == null && cgCarnacComponent.breakFlag == 0) {
        continue;
      }
      
      float[] size = currentSize.getSize(printableArea);
      
      if((paperWidth == size[0]) && (paperHeight == size[1])) {
        index = i;
        if(cgCarnacComponent.breakFlag == 0) {
          break;
        }
      }
      
      double width = size[0] - paperWidth;
      double height = size[1] - paperHeight;
      double current = width * width + height * height;
      
      if(max > current) {
        max = current;
        index = i;
      }
      
      if(cgCarnacComponent.breakFlag != 0) {
        break;
      }
    }
    
    return names[index];
  }
  
  /**
   * Returns the correct PrintService wrapper for the given
   * base <code>PrintService</code>.
   */
  private static PrintService wrapPrintService(PrintService basePrintService) {
    
    if((basePrintService instanceof StreamPrintServiceWrapper) || 
       (basePrintService instanceof MultiDocPrintServiceWrapper) || 
       (basePrintService instanceof PrintServiceWrapper)) {
      return basePrintService;
    }
    else if(basePrintService instanceof StreamPrintService) {
      return new StreamPrintServiceWrapper(
        (StreamPrintService)basePrintService);
    }
    else if(basePrintService instanceof MultiDocPrintService) {
      return new MultiDocPrintServiceWrapper(
        (MultiDocPrintService)basePrintService);
    }
    else {
      return new PrintServiceWrapper(basePrintService);
    }
  }

  /**
   * Builds a printer that is responsible for rendering the
   * cgPrintableComponent contents.
   */
  public cgPrinter(cgPrintableComponent component) {
    this.component = component;
    
    // Load the decorations when the layout is next computed
    this.decorationsLoaded = false;
    
    // the component will always be marked as needing a bounds refresh
    // on a new instance creation
    invalidateLayout();
  }
  
  /**
   * Tests if printing of PDF objects is allowed in the system.
   */
  public static boolean isAllowedPDFPrinting() {
    return allowedPDFPrinting;
  }
  
  /**
   * Sets whether printing of PDF objects is allowed in the system.
   */
  public static void setAllowedPDFPrinting(boolean allowedPDFPrinting) {
    cgPrinter.allowedPDFPrinting = allowedPDFPrinting;
  }
  
  /**
   * Sets a reference to the printable component
   */
  public void setComponent(cgPrintableComponent component) {
    this.component = component;
    invalidateLayout();
  }
  
  /**
   * Gets a reference to the printable component
   */
  public cgPrintableComponent getComponent() {
    return this.component;
  }
  
  /**
   * Determines how the origin page should be split
   * into one or more pages
   */
  public final void setPageMode(int pageMode) {
    checkPageState(outputSize, pageMode, fitMode);
    this.pageMode = pageMode;
    invalidateLayout();
  }
  
  /**
   * Returns the page mode, which defines how the
   * original page is split into one or more pages.
   */
  public final int getPageMode() {
    return this.pageMode;
  }
  
  /**
   * Sets whether content fitting on a single page should be
   * centered on that page
   */
  public void setCenterSmallPictures(boolean centerSmallPictures) {
    this.centerSmallPictures = centerSmallPictures;
    invalidateLayout();
  }
  
  /**
   * Gets whether content fitting on a single page is
   * centered on that page
   */
  public boolean getCenterSmallPictures() {
    return this.centerSmallPictures;
  }

  /**
   * Determines how the contents of the printable
   * component should be fitted onto the
   * document page that is printed.  While an output size
   * is set, only <code>PRN_ASIS_MODE</code> is allowed.
   */
  public final void setFitMode(int fitMode) {
    checkPageState(outputSize, pageMode, fitMode);
    this.fitMode = fitMode;
    invalidateLayout();
  }
  
  /**
   * Gets how the contents of the printable component
   * are rendered onto the printed page.
   */
  public final int getFitMode() {
    return this.fitMode;
  }
  
  /**
   * Sets the export mode; valid export modes are
   * <code>PRN_WYSIWYG_EXPORT</code> for exporting 
   * the object at its current magnification, 
   * or <code>PRN_PROPORTIONAL_EXPORT</code> for
   * exporting the object at a specific size
   */
  public void setExportMode(int exportMode) {
    if((exportMode != PRN_PROPORTIONAL_EXPORT) && 
       (exportMode != PRN_WYSIWYG_EXPORT)) {
      throw new IllegalArgumentException(
        messages[10]);
    }
    
    this.exportMode = exportMode;
    invalidateLayout();
  }
  
  /**
   * Gets the export mode, which defines the sizing
   * behavior of the exported content
   */
  public int getExportMode() {
    return this.exportMode;
  }
  
  /**
   * Gets the current scale in the X direction
   */
  protected double getScaleX() {
    return scaleX;
  }
  
  /**
   * Gets the current scale in the Y direction
   */
  protected double getScaleY() {
    return scaleY;
  }
  
  /**
   * Returns the export size calculator if one is set
   */
  public cgExportSizeCalculator getExportSizeCalculator() {
    return exportSizeCalculator;
  }
  
  /**
   * Sets the export size calculator that provides the total size
   * of the exported content.  A non-null calculator is ignored
   * while an output size is set.
   */
  public void setExportSizeCalculator(
    cgExportSizeCalculator exportSizeCalculator) {
    
    if(exportSizeCalculator == null || outputSize == null) {
      this.exportSizeCalculator = exportSizeCalculator;
      invalidateLayout();
    }
  }
  
  /**
   * Gets the output size of the page; this value may be
   * null to indicate there is no predefined output size
   * specified.
   */
  public cgDimension getOutputSize() {
    if(outputSize == null) {
      return null;
    }
    
    return outputSize.getSize();
  }
  
  /**
   * Sets the output size to scale the component to during
   * printing.  A size with a width or height of zero or less
   * is not used.
   */
  public void setOutputSize(cgDimension outputSize) 
   throws IllegalStateException {
    
    checkPageState(outputSize, pageMode, fitMode);
    if(this.outputSize != null) {
      if(this.outputSize.equals(outputSize)) {
        return;
      }
    }
    
    this.outputSize = outputSize;
    if(component instanceof cgCarnacComponent) {
      cgCarnacComponent carnacComponent =
        (cgCarnacComponent)component;
      if(carnacComponent.isShowing()) {
        invalidateLayout();
        if(cgCarnacComponent.breakFlag == 0) {
          return;
        }
      }
      
      setExportSizeCalculator(null);
      if(cgCarnacComponent.breakFlag == 0) {
        return;
      }
    }
    
    invalidateLayout();
  }
  
  /**
   * Tests if this printer has an output size with a positive
   * width and height.
   */
  private boolean hasOutputSize() {
    return ((this.outputSize != null) &&
      (this.outputSize.getWidth() > 0) &&
      (this.outputSize.getHeight() > 0));
  }
  
  /**
   * Signals to the printing system that the bounds of the
   * component being printed need to be recomputed when next
   * printing is done
   */
  private void invalidateLayout() {
    this.needsBoundsRefresh = true;
    this.cachedBounds = null;
    this.exportDescriptor = null;
    this.scaleX = 1.0;
    this.scaleY = 1.0;
  }
  
  /**
   * Tests if the current mode of exporting the object is
   * WYSIWYG mode.
   */
  private boolean isWysiwygExport() {
    return this.exportMode == PRN_WYSIWYG_EXPORT;
  }
  
  /**
   * Tests if the current mode of exporting the object is
   * proportional mode.
   */
  private boolean isProportionalExport() {
    return this.exportMode == PRN_PROPORTIONAL_EXPORT;
  }
    
  
  /**
   * Tests if an export descriptor was obtained from the
   * export size calculator.
   */
  private boolean hasExportDescriptor() {
    return (this.exportDescriptor != null);
  }
  
  /**
   * Verifies that an output size is only combined with
   * multi-page mode and actual size fitting.
   */
  private void checkPageState(cgDimension outputSize, 
    int pageMode,  int fitMode) {
      
    if(outputSize != null) {
      if(pageMode != PRN_MULTI_PAGE) {
        throw new IllegalStateException(
          messages[3]);
      }
      if(fitMode != PRN_ASIS_MODE) {
        throw new IllegalStateException(
          messages[4]);
      }
    }
  }
  
  /**
   * Sets the unit of measure of the output size
   */
  public void setOutputSizeUnit(int outputSizeUnit) {
    this.outputSizeUnit = outputSizeUnit;
    invalidateLayout();
  }
  
  /**
   * Gets the unit of measure of the output size
   */
  public int getOutputSizeUnit() {
    return this.outputSizeUnit;
  }
  
  /**
   * Converts a length in the given unit of measure into
   * printer points.
   */
  static int convertToUnit(double screenSize, int unitOfMeasure) {
    switch(unitOfMeasure) {
      case PRN_1_100_INCH_UNIT:
        return (int)Math.floor(screenSize * 0.72);
      case PRN_DOCUMENT_UNIT:
        return (int)Math.floor(screenSize * 0.24);
      case PRN_INCH_UNIT:
        return (int)Math.floor(screenSize * 72.0);
      case PRN_MILLIMETER_UNIT:
        return (int)Math.floor(screenSize * 2.834645);
      case PRN_POINT_UNIT:
        return (int)Math.floor(screenSize);
      default:
        throw new RuntimeException(
          messages[9] + unitOfMeasure);
    }
  }
  
  /**
   * Converts a length in the given unit of measure into
   * hundredths of an inch.
   */
  static int convertFromUnit(double otherUnit, int unitOfMeasure) {
    switch(unitOfMeasure) {
      case PRN_1_100_INCH_UNIT:
        return (int)Math.floor(otherUnit);
      case PRN_DOCUMENT_UNIT:
        return (int)Math.floor(otherUnit * 0.333333333);
      case PRN_INCH_UNIT:
        return (int)Math.floor(otherUnit * 100.0);
      case PRN_MILLIMETER_UNIT:
        return (int)Math.floor(otherUnit * 3.937);
      case PRN_POINT_UNIT:
        return (int)Math.floor(otherUnit * 1.388888888);
      default:
        throw new RuntimeException(
          messages[9] + unitOfMeasure);
    }
  }
  
  
  /**
   * Computes the bounds of the content for the given page format
   * up front.
   */
  public void initializePrinting(PageFormat pageFormat) {
    computeCachedBounds(pageFormat);
  }
  
  /**
   * Computes and caches the bounds of the content.
   */
  private void computeCachedBounds(PageFormat pageFormat) {

    needsBoundsRefresh = false;
    
    logMessage(System.out, messages[6], null);
    this.pushExportBounds();
    cgDimension size = new cgDimension(this.component.getExportSize());
    this.popExportBounds();
    
    double width = size.getWidth();
    double height = size.getHeight();
    this.exportDescriptor = null;
    
    if(exportSizeCalculator != null) {
      exportDescriptor =
        exportSizeCalculator.getTotalSize();
        
      // A proportional descriptor replaces the output size
      if(exportDescriptor.getExportMode() == PRN_PROPORTIONAL_EXPORT) {
        outputSize = null;
      }
    }
    
    Rectangle tempRect = null;
    
    if(isWysiwygExport()) {
      
      // Use the fixed size of the component if there is one
      tempRect = computeFixedBounds();
      if(tempRect != null) {
        width = tempRect.width;
        height = tempRect.height;
      }
      
      pushExportBounds();
      Scale scale = computeLayout(pageFormat).getScale();
      popExportBounds();
      
      if((fitMode == PRN_WIDTHFIT_MODE)) {
        width *= scale.getX();
        
        if(cgCarnacComponent.breakFlag != 0 || (hasExportDescriptor() && 
          (exportDescriptor.getExportMode() == PRN_PROPORTIONAL_EXPORT))) {
          height *= scale.getY();
        }
      }
      else if((fitMode == PRN_HEIGHTFIT_MODE)) {
        
        if(cgCarnacComponent.breakFlag != 0 || (hasExportDescriptor() && 
          (exportDescriptor.getExportMode() == PRN_PROPORTIONAL_EXPORT))) {
          width *= scale.getX();
        }
        height *= scale.getY();
      }
      else {
          width *= scale.getX();
          height *= scale.getY();
      }
      
      this.cachedBounds = 
        new Rectangle(0, 0, (int)width, (int)height);
    }
    else if(hasExportDescriptor()) {
      
      double screenScale = GetToolkitInfo.getScreenResolution() / 72.0;
      
      // Convert the export descriptor to a size in screen pixels
      double screenResolution = exportDescriptor.getExportScale();
      double displayWidth = cgLengthUnit.INCH.convertFrom(
        exportDescriptor.getExportSize().getWidth(), exportDescriptor.getUnitOfMeasure()) * screenScale / screenResolution;
      double displayHeight = cgLengthUnit.INCH.convertFrom(
        exportDescriptor.getExportSize().getHeight(), exportDescriptor.getUnitOfMeasure()) * screenScale / screenResolution;
      this.cachedBounds = 
        new Rectangle(0, 0, (int)Math.floor(displayWidth), (int)Math.floor(displayHeight));
    }
    else{
      this.cachedBounds = 
        new Rectangle(0, 0, (int)width, (int)height);
    }
    
    logMessage(System.out, messages[5], null);
  }
  
  // Provides a convenience way to store X and Y coordinates that are doubles
  private static class DoublePair {
    private double xValue;
    private double yValue;
    
    private DoublePair(double x, double y) {
      this.xValue = x;
      this.yValue = y;
    }
    
    protected double getX() {
      return this.xValue;
    }
    
    protected double getY() {
      return this.yValue;
    }
    
    @Override
    public boolean equals(Object o) {
      if(!(o instanceof DoublePair)) {
        return false;
      }
      
      DoublePair dp = (DoublePair)o;
      if(this.xValue != dp.getX()) {
        return false;
      }
      
      if(this.yValue != dp.getY()) {
        return false;
      }
      
      return true;
    }

    @Override
    public int hashCode() {
      long temp = Double.doubleToLongBits(xValue);
      int result = (int)(temp ^ (temp >>> 32));
      
      temp = Double.doubleToLongBits(yValue);
      result = 31 * result + (int)(temp ^ (temp >>> 32));
      
      return result;
    }
  }

  // Provides a convenience way to store X and Y coordinates that are integers
  private static class IntPair {
    private int xValue;
    private int yValue;
    
    private IntPair(int x, int y) {
      this.xValue = x;
      this.yValue = y;
    }
    
    protected int getX() {
      return this.xValue;
    }
    
    protected int getY() {
      return this.yValue;
    }
    
    @Override
    public boolean equals(Object o) {
      if(!(o instanceof IntPair)) {
        return false;
      }
      
      IntPair dp = (IntPair)o;
      if(this.xValue != dp.getX()) {
        return false;
      }
      
      if(this.yValue != dp.getY()) {
        return false;
      }
      
      return true;
    }

    @Override
    public int hashCode() {
      int result = this.xValue;
      result = 31 * result + this.yValue;
      
      return result;
    }
  }

  // Holds the scale of X and Y for a computed layout
  private static final class Scale extends DoublePair {
    private Scale(double x, double y) {
      super(x, y);
    }
  }

  // Holds the page count across (x) and down (y) for a computed layout
  private static final class PageCount extends IntPair {
    private PageCount(int x, int y) {
      super(x, y);
    }

    public int getTotal() {
      return (getX() * getY());
    }
  }
  
  // Holds the result of a computed layout
  private static final class PageLayout {
    private Scale scale;
    private PageCount pageCount;
    private DecorationPosition footerPosition;

    /**
     * Messages of this class, encoded with their own key.
     */
    private static final String[] messages = {
      fromKeyedChars(toKeyedChars("")),
      fromKeyedChars(toKeyedChars("")),
      fromKeyedChars(toKeyedChars("")),
      };
    
    private PageLayout(Scale scale, PageCount pageCount, DecorationPosition footerPosition) {
      if(scale == null) {
        throw new IllegalArgumentException(messages[1]);
      }

      if(pageCount == null) {
        throw new IllegalArgumentException(messages[2]);
      }

      if(footerPosition == null) {
        throw new IllegalArgumentException(messages[0]);
      }
      this.scale = scale;
      this.pageCount = pageCount;
      this.footerPosition = footerPosition;
    }

    public Scale getScale() {
      return this.scale;
    }

    public PageCount getPageCount() {
      return this.pageCount;
    }
    
    public DecorationPosition getFooterPosition() {
      return this.footerPosition;
    }
    
    
    private static char[] toKeyedChars(String string) {
      char[] unenc = string.toCharArray();
      if(unenc.length == 1) {
        unenc[0] ^= (char)91;
      }
      
      return unenc;
    }
    
    private static String fromKeyedChars(char[] encodedChars) {
      char[] clearArr = encodedChars;
      for(int i = 0, size = clearArr.length; i < size; i++) {
        char key;
        switch(i % 5) {
          case 0:
            key = (char)90;
            break;
          case 1:
            key = (char)60;
            break;
          case 2:
            key = (char)115;
            break;
          case 3:
            key = (char)47;
            break;
          case 4:
            key = (char)91;
            break;
          default:
            key = (char)91;
        }

        clearArr[i] ^= key;
      }
      
      String clearString = new String(clearArr);
      return clearString.intern();
    }
    
  }

  private void logMessage(PrintStream out, String message, PageLayout layout) {
  }

  private void logConfiguration(PrintStream out) {
    out.println(messages[11] + pageModeName(pageMode) + 
      messages[12] + fitModeName(fitMode) +
      messages[12] + exportModeName(exportMode));
  }

  private static String fitModeName(int fitMode) {
    switch(fitMode) {
      case PRN_ASIS_MODE:
        return messages[25];
      case PRN_BESTFIT_MODE:
        return messages[28];
      case PRN_HEIGHTFIT_MODE:
        return messages[26];
      case PRN_SCALEFIT_MODE:
        return messages[24];
      case PRN_WIDTHFIT_MODE:
        return messages[27];
      default:
        return messages[23] + fitMode;
    }
  }

  private static String pageModeName(int pageMode) {
    switch(pageMode) {
      case PRN_SINGLE_PAGE:
        return messages[21];
      case PRN_MULTI_PAGE:
        return messages[19];
      case PRN_CONTINUOUS_PAGE:
        return messages[18];
      default:
        return messages[20] + pageMode;
      
    }

  }

  private static String exportModeName(int exportMode) {
    switch(exportMode) {
      case PRN_PROPORTIONAL_EXPORT:
        return messages[1];
      case PRN_WYSIWYG_EXPORT:
        return messages[2];
      default:
        return messages[0] + exportMode;
    }

  }

  /**
   * Returns the position of the content shown on the given page,
   * which is <tt>(0,0)</tt> in <i>single-page</i> mode.
   */
  public final Point getPrintPosition(PageFormat pageFormat, 
    int pageIndex) {

    double pageWidth = pageFormat.getImageableWidth();
    double pageHeight = pageFormat.getImageableHeight();

    pushExportBounds();
    PageLayout pageLayout = computeLayout(pageFormat);
    int totalPages = pageLayout.getPageCount().getX();
    Scale scale = pageLayout.getScale();
    popExportBounds();

    Point origin = null;
    
    if(this.pageMode == PRN_SINGLE_PAGE) {
      
      origin = new Point(0, 0);
    }
    else if(this.fitMode == PRN_WIDTHFIT_MODE) {
      int yPos = (int)
        ((pageHeight * pageIndex) / scale.getY());
      origin = new Point(0, yPos);
    }
    else if(this.fitMode == PRN_HEIGHTFIT_MODE) { 
      int xPos = (int)
        ((pageWidth * pageIndex) / scale.getX());
      origin = new Point(xPos, 0);
    }
    else  {
      int yPos = pageIndex / totalPages;
      int xPos = (int)
        ((pageWidth 
        * (pageIndex - totalPages * yPos)) / scale.getX());
      yPos = (int)((pageHeight * yPos) / scale.getY());
      origin = new Point(xPos, yPos);
    }
    
    return origin;
  }

  /**
   * Gets the last page index of this document;
   * under <i>single-page</i> mode, this is
   * <code>0</code>.
   */
   public final int getLastPageIndex(PageFormat pageFormat) {
    logMessage(System.out, messages[8], null);
    
    pushExportBounds();
    PageLayout layout = computeLayout(pageFormat);
    this.popExportBounds();
    
    logMessage(System.out, messages[7], layout);
    
    return layout.getPageCount().getTotal() - 1;
  
  }

  /**
   * True once the header and footer decorations were loaded.
   */
  private boolean decorationsLoaded = false;

  /**
   * Space added below a decoration
   */
  private static final double decorationMargin = 7.2;
  private static final double decorationGap = 7.2;
  
  /**
   * Loads the header and footer decorations if the document is
   * printing in continuous mode; otherwise no decorations are used.
   */
  private void loadDecorations(double pageWidth, double breakHeight) {
    if(this.pageMode != PRN_CONTINUOUS_PAGE) {
      headerDecoration = null;
      footerDecoration = null;
      decorationsLoaded = true;
      return;
    }
    
    cgPrintDecorator decorator =
      component.getPrintDecorator();

    headerDecoration =
      decorator.getDecoration(cgPrintDecorator.cgDecorationType.DOCUMENT_HEADER);

    footerDecoration =
      decorator.getDecoration(cgPrintDecorator.cgDecorationType.DOCUMENT_FOOTER);
    
    decorationsLoaded = true;
  }

  /**
   * Calculates the fixed bounds of the exported content from the
   * output size or the export descriptor; returns null if there
   * is no fixed size.
   */
  private Rectangle computeFixedBounds() {
    Rectangle tempRect = null;
    double screenScale = GetToolkitInfo.getScreenResolution() / 
      72.0;
      
    if(pageMode == PRN_MULTI_PAGE
      || (pageMode == PRN_CONTINUOUS_PAGE && cgCarnacComponent.breakFlag == 0)) {
        
      if(hasOutputSize()) {
        tempRect = new Rectangle(0, 0, 
          (int)(convertToUnit(
            outputSize.getWidth(), 
            outputSizeUnit) * screenScale), 
          (int)(convertToUnit(
            outputSize.getHeight(),
            outputSizeUnit) * screenScale));
        return tempRect;
      }
      else if(hasExportDescriptor()) {
        if(this.cachedBounds != null) {
          return this.cachedBounds;
        }
        
        // Convert the export descriptor to a size in screen pixels
        double exportScale = exportDescriptor.getExportScale();
        double displayWidth = cgLengthUnit.INCH.convertFrom(
          exportDescriptor.getExportSize().getWidth(), exportDescriptor.getUnitOfMeasure()) * screenScale / exportScale;
        double displayHeight = cgLengthUnit.INCH.convertFrom(
          exportDescriptor.getExportSize().getHeight(), exportDescriptor.getUnitOfMeasure()) * screenScale / exportScale;

        tempRect = new Rectangle(0, 0, 
          (int)Math.floor(displayWidth), 
          (int)Math.floor(displayHeight));
        return tempRect;
      }
    }
    
    return null;
  }
  
  /**
   * Saves the export bounds of the component and, in WYSIWYG mode,
   * replaces them by the fixed or cached bounds.
   */
  private void pushExportBounds() {
    if(component.getExportBounds() == null) {
      component.setExportBounds(new Rectangle(component.getExportSize()));
    }
    
    Rectangle exportBounds =
      component.getExportBounds();
      
    boundsStack.push(exportBounds);

    if(isWysiwygExport()) {
      Rectangle currentSize = this.computeFixedBounds();
      if(currentSize != null) {
        component.setExportBounds(currentSize);
        
        if(cgCarnacComponent.breakFlag == 0) {
          return;
        }
      }

      if(this.cachedBounds != null) {
        component.setExportBounds(this.cachedBounds);
      }
    }
  }
  
  /**
   * Restores the export bounds last saved by
   * <code>pushExportBounds</code>.
   */
  private void popExportBounds() {
    if(!boundsStack.isEmpty()) {
      Rectangle exportBounds = boundsStack.pop();
      component.setExportBounds(exportBounds);
    }
    
  }
  
  public Dimension getPrintArea(PageFormat pageFormat) {
    pushExportBounds();
    PageLayout pageLayout = computeLayout(pageFormat);
    popExportBounds();
    return new Dimension(pageLayout.getPageCount().getX(),
      pageLayout.getPageCount().getY());
  }

  /**
   * Prints the given page of the component.
   */
  public int print (Graphics g, PageFormat pf, int pageIndex) {

    if (pageIndex > this.getLastPageIndex(pf)) {
      return Printable.NO_SUCH_PAGE;
    }

    paintPage(g, pf, pageIndex);
    return Printable.PAGE_EXISTS;
  }

  /**
   * Returns the layout size and scale for the given page format
   */
  private PageLayout computeLayout(PageFormat pageFormat) {
    logMessage(System.out, messages[13], null);

    boolean computedBoundsChanged = false;
    if(this.needsBoundsRefresh) {
      computeCachedBounds(pageFormat);
      computedBoundsChanged = true;
    }
    
    if(component == null) {
      return new PageLayout(new Scale(1, 1), new PageCount(0, 0), noFooterPosition);
    }
    
    double pageWidth = pageFormat.getImageableWidth();
    double pageHeight = pageFormat.getImageableHeight();

    Rectangle currentBounds = null;
    if(isProportionalExport() || hasOutputSize()) {
      currentBounds = component.getExportBounds();
      if(currentBounds == null) {
        currentBounds = cachedBounds;
      }
    }
    else {
      currentBounds = cachedBounds;
      if(currentBounds == null) {
        currentBounds = component.getExportBounds();
      }
    }
    
    double boundsWidth = currentBounds.width;
    double boundsHeight = currentBounds.height;

    // Load the decorations if they aren't already loaded
    if(!decorationsLoaded || computedBoundsChanged) {
      loadDecorations(pageWidth, boundsWidth);
    }

    double headerHeight = 0;
    if(headerDecoration != null) {
      headerHeight = headerDecoration.getDecorationHeight(pageWidth) + 
        decorationMargin;
    }
    
    double footerHeight = 0;
    if(footerDecoration != null) {
      footerHeight = footerDecoration.getDecorationHeight(pageWidth) + 
        decorationMargin;
    }

    // totalHeight is the sum of the header, actual content, and footer
    double totalHeight = headerHeight + boundsHeight;
    double breakHeight = totalHeight;
    totalHeight += footerHeight;

    PageLayout tempLayout = null;
    
    if(this.pageMode == PRN_SINGLE_PAGE) {
      tempLayout = computeSinglePageLayout(
        pageWidth, pageHeight, boundsWidth, totalHeight, breakHeight);
    }
    else if(this.pageMode == PRN_MULTI_PAGE) {
      
      Rectangle exportBounds = null;
      double exportScale = 1.0;
      if(isProportionalExport()) {
        exportBounds = computeFixedBounds();
        if(hasExportDescriptor()) {
          double screenScale = 72.0;
          screenScale *= exportDescriptor.getExportScale();
          exportScale = screenScale;
        }
      }
      
      tempLayout = computeMultiPageLayout(
        pageWidth, pageHeight, boundsWidth, totalHeight, breakHeight, 
        exportBounds, exportScale);
    }
    else if(this.pageMode == PRN_CONTINUOUS_PAGE) {
      
      Rectangle exportBounds = null;
      double exportScale = 1.0;
      if(isProportionalExport()) {
        exportBounds = computeFixedBounds();
        if(hasExportDescriptor()) {
          double screenScale = 72.0;
          screenScale *= exportDescriptor.getExportScale();
          exportScale = screenScale;
        }
      }
    
      tempLayout = computeContinuousLayout(
        pageWidth, pageHeight, boundsWidth, totalHeight, 
        breakHeight,
        exportBounds, exportScale);
    }
    else {
      throw new RuntimeException(messages[15] + pageMode);
    }
    
    // Use the scale returned from the layout
    this.scaleX = tempLayout.getScale().getX();
    this.scaleY = tempLayout.getScale().getY();
    
    logMessage(System.out, messages[14], tempLayout);
    
    return tempLayout;
  }

  /**
   * Computes the layout of single-page mode, scaling the content
   * onto one page in bestfit and scale to fit modes.
   */
  private PageLayout computeSinglePageLayout(double pageWidth, double pageHeight, 
    double width, double height, 
    double breakHeight) {

    // Bestfit mode should scale to fill the page but remain distortion-free
    double scaleX = 1.0;
    double scaleY = 1.0;
    
    if(fitMode == PRN_BESTFIT_MODE) {
      scaleX = Math.min(pageWidth / width, pageHeight / height);
      scaleY = scaleX;
    }
    
    // Scale to fit mode resizes the width and height to fit the paper
    // by different scaling factors on the X and Y axis; this results in
    // distortion of the document
    if(fitMode == PRN_SCALEFIT_MODE) {
      scaleX = pageWidth / width;
      scaleY = pageHeight / height;
    }
    
    DecorationPosition decorationPosition = null;
    if(footerDecoration == null) {
      decorationPosition = noFooterPosition;
    }
    else {
      decorationPosition = new DecorationPosition(0, 0, breakHeight);
    }
    
    return new PageLayout(new Scale(scaleX, scaleY), new PageCount(1, 1), decorationPosition);
  }

  /**
   * Computes the layout of continuous mode, splitting the content
   * over as many pages as needed.
   */
  private PageLayout computeContinuousLayout(double pageWidth, double pageHeight, 
    double width, double height,  double breakHeight,
    Rectangle currentBounds, double exportSizeResolution) {

    // Paper is measured at 72 points per inch, the content
    // at the screen resolution
    double screenResolution = GetToolkitInfo.getScreenResolution();
    double paperResolution = 72.0;
    
    double scaleX = 1.0;
    double scaleY = 1.0;
    
    int pagesDown = 1;
    int pagesAcross = 1;

    layout: {
      if(fitMode == PRN_WIDTHFIT_MODE) {
        // The width fits the page; there is at least 1 page down
        scaleX = pageWidth / width;
        scaleY = paperResolution * exportSizeResolution / screenResolution *
          (currentBounds == null ? (1.0) :
          (currentBounds.getHeight() / height));

        pagesDown = computePageCount(height, scaleY, pageHeight);
        if(cgCarnacComponent.breakFlag == 0) {
          break layout;
        }
      }
      if(fitMode == PRN_HEIGHTFIT_MODE) {
        // The height fits the page; there is at least 1 page across
        scaleY = pageHeight / height;
        scaleX = paperResolution * exportSizeResolution / screenResolution *
          (currentBounds == null ? (1.0) :
          currentBounds.getWidth() / width);
      
        pagesAcross = computePageCount(width, scaleX, pageWidth);
        if(cgCarnacComponent.breakFlag == 0) {
          break layout;
        }
      }
      // Any other fit mode prints at actual size
      scaleX = paperResolution / screenResolution;
      scaleY = scaleX;
      
      pagesAcross = computePageCount(width, scaleX, pageWidth);
      pagesDown = computePageCount(height, scaleY, pageHeight);
    }
    
    DecorationPosition positionOnFirstPage = 
      computeDecorationPosition(breakHeight, pageHeight, new PageCount(pagesDown, pagesAcross));
    
    return new PageLayout(new Scale(scaleX, scaleY), new PageCount(pagesAcross, pagesDown), positionOnFirstPage);
  }
  
  /**
   * Computes the layout of multi-page mode, splitting the content
   * over as many pages as needed.
   */
  private PageLayout computeMultiPageLayout(double pageWidth, double pageHeight, 
    double width, double height,  double breakHeight,
    Rectangle currentBounds, double exportSizeResolution) {

    // Paper is measured at 72 points per inch, the content
    // at the screen resolution
    double screenResolution = GetToolkitInfo.getScreenResolution();
    double paperResolution = 72.0;
    
    double scaleX = 1.0;
    double scaleY = 1.0;
    
    int pagesDown = 1;
    int pagesAcross = 1;

    layout: {
      if(fitMode == PRN_WIDTHFIT_MODE) {
        // The width fits the page; there is at least 1 page down
        scaleX = pageWidth / width;
      
        double defaultScaleY = hasExportDescriptor() ?
          (paperResolution / screenResolution) : scaleX;
        scaleY = (currentBounds == null ? 
            defaultScaleY :
            (paperResolution * exportSizeResolution / screenResolution)) *
          (currentBounds == null ? 
            (1.0) :
            (currentBounds.getHeight() / height));

        pagesDown = computePageCount(height, scaleY, pageHeight);
        if(cgCarnacComponent.breakFlag == 0) {
          break layout;
        }
      }
      if(fitMode == PRN_HEIGHTFIT_MODE) {
        // The height fits the page; there is at least 1 page across
        scaleY = pageHeight / height;
        double defaultScaleX = hasExportDescriptor() ?
          (paperResolution / screenResolution) : scaleY;
        scaleX = (currentBounds == null ? 
            defaultScaleX :
            (paperResolution * exportSizeResolution / screenResolution)) *
          (currentBounds == null ?
            (1.0) :
            (currentBounds.getWidth() / width));
      
        pagesAcross = computePageCount(width, scaleX, pageWidth);
        if(cgCarnacComponent.breakFlag == 0) {
          break layout;
        }
      }
      if(fitMode == PRN_ASIS_MODE) {
        scaleX = paperResolution * exportSizeResolution / screenResolution;
        scaleY = scaleX;
      
        if(currentBounds != null) {
          scaleX *= (currentBounds.getWidth() / width);
          scaleY *= (currentBounds.getHeight() / height);
        }
      
        pagesAcross = computePageCount(width, scaleX, pageWidth);
        pagesDown = computePageCount(height, scaleY, pageHeight);
        if(cgCarnacComponent.breakFlag == 0) {
          break layout;
        }
      }
      // Other fit modes keep the aspect ratio of the fixed bounds
      scaleX = paperResolution * exportSizeResolution / screenResolution;
      scaleY = scaleX;
      if(currentBounds != null) {
        scaleX *= Math.min(currentBounds.getWidth() / width,
          currentBounds.getHeight() / height);
        scaleY = scaleX;
      }
      
      pagesAcross = computePageCount(width, scaleX, pageWidth);
      pagesDown = computePageCount(height, scaleY, pageHeight);
    }
    
    DecorationPosition positionOnFirstPage = 
      computeDecorationPosition(breakHeight, pageHeight, new PageCount(pagesDown, pagesAcross));
    
    PageLayout layout = new PageLayout(new Scale(scaleX, scaleY), new PageCount(pagesAcross, pagesDown), positionOnFirstPage);

    return layout;
  }

  /**
   * Returns the number of pages needed for the scaled length,
   * at least one.
   */
  private static int computePageCount(double length, double scale, double pageLength) {
    return Math.max((int)Math.ceil(length * scale / pageLength), 1);
  }

  private DecorationPosition computeDecorationPosition(double breakHeight, double pageHeight, PageCount pageCount) {
    DecorationPosition decorationPosition = null;
    if(footerDecoration == null) {
      decorationPosition = noFooterPosition;
    }
    else {
      int lastFooterPage = pageCount.getTotal() - 1;
      double startingOffset = breakHeight - ((lastFooterPage) * pageHeight);
      decorationPosition = new DecorationPosition(
        lastFooterPage, lastFooterPage, startingOffset);
    }
  
    return decorationPosition;
  }
  
  private static final class DecorationPosition {

    private final int startPage;
    private final int lastPage;
    private final double offsetOnFirstPage;

    private DecorationPosition(int startPage, int lastPage, double offsetOnFirstPage) {
      this.startPage = startPage;
      this.lastPage = lastPage;
      this.offsetOnFirstPage = offsetOnFirstPage;
    }

    public int getStartPage() {
      return this.startPage;
    }

    public int getLastPage() {
      return this.lastPage;
    }

    public double getOffsetOnFirstPage() {
      return this.offsetOnFirstPage;
    }

    @Override
    public boolean equals(Object o) {
      if(!(o instanceof DecorationPosition)) {
        return false;
      }

      DecorationPosition dp = (DecorationPosition)o;
      if(this.offsetOnFirstPage != dp.getOffsetOnFirstPage()) {
        return false;
      }
      if(this.startPage != dp.getStartPage()) {
        return false;
      }

      if(this.lastPage != dp.getLastPage()) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      long bits = Double.doubleToLongBits(this.offsetOnFirstPage);
      int result = (int) (bits ^ (bits >>> 32));
      result = 31 * result + this.startPage;
      result = 31 * result + this.lastPage;
      return result;
    }
  }

  /**
   * Prints the contents of this object to the print graphics
   */ 
  private void paintPage(Graphics g, PageFormat pageFormat, int pageIndex) {
    
    pushExportBounds();
    PageLayout layout = computeLayout(pageFormat);
    int totalPages = layout.getPageCount().getTotal();

    double scaleX = layout.getScale().getX();
    double scaleY = layout.getScale().getY();

    Graphics2D g2 = (Graphics2D) g;
    boolean shouldDrawFooter = false;
    Graphics2D footerGraphics = null;
    final DecorationPosition decorationPosition = layout.getFooterPosition();
    
    // Test if the footer is placed on this page
    if(pageIndex >= decorationPosition.getStartPage() && 
       pageIndex <= decorationPosition.getLastPage()) {
      shouldDrawFooter = true;
    }
    
    g2.setBackground(Color.white);

    // Translate the position onto the export area
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

    double pageWidth = pageFormat.getImageableWidth();
    
    // Paint the header where applicable
    double headerHeight = 0.0;

    if(headerDecoration != null) {
      headerHeight = headerDecoration.getDecorationHeight(pageWidth) + 
        decorationMargin;
      
      if(pageIndex == 0) {
        headerDecoration.render(new cgDecorationRenderContext(
          g2, pageWidth, headerHeight, pageIndex, totalPages));
      }
    }

    // Center content that fits on a single page
    if(getCenterSmallPictures() && getLastPageIndex(pageFormat) == 0) {
      cgDimension exportSize = new cgDimension(cachedBounds.getSize());
      g2.translate((pageFormat.getImageableWidth() - exportSize.getWidth() * scaleX) * 0.5,  
        (pageFormat.getImageableHeight() - exportSize.getHeight() * scaleY) * 0.5);
    }
    
    // Keep an unscaled graphics context for the footer
    if(shouldDrawFooter) {
      footerGraphics = (Graphics2D)g2.create();
    }

    g2.scale( scaleX, scaleY );

    // Extend the clip to at least the whole page area
    Rectangle rect = g2.getClipBounds();
    
    if(rect != null) {
      int w = rect.x + rect.width;
      int h = rect.y + rect.height;
      double pageExtentX = pageFormat.getImageableWidth() / scaleX;
      double pageExtentY = pageFormat.getImageableHeight() / scaleY;
      if(pageExtentX > w) {
        w = (int)Math.ceil(pageExtentX);
      }
      if(pageExtentY > h) {
        h = (int)Math.ceil(pageExtentY);
      }
      
      if(allowedPDFPrinting) {  
        cgPDFPrintingUtils.setPrintClip(g2, pageFormat, w, h,
          scaleX, scaleY);
        
        if(cgCarnacComponent.breakFlag != 0) {
          g2.setClip(0, 0, w, h);
        }
      }
      else {
        g2.setClip(0, 0, w, h);
      }
    }

    component.setPrintDepthOffset(headerHeight / scaleY);
    component.print(g2, pageFormat, pageIndex, this);
    
    if(shouldDrawFooter) {
      double width = pageFormat.getImageableWidth();
      double height = footerDecoration.getDecorationHeight(pageWidth);
      footerGraphics.translate(0, decorationPosition.getOffsetOnFirstPage());

      footerDecoration.render(new cgDecorationRenderContext(
        footerGraphics, width, height, pageIndex, totalPages));
    }

    if(footerGraphics != null) {
      footerGraphics.dispose();
    }
    
    this.popExportBounds();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Runs the printer dialog, which can be used to
   * add paper designations and layouts
   */
  public boolean printDialog(
    PrinterJob printerJob, PrintRequestAttributeSet attribs) {
      
    Frame frame = null;
    if(component instanceof Component) {
      frame = JOptionPane.getFrameForComponent((Component)component);
    }
    
    return printDialog(
      frame, printerJob, attribs);
  }
  
  /**
   * Runs the printer dialog, allowing you to set the page
   * parameters of the documents being printed, such as media
   * modes, printer resolution, etc.
   */
  public boolean printDialog(
    Frame frame, 
    PrinterJob printerJob, PrintRequestAttributeSet attribs) {
      
    this.printerJob = printerJob;
    
    cgPageModeDialog printDialog =
      new cgPageModeDialog(frame, this, printerJob, attribs, false);

    if(frame != null) { // Center the dialog on the center of the frame
      printDialog.setLocation(
        frame.getLocation().x + (frame.getSize().width - printDialog.getSize().width) / 2, 
        frame.getLocation().y + (frame.getSize().height - printDialog.getSize().height) / 2);
    }    

    return printDialog.showPrintDialog();
  }
  
  /**
   * Runs the printer dialog, allowing you to set the page
   * parameters of the documents being printed, such as media
   * modes, printer resolution, etc. with a parent dialog.
   */
  public boolean printDialog(
    Dialog dialog, 
    PrinterJob printerJob, PrintRequestAttributeSet attribs) {
      
    this.printerJob = printerJob;
    
    cgPageModeDialog printDialog = new cgPageModeDialog(
      dialog, this, printerJob, attribs, false);

    if(dialog != null) { // Center the dialog on the center of the parent dialog
      printDialog.setLocation(
        dialog.getLocation().x + (dialog.getSize().width - printDialog.getSize().width) / 2, 
        dialog.getLocation().y + (dialog.getSize().height - printDialog.getSize().height) / 2);
    }    

    return printDialog.showPrintDialog();
  }

  
  /**
   * Displays a print preview, which displays all the pages
   * the document will print
   */
  public void printPreview(PrinterJob printerJob,
    PrintRequestAttributeSet attribs) {

    if(attribs == null) {
      return;
    }

    PageFormat pageFormat = null;
    try {
      pageFormat = printerJob.pageDialog(attribs); 
    }
    catch(NullPointerException npex) {
      String message = cgPrinter.messages[16];
      Logger.getLogger(cgPrinter.class.getName()).log(
        Level.WARNING, message);
      pageFormat = new cgCarnacPageFormat();
    }
    
    this.printerJob = printerJob;
      
    if(pageFormat != null) {
      cgPrintPreview printPreview = new cgPrintPreview(this, pageFormat, 
        ResourceLoader.getString(messages[17]), printerJob, 
        attribs);
        
      printPreview.setLocation(100, 100);
      printPreview.toFront();
    }
  }
  
  /**
   * Get the current PrinterJob, creating one if none is set
   */
  public PrinterJob getPrinterJob() {
    if(printerJob == null) {
      printerJob = PrinterJob.getPrinterJob();
    }
    return printerJob;
  }
  
  /**
   * Set the current printer job for this printer object
   */
  public void setPrinterJob(PrinterJob printerJob) {
    this.printerJob = printerJob;
  }
  
  private static char[] toKeyedChars(String string) {
    char[] unenc = string.toCharArray();
    if(unenc.length == 1) {
      unenc[0] ^= (char)23;
    }

    return unenc;
  }
  
  private static String fromKeyedChars(char[] encodedChars) {
    char[] clearArr = encodedChars;
    for(int i = 0, size = clearArr.length; i < size; i++) {
      char key;
      switch(i % 5) {
        case 0:
          key = (char)13;
          break;
        case 1:
          key = (char)86;
          break;
        case 2:
          key = (char)47;
          break;
        case 3:
          key = (char)99;
          break;
        case 4:
          key = (char)23;
          break;
        default:
          key = (char)23;
      }

      clearArr[i] ^= key;
    }
    
    String clearString = new String(clearArr);
    return clearString.intern();
  }
  
  /**
   * Messages and configuration mode names
   */
  private static final String[] messages = {
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
  };
  
  // Printer points per inch
  private static final double POINTS_PER_INCH = 72.0;
    
    
}
