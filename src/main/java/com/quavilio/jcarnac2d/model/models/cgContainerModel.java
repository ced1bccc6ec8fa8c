package com.quavilio.jcarnac2d.model.models;

import com.quavilio.jcarnac2d.event.cgEventCreator;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgLayerInvalidater;
import com.quavilio.jcarnac2d.model.interfaces.cgLayeredModel;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DModelNode;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A document model that can contain layers from its model.
 * 
 */
public class cgContainerModel extends cgCommonModel implements cgLayeredModel {
	
    /** The list of layers. */
    private List<cgLayer> layers = new ArrayList<cgLayer>();  
    private cg2DModelNode<cgNode> sceneNode = null;
    
    /**
     * Default constructor.
     */
    public cgContainerModel() {
    }
    
    /**
     * A copy constructor which copies the given model to this model.
     * The layers are not cloned.
     * 
     * @param model the model to copy.
     */
    public cgContainerModel(cgContainerModel model) {
        super(model);
        this.layers = new ArrayList<cgLayer>();
        this.layers.addAll(model.layers);
    }
    
    public cgNode getNode() {
    	if (sceneNode == null) {
    		cgRect box = getBoundingBox();
    		sceneNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).create2DModelNode(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY());
    		sceneNode.setVisible(true);
    		for(cgLayer layer: layers) {
    			if (layer instanceof cgNodeProxy) {
    				sceneNode.addNode(((cgNodeProxy) layer).getNode());
    			}
    			if (singleIterationMode) break;
    		}
    	}
    	return sceneNode;
    }
    
    public void setBoundingBox(cgRect rect) {
    	super.setBoundingBox(rect);
    	if (sceneNode != null) {
    		sceneNode.setBounds(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
    	}
    }

    /**
     * Returns the layer with the given index from this model.
     * 
     * @param index the index of the layer to get from this model.
     * @return the layer with the given index.
     */
    public cgLayer getLayer(int index) {
        return layers.get(index);
    }

    /**
     * Returns the number of layers in this model.
     * 
     * @return the number of layers in this model.
     */
    public int getLayerNumber() {
        return layers.size();
    }

    /**
     * Adds a layer to the model. The new layer is added at the end of the list
     * of the existing layers.
     * 
     * @param layer the layer to add to this model.
     */
    public void addLayer(cgLayer layer) {
        layers.add(layer);
        
        if (layer instanceof cgLayerInvalidater) {
            ((cgLayerInvalidater) layer).addLayerEventListener(this);
        }
        
        if (sceneNode != null) {
        	if (layer instanceof cgNodeProxy) {
        		sceneNode.addNode(((cgNodeProxy) layer).getNode());
        	}
        }
        
        if (updateBoundingBox(layer.getBoundingBox())) {
        	return;
        }
        
        invalidate(cgEventCreator.createModelLayerAddedEvent(this, layer));
    }

    /**
     * Removes the given layer from the model.
     * 
     * @param layer the layer to remove from the model.
     * 
     * @see cgLayeredModel#removeLayer(cgLayer)
     */
    public void removeLayer(cgLayer layer) {
        layers.remove(layer);

        if (layer instanceof cgLayerInvalidater) {
            ((cgLayerInvalidater) layer).removeLayerEventListener(this);
        }
        
        if (sceneNode != null) {
        	if (layer instanceof cgNodeProxy) {
        		sceneNode.removeNode(((cgNodeProxy) layer).getNode());
        	}
        }
        
        invalidate(cgEventCreator.createModelLayerRemovedEvent(this, layer));
    }

    /**
     * Insert the given layer in the model at the given position.
     * 
     * @param layer the layer to insert into the list of layers of the model.
     * @param position the position where to insert the new layer in the model.
     * 
     * @see cgLayeredModel#insertLayer(cgLayer, int)
     */
    public void insertLayer(cgLayer layer, int position) {
        layers.add(position, layer);

        if (layer instanceof cgLayerInvalidater) {
            ((cgLayerInvalidater) layer).addLayerEventListener(this);
        }
        
        if (sceneNode != null) {
        	if (layer instanceof cgNodeProxy) {
        		sceneNode.insertNode(((cgNodeProxy) layer).getNode(), position);
        	}
        }
        
        if (updateBoundingBox(layer.getBoundingBox())) {
        	return;
        }
        invalidate(cgEventCreator.createModelLayerAddedEvent(this, layer));
    }
    
    /**
     * Swaps the given two layers.
     * 
     * @param position1 the position of the first layer to swap.
     * @param position2 the position of the second layer to swap.
     */
    public void swapLayers(int position1, int position2) {
    	if (position1 < 0 || position2 < 0) {
    		return;
    	}
    	
    	cgLayer layer1 = layers.get(position1);
    	cgLayer layer2 = layers.get(position2);
    	
    	if (layer1 == null || layer2 == null) {
    		return;
    	}
    	
    	layers.set(position2, layer1);
    	layers.set(position1, layer2);
    	
        if (sceneNode != null) {
        	if (layer1 instanceof cgNodeProxy && layer2 instanceof cgNodeProxy) {
        		cgNode node1 = ((cgNodeProxy) layer1).getNode();
        		cgNode node2 = ((cgNodeProxy) layer2).getNode();
        		int index1 = -1;
        		int index2 = -1;
        		int nodeIndex = sceneNode.getNumberOfChildren() - 1;
        		while (nodeIndex >= 0) {
        			cgNode node = sceneNode.getNode(nodeIndex);
        			if (node == node1) {
        				index1 = nodeIndex;
        				if (singleIterationMode && node == node2) {
        					index2 = nodeIndex;
        				}
        			} else if (node == node2) {
        				index2 = nodeIndex;
        			}
        			--nodeIndex;
        			if (singleIterationMode) break;
        		}
        		
        		if (index1 >= 0 && index2 >= 0) {
        			sceneNode.setNode(node1, index2);
        			sceneNode.setNode(node2, index1);
        		}
        	}
        }        	
    	
        invalidate(cgEventCreator.createModelLayerMovedEvent(this, new cgLayer[] { layer1, layer2 }));
    }

    /**
     * Moves the given layer to the end of the list of layers, so that it is drawn
     * after all the other layers.
     * 
     * @param layerIndex the index of the layer to move to the end of the list.
     */
    public void setLayerFirst(int layerIndex) {
    	cgLayer layer = layers.get(layerIndex);
    	if (layer == null) {
    		return;
    	}
    	layers.remove(layerIndex);
    	layers.add(layer);
    	
        if (sceneNode != null) {
        	if (layer instanceof cgNodeProxy) {
        		cgNode layerNode = ((cgNodeProxy) layer).getNode();
        		sceneNode.removeNode(layerNode);
        		sceneNode.addNode(layerNode);
        	}
        }
        invalidate(cgEventCreator.createModelLayerMovedEvent(this, layer));
    }

    /**
     * Moves the given layer to the start of the list of layers, so that it is drawn
     * before all the other layers.
     * 
     * @param layerIndex the index of the layer to move to the start of the list.
     */
    public void setLayerLast(int layerIndex) {
    	cgLayer layer = layers.get(layerIndex);
    	if (layer == null) {
    		return;
    	}
    	layers.remove(layerIndex);
    	layers.add(0, layer);
    	
        if (sceneNode != null) {
        	if (layer instanceof cgNodeProxy) {
        		cgNode layerNode = ((cgNodeProxy) layer).getNode();
        		sceneNode.removeNode(layerNode);
        		sceneNode.insertNode(layerNode, 0);
        	}
        }
        invalidate(cgEventCreator.createModelLayerMovedEvent(this, layer));
    }
    
    /**
     * Returns an iterator of layers for this model.
     * 
     * @return a layer iterator.
     */
    public Iterator<cgLayer> getLayers() {
        return (new LayeredModelIterator());
    }
    
    public void render(cgModelRenderer modelRenderer, cgRect repaintArea) {
    	for(int i=0;i<layers.size();i++) {
        	cgLayer layer = layers.get(i);
            if (layer != null && layer.isVisible()) {
                if (modelRenderer.getViewFilter() != null) {
                    if (modelRenderer.getViewFilter().filter(modelRenderer, layer, repaintArea)) {
                        modelRenderer.render(layer, repaintArea);
                        if (singleIterationMode) modelRenderer.render(layer, repaintArea);
                    }
                } else {
                    modelRenderer.render(layer, repaintArea);
                }
            }
            if (singleIterationMode) break;
    	}
    }
    
    public void render(cgModelRenderer modelRenderer, cgRect repaintArea, boolean reverse) {
    	if (reverse) {
        	for(int i=layers.size()-1;i>=0;i--) {
            	cgLayer layer = layers.get(i);
                if (layer != null && layer.isVisible()) {
                    if (modelRenderer.getViewFilter() != null) {
                        if (modelRenderer.getViewFilter().filter(modelRenderer, layer, repaintArea)) {
                            layer.render(modelRenderer, repaintArea, reverse);
                            if (singleIterationMode) layer.render(modelRenderer, repaintArea, reverse);
                        }
                    } else {
                        layer.render(modelRenderer, repaintArea, reverse);
                    }
                }
                if (singleIterationMode) break;
        	}
        	if (!singleIterationMode) return;
    	}
    	
    	render(modelRenderer, repaintArea);
    }

    /**
     * {@link java.util.Iterator} implementation.
     */
    class LayeredModelIterator implements Iterator<cgLayer> {
        /** Actual index of element to return. */
        private int index = 0;
        private static final String noSuchElementMessage = decodeToString(stringToChars(""));
	    
        /**
		 * Returns the next element in the interation.
		 *
		 * @return  the next element in the interation.
		 * @throws	NoSuchElementException if the iteration has no more elements.
		 */
        public cgLayer next() {
            if (index < layers.size()) {
                cgLayer layer = layers.get(index);
                index++;
                return layer; 
            }
		    throw new NoSuchElementException(noSuchElementMessage);
        }
     
        /**
		 * Returns <code>true</code> if the iteration has more elements.
		 *
		 * @return  <code>true</code> if the iterator has more elements.
		 */
        public boolean hasNext() {
            return (index < layers.size());
        }
     
        /**
		 * This operation is not supported in this iterator.
		 */
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        private static char[] stringToChars(String string) {
    		char[] chars = string.toCharArray();
    		if (chars.length == 1) {
    			chars[0] ^= 54;
    		}
    		return chars;
    	}
    	
    	private static String decodeToString(final char[] chars) {
    		char[] xoredChars = chars;
    		char xor;
    		for (int position=0; position<xoredChars.length; position++) {
    			switch (position % 5) {
    			case 0:
    				xor = 80;
    				break;
    			case 1:
    				xor = 77;
    				break;
    			case 2: 
    				xor = 102;
    				break;
    			case 3:
    				xor = 113;
    				break;
    			default:
    				xor = 54;
    				break;
    			}
    			xoredChars[position] = (char) (xor ^ xoredChars[position]);
    		}
    		return new String(xoredChars).intern();
    	}	
    }
}
