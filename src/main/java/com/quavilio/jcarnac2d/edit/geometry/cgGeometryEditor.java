package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * Edits the geometry of a shape: each shape hands out its editor through
 * <code>queryInterface(cgGeometryEditor.class)</code>.
 */
public interface cgGeometryEditor {

	/**
	 * Applies the named edit operation with its data to the shape.
	 * 
	 * @param editOp name of the operation
	 * @param shape the shape to edit
	 * @param opData data of the operation, of the type the operation expects
	 * @throws IllegalArgumentException for an unknown operation or wrong data
	 */
	void invokeOp(String editOp, cgShape shape, cgGeometryEditOpData opData);
}
