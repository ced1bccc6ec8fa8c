/*
 * Chooses between two shared index calculators, one that keeps a start index and one that counts
 * it back from the container's component count. The choice is based on an axis index with
 * alignment bits, a container code, or a corner code. Both calculators are created lazily under
 * the class lock and then reused for every call. Inputs that match no case throw
 * IllegalArgumentException with a message taken from messages.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

/**
 * 
 * Provides shared container index calculators, ordering either from start or from end.
 *
 */
public class cgContainerIndexCalculatorFactory {
	private static cgContainerIndexFromStart startIndexCalculator = null;
	private static cgContainerIndexFromEnd endIndexCalculator = null;
	
	private static final String messages[] = {decodeString(prepareChars("")), decodeString(prepareChars(""))};
	
	/**
	 * Axis 0 tests alignment bit 8 and axis 1 tests bit 2; alignment 10 selects the start
	 * calculator for both axes, and alignment 0 selects the end calculator for both.
	 */
	public static cgContainerIndexCalculator getInstanceOfContainerAxisIndexCalc(int axisIndex, int axisCount, int axisAlignment){
		switch (axisIndex) {
			case 0:
				if ((axisAlignment & 8) == 8){
					return getStartIndexCalculator();
				} else {
					return getEndIndexCalculator();
				}
			case 1://index ordering depends on the alignment of axes
				if ((axisAlignment & 2) == 2){
					return getStartIndexCalculator();
				} else {
					return getEndIndexCalculator();
				}
			default:
				throw new IllegalArgumentException(messages[1]);
		}
	}
	
	/**
	 * Codes 1 and 4 map to the start calculator, codes 2 and 8 to the end calculator, and any
	 * other code throws.
	 */
	public static cgContainerIndexCalculator getInstanceOfContainerLabelIndexCalc(int containerIndex){
		switch(containerIndex){
			case 1:
			case 4:
				return getStartIndexCalculator();
			case 2:
			case 8:
				return getEndIndexCalculator();
			default:
				throw new IllegalArgumentException(messages[0]);
		}		
	}	

	public static cgContainerIndexCalculator getInstanceOfCornerLabelIndexCalc(int containerIndex){
		if(containerIndex ==   5){
			return getStartIndexCalculator();
		} else if (containerIndex == 6){
			return getEndIndexCalculator();
		} else {
			throw new IllegalArgumentException(messages[0]);
		}		
	}	
	
	private synchronized static cgContainerIndexCalculator getStartIndexCalculator(){
		if (startIndexCalculator == null) {
			startIndexCalculator = new cgContainerIndexFromStart();
		}
		return startIndexCalculator;
	}
	
	private synchronized static cgContainerIndexCalculator getEndIndexCalculator(){
		if (endIndexCalculator == null) {
			endIndexCalculator = new cgContainerIndexFromEnd();
		}
		return endIndexCalculator;
	}	
	
	private static char[] prepareChars(String text){
		char chars[] = text.toCharArray();
		if(chars.length == 1){
			chars[0] ^=56; 
		}
		return chars;
	}	
	
	/**
	 * XORs each character in place with a key picked by its position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char data[]){		
		int key = 0;
		for(int index = 0, count = data.length; index < count; index++){				
			switch(index % 5){
				case 0:
					key = 25;
					break;
				case 1:
					key = 104;
					
					break;
				case 2:
					key = 125;					
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 56;
			}
			data[index] = (char)(data[index] ^ key);
		}
		
		return (new String(data)).intern();				
	}		
}
