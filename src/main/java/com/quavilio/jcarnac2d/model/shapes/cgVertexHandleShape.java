package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;

interface cgVertexHandleShape extends cgVisualHandleShape{
    /**
     * Gets the count of avaiblable vertice
     * @return the count of the vertexes
     */
    int getSize();
    /**
     * Gets the a vertex handle with the corresponding id
     * @param id the number of the vertex
     * @return the vertex handle related to the index id
     */
    cgVisualHandle getHandle(int id);
}
