/*
 * Extends cgModel with an ordered list of layers addressed by index: layers can be appended,
 * inserted at an index, removed, swapped, set first or last, fetched by index or iterated, and
 * getLayerNumber gives their count.
 */
package com.quavilio.jcarnac2d.model.interfaces;

import java.util.Iterator;

/**
 * A model made of layers; layer 0 is drawn first.
 */
public interface cgLayeredModel extends cgModel {

    public cgLayer getLayer(int index);

    public int getLayerNumber();

    public void addLayer(cgLayer layer);

    public void removeLayer(cgLayer layer);

    public void insertLayer(cgLayer layer, int index);

    public void swapLayers(int i, int j);

    public void setLayerFirst(int index);

    public void setLayerLast(int index);

    public Iterator<cgLayer> getLayers();
}
