package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.io.Serializable;

/**
 * Extending <code>cgGeneralPath</code> to also implement the interface <code>cgTransformable</code>.
 */
public final class Path extends cgGeneralPath implements cgTransformable, Serializable{
    private static final long serialVersionUID = -1497200363714982622L;

    /**
     * Applies the handed over transformation upon this shape.
     * @param trans the transformation to be applied.
     */
    public void applyTransformation(cgTransformation trans){
        this.transform(trans);
    }

    /**
     * Returns the allowed types of transformations.
     * @return -1
     */
    public int getAllowedTransformationType(){
        return -1;
    }

    /**
     * Draws the Path on <code>renderer</code>.
     * @param renderer to render this Path on.
     */
    @Override
    public void render(cgShapeRenderer renderer, cgRect clippingDeprecated) {
        super.render(RendererX.wrap(renderer, this), clippingDeprecated);
    }
}
