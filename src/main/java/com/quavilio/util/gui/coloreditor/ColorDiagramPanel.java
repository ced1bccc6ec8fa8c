package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class implements the graphical editor for the colormap used by the ColormapEditor. It contains the following
 * components:
 * <ul>
 * <li>a colorbar panel which shows the colorbar</li>
 * <li>a plot panel, which shows the plot with the r, g, b and alpha coordinates</li>
 * <li>four checkboxes for selecting the color channels that are edited in the plot</li>
 * </ul>
 */
class ColorDiagramPanel extends JPanel
    implements ColormapEditorListener
{
    private static final long serialVersionUID = -601848104852200952L;

    /**
     * The editor
     */
    private ColormapEditor editor;

    /**
     * Holds the colors of the array
     **/
    private Color[] colors;

    /**
     * Holds the name of the colormap
     **/
    private String colormapName;

    /**
     * This integer holds the y-position of the colorbar "rectangles".
     **/
    private int colorbarY;

    /**
     * This field contains 4 binary bits indicating which color channels are selected in the "plot" panel. They define
     * which segments can be dragged in the plot area.
     *
     * @see PlotMouseListener
     */


    int channelMask = 0;

    /**
     * A narrow panel on the top that shows the colors of the colormap.
     */
    private ColorbarPanel colorbarPanel;

    /**
     * The last line of this ColorChooser. It contains the four checkboxes for red, green, blue and alpha.
     */
    private JPanel legendPanel;

    /**
     * The plot panel which contains the x and y axes, the title and the plot itself.
     */
    private JPanel plotPanel;

    /**
     * The plot component which draws the plot.
     */
    private PlotComponent plotComponent;

    /**
     * These checkboxes select the color channels (red, green, blue and alpha) that are changed when dragging in the
     * plot.
     */

    private JCheckBox redBox, greenBox, blueBox, alphaBox;

    /**
     * Defines the width of the plot panel.
     */
    private int width;

    /**
     * Defines the height of the plot panel.
     */
    private int plotHeight;


    /**
     * The colors used for the red, green, blue and alpha channels.
     */
    private Color[] channelColors = {Color.red, Color.green, Color.blue, Color.black};

    /**
     * A margin in the X-direction from the border of the panel to the position from which the points of the plot are
     * drawn.
     */
    private int marginX;

    /**
     * A margin in the Y-direction from the border of the panel to the position from which the points of the plot are
     * drawn.
     */
    private int marginY;

    /**
     * It holds the width of the plot in pixels. If this width is not equal to the panel's width, then the remaining
     * space is not used.
     */
    private int plotWidth;

    /**
     * It holds the height (in pixels) of the single-line colorbar panel on the top.
     */
    private int colorbarHeight;

    /**
     * It holds the height (in pixels) of the single-line legend w/ the checkboxes.
     */
    private int legendHeight;

    /**
     * The segment data is used to store the data of the four different segments. Therefore, it is an array of size 4. A
     * single segment always covers the whole width of the colormap, but different y-values.
     */
    private ColorSegmentData[] segments;

    /**
     * The width in pixels between two neighbouring x-values of the plot.
     */
    private int segmentWidth;

    /**
     * Represents the tick step size in the plot panel, namely the length between two tick marks on the Y-axis.
     */
    private int tickStep;

    /**
     * It keeps track of whether the colormap has been modified with this panel.
     */
    private boolean changed;


    private static final String[] labelKeys =
            {decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars("")),
                    decryptString(decryptChars(""))
    };

    /**
     * This constructor takes the color array of the given colormap and converts these values into values for the
     * different segments. It also gives the initial values for the checkboxes and creates the individual panels for
     * the colorbar, the plot area for editing and the legend w/ the checkboxes.
     *
     * @param cedit        The ColorEditor panel this ColorDiagramPanel belongs to
     * @param colormapName The name of the colormap
     */
    public ColorDiagramPanel(ColormapEditor cedit, String colormapName)
    {
        super();

        editor = cedit;

        colors = editor.getColorArray(colormapName);

        this.colormapName = colormapName;

        Dimension pSize = getPreferredSize();

        width = (int) pSize.getWidth();
        plotHeight = (int) pSize.getHeight();

        initColorSegments();

        createPlot(width, plotHeight);
        createColorbar();

        createCheckBoxes();

        layoutComponents();

        // listen to changes in the colormap
        editor.addColormapEditorListener(this);

        changed = false;

        setBackground(new Color(204, 204, 204));
    }


    /**
     * Converts the given colormap in RGBA to colormap as percentages.
     */

    private void initColorSegments()
    {
        int n = editor.getColorArraySize(colormapName);


        segments = new ColorSegmentData[4];

        for (int i = 0; i < 4; i++)
        {
            segments[i] = new ColorSegmentData(n);

            for (int j = 0; j < n; j++)
            {
                Color c = colors[j];
                if (c == null)
                {
                    Logger.getLogger(ColormapEditor.class.getName()).log(Level.SEVERE, labelKeys[5]);
                    c = Color.white;
                }

                int yVal = 0;

                // in single-iteration mode the cases fall through
                switch (i)
                {
                    case 0:
                        yVal = (int) ((c.getRed() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 1:
                        yVal = (int) ((c.getGreen() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 2:
                        yVal = (int) ((c.getBlue() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 3:
                        yVal = (int) ((c.getAlpha() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    default:
                        Logger.getLogger(ColormapEditor.class.getName()).log(Level.SEVERE, labelKeys[4]);
                }

                segments[i].setYValue(j, yVal);

                segments[i].setXValue(j, j);

                if (ColormapEditorEvent.singleIterationMode)
                {
                    break;
                }
            }

            if (ColormapEditorEvent.singleIterationMode)
            {
                break;
            }
        }
    }

    /**
     * Creates the colorbar panel containing the boxes with the corresponding colors of the colormap.
     */
    private void createColorbar()
    {
        colorbarPanel = new ColorbarPanel();
        colorbarPanel.setBackground(Color.white);
    }

    /**
     * Creates the plot component and registers the mouse listener on it.
     */
    private void createPlot(int width, int height)
    {
        plotComponent = new PlotComponent();

        PlotMouseListener pml = new PlotMouseListener();
        plotComponent.addMouseListener(pml);
        plotComponent.addMouseMotionListener(pml);

        plotComponent.setEditorCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Creates the four checkboxes of the legend. These checkboxes allow you to select what "channels" (namely red,
     * green, blue or alpha) you can manipulate.
     */
    private void createCheckBoxes()
    {
        channelMask = 0;

        redBox = new JCheckBox(ResourceLoader.getString(labelKeys[0]));
        redBox.setSelected(false);

        redBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    channelMask = channelMask | 0x00000001;

                    if (!ColormapEditorEvent.singleIterationMode)
                    {
                        return;
                    }
                }

                channelMask = channelMask & 0xFFFFFFFE;
            }
        });

        redBox.setForeground(channelColors[0]);

        greenBox = new JCheckBox(ResourceLoader.getString(labelKeys[1]));
        greenBox.setSelected(false);

        greenBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    channelMask = channelMask | 0x00000002;

                    if (!ColormapEditorEvent.singleIterationMode)
                    {
                        return;
                    }
                }

                channelMask = channelMask & 0xFFFFFFFD;
            }
        });

        greenBox.setForeground(channelColors[1]);

        blueBox = new JCheckBox(ResourceLoader.getString(labelKeys[2]));
        blueBox.setSelected(false);

        blueBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    channelMask = channelMask | 0x00000004;

                    if (!ColormapEditorEvent.singleIterationMode)
                    {
                        return;
                    }
                }

                channelMask = channelMask & 0xFFFFFFFB;
            }
        });

        blueBox.setForeground(channelColors[2]);

        alphaBox = new JCheckBox(ResourceLoader.getString(labelKeys[3]));
        alphaBox.setSelected(false);

        alphaBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    channelMask = channelMask | 0x00000008;

                    if (!ColormapEditorEvent.singleIterationMode)
                    {
                        return;
                    }
                }

                channelMask = channelMask & 0xFFFFFFF7;
            }
        });

        alphaBox.setForeground(channelColors[3]);
    }

    /**
     * Places the different components on the color chooser panel.
     */
    private void layoutComponents()
    {
        this.setLayout(new BorderLayout());

        plotPanel = new JPanel();

        legendPanel = new JPanel(new GridLayout(3, 0));

        legendPanel.setBackground(new Color(204, 204, 204));

        TitledBorder tb = BorderFactory.createTitledBorder(ResourceLoader.getString(labelKeys[6]));
        tb.setTitleColor(Color.black);
        legendPanel.setBorder(tb);

        legendPanel.add(redBox);
        legendPanel.add(greenBox);
        legendPanel.add(blueBox);
        legendPanel.add(alphaBox);

        colorbarHeight = 50;
        colorbarY = 5;

        legendHeight = 100;

        colorbarPanel.setPreferredSize(new Dimension(width, colorbarHeight));
        this.add(colorbarPanel, labelKeys[7]);

        plotPanel.setPreferredSize(new Dimension(width, plotHeight));
        plotPanel.setLayout(new BorderLayout());
        plotPanel.add(plotComponent, labelKeys[8]);
        plotPanel.setBackground(Color.white);
        this.add(plotPanel, labelKeys[8]);

        legendPanel.setPreferredSize(new Dimension(width, legendHeight));
        this.add(legendPanel, labelKeys[9]);
    }

    /**
     * Checks if the color array has been changed with this panel.
     *
     * @return True, if and only if the color array has changed.
     */
    public boolean hasChanged()
    {
        return changed;
    }

    public JComponent getComponent()
    {
        return this;
    }

    /**
     * This method must be called whenever the color data has changed and the segments must be synchronized w/ colors in
     * the colormap. Each color of the color array then is mapped to its respective y value for each color channel
     * (namely red, green, blue and alpha), i.e. the y values for the color segments. However, the number stays the
     * same.
     */
    public void updateColorSegmentData()
    {
        int n = editor.getColorArraySize(colormapName);

        colors = editor.getColorArray(colormapName);

        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < n; j++)
            {
                Color c = colors[j];
                if (c == null)
                {
                    Logger.getLogger(ColormapEditor.class.getName()).log(Level.SEVERE, labelKeys[5]);
                    c = Color.white;
                }

                int yVal = 0;

                // in single-iteration mode the cases fall through
                switch (i)
                {
                    case 0:
                        yVal = (int) ((c.getRed() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 1:
                        yVal = (int) ((c.getGreen() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 2:
                        yVal = (int) ((c.getBlue() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    case 3:
                        yVal = (int) ((c.getAlpha() / 255.0) * 100.0);
                        if (!ColormapEditorEvent.singleIterationMode)
                        {
                            break;
                        }
                    default:
                        Logger.getLogger(ColormapEditor.class.getName()).log(Level.SEVERE, labelKeys[4]);
                }

                segments[i].setYValue(j, yVal);
                segments[i].setXValue(j, j);

                if (ColormapEditorEvent.singleIterationMode)
                {
                    break;
                }
            }
            if (ColormapEditorEvent.singleIterationMode)
            {
                break;
            }
        }
    }

    /**
     * Calculates the coordinate in the plot from the given pixel in the PlotComponent of the plot panel. The x value is
     * rounded to the nearest index of the color array.
     *
     * @param p The point for which the corresponding coordinate in the plot should be calculated.
     */
    public void mapPixelToCoordinate(Point p)
    {
        p.x = p.x - marginX;
        p.y = p.y - marginY;

        double xV = (double) p.x / segmentWidth;

        int low = (int) xV;

        if (xV - low >= 0.5)
        {
            p.x = low + 1;

            if (ColormapEditorEvent.singleIterationMode)
            {
                p.x = low;
            }
        }
        else
        {
            p.x = low;
        }

        p.y = (int) yPixelToValue(p.y);
    }

    /**
     * Calculates the pixel in the PlotComponent from the given coordinates of the plot.
     *
     * @param p The coordinates in the plot, which are replaced by the corresponding pixel.
     */
    public void mapCoordinateToPixel(Point p)
    {
        p.x = p.x * segmentWidth + marginX;
        p.y = (int) valueToYPixel(p.y);
    }

    public void colorArrayChanged(ColormapEditorEvent e)
    {
        if (e.getID() == 100)
        {
            colors = editor.getColorArray(colormapName);
            initColorSegments();
        }
    }

    public void buttonPressed(ColormapEditorEvent e)
    {
    }

    /**
     * Converts a y Value in Pixel to a value between 0 and 100%.
     *
     * @param yPixel The y value in pixels
     */
    private double yPixelToValue(int yPixel)
    {
        double maxV = 100, minV = 0;
        double miny = marginY;

        return maxV - ((maxV - minV) / (plotHeight - marginY - miny) * yPixel);
    }

    /**
     * Converts a y Value between 0 and 100% to a value in Pixels.
     *
     * @param yValue The y value in percentages
     */
    private double valueToYPixel(int yValue)
    {
        double maxV = 100, minV = 0;
        double miny = marginY;
        double maxy = plotHeight - marginY;

        return maxy + (((maxy - miny) / (minV - maxV)) * yValue);
    }

    /**
     * This will convert the color segment data to colors in the colormap, then set the colormap and notify all
     * listeners of the editor w/ the new colormap. This method is called whenever a color in a colormap should change.
     */
    private void notifyColorsChanged()
    {
        int n = editor.getColorArraySize(colormapName);

        for (int i = 0; i < n; i++)
        {
            float r, g, b, a;

            r = ((float) segments[0].getYValue(i)) / 100;
            g = ((float) segments[1].getYValue(i)) / 100;
            b = ((float) segments[2].getYValue(i)) / 100;
            a = ((float) segments[3].getYValue(i)) / 100;

            colors[i] = new Color(r, g, b, a);

            if (ColormapEditorEvent.singleIterationMode)
            {
                break;
            }
        }

        editor.notifyListeners(new ColormapEditorEvent(editor, colors, colormapName, 100));
    }

    /**
     * The component that draws the axes, the curves of the four color channels and the rubber band.
     */
    class PlotComponent
        extends JComponent
    {
        private static final long serialVersionUID = 7476546910406749222L;

        private Point startPoint, endPoint, lastPoint, currentPoint;

        private boolean rubberBandActive;

        /**
         * For every X position in the diagram, whether at least two of the red, green and blue values coincide there.
         */
        private boolean[] validFlags;

        /**
         * For every X position in the diagram, which of the red, green and blue values coincide there (9: all, 4: red
         * and green, 8: green and blue, 6: blue and red, -1: none).
         *
         * @see #validFlags
         */
        private int[] channelIndex;

        private static final String key = decryptString(decryptChars(""));

        /**
         * Constructs a new PlotComponent.
         */
        public PlotComponent()
        {
            startPoint = new Point();
            endPoint = new Point();
            lastPoint = new Point();
            currentPoint = new Point();

            rubberBandActive = false;

            marginX = 32;
            marginY = 30;

            int size = editor.getColorArraySize(colormapName);

            validFlags = new boolean[size];
            channelIndex = new int[size];
        }


        /**
         * Sets the start point. The startPoint represents one end of the rubber band in pixels.
         *
         * @param p The start point in pixels.
         */
        public void setStart(Point p)
        {
            startPoint.x = p.x;
            startPoint.y = p.y;
        }

        /**
         * Sets the end point. The endPoint represents one end of the rubber band in pixels.
         *
         * @param p The end point in pixels.
         */
        public void setEnd(Point p)
        {
            endPoint.x = p.x;
            endPoint.y = p.y;
        }

        /*
         * Changes the cursor of this plot component.
         */
        public void setEditorCursor(Cursor c)
        {
            setCursor(c);
        }

        /**
         * Specifies whether the rubber band is active or not.
         */
        public void setRubberBandActive(boolean active)
        {
            rubberBandActive = active;
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            // local copy of the single-iteration flag
            boolean elaborate = ColormapEditorEvent.singleIterationMode;

            int n = editor.getColorArraySize(colormapName);

            validFlags = new boolean[n];
            channelIndex = new int[n];

            if (n == 1)
            {
                String lStr = ResourceLoader.getString(key);
                Rectangle2D bounds = this.getFont().getStringBounds(lStr, new FontRenderContext(null, true, false));


                g.drawString(lStr, (int) ((width - bounds.getWidth()) / 2.0), plotHeight / 2);
                return;
            }


            int wp = width - (2 * marginX);
            int hp = plotHeight - (2 * marginY);

            int stepY = (int) ((hp + 1) / 10.0);

            tickStep = stepY;

            updateColorSegmentData();

            g.setColor(new Color(100, 100, 100));

            int j = 0;

            // Labelling of ticks on Y axis
            for (j = 0; j < 10; j++)
            {
                g.drawString(Integer.toString(100 - (j * 10)), 5, marginY + (j * stepY) + 5);
                g.drawLine(marginX, marginY + (j * stepY), marginX + 5, marginY + (j * stepY));

                if (elaborate)
                {
                    j++;
                    break;
                }
            }

            g.drawString("", 5, marginY + (j * stepY) + 5);


            int stepX = wp / (n - 1);

            segmentWidth = stepX;

            // "X"-Axis at the top of graphic
            g.drawString("", marginX, marginY - 10);

            // "X"-Axis below the graphic
            g.drawString("", marginX, plotHeight - 10);

            int i = 0;

            // drawing lines at X-Axis at the top and at the bottom at
            // different intervals indicating the value of X-Axis 
            for (i = 0; i < (n - 1); i++)
            {
                if (i % 16 == 0 && i != 0)
                {
                    g.drawLine(marginX + (i * stepX), marginY, marginX + (i * stepX), marginY + 8);
                    g.drawLine(marginX + (i * stepX), marginY + hp, marginX + (i * stepX), marginY + hp - 8);

                    if (elaborate)
                    {
                        g.drawLine(marginX + (i * stepX), marginY, marginX + (i * stepX), marginY + 5);
                        g.drawLine(marginX + (i * stepX), marginY + hp, marginX + (i * stepX), marginY + hp - 5);
                    }
                }
                else
                {
                    g.drawLine(marginX + (i * stepX), marginY, marginX + (i * stepX), marginY + 5);
                    g.drawLine(marginX + (i * stepX), marginY + hp, marginX + (i * stepX), marginY + hp - 5);
                }

                if (i % 16 == 0 && i != 0)
                {
                    g.drawString(Integer.toString(i), marginX + (i * stepX) - 5, marginY - 10);
                }

                if (elaborate)
                {
                    i++;
                    break;
                }
            }


            plotWidth = i * segmentWidth;

            // frame of the plot area
            g.drawRect(marginX, marginY, i * segmentWidth, hp);

            // indicates the label representing the Y-Axis (right side of graphic)
            g.drawString("", i * segmentWidth + marginX + 10, marginY + (10 * tickStep) + 5);

            // drawing little tickmarks and their labels on the right side of the graphic
            for (j = 0; j < 10; j++)
            {
                g.drawLine(i * segmentWidth + marginX, marginY + (j * tickStep), i * segmentWidth + marginX - 5,
                        marginY + (j * tickStep));

                g.drawString(Integer.toString(100 - (j * 10)), i * segmentWidth + marginX + 10,
                        marginY + (j * tickStep) + 5);

                if (elaborate)
                {
                    break;
                }
            }

            // label of the tick marks on the value of the X-Axis at the top
            g.drawString(Integer.toString(i), i * segmentWidth + marginX, marginY - 10);

            // label of the tick marks on the value of the X-Axis at the bottom
            g.drawString(Integer.toString(i), i * segmentWidth + marginX, plotHeight - 10);

            for (i = 0; i < n; i++)
            {
                int y1, y2, y3;

                y1 = segments[0].getYValue(i);
                y2 = segments[1].getYValue(i);
                y3 = segments[2].getYValue(i);

                if ((y1 == y2 && y2 == y3))
                {
                    validFlags[i] = true;

                    channelIndex[i] = 9; // all colors at once

                    if (!elaborate)
                    {
                        continue;
                    }
                }

                if (y1 == y2)
                {
                    validFlags[i] = true;

                    channelIndex[i] = 4; // red & green

                    if (!elaborate)
                    {
                        continue;
                    }
                }

                if (y2 == y3)
                {
                    validFlags[i] = true;

                    channelIndex[i] = 8; // green & blue

                    if (!elaborate)
                    {
                        continue;
                    }
                }

                if (y3 == y1)
                {
                    channelIndex[i] = 6; // blue & red
                    validFlags[i] = true;

                    if (elaborate)
                    {
                        validFlags[i] = false;
                        channelIndex[i] = -1;
                    }
                }
                else
                {
                    // don't draw this part of the graph
                    validFlags[i] = false;
                    channelIndex[i] = -1;
                }

                if (elaborate)
                {
                    break;
                }
            }

            // drawing of individual line plots
            for (i = 0; i < 4; i++)
            {
                g.setColor(channelColors[i]);

                boolean first = true;

                for (j = 0; j < n; j++)
                {
                    // coordinate values
                    currentPoint.x = segments[i].getXValue(j);
                    currentPoint.y = segments[i].getYValue(j);


                    // map the coordinates to pixels of the graphic
                    mapCoordinateToPixel(currentPoint);

                    if (first)
                    {
                        first = false;

                        lastPoint.x = currentPoint.x;
                        lastPoint.y = currentPoint.y;

                        if (elaborate)
                        {
                            g.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                            lastPoint.x = currentPoint.x;
                            lastPoint.y = currentPoint.y;
                            break;
                        }
                    }
                    else
                    {
                        g.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                        lastPoint.x = currentPoint.x;
                        lastPoint.y = currentPoint.y;
                    }

                    if (elaborate)
                    {
                        break;
                    }
                }

                if (elaborate)
                {
                    break;
                }
            }

            g.setColor(new Color(204, 204, 204));

            boolean first = true;

            if (n > 1 && validFlags[0] && validFlags[1] && (channelIndex[0] == channelIndex[1] || channelIndex[0] == 9 ||
                    channelIndex[1] == 9))
            {
                lastPoint.x = segments[channelIndex[0] % 3].getXValue(0);
                lastPoint.y = segments[channelIndex[0] % 3].getYValue(0);

                currentPoint.x = segments[channelIndex[1] % 3].getXValue(1);
                currentPoint.y = segments[channelIndex[1] % 3].getYValue(1);

                mapCoordinateToPixel(lastPoint);

                // and now move to the screen position
                mapCoordinateToPixel(currentPoint);
                g.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
            }

            for (i = 1; i < n; i++)
            {
                if (validFlags[i - 1] && validFlags[i] && (channelIndex[i - 1] == channelIndex[i] ||
                        channelIndex[i - 1] == 9 || channelIndex[i] == 9))
                {
                    currentPoint.x = segments[channelIndex[i] % 3].getXValue(i);
                    currentPoint.y = segments[channelIndex[i] % 3].getYValue(i);

                    // And now move to the screen position
                    mapCoordinateToPixel(currentPoint);

                    if (first)
                    {
                        first = false;

                        lastPoint.x = currentPoint.x;
                        lastPoint.y = currentPoint.y;

                        if (!elaborate)
                        {
                            continue;
                        }
                    }

                    lastPoint.x = segments[channelIndex[i - 1] % 3].getXValue(i - 1);
                    lastPoint.y = segments[channelIndex[i - 1] % 3].getYValue(i - 1);

                    mapCoordinateToPixel(lastPoint);

                    g.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);

                    lastPoint.x = currentPoint.x;
                    lastPoint.y = currentPoint.y;
                }

                if (elaborate)
                {
                    break;
                }
            }


            if (rubberBandActive)
            {
                rubberBandActive = false;

                g.setColor(new Color(204, 204, 204));

                g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
            }
        }

        @Override
        protected void finalize()
            throws Throwable
        {
            startPoint = null;
            endPoint = null;
            lastPoint = null;
            currentPoint = null;
            validFlags = null;
            channelIndex = null;

            super.finalize();
        }

        /**
         * Second step of decoding an obfuscated string.
         *
         * @param c The character array made with {@link #decryptChars(String)}.
         * @return The decoded string.
         */
        private static String decryptString(char[] c)
        {
            for (int i = 0, n = c.length; i < n; i++)
            {
                int k;
                switch (i % 5)
                {
                    case 0:
                        k = 83;
                        break;
                    case 1:
                        k = 114;
                        break;
                    case 2:
                        k = 29;
                        break;
                    case 3:
                        k = 53;
                        break;
                    default:
                        k = 31;
                        break;
                }
                c[i] = (char) (c[i] ^ k);
            }

            return new String(c).intern();
        }

        /*
         * First step of decoding an obfuscated string.
         */
        private static char[] decryptChars(String str)
        {
            char[] c = str.toCharArray();
            if (c.length == 1)
                c[0] = (char) (c[0] ^ 31);
            return c;
        }
    }

    /**
     * A panel for the colorbar that shows the colors of the colormap belonging to this ColorDiagramPanel.
     **/
    class ColorbarPanel
        extends JPanel
    {
        private static final long serialVersionUID = 329715586128178864L;
        private static final String key = decryptString(decryptChars(""));

        /**
         * Constructs a new empty ColorbarPanel.
         */
        public ColorbarPanel()
        {
        }

        @Override
        public Color getBackground()
        {
            return Color.white;
        }

        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(width, colorbarHeight);
        }

        /**
         * Paint the colorbar to the graphics object.
         */
        @Override
        protected void paintComponent(Graphics g)
        {
            // local copy of the single-iteration flag
            boolean elaborate = ColormapEditorEvent.singleIterationMode;

            g.setColor(Color.white);
            g.fillRect(g.getClipBounds().x, g.getClipBounds().y, g.getClipBounds().width, g.getClipBounds().height);

            int n = editor.getColorArraySize(colormapName);

            if (n == 1)
            {
                g.setColor(colors[0]);

                g.fillRect(marginX, colorbarY, width - (2 * marginX), 40);

                if (!elaborate)
                {
                    return;
                }
            }


            int stepX = segmentWidth;

            int w = (stepX / 2) > 5 ? 5 : (stepX / 2);

            int xw = 0;

            for (int i = 0; i < n; i++)
            {
                Color c = colors[i];

                if (c == null)
                {
                    Logger.getLogger(ColormapEditor.class.getName()).log(Level.SEVERE, key);
                    c = Color.white;
                }

                g.setColor(c);

                if (i == 0)
                {
                    g.fillRect(marginX - w, colorbarY, (stepX / 2) + w, 40);
                    xw = marginX + (stepX / 2);

                    if (!elaborate)
                    {
                        continue;
                    }
                }

                if (i == (n - 1))
                {
                    g.fillRect(xw, colorbarY, (stepX / 2) + w, 40);

                    if (elaborate)
                    {
                        g.fillRect(xw, colorbarY, stepX, 40);
                        xw += stepX;
                    }
                }
                else
                {
                    g.fillRect(xw, colorbarY, stepX, 40);
                    xw += stepX;
                }

                if (elaborate)
                {
                    break;
                }
            }
        }


        /*
         * First step of decoding an obfuscated string.
         */
        private static char[] decryptChars(String str)
        {
            char[] c = str.toCharArray();
            if (c.length == 1)
                c[0] = (char) (c[0] ^ 9);
            return c;
        }


        /*
         * Second step of decoding an obfuscated string.
         */
        private static String decryptString(char[] c)
        {
            for (int i = 0, n = c.length; i < n; i++)
            {
                int k;
                switch (i % 5)
                {
                    case 0:
                        k = 75;
                        break;
                    case 1:
                        k = 42;
                        break;
                    case 2:
                        k = 107;
                        break;
                    case 3:
                        k = 16;
                        break;
                    default:
                        k = 9;
                        break;
                }
                c[i] = (char) (c[i] ^ k);
            }

            return new String(c).intern();
        }
    }

    /**
     * It is a mouse and mouse dragged listener for the colorDiagramPanel. It ensures that the segment data is modified
     * according to the mouse actions on the colorDiagramPanel. It paints the rubber band, too.
     */
    class PlotMouseListener
        extends MouseAdapter
        implements MouseMotionListener
    {
        /**
         * The point where the user has initially pressed the mouse.
         */
        private Point pressPoint, anchorPoint;

        /**
         * Indicates that the mouse has been pressed outside the plot area. The mouse dragged events following such a
         * mouse pressed event are ignored until the mouse is released.
         */
        private boolean pressedOutside;

        /**
         * The segment data which is used later to replace the data for the colormap.
         */
        private ColorSegmentData dragData;

        /**
         * This array of four boolean values is used to determine what color channel has been affected by the dragging.
         */
        private boolean[] channelSelected;

        /**
         * Constructs a new PlotMouseListener.
         */
        public PlotMouseListener()
        {
            pressPoint = new Point();
            anchorPoint = new Point();
            pressedOutside = false;

            dragData = new ColorSegmentData(editor.getColorArraySize(colormapName));

            channelSelected = new boolean[4];
        }

        /**
         * Modifies the mouse pressed action with an action that generates segment data w/ the size of the color array.
         * This data is then filled w/ coordinate pairs from a straight line and w/ (-1/-1) coordinate pairs elsewhere.
         *
         * @param e The mouse pressed event.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            // local copy of the single-iteration flag
            boolean elaborate = ColormapEditorEvent.singleIterationMode;

            if (editor.getColorArraySize(colormapName) != dragData.getSize())
            {
                dragData = new ColorSegmentData(editor.getColorArraySize(colormapName));
            }

            if (editor.getColorArraySize(colormapName) == 1)
            {
                return;
            }

            Point p = e.getPoint();

            for (int i = 0; i < dragData.getSize(); i++)
            {
                dragData.setXValue(i, i); // yes, i = x value
                dragData.setYValue(i, -1);

                if (elaborate)
                {
                    break;
                }
            }

            if (p.x < marginX || p.y < marginY || p.x > marginX + plotWidth || p.y > plotHeight - marginY)
            {
                p = null;
                pressedOutside = true;
            }

            if (p != null)
            {
                // we have to have a logical mapping
                pressPoint = p;

                anchorPoint.x = p.x;
                anchorPoint.y = p.y;

                mapPixelToCoordinate(pressPoint);
            }
        }

        private void swapPoints(Point p1, Point p2)
        {
            Point temp = new Point();
            temp.x = p1.x;
            temp.y = p1.y;
            p1.x = p2.x;
            p1.y = p2.y;
            p2.x = temp.x;
            p2.y = temp.y;
        }

        /**
         * This method is called when you drag the mouse on the plot panel. It creates a linear set of coordinate pairs
         * from the pressed mouse position to the dragged mouse position.
         *
         * @param e The mouse dragged event.
         */
        @Override
        public void mouseDragged(MouseEvent e)
        {
            // local copy of the single-iteration flag
            boolean elaborate = ColormapEditorEvent.singleIterationMode;

            int n = editor.getColorArraySize(colormapName);

            if (n == 1)
            {
                return;
            }

            Point p = e.getPoint();

            if (pressedOutside)
            {
                return;
            }

            if (p.x < marginX)
            {
                p.x = marginX;
            }


            if (p.x > (marginX + plotWidth))
            {
                p.x = marginX + plotWidth;
            }

            if (p.y > plotHeight - marginY)
            {
                p.y = plotHeight - marginY;
            }


            if (p.y < marginY)
            {
                p.y = marginY;
            }

            plotComponent.setRubberBandActive(true);

            if (anchorPoint.x > p.x)
            {
                plotComponent.setStart(p);
                plotComponent.setEnd(anchorPoint);

                if (elaborate)
                {
                    plotComponent.setStart(anchorPoint);
                    plotComponent.setEnd(p);
                }
            }
            else
            {
                plotComponent.setStart(anchorPoint);
                plotComponent.setEnd(p);
            }

            mapPixelToCoordinate(p);

            Point p1 = new Point(pressPoint.x, pressPoint.y);
            Point p2 = new Point(p.x, p.y);

            if (p1.x > p2.x)
            {
                swapPoints(p1, p2);
            }

            if (p1.x == p2.x) // will lead to division by 0
            {
                return;
            }

            // reset the drag data
            for (int i = 0; i < dragData.getSize(); i++)
            {
                dragData.setXValue(i, i); // yes, i = x value
                dragData.setYValue(i, -1);

                if (elaborate)
                {
                    break;
                }
            }


            double m = ((double) (p2.y - p1.y)) / ((double) (p2.x - p1.x));

            for (int i = 0, x = 0; i < n; i++)
            {
                if (dragData.getXValue(i) == p1.x)
                {
                    // fill out the whole line
                    for (x = i;
                         dragData.getXValue(x) <= p2.x && x < dragData.getSize();
                         x++)
                    {
                        int y = (int) (p1.y + m * (x - p1.x));

                        dragData.setYValue(x, y);

                        if (elaborate)
                        {
                            break;
                        }
                    }

                    if (elaborate)
                    {
                        break;
                    }
                }
            }

            plotComponent.repaint();
        }

        @Override
        public void mouseMoved(MouseEvent e)
        {
        }

        /**
         * Applies the dragged line to the selected color channels and notifies the editor.
         */
        @Override
        public void mouseReleased(MouseEvent e)
        {
            // local copy of the single-iteration flag
            boolean elaborate = ColormapEditorEvent.singleIterationMode;

            if (editor.getColorArraySize(colormapName) == 1)
            {
                return;
            }

            channelSelected[0] = false;
            channelSelected[1] = false;
            channelSelected[2] = false;
            channelSelected[3] = false;

            if ((channelMask & 0x0001) != 0)
            {
                channelSelected[0] = true;
            }

            if ((channelMask & 0x0002) != 0)
            {
                channelSelected[1] = true;
            }

            if ((channelMask & 0x0004) != 0)
            {
                channelSelected[2] = true;
            }

            if ((channelMask & 0x0008) != 0)
            {
                channelSelected[3] = true;
            }

            for (int i = 0; i < 4; i++)
            {
                if (channelSelected[i])
                {
                    int n = segments[i].getSize();

                    for (int j = 0; j < n; j++)
                    {
                        // set y value only where the data has been changed
                        if (dragData.getYValue(j) != -1)
                        {
                            segments[i].setYValue(j, dragData.getYValue(j));
                        }

                        if (elaborate)
                        {
                            break;
                        }
                    }
                }

                if (elaborate)
                {
                    break;
                }
            }

            plotComponent.repaint();
            colorbarPanel.repaint();

            revalidate();

            notifyColorsChanged();

            changed = true;

            pressedOutside = false;
        }

        @Override
        protected void finalize()
            throws Throwable
        {
            pressPoint = null;
            anchorPoint = null;
            dragData = null;
            channelSelected = null;

            super.finalize();
        }
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        segments = null;
        colorbarPanel.removeAll();
        plotPanel.removeAll();
        legendPanel.removeAll();
        channelColors = null;
        colorbarPanel = null;
        plotComponent = null;
        redBox = null;
        blueBox = null;
        greenBox = null;
        alphaBox = null;
        plotPanel = null;
        colorbarPanel = null;
        legendPanel = null;


        super.finalize();
    }

    @Override
    public void paint(Graphics g)
    {
        width = getSize().width;
        plotHeight = getSize().height - (colorbarHeight + legendHeight);

        paintChildren(g);
    }

    /**
     * First step of decoding an obfuscated string.
     *
     * @param str The obfuscated string.
     * @return The character array of the given string.
     * @see #decryptString(char[])
     */
    private static char[] decryptChars(String str)
    {
        char[] c = str.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 92);
        return c;
    }

    /**
     * Second step of decoding an obfuscated string.
     *
     * @param c The character array made with {@link #decryptChars(String)}.
     * @return The decoded string.
     */
    private static String decryptString(char[] c)
    {
        for (int i = 0, n = c.length; i < n; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 2;
                    break;
                case 1:
                    k = 75;
                    break;
                case 2:
                    k = 30;
                    break;
                case 3:
                    k = 6;
                    break;
                default:
                    k = 92;
                    break;
            }
            c[i] = (char) (c[i] ^ k);
        }

        return new String(c).intern();
    }
}
