package com.quavilio.jgeo.seismic.pipeline;

import java.io.File;
import java.io.IOException;

/**
 * This class defines an color map for seismic purposes
 * @see com.quavilio.util.gui.coloreditor.cgColorMap
 */
public class cgColorMap extends com.quavilio.util.gui.coloreditor.cgColorMap {
	
	/**
	 * Class constructor
	 */
	public cgColorMap(){
	}
	
	/**
	 * Class constructor
	 * @param size			size of LUT
	 */
	public cgColorMap(int size){
		super(size);
	}
	
	/**
	 * Class constructor
	 * @param _cgColorMap
	 */
	public cgColorMap(com.quavilio.util.gui.coloreditor.cgColorMap _cgColorMap){
		super(_cgColorMap);
	}

	/**
	 * Class constructor
	 * @param lutSize			size of LUT
	 * @param lutReverse		display LUT in reverse mode
	 * @param isLinear			linear color spacing
	 */
	public cgColorMap(int lutSize, boolean lutReverse, boolean isLinear) {
		super(lutSize, lutReverse, isLinear);
	}

	/**
	 * Class constructor
	 * @param lutSize		size of LUT
	 * @param transparency	color which is used as transparent
	 */
	public cgColorMap(int lutSize, int transparency) {
		super(lutSize, transparency);
	}

	/**
	 * Class constructor
	 * @param lutSize		size of LUT
	 * @param isReversed	display LUT in reverse mode
	 * @param isLinear		linear color spacing
	 * @param transparency	color which is used as transparent
	 */
	public cgColorMap(int lutSize, boolean isReversed, boolean isLinear, int transparency) {
		super(lutSize, isReversed, isLinear, transparency);
	}

	/**
	 * Class constructor
	 * 
	 * @param file
	 * @throws IOException
	 */
	public cgColorMap(File file) throws IOException {
		super(file);
	}
}
