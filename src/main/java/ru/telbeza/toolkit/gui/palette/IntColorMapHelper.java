/*
 * Builds a colour map whose first n entries are a palette's colours and whose last five entries,
 * at n to n+4, are auxiliary colours. The four public methods differ only in where the n colours
 * come from: the palette's real map, its real map over a minimum and maximum, its plain map, or a
 * given array. Each one then passes the new map to setAuxiliaryColors. For example, 16 palette
 * colours give a map of 21 entries, with the auxiliary colours at 16 to 20.
 */
package ru.telbeza.toolkit.gui.palette;

import com.quavilio.util.gui.coloreditor.cgColorMap;

import java.awt.Color;

public class IntColorMapHelper {
	
	public static cgColorMap getINTRealColorMap(ColorPalette colorPalette, cgColorMap colorMap) {
		Color[] rcm = colorPalette.getRealColorMap();
		cgColorMap cm = new cgColorMap(rcm.length +5, true, true);
		for (int i = 0; i < rcm.length; i++){
			cm.setColor(i, rcm[i]);
		}
		setAuxiliaryColors(colorMap, cm, rcm.length);
		return cm;
		
	}
	
	public static cgColorMap getINTRealColorMap(ColorPalette colorPalette, cgColorMap colorMap, double minimum, double maximum) {
		Color[] rcm = colorPalette.getRealColorMap(minimum, maximum);
		cgColorMap cm = new cgColorMap(rcm.length +5, true, true);
		for (int i = 0; i < rcm.length; i++){
			cm.setColor(i, rcm[i]);
		}
		setAuxiliaryColors(colorMap, cm, rcm.length);
		return cm;
	}
	
	
	
	public static cgColorMap getINTColorMap(ColorPalette colorPalette, cgColorMap colorMap) {
		Color[] rcm = colorPalette.getColorMap();
		cgColorMap cm = new cgColorMap(rcm.length +5, true, true);
		for (int i = 0; i < rcm.length; i++){
			cm.setColor(i, rcm[i]);
		}
		setAuxiliaryColors(colorMap, cm, rcm.length);
		return cm;
	}
	
	public static cgColorMap getINTColorMap(cgColorMap colorMap, Color[] colors) {
		
		cgColorMap cm = new cgColorMap(colors.length +5, true, true);
		for (int i = 0; i < colors.length;  i++){
			cm.setColor(i, colors[i]);
		}
		setAuxiliaryColors(colorMap, cm, colors.length);
		return cm;
	}
	
	/**
	 * The index is the palette length, so the auxiliary colours always sit right after the palette
	 * colours. The order is background, foreground, positive fill, negative fill, highlight. With
	 * no earlier map the defaults are white, black, black, black, red.
	 */
	private static void setAuxiliaryColors(cgColorMap oldColorMap, cgColorMap newColorMap, int index){
		if (oldColorMap == null){
			newColorMap.setColor(index ,Color.white);
			newColorMap.setColor(index+1 ,Color.black);
			newColorMap.setColor(index+2 ,Color.black);
			newColorMap.setColor(index+3 ,Color.black);
			newColorMap.setColor(index+4 ,Color.red);
		} else{
			newColorMap.setColor(index, oldColorMap.getBackground());
			newColorMap.setColor(index+1, oldColorMap.getForeground());
			newColorMap.setColor(index+2, oldColorMap.getPositiveFill());
			newColorMap.setColor(index+3, oldColorMap.getNegativeFill());
			newColorMap.setColor(index+4, oldColorMap.getHighlight());
		}
	}
}
