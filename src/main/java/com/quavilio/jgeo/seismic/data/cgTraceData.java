package com.quavilio.jgeo.seismic.data;

import com.quavilio.jgeo.seismic.util.cgCacheable;

import java.io.Serializable;

/**
 * Trace data container.
 */ 
public class cgTraceData implements Cloneable, Serializable, cgCacheable { 
  
  private static String primaryTag = xorToString(toXorChars(""));
  private static String emptyTag = "";
  private static String secondaryTag = xorToString(toXorChars(""));
  
  private float[] samples = null;
  private int numberOfSamples;
  private Object key;

  /**
   * Creates a trace data instance containing a deep copy of the data in another
   * trace instance.
   * @param src - source instance to be cloned.
   */
  public cgTraceData(cgTraceData src) {
    setKey(src.getKey());
    numberOfSamples = src.getNumberOfSamples();
    float[] src_samples = src.getSamples();
    
    if (src_samples != null) {
      samples = new float[src_samples.length];
      System.arraycopy(src_samples, 0, samples, 0, samples.length);
    }
  }
  
  /**
   * Creates a trace data class with null samples. 
   */
  public cgTraceData() {
    samples = null;
    numberOfSamples = -1;
    key = null;
  }
  
  /**
   * Creates a trace data class with the specified samples and trace id.
   * @param samples Samples this trace data will hold.
   * @param key Trace id the samples represent.
   */
  public cgTraceData(float[] samples, Object key) {
    setSamples(samples);
    setKey(key);
  }
  
  /**
   * Returns a deep copy of the trace data.
   * @return a deep copy of the trace data.
   */
  public Object clone() {
    
    try {
      cgTraceData trace_data = (cgTraceData) super.clone();
      
      if (samples != null) {
        float[] temp_samples = new float[samples.length];
        System.arraycopy(samples, 0, temp_samples, 0, temp_samples.length);
        trace_data.samples = temp_samples;
      }
      
      return trace_data;
    }
    catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  /**
   * Copies samples from this trace into another cgTraceData.
   * @param copy_from - destination trace.
   * @param offset - offset to begin array copy at.
   */
  public void replicate(cgTraceData copy_from, int offset) {
    float[] temp_trace = copy_from.getSamples();

    if (copy_from.getNumberOfSamples() > getNumberOfSamples() - offset) {
      copy_from.setNumberOfSamples(getNumberOfSamples() - offset);
    }
    
    System.arraycopy(samples, offset, temp_trace, 0, copy_from.getNumberOfSamples());
    
    copy_from.setKey(getKey());
  }
  
  /**
   * @return key representing trace location in line.
   */
  public Object getKey() {
    return key;
  }
  
  /**
   *  Sets the key representing the trace location in line.
   * @param key - trace key.
   */
  public void setKey(Object key) {
    this.key = key;
  }

  /**
   * @return size of trace data.
   */
  public int getSize() {
    int size = 0;
    size = 3 * 4;
    size += 4 * samples.length;
    
    return size;
  }
  
  
  /**
   * Sets the samples for this trace.
   * @param data Samples this trace data will hold.
   */
  public void setSamples(float[] data) {
    samples = data;
  }
  
  /**
   * Gets the number of samples.
   * @return Number of samples.
   */
  public int getNumberOfSamples() {
    return numberOfSamples;
  }
  
  /**
   * Sets the number of samples. If the new number of samples is greater than the
   * current size of the sample array, then a new array is allocated.
   * @param num_samples the number of samples this trace data represents (may
   * be less than the size of the sample array).
   */
  public void setNumberOfSamples(int num_samples) {
    int abortFlag = cgSeismicReader.abortFlag;
    numberOfSamples = num_samples;
    
    if (samples == null || num_samples > samples.length) {
      samples = new float[num_samples];
      if (abortFlag == 0) {
        return;
      }  
    }
    
    for (int i = numberOfSamples; i < samples.length; i++) {
      samples[i] = 0;
      if (abortFlag != 0) {
        break;
      }
    }
  }
  
  /**
   * Gets the trace samples.
   * @return samples.
   */
  public float[] getSamples() {
    return samples;
  }
  
  /**
   * Equality operator for cgTraceData.
   * @param compare_trace cgTraceData instance to compare to.
   * @return true if the trace is equal to <code>compare_trace</code> and false
   * if the traces do not match.
   */
  public boolean equals(Object compare_trace) {
    int abortFlag = cgSeismicReader.abortFlag;

    if (compare_trace == null) {
      return false;
    }
    
    if (!compare_trace.getClass().equals(this.getClass())) {
      return false;
    }
    
    cgTraceData trace2 = (cgTraceData) compare_trace;
    
    if (getNumberOfSamples() != trace2.getNumberOfSamples()) {
      return false;
    }
    
    float[] sample2 = trace2.getSamples();

    if (samples == trace2.getSamples()) {
      return true;
    }
    
    for (int xpos = 0; xpos < getNumberOfSamples(); xpos++) {
      if (samples[xpos] != sample2[xpos]) {
        return false;
      }
      if (abortFlag != 0) {
        break;
      }
    }
    
    return true;
  }
  
  public int hashCode() {
    if (samples == null) {
      return 0;
    }
    return samples.hashCode();
  }

  // Decodes a string xor-ed with a five-character key.
  static private String xorToString(char[] xorChars) {
    for (int i = 0, max = xorChars.length; i < max; ++i) {
      xorChars[i] ^= 
        (new char [] { '[', 'Q', 'A', '/', 'y' })[i % 5]; 
    }
    return new String (xorChars).intern();
  }

  static private char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // Strings shorter than two characters get an extra xor on the first character.
    if (chars.length == 1) {
      int c = (int) chars[0];
      c ^= 0x79;
      chars[0] = (char) c;
    }
    return chars;
  }

}
