package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cg2DViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.io.IOException;

/**
 * Die Klasse beschreibt die View für die Ausgabe von Beschriftungen. Der
 * Text wird zentriert zur Fläche der View angezeigt und je nach Orientierung
 * der View gedreht.
 */
public class cgLabelView extends cgPlotView {

  private static final long serialVersionUID = -3090337461710027465L;

  /**
   * Konstante definiert die obere Orientierung von View, die Text per 0°
   * orientiert horizontal angezeigt wird
   */
  public static final String NORTH = fromCharBuffer( toCharBuffer("") );

  /**
   * Konstante definiert die linke Orientierung von View, die Text per 270°
   * gedreht zeilenweise angezeigt wird
   */
  public static final String WEST = fromCharBuffer( toCharBuffer("") );

  /**
   * Konstante definiert die untere Orientierung von View, die Text per 0°
   * orientiert horizontal angezeigt wird
   */
  public static final String SOUTH = fromCharBuffer( toCharBuffer("") );

  /**
   * Konstante definiert die rechte Orientierung von View, die Text per 90°
   * gedreht zeilenweise angezeigt wird
   */
  public static final String EAST = fromCharBuffer( toCharBuffer("") );

  private String orientation;
  private String[] labels;
  private cgGraphicAttribute labelAttribute;
  private cg2DViewNode legendNode = null;

  private static final String legendHintKey =
      fromCharBuffer(toCharBuffer(""));


  /**
   * Der Konstruktor erzeugt einen Label mit einer angegebener Orientierung.
   * 
   * @param label
   *          Text, der angezeigt wird
   * @param orientation
   *          String der die Orientierung eines Labels angibt
   * @see #NORTH
   * @see #WEST
   * @see #SOUTH
   * @see #EAST
   */
  public cgLabelView(String label, String orientation) {
    super();
    this.orientation = orientation;
    labels = new String[1];
    labels[0] = label;
    putClientProperty(legendHintKey, Boolean.TRUE);
    super.setTransformation(new cgTransformation());
  }


  /**
   * Der Konstruktor erzeugt einen Label mit einer angegebener Orientierung.
   * Der Text wird in mehrere Zeilen angezeigt
   * 
   * @param labels
   *          Texte, die angezeigt werden
   * @param orientation
   *          String der die Orientierung eines Labels angibt
   * @see #NORTH
   * @see #WEST
   * @see #SOUTH
   * @see #EAST
   */
  public cgLabelView(String[] labels, String orientation) {
    this.labels = labels;
    this.orientation = orientation;
    putClientProperty(legendHintKey, Boolean.TRUE);
    super.setTransformation(new cgTransformation());
  }


