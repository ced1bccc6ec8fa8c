package com.quavilio.jgeo.seismic.data;

import com.quavilio.jgeo.seismic.data.snap.cgSnapCalc;
import com.quavilio.jgeo.seismic.data.snap.cgSnapCalcFactory;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

/**
 * Snaps a Y value to the nearest event on a seismic trace. 
 **/
public class cgSnapSeismicPick {

  /**
   * Snap to the nearest maximum.
   */ 
  public final static int NEAREST_MAXIMUM = 0;

  /**
   * Snap to nearest minimum.
   */ 
  public final static int NEAREST_MINIMUM = 1;

  /**
   * Snap to nearest zero crossing.
   */ 
  public final static int NEAREST_ZERO_CROSSING = 2;

  /**
   * Snap to nearest local maximum.
   */ 
  public final static int NEAREST_LOCAL_MAXIMUM = 3;

  /**
   * Snap to nearest local minimum.
   */ 
  public final static int NEAREST_LOCAL_MINIMUM = 4;
  
  private cgRangeInt range = new cgRangeInt();
  // Cached snap calculator.
  private cgSnapCalc snapCalc;
  private cgSeismicReader seismicReader = null;
  private cgTraceData traceData = new cgTraceData();
  // Factory for creating pick calculators.
  private cgSnapCalcFactory snapCalcFactory = cgSnapCalcFactory.getInstance();
  // Type of pick to be used.
  private int pickType;

  /**
   * Default constructor.
   */
  public cgSnapSeismicPick() {
    setPickType(NEAREST_MAXIMUM);
  }
  
  /**
   * Creates a SnapSeismicPick.
   * @param pick_type Pick calculator to use.
   * @param seismic_reader Source of the trace data.
   */
  public cgSnapSeismicPick(int pick_type, cgSeismicReader seismic_reader) {
    setPickType(pick_type);
    setSeismicReader(seismic_reader);
  }

  /**
   * Gets the result of a pick on a seismic trace.
   * @param trace_index Index of the seismic trace to use for the pick.
   * @param sample Sample to calculate pick from.
   * @return The snapped position.
   */  
  public double getSnapValue(int trace_index, double sample) {
    int abortFlag = cgSeismicReader.abortFlag;
    // Throw exception if not initialized.
    if (seismicReader == null || snapCalc == null) {
      throw new NullPointerException(messages[1]);
    }
    // Get the proper seismic value.
    int total_samples = seismicReader.getMetaData().getSamplesPerTrace();
    range.setMin(0);
    range.setMax(total_samples);
    seismicReader.process(trace_index, range, traceData);
    
    // Trace data is null, throw exception.
    if (traceData.getSamples() == null) {
      throw new NullPointerException(messages[0]);
    }
    int start_sample = (int) ((sample - seismicReader.getMetaData().getStartValue()) /
                                         seismicReader.getMetaData().getSampleRate());
    int pick_sample = (int) snapCalc.calculateSnapSample(start_sample, traceData.getSamples());
    double result = pick_sample * seismicReader.getMetaData().getSampleRate() + 
                                   seismicReader.getMetaData().getStartValue();
    cgTraceProcessBase.sharedFlag += (abortFlag != 0  ? 1 : 0);
    return result;
  }
  
  /**
   * Gets the result of a pick on a seismic trace. Will use pick type and seismic reader 
   * supplied. For quick picks on multiple traces.
   * @param trace_index Index of the seismic trace to use for the pick.
   * @param sample Sample to calculate pick from.
   * @param pick_type Pick type to use.
   * @param reader Source of the trace data.
   * @return The snapped position.
   */  
  public double getSnapValue(int trace_index, double sample, int pick_type, cgSeismicReader reader) {
    setSeismicReader(reader);
    setPickType(pick_type);
    return getSnapValue(trace_index, sample);
  }
  
  /**
   * Sets the pick type that will be used.
   * @param pick_type Pick type to use.
   */  
  public void setPickType(int pick_type) {
    pickType = pick_type;
    refreshSnapCalc();
  }

  /**
   * Gets the pick type that will be used.
   * @return Pick type.
   */  
  public int getPickType() {
    return pickType;
  }

  private void refreshSnapCalc() {
    snapCalc = snapCalcFactory.getInstanceOfSnapCalc(pickType);
  }

  /**
   * Sets the seismic reader that trace data is read from.
   * @param reader Source of the trace data.
   */  
  public void setSeismicReader(cgSeismicReader reader) {
    seismicReader = reader;
  }

  /**
   * Gets the factory that supplies pick calculators of the correct pick type.
   * @return cgSnapCalcFactory.
   */
  public cgSnapCalcFactory getSnapCalcFactory() {
    return snapCalcFactory;
  }

  /**
   * Sets the factory to use for the pick types and takes the snap calculator 
   * for the current pick type from it.
   * @param snap_calc_factory Pick calculator factory to use.
   */
  public void setSnapCalcFactory(cgSnapCalcFactory snap_calc_factory) {
    snapCalcFactory = snap_calc_factory;
    refreshSnapCalc();
  }

  private final static String[] messages = new String [] { 
    xorToString(toXorChars("")), 
    xorToString(toXorChars(""))
  };
  
  // Decodes a string xor-ed with a five-character key.
  static private String xorToString(char[] xorChars) {
    for (int i = 0, max = xorChars.length; i < max; ++i) {
      xorChars[i] ^= 
        (new char [] { 'w', 0x61, 0x1a, '2', 0x3b })[i % 5]; 
    }
    return new String (xorChars).intern();
  }

  static private char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // Strings shorter than two characters get an extra xor on the first character.
    if (chars.length == 1) {
      int c = (int) chars[0];
      c ^= 0x3b;
      chars[0] = (char) c;
    }
    return chars;
  }

}
