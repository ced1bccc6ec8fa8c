/*
 * Maps an alignment code and a past-edge case to one of four shared edge handlers, creating each
 * handler on its first request and returning that same instance afterwards.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

public class cgLabelExtendsPastEdgeFactory {
	
	/**
	 * Lazily created single instances, one per orientation and end; each stays null until first
	 * requested.
	 */
	private static cgHorizontalFirstTickLabelPastEdge horizontalFirstTickPastEdge = null;
	private static cgHorizontalLastTickLabelPastEdge horizontalLastTickPastEdge = null;
	private static cgVerticalFirstTickLabelPastEdge verticalFirstTickPastEdge = null;
	private static cgVerticalLastTickLabelPastEdge verticalLastTickPastEdge = null;
	
	public static cgLabelExtendsPastEdge getInstanceOfLabelExtendsPastEdge(int alignment, int pastCase)
	{
		// pastCase 1 picks the first-tick handler and 3 the last-tick one; any other pastCase, or
		// an alignment code outside the eight listed, ends in the default branch and returns null.
		switch (alignment)
		{
		//Horizontal Orientation
		case 1 :
		case 2 :
		case 5 :
		case 6 :	
			switch (pastCase)
			{
			case 1 :
				if (horizontalFirstTickPastEdge == null)
					horizontalFirstTickPastEdge = new cgHorizontalFirstTickLabelPastEdge();	
				return horizontalFirstTickPastEdge;
				
			case 3 :
				if (horizontalLastTickPastEdge == null)
					horizontalLastTickPastEdge = new cgHorizontalLastTickLabelPastEdge();
				return horizontalLastTickPastEdge;
			}

		//Vertical Orientation
		case 3 :
		case 4 :
		case 7 :
		case 8 :		
			switch (pastCase)
			{
			case 1 :
				if (verticalFirstTickPastEdge == null)
					verticalFirstTickPastEdge = new cgVerticalFirstTickLabelPastEdge();
				return verticalFirstTickPastEdge;

			case 3 :
				if (verticalLastTickPastEdge == null)
					verticalLastTickPastEdge = new cgVerticalLastTickLabelPastEdge();
				return verticalLastTickPastEdge;

			}		
			
		default:	
			return null;
		}
				
	}

}
