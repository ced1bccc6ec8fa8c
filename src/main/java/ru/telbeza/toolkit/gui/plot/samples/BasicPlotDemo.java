/*
 * Builds a demo window that shows a 20 by 20 grid of values as a coloured image inside a plot,
 * with a red line drawn over it. The constructor fills the data array, builds the colour palette
 * from it, then builds the plot, whose image is coloured by that palette. The palette sits at the
 * bottom, the plot in the centre and a label at the top. Changing the palette rebuilds the image
 * and pushes it into the same RectangularImage shape.
 */
package ru.telbeza.toolkit.gui.plot.samples;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.telbeza.toolkit.gui.palette.ColorPalette;
import ru.telbeza.toolkit.gui.palette.ColorPaletteEvent;
import ru.telbeza.toolkit.gui.palette.ColorPaletteListener;
import ru.telbeza.toolkit.gui.palette.DataModel;
import ru.telbeza.toolkit.gui.plot.BasicPlot;
import ru.telbeza.toolkit.gui.plot.shapes.RectangularImage;
import ru.telbeza.utils.Translator;

/**
 * Simple demo for building and tracking BasicPlot
 */
public class BasicPlotDemo extends JFrame {

        private RectangularImage image;
        private float[] datas;
        private ColorPalette palette;
        private int w = 20;
        private int h = 20;
        private BasicPlot plot;
        private JLabel info;

	public BasicPlotDemo() {
		
		setLayout(new BorderLayout());
		
                w = 20;
                h = 20;
                // Filled by index i * h + j, so the cell values run from 0 to 399; for example, i
                // = 2, j = 3 holds 43.
                datas = new float[w * h];
                for(int i = 0; i < w; i++) {
                    for(int j = 0; j < w; j++) {
                        datas[i * h + j] = i * h + j;
                    }
                }
                
                // Must come after the data fill and before buildPlotView, which reads palette
                // colours to paint the first image.
                buildPalette();
                
		JPanel panel = new JPanel(new GridLayout());
		panel.add(buildPlotView());
		add("Center", panel);
		
                info = new JLabel();
                add("North", info);
                
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
	}
	
        private void buildPalette() {
                Color[] colors = new Color[] {
                    Color.black, Color.white, Color.green, new Color(0x00CC00), Color.red, Color.blue,
                        Color.gray, Color.pink, Color.orange,
                };
                palette = new ColorPalette(new DataModel(datas), colors);
                palette.addColorPaletteListener(new ColorPaletteListener() {

                    // Relies on image and plot, which buildPlotView assigns, to rebuild the
                    // picture from the current palette colours.
                    public void colorPaletteChanged(ColorPaletteEvent cpe) {                        
                        int w = 20;
                        int h = 20;                        
                        // ARGB keeps the alpha channel that getRGBAColor returns.
                        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                        for(int i = 0; i < w; i++) {
                            for(int j = 0; j < w; j++) {
                                // Pixel x = i, y = j takes the value at i * h + j, the same
                                // mapping used for the first image.
                                img.setRGB(i, j, palette.getRGBAColor(datas[i * h + j]));
                            }
                        }                         
                        image.setImage(img);
                        // Revalidating the view makes the plot pick up the new image;
                        // RectangularImage.setImage has already invalidated the shape.
                        plot.getView().revalidate();
                    }
                });
                add("South", palette);
        }
        
	private BasicPlot buildPlotView() {
		// Create view
               	com.quavilio.jcarnac2d.util.cgRect modelSpace = new com.quavilio.jcarnac2d.util.cgRect(0.0, 1000.0, 1000.0, 3000.0);
		com.quavilio.jcarnac2d.util.cgRect deviceSpace = new com.quavilio.jcarnac2d.util.cgRect(0.0, 0.0, 400.0, 400.0);		
		plot = BasicPlot.createVvPlotView(modelSpace, deviceSpace, Translator.translate("TEST"),"X", "Y", null, null, true, true);
                plot.getView().addMouseMotionListener(new MouseMotionListener() {
                    public void mouseDragged(MouseEvent e) {
                        // Dragging is handled like plain movement, so the model point is also
                        // computed while a button is held.
                        mouseMoved(e);
                    }
                    public void mouseMoved(MouseEvent e) {
                        plot.getModelPoint(e.getPoint());
                    }
                });
                
                // Create a layer and add it to the model
                com.quavilio.jcarnac2d.model.layers.cgShapeListLayer layer = new com.quavilio.jcarnac2d.model.layers.cgShapeListLayer();
                plot.getModel().addLayer(layer);
               
                // Create a shape and add it to the layer
                
                int w = 20;
                int h = 20;
                // Unlike the ARGB image in the palette listener, TYPE_INT_RGB drops any alpha from
                // the palette colours.
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for(int i = 0; i < w; i++) {
                    for(int j = 0; j < w; j++) {
                        img.setRGB(i, j, palette.getRGBAColor(datas[i * h + j]));
                    }
                }
                // The image spans model corners (300, 1300) to (500, 1500), and the red line below
                // runs from (200, 1200) to (600, 1600), crossing it diagonally.
                image = new RectangularImage(300, 1300, 500, 1500, img);
                image.setAttribute(new com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute(plot.getModel()));
                layer.addShape(image);		
		// Sending the image back and the line to the front keeps the line drawn over the image
		// within the layer.
		layer.moveShapeBack(image);
                
	        // Create a line and add it to the layer
                com.quavilio.jcarnac2d.model.shapes.cgLine line = new com.quavilio.jcarnac2d.model.shapes.cgLine(200.0, 1200.0, 600.0, 1600.0);
		com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute attr = new com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute(plot.getModel());
                attr.setLineColor(Color.red);
                attr.setLineWidth(3.0f);
                line.setAttribute(attr);
		layer.addShape(line);
                layer.moveShapeFront(line);
                				
		return plot;
	}
        
        private BasicPlot buildStackedPlotView() {
		// Create view
                com.quavilio.jcarnac2d.util.cgRect modelSpace = new com.quavilio.jcarnac2d.util.cgRect(1000.0, 2000.0, 0.0, 1000.0);
                com.quavilio.jcarnac2d.util.cgRect deviceSpace = new com.quavilio.jcarnac2d.util.cgRect(0.0, 0.0, 400.0, 400.0);
                return BasicPlot.createVvPlotStackedView(modelSpace, deviceSpace, Translator.translate("TEST"),"X", "Y", Color.GREEN, Color.BLACK, true, true);
        }
        
	public static void main(String [] argv) {		
            BasicPlotDemo demo = new BasicPlotDemo();
            demo.setTitle(Translator.translate("BASICPLOTDEMO"));
            // pack sizes the frame from its components' preferred sizes before it is shown.
            demo.pack();
            demo.setVisible(true);
	}
}
