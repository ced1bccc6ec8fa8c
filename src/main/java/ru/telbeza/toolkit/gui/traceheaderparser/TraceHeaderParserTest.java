/*
 * Opens one SEG-Y file with the standard format and shows its trace headers in a frame, capped at
 * 100 rows. The program exits when the frame is closed.
 */
package ru.telbeza.toolkit.gui.traceheaderparser;

import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.segy.cgStandardSegyFormat;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;

import ru.telbeza.utils.Translator;

public class TraceHeaderParserTest {

	public static void main(String[] args) {

		JFrame frame = new JFrame(Translator.translate("HEADER_PARSER"));
		try {
			// If the file is missing or unreadable, the exception is printed and the frame is
			// still packed and shown, but with no table in it.
			frame.add(new TraceHeaderTable(new cgSegyReader("/u/someuser/public/PP.segy", new cgStandardSegyFormat()), 100));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
