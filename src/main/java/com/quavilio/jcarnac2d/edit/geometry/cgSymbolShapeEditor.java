/*
 * Applies geometry edits to symbol shapes. invokeOp matches an operation name against resource
 * strings and passes the shape and its typed data to one of three nested editors. Translate shifts
 * the anchor by a delta. Scale rebuilds the symbol's box from its transformed bounding box after
 * moving one or two edges, and FitToBox takes its target box from the data. Both pick the anchor
 * point from the alignment code, swapping codes vertically when the Y scale is negative, then
 * write alignment, anchor and size back to the shape.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * cgSymbolShapeEditor.java
 *
 * Geometry editor (scale, translate, fit to box) for cgSymbol shapes.
 *
 */
public class cgSymbolShapeEditor implements cgGeometryEditor {

	//
	// ------------------------------------------------------------------------
	// Member Data
	// ------------------------------------------------------------------------
	//
	private Scale						scaleEditor = new Scale();
	/**
	 * The nested editors declare no fields, so one instance of each serves every call.
	 */
	private Translate					translateEditor = new Translate();
	private FitToBox					fitToBoxEditor = new FitToBox();
	
	/**
	 * Built once at class load by running each literal through decodeToChars and then
	 * decodeToString. Indexes 0, 4 and 5 are resource keys for the operation names; indexes 1, 3
	 * and 6 are the type-mismatch messages; index 2 starts the unknown-operation message.
	 */
	private static final String[] encodedStrings = {
    		decodeToString(decodeToChars("")), //$NON-NLS-1$
    		decodeToString(decodeToChars("")), //$NON-NLS-1$
    		decodeToString(decodeToChars("")), //$NON-NLS-1$
    		decodeToString(decodeToChars("")), //$NON-NLS-1$
    		decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),  //$NON-NLS-1$ //$NON-NLS-2$
    		decodeToString(decodeToChars("")) //$NON-NLS-1$
	};
	
	//
	// ------------------------------------------------------------------------
	// OPERATIONS
	// ------------------------------------------------------------------------
	//
	@Override
	public void invokeOp(String editOp, cgShape shape, cgGeometryEditOpData opData) {
		
		// Names are compared ignoring case, in the order scale, translate, then fit. A null editOp
		// fails at this first call. A null opData fails the instanceof test and raises the
		// mismatch exception for whichever operation matched.
		if (editOp.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[5]))) {
			
    		if (opData instanceof cgScaleEditOpData) {
    			scaleEditor.ExecuteOp(shape, (cgScaleEditOpData)opData);
				return;
			} else {
				throw new IllegalArgumentException(encodedStrings[6]);
			}
			
    	} else if (editOp.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[4]))) {
        
    		if (opData instanceof cgTranslateEditOpData) {
    			translateEditor.ExecuteOp(shape, (cgTranslateEditOpData)opData);
				return;
			} else {
				throw new IllegalArgumentException(encodedStrings[3]);
			}
			
    	} else if (editOp.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[0]))) {
        
    		if (opData instanceof cgFitToBoxEditOpData) {
    			fitToBoxEditor.ExecuteOp(shape, (cgFitToBoxEditOpData)opData);
				return;
			} else {
				throw new IllegalArgumentException(encodedStrings[1]);
			}
			
    	} else {
    		// No operation matched, so the rejected name is appended to the message.
    		throw new IllegalArgumentException(encodedStrings[2] + editOp + ""); //$NON-NLS-1$
    	}
	
	}

    //
    // ------------------------------------------------------------------------
    // TRANSLATE
    // ------------------------------------------------------------------------
    //
	protected static class Translate {
		
		/**
		 * The cast assumes the shape is a cgSymbol; any other shape type throws
		 * ClassCastException.
		 */
		protected void ExecuteOp(cgShape shape, cgTranslateEditOpData opData) {
			
			cgSymbol symShape = (cgSymbol)shape;
			double x,y;

			// A symbol whose origin is in device space is left where it is.
			if (true == symShape.isOrgInDeviceSpace()) {
				return;
			}
			
			x = symShape.getAnchorX();
			y = symShape.getAnchorY();
			// Example: anchor (5, 5) with delta (2, -3) becomes (7, 2).
			symShape.setAnchor(x + opData.getDeltaX(), y + opData.getDeltaY());
			
		}
	}
	
    //
    // ------------------------------------------------------------------------
    // SCALE
    // ------------------------------------------------------------------------
    //
	protected static class Scale {
		
		/**
		 * Returns without change when the size is in device space, when there is no
		 * transformation, or when no bounding box can be computed. Otherwise it works on the box
		 * in transformed coordinates, adjusts it by operate mode and orientation, and writes it
		 * back.
		 */
		protected void ExecuteOp(cgShape shape, cgScaleEditOpData opData) {
					
			cgSymbol symShape = (cgSymbol)shape;
			int reflectedAlignment;
			boolean bFlipped;
			double symOriginX, symOriginY, symWidth, symHeight;
			int alignment;
			cgRect boundingBox;
			cgRect editBox;

			
			if (true == symShape.isSizeInDeviceSpace()) {
				return;
			}
			
			if (opData.getTransformation() == null) {
				return;
			}
			
			boundingBox = shape.getBoundingBox(opData.getTransformation());
			
			if (boundingBox == null) {
				return;
			}
			
			// Work with an editable copy
			editBox = new cgRect(boundingBox);
			symOriginX = editBox.x;
			symOriginY = editBox.y;
			symWidth = editBox.width;
			symHeight = editBox.height;

			
			// A negative Y scaling in the incoming transformation mirrors the
			// vertical sense of the alignment; horizontal alignment is unchanged.
			
			bFlipped = opData.getTransformation().getScaleY() < 0.0;
			// With a negative Y scale, codes 1↔2, 3↔4 and 8↔10 are swapped. Codes 7, 9 and any
			// others stay as they are, because they sit at mid-height.
			alignment = symShape.getAlignment();
			reflectedAlignment = alignment;

			if (bFlipped == true) {
				switch(alignment)
				{
					case 1:
						reflectedAlignment = 2;
						break;
					case 2:
						reflectedAlignment = 1;
						break;
					case 3:
						reflectedAlignment = 4;
						break;
					case 4:
						reflectedAlignment = 3;
						break;
					case 8:			
						reflectedAlignment = 10;
						break;
					case 10:
						reflectedAlignment = 8;
						break;
					default:
						break;						
				}
			}
			
			// Anchor position per alignment code:
			// 1 (x, y), 2 (x, y + h), 3 (x + w, y), 4 (x + w, y + h),
			// 7 (x, y + h/2), 8 (x + w/2, y + h), 9 (x + w, y + h/2),
			// 10 (x + w/2, y), any other code the centre of the box.
			switch (opData.getOperateMode()) {
			// Mode 1 changes width only. Orientation 7 moves the right edge, and orientation 8
			// moves the left edge. For any other orientation the box is written back unchanged.
			case 1:
					
				if (opData.getOrientation() == 7) {						
					// Width is clamped at zero. With width 20 and deltaX -30 the width becomes 0,
					// not -10.
					symWidth += opData.getDeltaX();
					if (symWidth < 0.0) symWidth = 0.0;
				}
				
				// The left edge moves but cannot pass the right edge. For x=10, w=20: deltaX 5
				// gives x=15, w=15. deltaX 25 gives a new left of 35, which is at least 30, so x
				// becomes 30 and w becomes 0.
				if (opData.getOrientation() == 8) {						
					double trueWest = symOriginX + symWidth;
					double newWest = symOriginX + opData.getDeltaX();
					if (newWest >= trueWest) {
						symOriginX = trueWest;
						symWidth = 0.0f;
					} else {
						symWidth -= opData.getDeltaX();
						symOriginX += opData.getDeltaX();
					}
				}
				
				// Place the anchor according to the (possibly reflected) alignment.
				switch (reflectedAlignment) { 
				case 1:
					symOriginX = symOriginX;
					symOriginY = symOriginY;
					break;
				case 2:
					symOriginX = symOriginX;
					// Anchor example for box x=10, y=20, w=40, h=30. Code 2 gives (10, 50). Code 8
					// gives (30, 50). If code 8 arrives flipped, it is treated as 10 and gives
					// (30, 20).
					symOriginY = symOriginY + symHeight;
					break;
				case 3:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY;
					break;
				case 4:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + symHeight;
					break;
				case 7:
					symOriginX = symOriginX;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 8:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + symHeight;
					break;
				case 9:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 10:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY;
					break;
				default:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				}
					
				// update the actual geometry.
				symShape.setAlignment(alignment);
				// The alignment stored is the shape's own code, not the reflected one. The
				// reflected code only chooses where the anchor goes.
				symShape.setAnchor(symOriginX, symOriginY);
				symShape.setSize(symWidth, symHeight);					
				break;

			// Mode 2 changes height only. Orientation 2 moves the far Y edge with clamping at
			// zero. Orientation 5 moves the near Y edge, which cannot pass the far one.
			case 2:
				if (opData.getOrientation() == 2) {						
					symHeight += opData.getDeltaY();
					if (symHeight < 0.0) symHeight = 0.0;
				}
				
				if (opData.getOrientation() == 5) {						
					double trueSouth = symOriginY + symHeight;
					// For y=20, h=30: deltaY 10 gives y=30, h=20. deltaY 40 gives a new edge of
					// 60, which is at least 50, so y becomes 50 and h becomes 0.
					double newSouth = symOriginY + opData.getDeltaY();
					if (newSouth >= trueSouth) {
						symOriginY = trueSouth;
						symHeight = 0.0f;
					} else {
						symHeight -= opData.getDeltaY();
						symOriginY += opData.getDeltaY();
					}
				}
				
				// Place the anchor according to the (possibly reflected) alignment.
				switch (reflectedAlignment) { 
				case 1:
					symOriginX = symOriginX;
					symOriginY = symOriginY;
					break;
				case 2:
					symOriginX = symOriginX;
					symOriginY = symOriginY + symHeight;
					break;
				case 3:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY;
					break;
				case 4:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + symHeight;
					break;
				case 7:
					symOriginX = symOriginX;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 8:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + symHeight;
					break;
				case 9:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 10:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY;
					break;
				default:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				}
					
				// update the actual geometry.
				symShape.setAlignment(alignment);
				symShape.setAnchor(symOriginX, symOriginY);
				symShape.setSize(symWidth, symHeight);
				
				break;

			// Mode 3 moves a corner, so it changes both dimensions. Each orientation pairs a
			// far-edge or near-edge rule on X with one on Y, and both rules behave as in modes 1
			// and 2.
			case 3:
				
				// Orientation 3 moves both far edges, each clamped at zero.
				if (opData.getOrientation() == 3) {						
					symWidth += opData.getDeltaX();
					symHeight += opData.getDeltaY();
					if (symWidth < 0.0) symWidth = 0.0;
					if (symHeight < 0.0) symHeight = 0.0;
				}
				
				// Orientation 1 moves the far Y edge and the near X edge.
				if (opData.getOrientation() == 1) {						
					symHeight += opData.getDeltaY();
					if (symHeight < 0.0) symHeight = 0.0;
					
					double trueWest = symOriginX + symWidth;
					double newWest = symOriginX + opData.getDeltaX();
					if (newWest >= trueWest) {
						symOriginX = trueWest;
						symWidth = 0.0f;
					} else {
						symWidth -= opData.getDeltaX();
						symOriginX += opData.getDeltaX();
					}
				}
				
				// Orientation 6 moves the far X edge and the near Y edge.
				if (opData.getOrientation() == 6) {						
					symWidth += opData.getDeltaX();
					if (symWidth < 0.0) symWidth = 0.0;
					
					double trueSouth = symOriginY + symHeight;
					double newSouth = symOriginY + opData.getDeltaY();
					if (newSouth >= trueSouth) {
						symOriginY = trueSouth;
						symHeight = 0.0f;
					} else {
						symHeight -= opData.getDeltaY();
						symOriginY += opData.getDeltaY();
					}
				}
				
				// Orientation 4 moves both near edges, each stopping at its opposite edge.
				if (opData.getOrientation() == 4) {						
					double trueWest = symOriginX + symWidth;
					double newWest = symOriginX + opData.getDeltaX();
					if (newWest >= trueWest) {
						symOriginX = trueWest;
						symWidth = 0.0f;
					} else {
						symWidth -= opData.getDeltaX();
						symOriginX += opData.getDeltaX();
					}
					
					double trueSouth = symOriginY + symHeight;
					double newSouth = symOriginY + opData.getDeltaY();
					if (newSouth >= trueSouth) {
						symOriginY = trueSouth;
						symHeight = 0.0f;
					} else {
						symHeight -= opData.getDeltaY();
						symOriginY += opData.getDeltaY();
					}
				}
				// Place the anchor according to the (possibly reflected) alignment.
				switch (reflectedAlignment) { 
				case 1:
					symOriginX = symOriginX;
					symOriginY = symOriginY;
					break;
				case 2:
					symOriginX = symOriginX;
					symOriginY = symOriginY + symHeight;
					break;
				case 3:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY;
					break;
				case 4:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + symHeight;
					break;
				case 7:
					symOriginX = symOriginX;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 8:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + symHeight;
					break;
				case 9:
					symOriginX = symOriginX + symWidth;
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				case 10:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY;
					break;
				default:
					symOriginX = symOriginX + (symWidth / 2.0f);
					symOriginY = symOriginY + (symHeight / 2.0f);
					break;
				}
					
				// update the actual geometry.
				symShape.setAlignment(alignment);
				symShape.setAnchor(symOriginX, symOriginY);
				symShape.setSize(symWidth, symHeight);					
				break;

			// Unknown modes return without writing anything to the shape.
			default:
				return;
			}
					
		}
	}

    //
    // ------------------------------------------------------------------------
    // FIT
    // ------------------------------------------------------------------------
    //
	protected static class FitToBox {

		/**
		 * Uses the same device-space and null-transformation guards as Scale. The transformation
		 * is read only for the sign of its Y scale. The target box comes from the data rather than
		 * from the shape.
		 */
		protected void ExecuteOp(cgShape shape, cgFitToBoxEditOpData opData) {
					
			cgSymbol symShape = (cgSymbol)shape;
			int reflectedAlignment;
			boolean bFlipped;
			int alignment;
			cgRect newBox;
			
			if (true == symShape.isSizeInDeviceSpace()) {
				return;
			}
			
			if (opData.getTransformation() == null) {
				return;
			}
			
			// The box is used as given, with no check and no copy before its fields are read.
			newBox = opData.getBoundingBox();
			
			// A negative Y scaling in the incoming transformation mirrors the
			// vertical sense of the alignment; horizontal alignment is unchanged.
			
			bFlipped = opData.getTransformation().getScaleY() < 0.0;
			alignment = symShape.getAlignment();
			reflectedAlignment = alignment;

			if (bFlipped == true) {
				switch(alignment)
				{
					case 1:
						reflectedAlignment = 2;
						break;
					case 2:
						reflectedAlignment = 1;
						break;
					case 3:
						reflectedAlignment = 4;
						break;
					case 4:
						reflectedAlignment = 3;
						break;
					case 8:			
						reflectedAlignment = 10;
						break;
					case 10:
						reflectedAlignment = 8;
						break;
					default:
						break;						
				}
			}
			
			double x, y;

			// Place the anchor according to the (possibly reflected) alignment.
			switch (reflectedAlignment) { 
			// Example for box x=0, y=0, w=100, h=50: code 1 gives (0, 0), code 4 gives (100, 50),
			// and the default gives (50, 25).
			case 1:
				x = newBox.x;
				y = newBox.y;
				break;
			case 2:
				x = newBox.x;
				y = newBox.y + newBox.height;
				break;
			case 3:
				x = newBox.x + newBox.width;
				y = newBox.y;
				break;
			case 4:
				x = newBox.x + newBox.width;
				y = newBox.y + newBox.height;
				break;
			case 7:
				x = newBox.x;
				y = newBox.y + (newBox.height / 2.0f);
				break;
			case 8:
				x = newBox.x + (newBox.width / 2.0f);
				y = newBox.y + newBox.height;
				break;
			case 9:
				x = newBox.x + newBox.width;
				y = newBox.y + (newBox.height / 2.0f);
				break;
			case 10:
				x = newBox.x + (newBox.width / 2.0f);
				y = newBox.y;
				break;
			default:
				x = newBox.x + (newBox.width / 2.0f);
				y = newBox.y + (newBox.height / 2.0f);
				break;
			}
			// update the actual geometry.
			symShape.setAlignment(alignment);
			symShape.setAnchor(x, y);
			// Size is taken directly from the box, so a box of width 100 and height 50 gives a
			// symbol of size 100 by 50, whatever its earlier size.
			symShape.setSize(newBox.width, newBox.height);
					
		}
	}
			
    //
    // ------------------------------------------------------------------------
	//
	private static char[] decodeToChars(String in) {
		// A string of exactly one character gets an extra XOR with 5 on that character. Longer
		// strings, and the empty string, pass through as a plain char array.
		char[] temp = in.toCharArray();
		if (temp.length == 1) temp[0] ^= 5;  // single-character strings get an extra XOR
		return temp;
	}	
	/**
	 * Modifies the passed array in place. Each character is XORed with a key chosen by its index
	 * mod 5: 25, 104, 50, 20, then 5. Index 7, for example, uses the key for remainder 2, which is
	 * 50.
	 */
	private static String decodeToString(char[] in) {
	int max = in.length;
	for (int i = 0; i < max; i++) {
		switch (i % 5) {
		case 1:
			in[i] ^= 104;
			break;
		case 0:
			in[i] ^= 25;
			break;
		case 2:
			in[i] ^= 50;
			break;
		case 3:
			in[i] ^= 20;
			break;
		default:
			in[i] ^= 5;
		}
	}
	// Interning makes equal results share one String instance.
	return new String(in).intern();
	}
}
