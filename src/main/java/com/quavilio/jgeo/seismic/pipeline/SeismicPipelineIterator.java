package com.quavilio.jgeo.seismic.pipeline;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Seismic pipeline trace process iterator (used for iterating backward sequentially through pipeline processes)
 *
 */
class SeismicPipelineIterator implements Iterator<cgTraceProcess> {
	
	private cgSeismicPipeline pipeline = null;
	private cgTraceProcess current = null;
	
	/**
	 * Constructor
	 * @param pipeline 	the pipeline it is iterating through
	 */
	public SeismicPipelineIterator(cgSeismicPipeline pipeline){
		this.pipeline = pipeline;
	}

	
	/**
	 * Verify whether there is a process before the actual one
	 * @return	true if there is a previous (before) process
	 */
	public boolean hasNext() {
		if(current==null){
			return pipeline.getLastProcess()!=null;
		}
		return current.getParent()!=null;
	}

	/**
	 * Retrieves the previous process in the iteration
	 * @return	next (before) process
	 */
	public cgTraceProcess next() {
		if(!hasNext()){
			throw new NoSuchElementException();
		}
		if(current == null){
			current = pipeline.getLastProcess();
		} else {
			current = (cgTraceProcess) current.getParent();
		}
		return current;
	}

	/**
	 * Not implemented 
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