  /*
   * @see com.quavilio.jcarnac2d.view.cgPlotView#getNode()
   */
  public cgViewNode getNode() {
    if (legendNode == null) {
      cgViewNodeFactory fact = 
        (cgViewNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(
          cgViewNodeFactory.class);
      legendNode = fact.createLegendViewNode();
      legendNode.setVisible(getPaintFilter());
      legendNode.setTransformation(getTransformation());
      legendNode.setBounds(getX(), getY(), getWidth(), getHeight());
      legendNode.setBackground(getBackground());
      setComponentMixingCutoutShape(this, new Rectangle(0,0,0,0));
      if (getModel() != null) legendNode.setNode(getModel().getNode());
    }
    return legendNode;
  }

  /**
   * Die Methode setzt die Hintergrundfarbe für die View
   * 
   * @param c
   *          Farbe, die als Hintergrund verwendet wird
   * 
   * @see Component#setBackground(Color)
   */
  public void setBackground(Color c) {
    super.setBackground(c);
    if (legendNode != null)
        legendNode.setBackground(c);
  }


  /**
   * Die Methode setzt das Model der View und übergibt dessen Knoten an den
   * Legend-Knoten, falls dieser bereits erzeugt wurde
   * 
   * @param model
   *          Model mit der Beschreibung den Labels
   * @see #setBounds(int, int, int, int)
   */
  public void setModel(cgCommonModel model) {
    super.setModel(model);
    if (legendNode != null)
      legendNode.setNode(model.getNode());
  }


  /**
   * Diese Methode stellt null-Setzer dar, die Transformation wird ignoriert
   * 
   * @param transform
   *          Transformation, die ignoriert wird
   */
  public void setTransformation(cgTransformation transform) {
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param x
   *          x-Limit, das eingestellt wird
   * @param y
   *          y-Limit, das eingestellt wird
   */
  public void setLimits(int x, int y) {
  }


  /**
   * Die Methode liefert die Größe der view, die angezeigt wird
   * 
   * @return Dimension, die die angezeigte Fläche in Pixel definiert
   * 
   * @see #getSize()
   */
  public Dimension getLimits() {
    return getSize();
  }


  /**
   * Die Methode liefert boolean-Wert, der definiert, ob das Label visiblelisiert
   * ist
   * 
   * @return true, da das Label immer zeugbar ist
   */
  public boolean getPaintFilter() {
    return true;
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param paintFilter
   *          boolean-Wert, der ignoriert wird
   */
  public void setPaintFilter(boolean paintFilter) {
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param width
   *          Breite eines Fensters, das eine View darstellt, in Pixel
   * @param height
   *          Höhe eines Fensters, das eine View darstellt, in Pixel
   * @param fitx
   * @param fity
   * @param isometric
   */
  public void scaleTo(int width, int height, double fitx, double fity,
                      boolean isometric) {
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param scale
   * @param fitx
   * @param fity
   * @param trans
   */
  public void scaleTo(double scale, double fitx, double fity, double trans) {
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param rect
   *          cgRect, das die Modellflaeche darstellt
   */
  public void setBoundingBox(cgRect rect) {
  }

  /**
   * Die Methode liest die Größe der View und erzeugt dafür ein neues
   * Container-Model mit einem Layer, der einen im Mittelpunkt der View
   * gesetzten Text enthält. Je nach Orientierung wird der Text gedreht und
   * seine Breite auf die Breite bzw. Höhe der View eingestellt
   * 
   * @param x
   *          x-Koordinate der View in Pixel
   * @param y
   *          y-Koordinate der View in Pixel
   * @param w
   *          Breite der View in Pixel
   * @param h
   *          Höhe der View in Pixel
   */
  public void setBounds(int x, int y, int w, int h) {
    if (w > 0 && h > 0) {
      cgContainerModel conainer = new cgContainerModel();
      setModel(conainer);
      conainer.setBoundingBox(new cgRect(0, 0, w, h));

      cgShapeListLayer shapes = new cgShapeListLayer();
      cgText text = null;
      if (NORTH.equals(orientation) || SOUTH.equals(orientation)) {
        text = new cgText(w / 2, h / 2, 0, h, 0,
                          5, 3,
                          labels, false, true);
      }
      else if (WEST.equals(orientation)) {
        text = new cgText(w / 2, h / 2, 0, w, (float) -Math.PI / 2,
                          5, 3,
                          labels, false, true);
      }
      else {
        text = new cgText(w / 2, h / 2, 0, w, (float) Math.PI / 2,
                          5, 3,
                          labels, false, true);
      }
      //the text gets a copy of the label attribute bound to the new container
      boolean hasAttribute = labelAttribute != null;
      if (!hasAttribute) {
        labelAttribute = new cgGraphicAttribute(conainer);
        labelAttribute.setLineColor(Color.black);
        labelAttribute.setFillColor(Color.white);
      }
      if (hasAttribute || cgCarnacComponent.breakFlag != 0) {
        cgGraphicAttribute temp = new cgGraphicAttribute(conainer);
        temp.setLineColor(labelAttribute.getLineColor());
        temp.setFillColor(labelAttribute.getFillColor());
        temp.setFont(labelAttribute.getFont());
        labelAttribute = temp;
      }

      text.setAttribute(labelAttribute);
      shapes.addShape(text);
      conainer.addLayer(shapes);
    }

    super.setBounds(x,y,w,h);
    if (legendNode != null)
        legendNode.setBounds(x, y, w, h);
  }

  /**
   * Die Methode setzt ein cgGraphicAttribute-Objekt für die
   * Text-Darstellungsparametern, das in setBounds(int,int,int,int)-Methode
   * verwendet wird. Falls dieses Parametersatz nicht gesetzt wird, so wird
   * ein cgGraphicAttribute mit schwarzer Linien- und weißer Füllfarbe für das
   * Container-Objekt angewendet
   * 
   * @param attribute
   *          cgGraphicAttribute-Objekt mit den Lining/Filling/Font-Eigenschaften
   *          für eine darzustellende Beschriftung
   * @see #getLabelAttribute()
   */
  public void setLabelAttribute(cgGraphicAttribute attribute){
    labelAttribute = attribute;
  }


  /**
   * Die Methode liefert ein cgGraphicAttribute-Objekt für die
   * Text-Darstellungsparametern, das in setBounds(int,int,int,int)-Methode
   * angewendet wird
   * 
   * @return cgGraphicAttribute-Objekt mit den Lining/Filling/Font-Eigenschaften
   *         für eine darzustellende Beschriftung
   * @see #setLabelAttribute(cgGraphicAttribute)
   */
  public cgGraphicAttribute getLabelAttribute(){
    return labelAttribute;
  }


  /**
   * Die Methode setzt eine Beschriftung, die angezeigt wird auf die View-Fläche
   * 
   * @param label
   *          String, der als Beschriftung angezeigt wird
   */
  public void setLabel(String label) {
    labels = new String[1];
    labels[0] = label;
    setBounds(getBounds());
  }


  /**
   * Die Methode setzt ein Array von String, die als Beschriftung angezeigt
   * werden. Bei null wird ein leeres Array verwendet
   * 
   * @param labels
   *          Array von String, die angezeigt werden sollen
   */
  public void setLabels(String[] labels) {
    if(labels==null) {
      this.labels = new String[0];
      if(cgCarnacComponent.breakFlag != 0)
        this.labels = labels.clone();
    }
    else
      this.labels = labels.clone();
    setBounds(getBounds());
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param x
   *          Koordinate left-top Eckpunkt View in Pixel, der eingestellt wird
   * @param y
   *          Koordinate left-top Eckpunkt View in Pixel, der eingestellt wird
   */
  public void setViewPosition(int x, int y) {
  }


  /**
   * Diese Methode stellt null-Setzer dar
   * 
   * @param x
   *          Koordinate left-top Eckpunkt View in Pixel, der eingestellt wird
   * @param y
   *          Koordinate left-top Eckpunkt View in Pixel, der eingestellt wird
   */
  public void setViewPositionWithoutRepaint(int x, int y) {
  }

  public Point getViewPosition() {
    return new Point(0, 0);
  }


  /**
   * Die Methode liefert die Größe einer View, die für ein Scroller angezeigt
   * wird
   * 
   * @return Maximale Größe einer View für Scroller-Darstellung
   */
  public Dimension getVisibleAmount() {
    return getSize();
  }


  public Dimension getScrollableAmount() {
    return getSize();
  }


  /**
    * Die Methode führt Printing einer View in PrintGraphic aus. Der Drucken
    * wird mit printPosition verschoben durchgeführt
    *
    * @param originalGraphics
    *          Print-Graphik als Graphics-Objekt
    * @param pageFormat
    *          Format der Ausgabeseite
    * @param pageIndex
    *          Index der Ausgabeseite
    * @param printer
    *          cgPrinter, der die Druckposition liefert
    * @see cgPrinter
    */
  public void print(Graphics originalGraphics, PageFormat pageFormat, int pageIndex, cgPrinter printer) {
    boolean isDoubleBuffered = isDoubleBuffered();
    if(originalGraphics instanceof PrinterGraphics)
      setDoubleBuffered(false);

    Rectangle clip = originalGraphics.getClipBounds();
    cgTransformation viewTransform = getTransformation();

    if(clip!=null) {
      if(viewTransform == null){
        viewTransform = new cgTransformation();
        setTransformationWithoutRepaint(viewTransform);
      }

      Point position = printer.getPrintPosition(pageFormat, pageIndex);
      Rectangle areaFilter = new Rectangle(position.x, position.y, clip.width, clip.height);

      Rectangle exportBounds = getExportBounds();

      if(areaFilter.intersects(exportBounds)) {
        Point modelShift = new Point(0, 0);
        if(position.x>exportBounds.x)
          modelShift.x = position.x - exportBounds.x;
        if(position.y>exportBounds.y)
          modelShift.y = position.y - exportBounds.y;

        // visible part of the view relative to the print position
        Rectangle intersection = areaFilter.intersection(exportBounds);
        intersection.x -= position.x;
        intersection.y -= position.y;

        if(isOpaque()) {
          originalGraphics.setColor(getBackground());
          originalGraphics.fillRect(intersection.x, intersection.y,
                                    intersection.width, intersection.height);
        }

        Graphics clippedGraphics = originalGraphics.create(
          intersection.x - modelShift.x, intersection.y - modelShift.y,
          intersection.width, intersection.height);

        Shape modelClip = getModelClip();

        try {
          if(clippedGraphics instanceof Graphics2D) {
            clip.x += modelShift.x;
            clip.y += modelShift.y;

            clippedGraphics.setClip(
              new Rectangle(clip.x, clip.y, intersection.width, intersection.height));
            if(modelClip!=null) {
              Shape shape = viewTransform.createTransformedShape(modelClip);
              ((Graphics2D)clippedGraphics).clip(shape);
            }

            cgCommonModel model = getModel();
            cgRect modelBounds = null;

            if(model!=null)
              modelBounds = model.getBoundingBox();

            cgRect canvas = new cgRect(0,0,exportBounds.width,exportBounds.height);
            cgTransformation matrix = getTransformation();

            if(modelBounds!=null && !modelBounds.isEmpty())
              matrix = fitTransformation(modelBounds, canvas);

            cgJava2DRenderer rend = new cgJava2DRenderer();
            rend.setGraphics((Graphics2D)clippedGraphics);
            rend.setTransformation(matrix);
            rend.setViewFilter(getViewFilter());
            if(model!=null)
              model.render(rend, canvas);
          }
        }
        finally {
          if(clippedGraphics != null)
            clippedGraphics.dispose();
        }
      }
    }
    if(originalGraphics instanceof PrinterGraphics)
      setDoubleBuffered(isDoubleBuffered);
  }



  /**
   * Die Methode führt Serialisierung der Komponente für einen
   * angegebenen cgCGMEncoder durch
   *
   * @param encoder
   *           Export-Formate, in dem die View exportiert wird
   *
   * @throws IOException
   *           bei Fehlern des Encoders
   *
   * @see cgCGMEncoder
   */
  public void exportContent(cgCGMEncoder encoder) throws IOException {
    Cursor old = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      cgCommonModel model = getModel();
      if(model!=null) {
        cgRect oldRect = model.getBoundingBox();
        //rect can be null
        if(oldRect==null) oldRect = new cgRect();
        cgRect newRect = new cgRect(0,0,getExportBounds().width, 
          getExportBounds().height);

        //keep the current transformation
        cgTransformation oldMatrix = getTransformation();
        super.setTransformation(new cgTransformation(oldRect, newRect, false, false));
        //export translated component
        encoder.exportContent(this);
        //return old matrix back
        super.setTransformation(oldMatrix);
      }
    }
    finally{
      setCursor(old);
    }
  }


  /**
    * Die Methode führt Serialisierung der Komponente für einen
    * angegebenen BufferedImage durch
    *
    * @param image
    *           Export-Formate, in dem die View exportiert wird
    *
    * @see BufferedImage
    */
  public void exportContentToBI(BufferedImage image) {
    Cursor old = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    try {
      cgCommonModel model = getModel();
      if(model!=null) {
        cgRect oldRect = model.getBoundingBox();
        //rect can be null
        if(oldRect==null) oldRect = new cgRect();
        cgRect newRect = new cgRect(0,0,getExportBounds().width, 
          getExportBounds().height);

        //keep the current transformation
        cgTransformation oldMatrix = getTransformation();
        super.setTransformation(new cgTransformation(oldRect, newRect, false, false));
        //export translated component
        super.exportContentToBI(image);
        //return old matrix back
        super.setTransformation(oldMatrix);
      }
    }
    finally{
      setCursor(old);
    }
  }


  private cgTransformation fitTransformation(cgRect oldRect, cgRect newRect){
    boolean doContainerEx = cgCarnacComponent.breakFlag != 0;

    //compute new fixed transformation
    cgTransformation oldMatrix = getTransformation();
    cgTransformation newMatrix =
      new cgTransformation(oldRect, newRect, oldMatrix.getScaleY()<0, false);

    if(oldMatrix.getScaleX()*newMatrix.getScaleX()<0 ||
       oldMatrix.getScaleY()*newMatrix.getScaleY()<0) {

      double[] oldMtrx = new double[6];
      double[] newMtrx = new double[6];
      oldMatrix.getMatrix(oldMtrx);
      newMatrix.getMatrix(newMtrx);
      //flip the axes whose direction differs from the current transformation
      if(oldMtrx[0]*newMtrx[0]<0) {
        newMtrx[0] = - newMtrx[0];
        if(newMtrx[0]>0) {
          newMtrx[4] -= newRect.width;
          if(doContainerEx)
            newMtrx[4] += newRect.width;
        }
        else
          newMtrx[4] += newRect.width;
      }
      if(oldMtrx[3]*newMtrx[3]<0) {
        newMtrx[3] = - newMtrx[3];
        if(newMtrx[3]>0) {
          newMtrx[5] -= newRect.height;
          if(doContainerEx)
            newMtrx[5] += newRect.height;
        }
        else
          newMtrx[5] += newRect.height;
      }
      newMatrix = new cgTransformation(newMtrx);
    }

    return newMatrix;
  }


  protected String getOrientation() {
    return orientation;
  }


  protected void setOrientation(String o) {
    orientation = o;
  }

  private static char[] toCharBuffer(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
    	c[0] ^= (char)7;
    }
    return c;
  }

  private static String fromCharBuffer(char[] c) {
    for(int i = 0, n = c.length; i < n; ++i)
      c[i] ^= (i % 5) == 0 ? (char)54 : (i % 5) == 1 ? (char)18 :
        (i % 5) == 2 ? (char)40 : (i % 5) == 3 ? (char)12 : (char)7;
    return new String(c).intern();
  }

}
