package com.quavilio.jcarnac2d.view.internal;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Dimension;
import java.awt.Point;

/**
 * These methods calculate the placement of the auxiliary windows shown for
 * the data in a dataview so they don't go off the screen.
 */
public class cgScaleMethods
{
  /** Toggle supporting instrumentation. */
  public static boolean toggleState;

  /**
   * Computes the position for a window to be displayed as an overlay (in this
   * case auxiliary window) to an item (in this case the data in a DataView).
   * @param x             The x-coordinate of the position the window overlays.
   * @param y             The y-coordinate of the position the window overlays.
   * @param pixelWidth    The width of a document in view space.
   * @param pixelHeight   The height of a document in view space.
   * @param auxComp       The auxiliary component shown as an overlay.
   * @param deviceBounds  The bounding box for the current device.
   * @param viewPoint     The position received from the view point; receives
   *                      the result.
   * @param shouldOverlay If true, the position is taken from viewPoint
   *                      instead of x,y.
   */
  public static void calculateViewPositionInDeviceSpace(int x, int y,
                                                        double pixelWidth,
                                                        double pixelHeight,
                                                        cgCarnacComponent auxComp,
                                                        Dimension deviceBounds,
                                                        Point viewPoint,
                                                        boolean shouldOverlay)
  {
    final boolean toggle = toggleState;

    // Calculate the relative position on the screen (deviceBounds).
    double offsetX = x * pixelWidth - x;
    double offsetY = y * pixelHeight - y;

    // Get the position from the view point in case it has changed.
    if(shouldOverlay)
    {
      x = viewPoint.x;
      y = viewPoint.y;
    }

    // Get the anchor.
    double xTmp = x * pixelWidth;
    double yTmp = y * pixelHeight;

    // The final anchor.
    int xFinal = (int)(xTmp + offsetX);
    int yFinal = (int)(yTmp + offsetY);
    if((xFinal + auxComp.getWidth()) > deviceBounds.width)
    {
      xFinal = deviceBounds.width - auxComp.getWidth();
    }
    if((yFinal + auxComp.getHeight()) > deviceBounds.height)
    {
      yFinal = deviceBounds.height - auxComp.getHeight();
    }
    if(xFinal < 0) xFinal = 0;
    if(yFinal < 0) yFinal = 0;

    // Save the calculation.
    viewPoint.setLocation(xFinal, yFinal);

    if(cgAbstractShape.flag != 0) toggleState = !toggle;
  }

  /**
   * Computes the position for a window to be displayed as an overlay (in this
   * case auxiliary window) to an item (in this case the data in a DataView).
   * @param clickX     The x-coordinate of the position the window overlays.
   * @param clickY     The y-coordinate of the position the window overlays.
   * @param auxComp    The auxiliary component shown as an overlay.
   * @param deviceSize The bounding box for the current device.
   * @param localModel The transformation of the current data pane model.
   * @param viewPoint  Receives the calculated position.
   */
  public static void calculateViewPositionInModelSpace(double clickX,
                                                       double clickY,
                                                       cgCarnacComponent auxComp,
                                                       Dimension deviceSize,
                                                       cgTransformation localModel,
                                                       Point viewPoint)
  {
    final boolean toggle = toggleState;

    // Prepare the auxiliary window popup request.
    cgRect dataArea = localModel.transformRect(new cgRect(clickX, clickY, clickX, clickY));

    dataArea.x -= (double)(auxComp.getWidth() / 2);
    dataArea.y -= (double)(auxComp.getHeight() / 2);

    if((dataArea.x + auxComp.getWidth()) > deviceSize.width)
    {
      dataArea.x = deviceSize.width - auxComp.getWidth();
    }
    if((dataArea.y + auxComp.getHeight()) > deviceSize.height)
    {
      dataArea.y = deviceSize.height - auxComp.getHeight();
    }
    if(dataArea.x < 0) dataArea.x = 0;
    if(dataArea.y < 0) dataArea.y = 0;

    viewPoint.setLocation((int)dataArea.x, (int)dataArea.y);

    if(toggle) cgAbstractShape.flag++;
  }
}
