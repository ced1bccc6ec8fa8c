/*
 * Moves the shapes inserted during a base transaction out of the collections that hold them and
 * into a target transactable collection, and can later put them back. Each insert of a shape not
 * already in the target records ShapeData entries naming a source collection (taken from the
 * shape's event listeners) and, optionally, the shape's index in that source. At close, an empty
 * base transaction restores every recorded shape to its source; otherwise every entry is
 * transferred into the target. The inner Adapter applies the producer's transformations to
 * everything in the target, and computes the operation rectangle from the selected handle group or
 * from the target's shapes. Entries are kept in a TreeSet ordered by source index, so transfers
 * and restores run in ascending index order.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgBaseTransactableAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgInvalidatable;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgIndexedShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgTransferManipulator extends cgBaseTransactableAdapter
                           implements cgEditAdapterFactory, cgShapeContainerAdapter {
  /**
   * Target collection: transferred shapes are held here while being edited, and transformations
   * and bounding boxes act on all of its contents.
   */
  private cgTransactableShapeCollection shapeCollection;
  private Set<cgVisualHandleGroup> handleGroups;
  private cgTransformationAdapter transformationAdapter;
  /**
   * One entry per recorded source; entries without a known index sort after the indexed ones.
   */
  private TreeSet<ShapeData> shapeData;
  private cgTransformationProducer transformationProducer;
  private cgVisualHandle selectedHandle;
  /**
   * When false, ShapeData skips the index lookup, so every entry gets MAX_INDEX and is restored
   * with plain addShape.
   */
  private boolean checkIndex;
  /**
   * Inserts since openBaseTransaction; zero at closeBaseTransaction selects restore instead of
   * transfer.
   */
  private int transactionDepth3;
  private Logger logger;

  private class Adapter implements cgTransformationAdapter {
    private boolean aborted;

    @Override
    public void invalidate(cgArea area) {
      shapeCollection.invalidate(area);
    }

    @Override
    public void invalidate() {
      shapeCollection.invalidate();
    }

    @Override
    public void setVisibleHandles(boolean visible) {
      boolean suppressed = cgTranslateManipulator.suppressed;
      shapeCollection.openTransaction();
      for (Iterator<cgShape> iter = shapeCollection.getShapes(); iter.hasNext();) {
        cgShape shape = iter.next();
        // Visibility is changed only for cgVisualHandleShape instances found in the target
        // collection.
        if (shape instanceof cgVisualHandleShape) {
          shape.setVisible(visible);
        }
        if (suppressed) break;
      }
      shapeCollection.closeTransaction();
    }

    @Override
    public boolean openTransaction() {
      aborted = false;
      return true;
    }

    @Override
    public boolean closeTransaction() {
      if (!aborted) applyTransformations();
      shapeCollection.invalidate();
      return aborted;
    }

    @Override
    public void abort() {
      aborted = true;
    }

    @Override
    public Iterator<cgShape> getShapes() {
      // The producer sees every shape in the target, not only the recorded ones.
      return shapeCollection.getShapes();
    }

    @Override
    public void setProducer(cgTransformationProducer producer) {
      transformationProducer = producer;
    }

    @Override
    public cgVisualHandle getSelectedVisualHandle() {
      return selectedHandle;
    }

    @Override
    public Iterator<cgVisualHandleGroup> getHandleGroups() {
      return handleGroups.iterator();
    }

    @Override
    public cgRect getOperationRectangle() {
      cgRect box = null;
      if (selectedHandle == null) box = getBoundingRect(new cgTransformation());
      else box = selectedHandle.getGroup().getBoundingBox(null);

      return (box != null) ? new cgRect(box) : box;
    }

    @Override
    public void update() {
      applyTransformations();
      shapeCollection.invalidate();
    }
  }

  public cgTransferManipulator(cgTransactableShapeCollection tmpModel, cgView tmpView) {
    shapeData = new TreeSet<ShapeData>();
    handleGroups = new HashSet<cgVisualHandleGroup>();
    checkIndex = true;
    transactionDepth3 = 0;
    transformationAdapter = new Adapter();
    logger = null;
    shapeCollection = tmpModel;
  }

  public cgTransferManipulator(cgTransactableShapeCollection tmpModel) {
    shapeData = new TreeSet<ShapeData>();
    handleGroups = new HashSet<cgVisualHandleGroup>();
    checkIndex = true;
    transactionDepth3 = 0;
    transformationAdapter = new Adapter();
    logger = null;
    shapeCollection = tmpModel;
  }

  private Logger getLogger() {
    if (logger == null) logger = Logger.getLogger(cgTransferManipulator.class.getName());
    return logger;
  }

  @Override
  public boolean openBaseTransaction() {
    transactionDepth3 = 0;
    return true;
  }

  @Override
  public boolean closeBaseTransaction() {
    // Example: open then close with no insert puts the previously transferred shapes back in their
    // sources; with inserts, the recorded entries are moved into the target.
    if (transactionDepth3 == 0) {
      restoreShapes();
      if (!cgTranslateManipulator.suppressed) return true;
    }
    transferShapes();
    return true;
  }

  @Override
  public void abort() {}

  @Override
  public boolean insert(cgShape shape) {
    boolean suppressed = cgTranslateManipulator.suppressed;
    transactionDepth3++;
    // Handle shapes register their group and supply the selected handle; any other shape clears
    // the selection, so the operation rectangle uses the target's bounds.
    if (shape instanceof cgVisualHandleShape) {
      if (!handleGroups.contains(((cgVisualHandleShape)shape).getGroup())) {
        handleGroups.add(((cgVisualHandleShape)shape).getGroup());
      }
      selectedHandle = ((cgVisualHandleShape)shape).getSelectedHandle();
      if (suppressed) selectedHandle = null;
    } else selectedHandle = null;
    // Shapes already in the target are not recorded again.
    if (!(shapeCollection.containsShape(shape))) {
      if (shape instanceof cgAbstractShape) {
        cgShapeEventListener[] eventListeners = ((cgAbstractShape)shape).getShapeEventListeners();
        // A cgAbstractShape with no listeners is recorded without a source: transfer only adds it
        // to the target and restore only removes it.
        if (eventListeners.length == 0) {
          shapeData.add(new ShapeData(shape, null, checkIndex));
          if (!suppressed) return true;
        }
        // One entry per listener: a listener that is a collection containing the shape becomes the
        // source; any other listener gives a source-less entry. Example: listeners [owning
        // collection, plain listener] yield two entries for the same shape.
        for (int i = 0; i < eventListeners.length; i++) {
          cgShapeEventListener listener = eventListeners[i];
          if (listener instanceof cgShapeCollection) {
            if (((cgShapeCollection)listener).containsShape(shape)) {
              shapeData.add(new ShapeData(shape, (cgShapeCollection)listener, checkIndex));
              if (!suppressed) continue;
            }
            shapeData.add(new ShapeData(shape, null, checkIndex));
            if (!suppressed) continue;
          }
          shapeData.add(new ShapeData(shape, null, checkIndex));
          if (suppressed) break;
        }
        if (!suppressed) return true;
      }
      // Shapes that are not cgAbstractShape are recorded without a source.
      shapeData.add(new ShapeData(shape, null, checkIndex));
    }
    return true;
  }

  @Override
  public Iterator<cgShape> getShapes() {
    return shapeCollection.getShapes();
  }

  public int getTotalShapes() {
    return shapeCollection.getTotalShapes();
  }

  @Override
  public cgTransformationAdapter getTransformationAdapter() {
    return transformationAdapter;
  }

  @Override
  public cgShapeContainerAdapter getShapeAdapter() {
    return this;
  }

  public boolean isCheckIndex() {
    return checkIndex;
  }

  public void setCheckIndex(boolean checkIndex) {
    this.checkIndex = checkIndex;
  }

  /**
   * Empties the records and the target in one transaction without returning shapes to their
   * sources, unlike restoreShapes.
   */
  public void removeAllShapes() {
    shapeCollection.openTransaction();
    shapeData.clear();
    handleGroups.clear();
    selectedHandle = null;
    shapeCollection.removeAllShapes();
    shapeCollection.closeTransaction();
  }

  public void restoreShapes() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    for (Iterator<ShapeData> iter = shapeData.iterator(); iter.hasNext();) {
      ShapeData data = iter.next();
      // Entries come back in ascending source index; the records, groups and selection are cleared
      // afterwards.
      data.restore();
      if (suppressed) break;
    }
    shapeData.clear();
    handleGroups.clear();
    selectedHandle = null;
  }

  /**
   * Invalidates each cgInvalidatable in the target and logs every other shape itself at INFO.
   */
  private void invalidateShapes() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    for (Iterator<cgShape> iter = shapeCollection.getShapes(); iter.hasNext();) {
      cgShape shape = iter.next();
      if (shape instanceof cgInvalidatable) {
        ((cgInvalidatable)shape).invalidate();
        if (suppressed) getLogger().log(Level.INFO, strings[1], shape);
      } else getLogger().log(Level.INFO, strings[1], shape);
      if (suppressed) break;
    }
  }

  private void applyTransformations() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    if (transformationProducer == null) return;
    shapeCollection.openTransaction();
    invalidateShapes();
    // Every non-null shape in the target gets its own transformation from the producer, limited by
    // the types it allows.
    Iterator<cgShape> iter = shapeCollection.getShapes();
    while (iter.hasNext()) {
      cgShape shape = iter.next();
      if (shape != null) {
        if (shape instanceof cgTransformable) {
          cgTransformation transformation = new cgTransformation();
          ((cgTransformable)shape).applyTransformation(transformationProducer.createTransformation(transformation,
                          ((cgTransformable)shape).getAllowedTransformationType(), shape));
          if (suppressed) getLogger().log(Level.INFO, strings[0], shape);
        } else getLogger().log(Level.INFO, strings[0], shape);
      }
      if (suppressed) break;
    }
    transformationProducer.resetTransformation();
    // Invalidates a second time, now after the transformations have been applied and the producer
    // reset.
    invalidateShapes();
    shapeCollection.closeTransaction();
  }

  private void transferShapes() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    Iterator<ShapeData> iter = shapeData.iterator();
    while (iter.hasNext()) {
      ShapeData data = iter.next();
      // Each entry removes its shape from its source, if any, and adds it to the target unless it
      // is already there.
      data.transfer();
      if (suppressed) break;
    }
  }

  /**
   * Same rule as the operation rectangle's fallback: a union over the target's shapes, skipping
   * null and zero-size boxes, or null if none remain.
   */
  private cgRect getBoundingRect(cgTransformation transformation) {
    boolean suppressed = cgTranslateManipulator.suppressed;
    cgRect box = null;
    for (Iterator<cgShape> iter = shapeCollection.getShapes(); iter.hasNext();) {
      cgShape shape = iter.next();
      cgRect shapeBox = shape.getBoundingBox(transformation);
      if ((shapeBox != null) && ((shapeBox.width != 0) || (shapeBox.height != 0))) {
        if (box == null) {
          box = shapeBox;
          if (suppressed) box = box.union(shapeBox);
        } else box = box.union(shapeBox);
      }
      if (suppressed) break;
    }
    return box;
  }

  /**
   * INFO message patterns: index 0 for applyTransformations and index 1 for invalidateShapes, with
   * the shape as the parameter.
   */
  private static final String[] strings =
    {
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
    };

  private static char[] toXorChars(String string) {
    char[] cc = string.toCharArray();
    // XORs the sole character with a fixed value only for single-character strings.
    if (cc.length == 1) cc[0] ^= 0x68;
    return cc;
  }

  private static String decodeString(char[] data) {
    // In-place XOR with a key cycling through five values by index modulo 5; the result is
    // interned.
    for (int index = 0, l = data.length; l > index; index++) {
      int key = data[index];
      switch (index % 5) {
      case 0:
        key = key ^ 61;
        break;
      case 1:
        key = key ^ 83;
        break;
      case 2:
        key = key ^ 74;
        break;
      case 3:
        key = key ^ 91;
        break;
      default:
        key = key ^ 104;
        break;
      }
      data[index] = (char)key;
    }
    return new String(data).intern();
  }

  private class ShapeData implements Comparable<ShapeData> {
    /**
     * Sentinel meaning no index is known; it equals Integer.MAX_VALUE.
     */
    static final int MAX_INDEX = 0x7fffffff;
    private cgShape shape;
    private cgShapeCollection collection;
    private int index;

    public ShapeData(cgShape tmpShape, cgShapeCollection tmpCollection, boolean tmpCheckIndex) {
      collection = tmpCollection;
      shape = tmpShape;
      index = MAX_INDEX;
      // The index is looked up only when there is a source, the source is a
      // cgIndexedShapeCollection, and index checking is on.
      if ((collection != null) && (collection instanceof cgIndexedShapeCollection) && (tmpCheckIndex)) {
        index = ((cgIndexedShapeCollection)collection).getShapeIndex(tmpShape);
      }
    }

    // Equal indices never compare as equal, so the set keeps every entry.
    @Override
    public int compareTo(ShapeData data) {
      // Example: indices 3 and 7 give 3 - 7 = -4, so index 3 comes first; two MAX_INDEX entries
      // give 1, so the later insert sorts after the earlier one.
      return (index == data.index) ? 1 : index - data.index;
    }

    @Override
    public boolean equals(Object obj) {
      if ((obj instanceof ShapeData) && (compareTo((ShapeData)obj) == 0)) return true;
      return false;
    }

    @Override
    public int hashCode() {
      // Hash is the stored index, so entries with the same index share a hash.
      return index;
    }

    public void transfer() {
      if (collection != null) collection.removeShape(shape);
      // The containsShape check keeps several entries for one shape from adding it to the target
      // twice.
      if (!shapeCollection.containsShape(shape)) shapeCollection.addShape(shape);
    }

    public void restore() {
      // Removed from the target first; an entry without a source leaves the shape in no
      // collection.
      shapeCollection.removeShape(shape);
      if (collection != null) {
        // Only an index looked up from a cgIndexedShapeCollection can be below MAX_INDEX, which is
        // what lets the cast hold; a negative index falls back to addShape.
        if ((index >= 0) && (index < MAX_INDEX))  {
          ((cgIndexedShapeCollection)collection).addShapeAtIndex(shape, index);
          if (!cgTranslateManipulator.suppressed) return;
        }
        collection.addShape(shape);
      }
    }
  }

}
