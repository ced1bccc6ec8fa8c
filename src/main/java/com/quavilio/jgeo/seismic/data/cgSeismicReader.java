package com.quavilio.jgeo.seismic.data;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent;

import java.util.Vector;

/**
 * Interface to the data source.
 */ 
public abstract class cgSeismicReader extends cgTraceProcessBase {

    private cgTraceDataManager traceDataManager = null;

    /**
     * Retrieves the data format of the data source.
     * @return data format
     */
    public abstract cgDataFormat getDataFormat();
  
    /**
     * Retrieves the trace data manager used by this reader.
     * @return TraceDataManager
     */
    public cgTraceDataManager getTraceDataManager() {
        return traceDataManager;
    }

    /**
     * Sets the trace data manager.
     * <p>If the TraceDataManager is changed, a {@link com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent} notification is fired to
     * all registered observers.
     * @param traceDataManager
     * @see com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent
     */
    public void setTraceDataManager(cgTraceDataManager traceDataManager) {  
        boolean changed = this.traceDataManager != traceDataManager;  
        this.traceDataManager = traceDataManager;
        if (changed) {
            fireTraceProcessEvent(new cgTraceProcessEvent(this, 100));
        }
    }
  
    /**
     * Creates a seismic reader that is not attached to a trace data manager.
     */
    public cgSeismicReader() {
        this(null);
    }
  
    /**
     * Creates a seismic reader attached to the specified trace data manager.
     * @param traceDataManager 
     */
    public cgSeismicReader(cgTraceDataManager traceDataManager) {
        setTraceDataManager(traceDataManager);
    }
  
    /**
     * Retrieves the size of the model.
     * @return the model extents
     */
    public abstract cgRect getModelLimits();
  
    /**
     * Gets the meta data associated with this object.
     */
    public abstract cgSeismicMetaData getMetaData();
  
    /**
     * Retrieves the number of primary keys in the data 
     * set.
     * @return the number of primary keys
     */
    public int getPrimaryKeyCount() {
        int abortFlag = cgSeismicReader.abortFlag;
        int count = 0;
        cgDataFormat format = getDataFormat();
        Vector v = format.getTraceHeaderFormats();
        for (int i = 0; i < v.size(); i++) {
            cgHeaderFormat hf = (cgHeaderFormat) v.get(i);
            Vector v2 = hf.getHeaderFields();
            for (int j = 0; j < v2.size(); j++) {
                cgHeaderFieldDesc hfd = (cgHeaderFieldDesc) v2.get(j);
                if (hfd.getKeyType() == 3 || 
                        hfd.getKeyType() == 1) {
                    count++;
                }  
                if (abortFlag != 0) {
                    break;
                }
            }
            if (abortFlag != 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Retrieves the number of secondary keys in the data 
     * set.
     * @return the number of secondary keys
     */
    public int getSecondaryKeyCount() {
        int abortFlag = cgSeismicReader.abortFlag;
        int count = 0;
        cgDataFormat format = getDataFormat();
        Vector v = format.getTraceHeaderFormats();
        for (int i = 0; i < v.size(); i++) {
            cgHeaderFormat hf = (cgHeaderFormat) v.get(i);
            Vector v2 = hf.getHeaderFields();
            for (int j = 0; j < v2.size(); j++) {
                cgHeaderFieldDesc hfd = (cgHeaderFieldDesc) v2.get(j);
                if (hfd.getKeyType() == 3 || 
                        hfd.getKeyType() == 2) {
                    count++;
                }    
                if (abortFlag != 0) {
                    break;
                }
          
            }
            if (abortFlag != 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Retrieves the keys for the data set.
     * @return the complete list of keys
     */
    public Vector<cgHeaderFieldDesc> getKeys() {
        int abortFlag = cgSeismicReader.abortFlag;
        Vector<cgHeaderFieldDesc> v = new Vector<cgHeaderFieldDesc>();
        cgDataFormat format = getDataFormat();
        Vector v2 = format.getTraceHeaderFormats();
        for (int i = 0; i < v2.size(); i++) {
            cgHeaderFormat hf = (cgHeaderFormat) v2.get(i);
            Vector vtemp = hf.getHeaderFields();
            for (int j = 0; j < vtemp.size(); j++) {
                cgHeaderFieldDesc hfd = (cgHeaderFieldDesc) vtemp.get(j);
                if (hfd.getKeyType() != 0) {
                    v.add(hfd);
                }  
                if (abortFlag != 0) {
                    break;
                }
          
            }
            if (abortFlag != 0) {
                break;
            }
        }
        return v;
    }
  
    /**
     * Retrieves a list of the keys enabled as primary keys in the trace header.
     * @return list of trace keys
     */
    public Vector<cgHeaderFieldDesc> getPrimaryKeys() {
        int abortFlag = cgSeismicReader.abortFlag;
        Vector<cgHeaderFieldDesc> v = new Vector<cgHeaderFieldDesc>();
        cgDataFormat format = getDataFormat();
        Vector v2 = format.getTraceHeaderFormats();
        for (int i = 0; i < v2.size(); i++) {
            cgHeaderFormat hf = (cgHeaderFormat) v2.get(i);
            Vector vtemp = hf.getHeaderFields();
            for (int j = 0; j < vtemp.size(); j++) {
                cgHeaderFieldDesc hfd = (cgHeaderFieldDesc) vtemp.get(j);
                if (hfd.getKeyType() == 3 || 
                        hfd.getKeyType() == 1) {
                    v.add(hfd);
                }  
                if (abortFlag != 0) {
                    break;
                }
          
            }
            if (abortFlag != 0) {
                break;
            }
        }
        return v;
    }
  
    /**
     * Retrieves a list of the keys enabled as secondary keys in the trace header.
     * @return list of trace keys
     */
    public Vector<cgHeaderFieldDesc> getSecondaryKeys() {
        int abortFlag = cgSeismicReader.abortFlag;
        Vector<cgHeaderFieldDesc> v = new Vector<cgHeaderFieldDesc>();
        cgDataFormat format = getDataFormat();
        Vector v2 = format.getTraceHeaderFormats();
        for (int i = 0; i < v2.size(); i++) {
            cgHeaderFormat hf = (cgHeaderFormat) v2.get(i);
            Vector vtemp = hf.getHeaderFields();
            for (int j = 0; j < vtemp.size(); j++) {
                cgHeaderFieldDesc hfd = (cgHeaderFieldDesc) vtemp.get(j);
                if (hfd.getKeyType() == 3 || 
                        hfd.getKeyType() == 2) {
                    v.add(hfd);
                }  
                if (abortFlag != 0) {
                    break;
                }
          
            }
            if (abortFlag != 0) {
                break;
            }
        }
        return v;
    }
  
    /**
     * Retrieves information for the specified trace.
     * 
     * @param trace_index trace index
     * @return meta data about the trace  
     */
    public abstract cgTraceMetaData getTraceMetaData(int trace_index);
    
    public boolean wholeTraceProcessed() {
        return false;
    }  
    
    public boolean isStandardProcess() {
        return true;
    }
  
    public Object clone() {
        return super.clone();
    }  

    /** When nonzero, the key and sample loops stop after their first iteration. */
    public static int abortFlag = 0;
}
