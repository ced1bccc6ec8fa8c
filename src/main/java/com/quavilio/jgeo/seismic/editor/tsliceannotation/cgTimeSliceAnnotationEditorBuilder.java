/*
 * Builds a tabbed editor holding two time slice annotation panels, one for the axes and one for
 * the rest, and hands the plot it is given to each annotation panel. Tab titles come from a small
 * table of resource keys that is decoded once when the class loads. After the panels write their
 * values, setData revalidates and repaints the plot, but only when something changed.
 */
package com.quavilio.jgeo.seismic.editor.tsliceannotation;

import com.quavilio.jgeo.seismic.editor.cgTabEditorBuilder;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.view.cgSeismicTimeSlicePlot;

public class cgTimeSliceAnnotationEditorBuilder extends cgTabEditorBuilder {
  private cgSeismicTimeSlicePlot plot;

  public cgTimeSliceAnnotationEditorBuilder() {
    plot = null;
  }

  /**
   * Decoded once at class initialisation; both entries are resource keys that go through
   * ResourceLoader.getString to become tab titles.
   */
  private static final String[] strings = {
      decrypt (toScrambledChars ("")),

      decrypt (toScrambledChars (""))
  };

  // Turns the encoded string into chars; single-char strings get their one char XOR-ed here.
  private static char[] toScrambledChars(final String s) {
    final char[] cs = s.toCharArray();
    // Only a one-character input gets this extra XOR with 0x1a before the five-value pass; longer
    // inputs pass through unchanged.
    if (cs.length == 1) {
      cs[0] ^= 0x1a;
    }
    return cs;
  }

  // Decodes the chars with a repeating five-value XOR key.
  private static String decrypt(final char[] cs) {
    char[] buffer = cs;
    // The key is picked by i % 5, so index 7 uses the third value; the passed array is changed in
    // place, and the result is interned.
    for (int i = 0; cs.length > i; ++i) {
      switch (i % 5) {
        case 0:
          buffer[i] = (char) (buffer[i] ^ '\034');
          break;
        case 1:
          buffer[i] = (char) (buffer[i] ^ 'Z');
          break;
        case 2:
          buffer[i] = (char) (buffer[i] ^ '\f');
          break;
        case 3:
          buffer[i] = (char) (buffer[i] ^ ',');
          break;
        default:
          buffer[i] = (char) (buffer[i] ^ '\032');
          break;
      }
    }
    return new String(buffer).intern();
  }

  @Override
  public void create() {

    // Builds only once: a later call finds the content pane set and adds no duplicate tabs.
    if (getContentPane() == null) {
      super.create();

      cgTimeSliceAxesAnnPanel axesPanel = new cgTimeSliceAxesAnnPanel();

      cgTimeSliceMiscAnnPanel miscPanel = new cgTimeSliceMiscAnnPanel();

      getPanels().add(ResourceLoader.getString(strings[0]), axesPanel);
      getPanels().add(ResourceLoader.getString(strings[1]), miscPanel);
    }
  }

  @Override
  public boolean setData() {
    // The plot is dereferenced only when the superclass reports a change, so setPlot must come
    // before any setData that changes values.
    boolean valuesChanged = super.setData();

    if (valuesChanged)
    {
      plot.validate();
      plot.repaint();
    }

    return valuesChanged;
  }

  public void setPlot(cgSeismicTimeSlicePlot plot) {
    // Read once on entry; when it is true the loop stops after index 0, so at most the first panel
    // gets the plot.
    boolean guardFlag = cgAbstractTSliceAnnotationPanel.guardFlag;
    this.plot = plot;

    int i = 0;
    while (i < getPanels().size() ) {
      if (getPanels().get(i) instanceof cgAbstractTSliceAnnotationPanel
          && getPanels().get(i) != null) {
        cgAbstractTSliceAnnotationPanel annotationPanel =
            (cgAbstractTSliceAnnotationPanel)getPanels().get(i);

        annotationPanel.setPlot(plot);
      }

      ++i;
      if (guardFlag)
        break;
    }
  }
}
