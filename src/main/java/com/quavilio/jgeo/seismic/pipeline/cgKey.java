package com.quavilio.jgeo.seismic.pipeline;

/**
 * One trace of a data selection: the real trace, its key value and the
 * number of gap traces before it. A trace id of -1 marks a gap trace.
 */
class cgKey {
  int traceId;
  float value;
  int gapsNum;

  cgKey(int traceId, float value, int gapsNum) {
    this.traceId = traceId;
    this.value = value;
    this.gapsNum = gapsNum;
  }
}
