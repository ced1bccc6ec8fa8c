/*
 * Gathers the shapes inserted during a base transaction into a private list and applies a
 * transformation producer's transformations to them. Handle shapes are not listed: their group and
 * selected handle are recorded and the shape is added to a backing collection, which is either the
 * one passed in or a new cgShapeListLayer added to a layered model. The inner Adapter is the
 * producer's view of this state. Closing its transaction without an abort applies one
 * transformation per transformable listed shape, bracketed by a transaction on the backing
 * collection, and then resets the producer. A base transaction closed with no inserts clears the
 * list, the handle state and the backing collection.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgBaseTransactableAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgInvalidatable;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgLayeredModel;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableShapeCollection;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgSimpleListManipulator extends cgBaseTransactableAdapter
                                     implements cgEditAdapterFactory, cgShapeContainerAdapter {
  /**
   * Receives handle shapes and brackets each round of transformations in its own transaction; it
   * is emptied when a base transaction closes with no inserts.
   */
  private cgTransactableShapeCollection shapeCollection;
  private cgTransformationAdapter transformationAdapter;
  private Set<cgVisualHandleGroup> handleGroups;
  private cgTransformationProducer transformationProducer;
  private cgVisualHandle selectedHandle;
  /**
   * Shapes to be transformed; insert checks contains before adding, so each shape appears at most
   * once.
   */
  private List<cgShape> shapes;
  /**
   * Number of inserts since openBaseTransaction; closeBaseTransaction treats zero as an empty
   * selection.
   */
  private int transactionDepth2;
  private Logger logger;

  /**
   * Holds an aborted flag per transaction; every other call reads or writes the enclosing
   * manipulator's fields.
   */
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
      // Only handle shapes in the backing collection change visibility, and all changes fall
      // inside one transaction on that collection.
      boolean suppressed = cgTranslateManipulator.suppressed;
      shapeCollection.openTransaction();
      for (Iterator<cgShape> iter = shapeCollection.getShapes(); iter.hasNext();) {
        cgShape shape = iter.next();
        if (shape instanceof cgVisualHandle) {
          shape.setVisible(visible);
        }
        if (suppressed) break;
      }
      shapeCollection.closeTransaction();
    }

    @Override
    public boolean openTransaction() {
      // Clears an abort left over from the previous transaction, so it cannot cancel this one.
      aborted = false;
      return true;
    }

    @Override
    public boolean closeTransaction() {
      // Transformations are skipped when aborted, but the collection is invalidated either way;
      // the return value is true exactly when the transaction was aborted.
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
      return shapes.iterator();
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
      // With no selected handle, the rectangle is the union of the listed shapes' boxes under a
      // new cgTransformation; otherwise it is the selected handle group's box, queried with a null
      // transformation.
      if (selectedHandle == null) box = getBoundingRect(new cgTransformation());
      else box = selectedHandle.getGroup().getBoundingBox(null);

      // Null is returned when no listed shape has a box with nonzero width or height.
      return (box != null) ? new cgRect(box) : box;
    }

    @Override
    public void update() {
      // Applies the producer's transformations immediately, whatever the aborted flag says.
      applyTransformations();
      shapeCollection.invalidate();
    }
  }

  public cgSimpleListManipulator(cgTransactableShapeCollection shapeCollection) {
    shapes = new ArrayList<cgShape>();
    transactionDepth2 = 0;
    transformationAdapter = new Adapter();
    logger = null;
    this.shapeCollection = shapeCollection;
    handleGroups = new HashSet<cgVisualHandleGroup>();
  }

  /**
   * The backing collection is a new cgShapeListLayer, added to the given model before it is used.
   */
  public cgSimpleListManipulator(cgLayeredModel layeredModel) {
    shapes = new ArrayList<cgShape>();
    transactionDepth2 = 0;
    transformationAdapter = new Adapter();
    logger = null;

    handleGroups = new HashSet<cgVisualHandleGroup>();
    cgShapeListLayer layer = new cgShapeListLayer();
    layeredModel.addLayer(layer);
    this.shapeCollection = layer;
  }

  @Override
  public boolean openBaseTransaction() {
    transactionDepth2 = 0;
    return true;
  }

  @Override
  public boolean closeBaseTransaction() {
    // Example: openBaseTransaction, then closeBaseTransaction with no insert in between, clears
    // everything; a single insert in between keeps the list and the handle state.
    if (transactionDepth2 == 0) {
      shapes.clear();
      handleGroups.clear();
      selectedHandle = null;
      shapeCollection.removeAllShapes();
    }
    return true;
  }

  @Override
  public void abort() {}

  @Override
  public boolean insert(cgShape shape) {
    transactionDepth2++;
    // For a handle shape, the group is recorded (the set ignores repeats) and the selected handle
    // is taken, and the shape goes into the backing collection at most once instead of into the
    // list.
    if (shape instanceof cgVisualHandleShape) {
      if (!handleGroups.contains(((cgVisualHandleShape)shape).getGroup())) {
        handleGroups.add(((cgVisualHandleShape)shape).getGroup());
      }
      selectedHandle = ((cgVisualHandleShape)shape).getSelectedHandle();
      if (shapeCollection.containsShape(shape)) return true;
      shapeCollection.addShape(shape);
      if (!cgTranslateManipulator.suppressed) return true;
    }
    // A non-handle insert drops the selected handle, so the operation rectangle falls back to the
    // listed shapes' bounds.
    selectedHandle = null;
    if (!shapes.contains(shape)) shapes.add(shape);
    return true;
  }

  @Override
  public cgTransformationAdapter getTransformationAdapter() {
    return transformationAdapter;
  }

  @Override
  public Iterator<cgShape> getShapes() {
    return shapes.iterator();
  }

  public List<cgShape> getListShapes() {
    // Returns the field itself, so changes made through it change which shapes are transformed.
    return shapes;
  }

  @Override
  public cgShapeContainerAdapter getShapeAdapter() {
    return this;
  }

  /**
   * Invalidates every cgInvalidatable shape in the backing collection and logs the simple class
   * name of the others at INFO.
   */
  private void invalidateShapes() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    for (Iterator<cgShape> iter = shapeCollection.getShapes(); iter.hasNext();) {
      cgShape shape = iter.next();
      if (shape instanceof cgInvalidatable) {
        ((cgInvalidatable)shape).invalidate();
        if (suppressed) getLogger().log(Level.INFO, strings[1], shape.getClass().getSimpleName());
      } else getLogger().log(Level.INFO, strings[1], shape.getClass().getSimpleName());
      if (suppressed) break;
    }
  }

  private Logger getLogger() {
    if (logger == null) logger = Logger.getLogger(cgSimpleListManipulator.class.getName());
    return logger;
  }

  private void applyTransformations() {
    boolean suppressed = cgTranslateManipulator.suppressed;
    // With no producer set there is nothing to apply, so no transaction is opened.
    if (transformationProducer == null) return;
    shapeCollection.openTransaction();
    invalidateShapes();
    for (cgShape shape : shapes) {
      if (shape instanceof cgTransformable) {
        // A new transformation object per shape is filled in by the producer, limited by the types
        // that shape allows.
        cgTransformation transformation = new cgTransformation();
        ((cgTransformable)shape).applyTransformation(transformationProducer.createTransformation(transformation,
                        ((cgTransformable)shape).getAllowedTransformationType(), shape));
        if (suppressed) getLogger().log(Level.INFO, strings[0], shape.getClass().getSimpleName());
      } else getLogger().log(Level.INFO, strings[0], shape.getClass().getSimpleName());
      if (suppressed) break;
    }
    // The producer is reset only after every listed shape has received its transformation.
    transformationProducer.resetTransformation();
    shapeCollection.closeTransaction();
  }

  private cgRect getBoundingRect(cgTransformation transformation) {
    boolean suppressed = cgTranslateManipulator.suppressed;
    cgRect box = null;
    for (cgShape shape : shapes) {
      cgRect shapeBox = shape.getBoundingBox(transformation);
      // Null boxes and boxes with both width and height 0 are skipped; a box 0 wide but 5 high
      // still counts. Example: boxes A, null and C give A.union(C).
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
   * the shape's simple class name as the parameter.
   */
  private static final String[] strings =
    {
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
    };

  private static char[] toXorChars(String string) {
    char[] cc = string.toCharArray();
    // XORs the character with a fixed value only when the string has exactly one character; other
    // lengths pass through unchanged.
    if (cc.length == 1) cc[0] ^= 0x5f;
    return cc;
  }

  private static String decodeString(char[] data) {
    // XORs each character in place with one of five keys chosen by index modulo 5, then interns
    // the resulting string.
    for (int index = 0, l = data.length; l > index; index++) {
      int key = data[index];
      switch (index % 5) {
      case 0:
        key = key ^ 11;
        break;
      case 1:
        key = key ^ 3;
        break;
      case 2:
        key = key ^ 24;
        break;
      case 3:
        key = key ^ 62;
        break;
      default:
        key = key ^ 95;
        break;
      }
      data[index] = (char)key;
    }
    return new String(data).intern();
  }

}
