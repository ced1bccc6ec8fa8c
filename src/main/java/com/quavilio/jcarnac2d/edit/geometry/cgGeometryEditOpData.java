package com.quavilio.jcarnac2d.edit.geometry;

/**
 * Base class for the data passed to geometry editing operations.
 * 
 * <p>
 * The operate mode flag can be one of:<br>
 * NO_OP(0)<br>
 * SCALE_X(1)<br>
 * SCALE_Y(2)<br>
 * SCALE_X_Y(3)<br>
 * SCALE_POLYPOINT_SET(4)<br>
 * <p>
 * The orientation can be one of:<br>
 * NO_ORIENTATION(0)<br>
 * TOP_LEFT(1)<br>
 * TOP_MIDDLE(2)<br>
 * TOP_RIGHT(3)<br>
 * BOTTOM_LEFT(4)<br>
 * BOTTOM_MIDDLE(5)<br>
 * BOTTOM_RIGHT(6)<br>
 * RIGHT_MIDDLE(7)<br>
 * LEFT_MIDDLE(8)<br>
 * 
 * <p>SCALE_X, SCALE_Y and SCALE_X_Y are used when the user performs editing
 * operations that change the bounding box of the shape. Whether scale along
 * X, Y or both depends on the operate mode flag. When operate mode is 
 * SCALE_X, for example, the shape is scaled along X only and the Y dimension 
 * remains unchanged.
 * <p>When the orientation is TOP_LEFT and the user scales the shape by 
 * dragging the top left corner, delta x and y are needed for changing the 
 * bounding box.
 * 
 */
public abstract class cgGeometryEditOpData {

	// operate mode constant
	public static final int NO_OP = 0;
	public static final int SCALE_X = 1;
	public static final int SCALE_Y = 2;
	public static final int SCALE_X_Y = 3;
	
	public static final int SCALE_POLYPOINT_SET = 4;
	
	// orientation constant
	public static final int NO_ORIENTATION = 0;
	public static final int TOP_LEFT = 1;
	public static final int TOP_MIDDLE = 2;
	public static final int TOP_RIGHT = 3;
	public static final int BOTTOM_LEFT = 4;
	public static final int BOTTOM_MIDDLE = 5;
	public static final int BOTTOM_RIGHT = 6;
	public static final int RIGHT_MIDDLE = 7;
	public static final int LEFT_MIDDLE = 8;
	
    // read by the editors to choose between branches
    public static int checkFlag = 0;

    // read by the editors under these names
    public static int controlFlag = 0;
    public static int singleStep = 0;
    public static int counter = 0;
    public static int flag = 0;
}
