/*
 * Builds a demo window with three ColorPalette views over two randomly filled data models and a
 * colormap combo box that recolours two of them. Combo changes reach palette2 through the
 * overridden notification hook and palette1 through the action listener. A listener prints
 * palette1's selected mask range, and a repeating timer replaces palette1's data model every ten
 * seconds.
 */
package ru.telbeza.toolkit.gui.palette.samples;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import ru.telbeza.toolkit.gui.palette.AlphaCurve;
import ru.telbeza.toolkit.gui.palette.AlphaPoint;
import ru.telbeza.toolkit.gui.palette.ColorPalette;
import ru.telbeza.toolkit.gui.palette.ColorPaletteEvent;
import ru.telbeza.toolkit.gui.palette.ColorPaletteListener;
import ru.telbeza.toolkit.gui.palette.ColorPaletteProperties;
import ru.telbeza.toolkit.gui.palette.DataModel;
import ru.telbeza.toolkit.gui.palette.management.ColorMap;
import ru.telbeza.toolkit.gui.palette.management.ColorMapComboBox;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;
import ru.telbeza.utils.Translator;

/**
 * Test class for the ColorPalette component.
 * 
 */
public class ColorPaletteTest {
	/**
	 * main - useful for using the ColorPalette component.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame(Translator.translate("DYNAMIC_COLORBAR_SAMPLE"));
		frame.setLayout(new BorderLayout());
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		int nb = 1000;

		final float nullValue = -999999.0f;
		float[] data = new float[nb];
		// Each value is NaN with probability 0.2, else the null value with 0.4, so about 20% NaN,
		// 32% nulls and 48% real values; real values are (random·1000 − 500)·2 plus a fraction,
		// falling in [−1000, 1001).
		for (int i = 0; i < nb; i++) {
			if (Math.random() < 0.2)
				data[i] = Float.NaN;
			else if (Math.random() < 0.4)
				data[i] = nullValue;
			else
				data[i] = (float) (((Math.random() * (nb)) - (nb / 2)) * 2.0 + Math.random());
		}

		final DataModel dataModel1 = new DataModel(data);
		// Only the first model declares -999999 as a null value; the second model gets the same
		// sentinel but is built without this call.
		dataModel1.setNullValues(new double[] { nullValue });

		data = new float[nb];
		for (int i = 0; i < nb; i++) {
			if (Math.random() < 0.2)
				data[i] = Float.NaN;
			else if (Math.random() < 0.4)
				data[i] = nullValue;
			else
				data[i] = (float) (((Math.random() * (nb)) - (nb / 2)) * 2.0 + Math.random());
		}
		final DataModel dataModel2 = new DataModel(data);

		final ColorPalette palette1 = new ColorPalette(dataModel1, new Color[] { Color.blue, Color.yellow, Color.pink, Color.green, Color.magenta, Color.orange });
		palette1.setTitle(Translator.translate("COLORBAR1"), ColorPaletteProperties.TOP);
		palette1.setRelativeValues(0.5);
		palette1.setFixedVerticalAxisSize(100);
		palette1.setColormapName("test");
		palette1.setDisplayMode(ColorPaletteProperties.HISTO_RANGE_MODE);
		palette1.setDisplayStatisticalInformations(true);
		palette1.setUpdateOnMove(true);
		palette1.setFormat(new DecimalFormat("#.###"));
		palette1.setInitialMask();
		palette1.setBackground(new Color(0, 0, 0, 0));

		frame.getContentPane().add("Center", palette1);

		final ColorPalette palette2 = new ColorPalette(dataModel2, ColormapRessource.getColorMap("Sepia32"));
		palette2.setTitle(Translator.translate("COLORBAR2"));
		palette2.setInterpolated(false);
		palette2.setFixedVerticalAxisSize(100);
		frame.getContentPane().add("South", palette2);

		// palette3 shares dataModel1 with palette1, but the timer below swaps the model of
		// palette1 alone.
		final ColorPalette palette3 = new ColorPalette(dataModel1, "Smooth64");
		AlphaCurve alphaCurve = new AlphaCurve();
		alphaCurve.setInterpolationType(AlphaCurve.SPLINE);
		alphaCurve.add(new AlphaPoint(0., 0.));
		alphaCurve.add(new AlphaPoint(.1, .5));
		alphaCurve.add(new AlphaPoint(1., 1.));
		palette3.getColormapModel().setAlphaCurve(alphaCurve);
		palette3.setTitle(Translator.translate("COLORBAR3"));
		palette3.setFixedVerticalAxisSize(10);
		palette3.setOrientation(ColorPaletteProperties.VERTICAL_INVERTED);
		frame.getContentPane().add("East", palette3);
		
		// The combo starts on palette2's current colormap, looked up by name in ColormapRessource;
		// the overridden hook forwards each notified colormap to palette2 with its second argument
		// true.
		final ColorMapComboBox cmapCombox = new ColorMapComboBox(ColormapRessource.getColorMap(palette2.getColorMapName())){
			
			@Override
			protected void notifiedCurrentEntryColorMap(ColorMap colormap) {
				palette2.setColormap(colormap, true);
			}
			};
		
			//un écouteur de pour le colormap combox
		cmapCombox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					
					Object value = ((ColorMapComboBox)e.getSource()).getSelectedItem();
					// Only ColorMap items are applied to palette1; any other selected object is
					// ignored.
					if(value instanceof ColorMap)
					{
						palette1.setColormap((ColorMap)value, true);
					}
					
				}
			});
		
		frame.getContentPane().add("North", cmapCombox);
		frame.setSize(500, 400);
		frame.setVisible(true);
		
		ColorPaletteListener listener = new ColorPaletteListener() {
			
			@Override
			public void colorPaletteChanged(ColorPaletteEvent cpe) {
				// The mask can be null, so the range is printed only when one is selected.
				if (palette1.getSelectedMask() != null)
					System.out.println("palette: " + palette1.getSelectedMask().getMinLocal() + "-" + palette1.getSelectedMask().getMaxLocal());
			}
		};
		palette1.addColorPaletteListener(listener);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				palette1.setDataModel(dataModel2, true);
				System.out.println("refresh");
			}
		};
		// A Swing Timer repeats by default and fires on the event dispatch thread, so palette1 is
		// set to dataModel2 again every 10 000 ms, printing refresh each time.
		new Timer(10000, al).start();
		
		palette1.getColor(0.0);
	}

}
