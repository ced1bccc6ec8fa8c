package com.quavilio.jgeo.seismic;

import com.quavilio.jgeo.seismic.segy.cgSegyReader;
import com.quavilio.jgeo.seismic.view.cgSeismicView;

import javax.swing.JFrame;

/**
 * Shows the SEG-Y file given as argument in a seismic section view inside a frame.
 */
public class cgSeismicViewer
{
  /** Utility class; don't construct it!. */
  private cgSeismicViewer()
  {
  }

  /** Opens the SEG-Y file named by the first argument. */
  public static void main(String[] args) throws Exception
  {
    if(args.length != 1)
    {
      System.err.println("usage: cgSeismicViewer file.sgy");
      System.exit(1);
    }

    cgSeismicView view = new cgSeismicView(new cgSegyReader(args[0]));

    JFrame frame = new JFrame(args[0]);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(view);
    frame.setSize(800, 600);
    frame.setVisible(true);
  }
}
