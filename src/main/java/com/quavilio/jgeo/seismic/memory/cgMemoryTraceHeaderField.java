package com.quavilio.jgeo.seismic.memory;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;

/**
 * This class represents a virtual data type of a trace header field of binary
 * data stored in memory.
 *
 * @see         cgMemoryDataSource
 */
public class cgMemoryTraceHeaderField implements Cloneable {

  /**
   * Name of the trace header field.
   */
  private String name;

  /**
   * Field type.
   */
  private int type;

  /**
   * Type of keys stored in the field array.
   */
  private int keyType;

  /**
   * Make relative if ann step != trace.
   */
  private boolean annStepTraceRelative;

  /**
   * Array of fields data.
   */
  private double[] fieldData;

  /**
   * Creates a default trace header field type.
   */
  public cgMemoryTraceHeaderField() {
    name = ResourceLoader.getString(resourceKey);
    type = 64;
    keyType = 0;
    annStepTraceRelative = true;
    fieldData = null;
  }

  @Override
  public Object clone() {
    try {
      cgMemoryTraceHeaderField clone = (cgMemoryTraceHeaderField)super.clone();
      if (fieldData != null) {
        clone.fieldData = new double[fieldData.length];
        System.arraycopy(fieldData, 0,
                clone.fieldData, 0, fieldData.length);
      }
      return clone;
    } catch (CloneNotSupportedException e)  {
      // should never happen
      throw new UnsupportedOperationException(e);
    }
  }

  /**
   * Creates the given trace header field type.
   * @param name field name
   * @param type field type
   * @param keyType type of keys stored in the field array
   * @param annStepTraceRelative make relative if ann step != trace
   */
  public cgMemoryTraceHeaderField(String name, int type, int keyType,
                                  boolean annStepTraceRelative) {
    this.name = name;
    this.type = type;
    this.keyType = keyType;
    this.annStepTraceRelative = annStepTraceRelative;
    fieldData = null;
  }

  /**
   * Returns the name of this trace header field type.
   * @return name of this field type
   * @see #isAnnStepTraceRelative
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of this trace header field type.
   * @param name field name
   * @see #isAnnStepTraceRelative
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the type of this trace header field.
   * @return type of this trace header field
   */
  public int getType() {
    return type;
  }

  /**
   * Sets the type of this trace header field.
   * @param type type of this trace header field
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Returns the type of the keys stored in the field array.
   * @return type of the keys stored in the field array
   */
  public int getKeyType() {
    return keyType;
  }

  /**
   * Sets the type of the keys stored in the field array.
   * @param keyType type of the keys stored in the field array
   */
  public void setKeyType(int keyType) {
    this.keyType = keyType;
  }

  /**
   * Returns true if this field is relative if ann step != trace.
   * @return relative if ann step != trace?
   * @see #getName
   */
  public boolean isAnnStepTraceRelative() {
    return annStepTraceRelative;
  }

  /**
   * Sets if ths field is relative if ann step != trace.
   * @param annStepTraceRelative make relative if ann step != trace?
   * @see #getName
   */
  public void setAnnStepTraceRelative(boolean annStepTraceRelative) {
    this.annStepTraceRelative = annStepTraceRelative;
  }

  /**
   * Sets the trace header field data.
   * @param data array of double field data
   * @see #getFieldData
   */
  public void setFieldData(double[] data) {
    fieldData = data;
  }

  /**
   * Returns trace header field data.
   * @return array of field data
   * @see #setFieldData
   */
  public double[] getFieldData() {
    return fieldData;
  }

  /**
   * Flag used to control the virtual iteration flow.
   */
  public static int singleIterationFlag;

  private static final
  String resourceKey = decodeChars(prepareChars(""));

  private static char[] prepareChars(String st) {
    char[] ca = st.toCharArray();
    if (ca.length == 1) ca[0] ^= 0x2e;
    return ca;
  }

  private static String decodeChars(char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      char value = 46;
      switch (i % 5) {
        case 0: value = 103; break;
        case 1: value = 70; break;
        case 2: value = 1; break;
        case 3: value = 78; break;
      }
      ca[i] ^= value;
    }
    return new String(ca).intern();
  }

}
