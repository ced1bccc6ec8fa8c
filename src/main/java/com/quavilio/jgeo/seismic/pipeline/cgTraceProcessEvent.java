/*
 * Carries a trace-process change notice: which process changed and an integer id saying what
 * changed, which cgTraceProcessBase.fireTraceProcessEvent hands to each listener's processChanged.
 * Ids are grouped by hundreds per area, so 300 to 303 are normalization changes, such as
 * NORMALIZATION_LIMITS fired by cgTraceNormalization when its limits change. The event is
 * immutable once built.
 */
package com.quavilio.jgeo.seismic.pipeline;

public class cgTraceProcessEvent {

	//event constants
	//trace data manager events
	static public final int TRACE_DATA_MANAGER 	 = 100;
	static public final int COORDINATE_SCALING	 = 101;
	static public final int ELEVATION_SCALING	 = 102;
	static public final int PRIMARY_KEY          = 200;
	static public final int PRIMARY_KEY_START    = 201;
	static public final int PRIMARY_KEY_END      = 202;
	static public final int PRIMARY_KEY_STEP     = 203;
	static public final int PRIMARY_KEY_VALUES   = 204;
	static public final int SECONDARY_KEY        = 205;
	static public final int SECONDARY_KEY_START  = 206;
	static public final int SECONDARY_KEY_END    = 207;
	static public final int SECONDARY_KEY_STEP   = 208;
	static public final int SECONDARY_KEY_VALUES = 209;
	static public final int SAMPLE_VALUE_START   = 210;
	static public final int SAMPLE_VALUE_END	 = 211;
	static public final int GAPS_APPLY			 = 212;
	static public final int GAPS_SIZE			 = 213;
	static public final int VS_TRACE_RASTERIZER_DATA = 214;

	//normalization events
	static public final int NORMALIZATION_SCALE        = 300;
	static public final int NORMALIZATION_MODE         = 301;
	static public final int NORMALIZATION_LIMITS       = 302;
	static public final int NORMALIZATION_PERCENTILE_LIMIT = 303;

	//interpolation events
	static public final int INTERPOLATION_TYPE         = 400;
	static public final int INTERPOLATION_SCALE_FACTOR = 401;

	//taper filter events
	static public final int TAPER_FILTER_APPLY = 500;
	static public final int TAPER_FILTER_TYPE  = 501;
	
	//AGC events
	static public final int AGC_APPLY 			= 600;
	static public final int AGC_UNITS 			= 601;
	static public final int AGC_WINDOW_LENGTH	= 602;

	/**
	 * Lies above every predefined id, the largest being 602, so client-defined ids counted upward
	 * from here do not clash with the constants above.
	 */
	static public final int USER_EVENT_START_ID = 32768;

	private cgTraceProcess source;	
	private int eventId;
	
	/**
	 * The id is stored as given, with no check against the constants, so any int is accepted.
	 */
	public cgTraceProcessEvent( cgTraceProcess source, int clientDataId ){
		this.source = source;
		eventId = clientDataId;
	}

	public cgTraceProcess getSource(){
		return source;
	}
	
	/**
	 * Listeners compare this value with the constants above to decide how to react.
	 */
	public int getID(){
		return eventId;
	}
}
