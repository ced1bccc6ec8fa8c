/*
 * Event that cgSeismicTransformation sends its listeners after recomputing scales, tagged
 * TRANSFORMATION_CHANGED.
 */
package com.quavilio.jgeo.seismic.view;

import java.awt.AWTEvent;

public class cgSeismicTransformationEvent extends AWTEvent {
  public static final int TRANSFORMATION_CHANGED = 100;

  public cgSeismicTransformationEvent(Object source, int id){
	super(source, id);
  }
}
