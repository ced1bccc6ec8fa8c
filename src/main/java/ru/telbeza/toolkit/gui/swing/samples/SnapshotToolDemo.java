/*
 * Opens a demo window on the Swing event thread that shows an image read from a remote URL beside
 * a SnapshotTool obtained for the same frame. The window title is looked up through Translator.
 * Any IOException, such as a failed URL or image read, is printed and the window is never shown.
 */
package ru.telbeza.toolkit.gui.swing.samples;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.telbeza.toolkit.gui.snapshot.SnapshotTool;
import ru.telbeza.utils.Translator;

public class SnapshotToolDemo {
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
	          public void run() {
	              try {
					JFrame frame = new JFrame();
					frame.setTitle(Translator.translate("SNAPSHOOTOOLDEMO"));
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
					URL imageURL = new URL("http://images.example/resources/swing/040723181415_56.jpg");
					// ImageIO.read blocks the event thread until the whole image has been read.
					JLabel label = new JLabel(new ImageIcon(ImageIO.read(imageURL)));
					JPanel center = new JPanel(new BorderLayout());
	
					SnapshotTool tool = SnapshotTool.getSnapshotTool(frame);
					tool.setTemporaryDirectory("/tmp");
	
					center.add(tool, BorderLayout.EAST);
					center.add(label, BorderLayout.WEST);
	
					frame.setContentPane(center);
	
					frame.setSize(700, 600);
					frame.setVisible(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
	          }
			});
		}
}
