/*
 * Handle-bar creator that passes the given palette and the fixed value 2 to its parent
 * constructor, inheriting all of its behaviour.
 */
package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;

public class cgVertexCreator extends cgAHandleBarCreator
{
    public cgVertexCreator(cgManipulatorAttributePalette palette)
    {
        super(palette, 2);
    }
}
