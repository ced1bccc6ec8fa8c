/*
 * Turns mouse and key events on a plot view into shape selection and editing. Point clicks, or
 * one-shot ellipse, rectangle and polygon lassos, pick the shapes, and later drags translate them,
 * scale them through bounding-box handles, or move single vertices. After each change the editor
 * controller rebuilds the handles as a control layer in the active model. For a stacked plot view,
 * selected shapes are lifted out of the current layer into a separate overlay model and put back
 * at their recorded index when deselected or deleted. Hit tests go through the device or model
 * selection helpers, which report each hit to the inner ShapePick callback that fills the
 * selection fields.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgIndexedShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.selection.cgDeviceSelection;
import com.quavilio.jcarnac2d.selection.cgModelSelection;
import com.quavilio.jcarnac2d.selection.cgSelectorCallback;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgSelectionController {

	/**
	 * Event codes passed to processMouseEvent. The same values are reused as selection-mode codes
	 * (1 point, 2 ellipse, 3 rectangle, 4 polygon) and as drag-state codes (1 idle, 2 translate, 3
	 * scale, 4 bounding-box handle hit while constrainAspect is set, 5 vertex move).
	 */
	private static final int ACTION_PRESS = 1;
	private static final int ACTION_DRAG = 2;
	private static final int ACTION_RELEASE = 3;
	private static final int ACTION_MOVE = 4;
	private static final int ACTION_ENTER = 5;
	private static final int ACTION_EXIT = 6;
	private static final int ACTION_CLICK = 7;
	private static final int ACTION_WHEEL = 8;
	private static final int ACTION_KEY = 9;

	private static final int STATE_VERTEX_EDIT = 11;

	/**
	 * Modifier that, when held during a click, toggles a shape in or out of the selection instead
	 * of replacing it; setShapeSelectionKey accepts only the first three.
	 */
	private static final int SELECTION_KEY_ALT = 1;
	private static final int SELECTION_KEY_CONTROL = 2;
	private static final int SELECTION_KEY_SHIFT = 3;
	private static final int SELECTION_KEY_EXTRA = 4;

	public static final int ALT = SELECTION_KEY_ALT;
	public static final int CONTROL = SELECTION_KEY_CONTROL;
	public static final int SHIFT = SELECTION_KEY_SHIFT;
	
	/**
	 * Layer whose shapes are hit-tested and edited; while a stacked layer exists, selected shapes
	 * are removed from it.
	 */
	private cgLayer currentLayer;
	private cgContainerModel model;
	private cgCarnacComponent view;

	/**
	 * Layer of handles and bounding boxes built by the editor controller; null while nothing is
	 * selected. It is also the layer the lasso creators draw into.
	 */
	private cgShapeListLayer controlLayer;
	/**
	 * For a stacked view, an overlay plot view with its own model and layer that hold the selected
	 * shapes. For other views, stackedModel is the same object as model and stackedLayer is null.
	 */
	private cgPlotView stackedPlotView;
	private cgContainerModel stackedModel;
	private cgShapeListLayer stackedLayer;

	/**
	 * Refreshed from the view on every getEventPoint call, so hit tests and deltas use the view's
	 * current transformation.
	 */
	private cgTransformation transformation;

	/**
	 * Lasso creators; each is made on the press that starts an area selection and dropped once
	 * that selection completes.
	 */
	private cgShapeCreator activeShapeCreator = null;
	private cgPolylineShapeCreator polylineCreator = null;
	private cgRectShapeCreator rectCreator = null;
	private cgEllipseShapeCreator ellipseCreator = null;

	/**
	 * Selection in the order shapes were picked. selectedShapeInfos records where lifted shapes
	 * came from, and restoreStackedShapes pairs the two lists by position.
	 */
	private List<cgShape> selectedShapes = new ArrayList<cgShape>();
	/**
	 * Copies of the bounding boxes of shapes added by area selection; cleared together with the
	 * selection.
	 */
	private List<cgRect> selectedRects = new ArrayList<cgRect>();
	private List<SelectedShape> selectedShapeInfos = new ArrayList<SelectedShape>();
	private cgShape lastSelectedShape = null;
	private cgShape hitShape = null;
	/**
	 * Written by ShapePick during a hit test and read right after it, so callers set them to null
	 * before each test.
	 */
	private ShapeSelectionControlPoint hitControlPoint = null;

	/**
	 * Last pointer position: device pixels when selectionInDeviceSpace is true, otherwise model
	 * coordinates. Each drag step measures its delta from here and then moves it.
	 */
	private double anchorX;
	private double anchorY;
	/**
	 * Which edit a drag performs, using the codes listed above; ACTION_PRESS means no edit is in
	 * progress.
	 */
	private int dragState = ACTION_PRESS;

	private int shapeSelectionKey = SELECTION_KEY_CONTROL;
	private boolean constrainAspect = false;
	private boolean selectionInDeviceSpace = true;
	private boolean pointIntersectionOnly = false;
	private cgViewFilter viewFilter = null;
	/**
	 * Width and height of the square pick area for point selection.
	 */
	private int pointSelectionSize = 3;
	/**
	 * Current selection style; after one lasso completes, the area styles revert to point
	 * selection.
	 */
	private int selectionMode = ACTION_PRESS;
	private boolean textEditing = false;
	private cgTextEditor textEditor;
	private cgEditorController editorController;

	private cgSelectionController() {
	}

	/**
	 * For a stacked view, builds an overlay model, layer and plot view with a copy of the view's
	 * transformation and model clip, and adds the overlay as a child of the view. For other views,
	 * selection works directly in the given model.
	 */
	public cgSelectionController(cgContainerModel model, cgCarnacComponent view, cgLayer layer) {
		this.model = model;
		this.view = view;
		this.currentLayer = layer;
		// The transformation must be read before the stacked branch, which clones it for the
		// overlay.
		this.transformation = createViewTransformation();
		this.controlLayer = null;
		if ((this.view instanceof cgStackedPlotView)) {
			this.stackedLayer = new cgShapeListLayer();
			this.stackedModel = new cgContainerModel();
			this.stackedModel.addLayer(this.stackedLayer);
			this.stackedPlotView = new cgPlotView(this.stackedModel);
			this.stackedPlotView.setTransformation((cgTransformation) this.transformation.clone());
			this.stackedPlotView.setModelClip(((cgStackedPlotView) this.view).getModelClip());
			this.view.add(this.stackedPlotView);
		} else {
			this.stackedModel = this.model;
			this.stackedLayer = null;
		}
		editorController = new cgEditorController(view);
	}

	public cgEditorController getEditorController() {
		return editorController;
	}

	public cgContainerModel getModel() {
		return this.model;
	}

	public void setModel(cgContainerModel model) {
		this.model = model;
	}

	public cgLayer getLayer() {
		return this.currentLayer;
	}

	public void setLayer(cgLayer layer) {
		this.currentLayer = layer;
	}

	public cgCarnacComponent getView() {
		return this.view;
	}

	public void setView(cgCarnacComponent view) {
		this.view = view;
	}

	public cgShape getLastSelectedShape() {
		return this.lastSelectedShape;
	}

	/**
	 * Ends all editing: puts lifted shapes back, drops handles and the selection, and for a
	 * stacked view detaches the overlay layer and removes the overlay view. Afterwards
	 * stackedLayer is null, so later selections no longer lift shapes.
	 */
	public void removeManipulationObjects() {
		// Shapes must return to the current layer before the lists that locate them are cleared.
		if (this.stackedLayer != null) {
			restoreStackedShapes();
		}
		clearControlLayer();
		this.selectedShapes.clear();
		this.selectedRects.clear();
		this.selectedShapeInfos.clear();
		this.lastSelectedShape = null;
		this.dragState = ACTION_PRESS;
		if ((this.view instanceof cgStackedPlotView)) {
			if (this.stackedLayer != null) {
				this.stackedModel.removeLayer(this.stackedLayer);
				this.stackedLayer = null;
			}
			((cgStackedPlotView) this.view).remove(this.stackedPlotView);
		}
		this.view.repaint();
	}

	/**
	 * Routes an event by its action code. A double click with only the first button mask set
	 * starts text editing ahead of any other handling. In point mode a press runs a hit test and
	 * releases and moves are ignored; in area modes they feed the lasso. Drag codes are ignored,
	 * enter and exit always reach handleDragEvent, click inserts a vertex and wheel removes one.
	 */
	public void processMouseEvent(MouseEvent e, int action) {
		if ((e.getClickCount() == 2) && (e.getModifiers() == InputEvent.BUTTON1_MASK)) {
			if (this.textEditing) {
				return;
			}
			startTextEditing();
			return;
		}
		switch (action) {
		case ACTION_PRESS:
			if (this.selectionMode == ACTION_PRESS) {
				handleSelectionClick(e);
				return;
			}
			handleDragEvent(e, action);
			break;
		case ACTION_DRAG:
			break;
		case ACTION_RELEASE:
		case ACTION_MOVE:
			if (this.selectionMode == ACTION_PRESS) {
				return;
			}
			handleDragEvent(e, action);
			break;
		case ACTION_ENTER:
			handleDragEvent(e, action);
			break;
		case ACTION_EXIT:
			handleDragEvent(e, action);
			break;
		case ACTION_CLICK:
			insertVertexAtEvent(e, action);
			break;
		case ACTION_WHEEL:
			removeVertexAtEvent(e, action);
		}
	}

	/**
	 * Without text editing, Delete removes the selected shapes, Ctrl+E starts editing, and every
	 * other key is ignored. While editing, Escape ends it and all other keys go to the text
	 * editor.
	 */
	public void processKeyEvent(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (!this.textEditing) {
			if (keyCode == KeyEvent.VK_DELETE) {
				deleteSelectedShapes();
				return;
			}
			if ((keyCode != KeyEvent.VK_E) || (!e.isControlDown())) {
				return;
			}
			startTextEditing();
			return;
		}
		if (keyCode == KeyEvent.VK_ESCAPE) {
			finishTextEditing();
			return;
		}
		this.textEditor.processKeyEvent(e);
	}

	/**
	 * Starts only when exactly one shape is selected and it is a cgText; otherwise nothing
	 * changes.
	 */
	private void startTextEditing() {
		if ((this.selectedShapes != null) && (this.selectedShapes.size() == 1) && ((this.selectedShapes.get(0) instanceof cgText))) {
			this.textEditor = new cgTextEditor((cgText) this.selectedShapes.get(0));
			this.textEditing = true;
		}
	}

	/**
	 * Must be called only while textEditing is true, because textEditor is set exactly then.
	 */
	private void finishTextEditing() {
		this.textEditing = false;
		this.textEditor.finishEditing();
		this.textEditor = null;
	}

	/**
	 * Text editing ends once the selection grows beyond one shape.
	 */
	protected void shapeHasBeenSelected(cgShape shape) {
		if ((this.textEditing) && (this.selectedShapes != null) && (this.selectedShapes.size() > 1)) {
			finishTextEditing();
		}
	}

	/**
	 * Deselecting any text shape ends the edit, even one other than the shape being edited.
	 */
	protected void shapeHasBeenDeselected(cgShape shape) {
		if ((this.textEditing) && ((shape instanceof cgText))) {
			finishTextEditing();
		}
	}

	/**
	 * Values other than ALT, CONTROL or SHIFT are logged as warnings and leave the current key
	 * unchanged; SELECTION_KEY_EXTRA is rejected as well.
	 */
	public void setShapeSelectionKey(int key) {
		if ((key != SELECTION_KEY_ALT) && (key != SELECTION_KEY_CONTROL) && (key != SELECTION_KEY_SHIFT)) {
			Logger.getLogger(cgSelectionController.class.getName()).log(Level.WARNING, logMessages[1] + key);
			return;
		}
		this.shapeSelectionKey = key;
	}

	/**
	 * Removes every selected shape from the current layer, then clears handles and the selection
	 * and repaints. Lifted shapes are put back first so that removal finds them in the current
	 * layer; layers that are not shape collections keep their shapes.
	 */
	public void deleteSelectedShapes() {
		if (this.selectedShapes != null) {
			if (this.stackedLayer != null) {
				restoreStackedShapes();
			}
			if (this.currentLayer != null) {
				for (int i = 0; i < this.selectedShapes.size(); i++) {
					cgShape shape = this.selectedShapes.get(i);
					if ((this.currentLayer instanceof cgShapeCollection)) {
						((cgShapeCollection) this.currentLayer).removeShape(shape);
					}
				}
			}
			clearControlLayer();
			this.selectedShapes.clear();
			this.selectedRects.clear();
			this.selectedShapeInfos.clear();
			this.lastSelectedShape = null;
			this.dragState = ACTION_PRESS;
			this.view.repaint();
		}
	}

	/**
	 * Returns a new list, so callers can change it without altering the selection; the shapes
	 * themselves are shared.
	 */
	public List<cgShape> getSelectedShapes() {
		List<cgShape> shapes = new ArrayList<cgShape>(this.selectedShapes.size());
		shapes.addAll(this.selectedShapes);
		return shapes;
	}

	/**
	 * A shape already selected is ignored. Otherwise it is lifted into the stacked layer when one
	 * exists, and the handles are rebuilt.
	 */
	public void addShapeToSelected(cgShape shape) {
		if (this.selectedShapes.contains(shape)) {
			return;
		}
		this.selectedShapes.add(shape);
		shapeHasBeenSelected(shape);
		if (this.stackedLayer != null) {
			moveToControlLayer(shape);
		}
		refreshControlLayer();
	}

	/**
	 * Does nothing for a shape that is not selected. The search runs from the end of
	 * selectedShapeInfos, stops at the first match, and restores that shape to its recorded index.
	 */
	public void unselectShape(cgShape shape) {
		if (this.selectedShapes.contains(shape)) {
			shapeHasBeenDeselected(shape);
			if (this.stackedLayer != null) {
				for (int i = this.selectedShapeInfos.size() - 1; i >= 0; i--) {
					SelectedShape selectedShape = this.selectedShapeInfos.get(i);
					if (selectedShape.shape == shape) {
						restoreShapeAtIndex(selectedShape.shape, selectedShape.stackIndex);
						this.selectedShapeInfos.remove(i);
						break;
					}
				}
			}
			this.selectedShapes.remove(shape);
			refreshControlLayer();
		}
	}

	/**
	 * Only clears bookkeeping and notifies text editing. It neither puts lifted shapes back nor
	 * removes the control layer, so callers restore stacked shapes first.
	 */
	public void unselectAllShapes() {
		for (int i = this.selectedShapes.size() - 1; i >= 0; i--) {
			shapeHasBeenDeselected(this.selectedShapes.get(i));
		}
		this.selectedShapes.clear();
		this.selectedRects.clear();
		this.selectedShapeInfos.clear();
	}

	/**
	 * Removes the old control layer from its model before the editor controller builds a new one
	 * for the current selection.
	 */
	public void refreshControlLayer() {
		clearControlLayer();
		this.controlLayer = editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
	}

	/**
	 * Decides whether hit tests and anchors use device pixels or model coordinates.
	 */
	public void setSelectionInDeviceSpace(boolean inDeviceSpace) {
		this.selectionInDeviceSpace = inDeviceSpace;
	}

	public void setSelectionViewFilter(cgViewFilter filter) {
		this.viewFilter = filter;
	}

	/**
	 * The mode setters reuse the action codes: point is ACTION_PRESS, ellipse ACTION_DRAG,
	 * rectangle ACTION_RELEASE, polygon ACTION_MOVE. The size given here is used for both width
	 * and height of the pick area.
	 */
	public void setSelectionByPoint(int size) {
		this.selectionMode = ACTION_PRESS;
		this.pointSelectionSize = size;
	}

	public void setSelectionByEllipse() {
		this.selectionMode = ACTION_DRAG;
	}

	public void setSelectionByRectangle() {
		this.selectionMode = ACTION_RELEASE;
	}

	public void setSelectionByPolygon() {
		this.selectionMode = ACTION_MOVE;
	}

	public boolean isSelectionByPoint() {
		return this.selectionMode == ACTION_PRESS;
	}

	public void setPointSelectionByIntersectionOnly(boolean intersectionOnly) {
		this.pointIntersectionOnly = intersectionOnly;
	}

	public boolean isPointSelectionByIntersectionOnly() {
		return this.pointIntersectionOnly;
	}

	/**
	 * Hit-tests a square of pointSelectionSize on each side at (x, y), truncated to int in device
	 * space. Forcing point mode first makes ShapePick only record the hit instead of adding it to
	 * the selection.
	 */
	private void selectAtPoint(cgLayer layer, double x, double y) {
		this.selectionMode = ACTION_PRESS;
		if (this.selectionInDeviceSpace) {
			if (this.pointIntersectionOnly) {
				cgDeviceSelection.selectByIntersectPoint(layer, this.transformation, (int) x, (int) y, this.pointSelectionSize, this.pointSelectionSize, new ShapePick(), this.viewFilter);
				return;
			}
			cgDeviceSelection.selectByPoint(layer, this.transformation, (int) x, (int) y, this.pointSelectionSize, this.pointSelectionSize, new ShapePick(), this.viewFilter);
			return;
		}
		if (this.pointIntersectionOnly) {
			cgModelSelection.selectByIntersectPoint(layer, this.transformation, x, y, this.pointSelectionSize, this.pointSelectionSize, new ShapePick(), this.viewFilter);
			return;
		}
		cgModelSelection.selectByPoint(layer, this.transformation, x, y, this.pointSelectionSize, this.pointSelectionSize, new ShapePick(), this.viewFilter);
	}

	/**
	 * Passes the ellipse as its centre plus half width and half height. For example, x 10, y 20,
	 * width 40, height 30 gives centre (30, 35) and halves 20 and 15, each truncated to int in
	 * device space. Setting ellipse mode first makes ShapePick add every hit to the selection.
	 */
	private void selectByEllipse(cgLayer layer, Ellipse2D.Double ellipse) {
		this.selectionMode = ACTION_DRAG;
		if ((layer == null) || (ellipse == null)) {
			return;
		}
		if (this.selectionInDeviceSpace) {
			cgDeviceSelection.selectByPoint(layer, this.transformation, (int) (ellipse.x + ellipse.width / 2.0D), (int) (ellipse.y + ellipse.height / 2.0D), (int) (ellipse.width / 2.0D), (int) (ellipse.height / 2.0D), new ShapePick(), this.viewFilter);
			return;
		}
		cgModelSelection.selectByPoint(layer, this.transformation, ellipse.x + ellipse.width / 2.0D, ellipse.y + ellipse.height / 2.0D, ellipse.width / 2.0D, ellipse.height / 2.0D, new ShapePick(), this.viewFilter);
	}

	/**
	 * Setting rectangle mode first makes ShapePick add each hit to the selection; mode is passed
	 * to the helper unchanged.
	 */
	private void selectByRect(cgLayer layer, cgRect rect, int mode) {
		this.selectionMode = ACTION_RELEASE;
		if (this.selectionInDeviceSpace) {
			cgDeviceSelection.selectByRect(layer, this.transformation, rect, new ShapePick(), this.viewFilter, mode);
			return;
		}
		cgModelSelection.selectByRect(layer, this.transformation, rect, new ShapePick(), this.viewFilter, mode);
	}

	/**
	 * Setting polygon mode first makes ShapePick add each hit to the selection; mode is passed to
	 * the helper unchanged.
	 */
	private void selectByPolygon(cgLayer layer, cgPolygon polygon, int mode) {
		this.selectionMode = ACTION_MOVE;
		if (this.selectionInDeviceSpace) {
			cgDeviceSelection.selectByPolygon(layer, this.transformation, polygon, new ShapePick(), this.viewFilter, mode);
			return;
		}
		cgModelSelection.selectByPolygon(layer, this.transformation, polygon, new ShapePick(), this.viewFilter, mode);
	}

	/**
	 * Uses the view's own transformation for plot and stacked views, and a new default one for any
	 * other component.
	 */
	private cgTransformation createViewTransformation() {
		if ((this.view instanceof cgPlotView)) {
			return ((cgPlotView) this.view).getTransformation();
		}
		if ((this.view instanceof cgStackedPlotView)) {
			return ((cgStackedPlotView) this.view).getTransformation();
		}
		return new cgTransformation();
	}

	/**
	 * Adds the view position offset for plot views; for example, an event at (50, 40) with view
	 * position (200, 0) yields (250, 40). It also refreshes the transformation, which every caller
	 * uses right after.
	 */
	private Point getEventPoint(MouseEvent e) {
		int px;
		int py;
		if ((this.view instanceof cgPlotView)) {
			px = e.getX() + ((cgPlotView) this.view).getViewPosition().x;
			py = e.getY() + ((cgPlotView) this.view).getViewPosition().y;
		} else {
			if ((this.view instanceof cgStackedPlotView)) {
				px = e.getX() + ((cgStackedPlotView) this.view).getViewPosition().x;
				py = e.getY() + ((cgStackedPlotView) this.view).getViewPosition().y;
			} else {
				px = e.getX();
				py = e.getY();
			}
		}
		this.transformation = createViewTransformation();
		return new Point(px, py);
	}

	/**
	 * For stacked views the control layer lives in the overlay model, so it must be removed from
	 * there.
	 */
	private void clearControlLayer() {
		if (this.controlLayer != null) {
			if ((this.view instanceof cgStackedPlotView)) {
				this.stackedModel.removeLayer(this.controlLayer);
			} else {
				this.model.removeLayer(this.controlLayer);
			}
			this.controlLayer = null;
		}
	}

	/**
	 * Model in which control layers are built: the overlay model for stacked views, the main model
	 * otherwise.
	 */
	private cgContainerModel getActiveModel() {
		if ((this.view instanceof cgStackedPlotView)) {
			return this.stackedModel;
		}
		return this.model;
	}

	// Moves a selected shape from its layer onto the stacked layer, remembering its former index
	private void moveToControlLayer(cgShape shape) {
		// -1 marks a position that is not known, as for non-indexed collections.
		int index = -1;
		if (this.currentLayer == null) {
			return;
		}
		if ((this.currentLayer instanceof cgIndexedShapeCollection)) {
			if (!((cgIndexedShapeCollection) this.currentLayer).containsShape(shape)) {
				return;
			}
			index = ((cgIndexedShapeCollection) this.currentLayer).getShapeIndex(shape);
			((cgIndexedShapeCollection) this.currentLayer).removeShape(shape);
		} else if ((this.currentLayer instanceof cgShapeCollection)) {
			if (!((cgShapeCollection) this.currentLayer).containsShape(shape)) {
				return;
			}

			index = -1;
			((cgShapeCollection) this.currentLayer).removeShape(shape);
		}
		// Infos are appended in the same order as shapes are lifted, which restoreStackedShapes
		// relies on.
		this.stackedLayer.addShape(shape);
		SelectedShape selectedShape = new SelectedShape(shape, index);
		this.selectedShapeInfos.add(selectedShape);
	}

	/**
	 * Puts back only shapes that are currently in the stacked layer, so a second restore of the
	 * same shape does nothing. Indexed layers get the shape at its recorded index; plain
	 * collections append it.
	 */
	private void restoreShapeAtIndex(cgShape shape, int index) {
		if (this.currentLayer == null) {
			return;
		}

		if (!this.stackedLayer.containsShape(shape)) {
			return;
		}

		this.stackedLayer.removeShape(shape);

		if ((this.currentLayer instanceof cgIndexedShapeCollection)) {
			((cgIndexedShapeCollection) this.currentLayer).addShapeAtIndex(shape, index);
			return;
		}
		if ((this.currentLayer instanceof cgShapeCollection)) {
			((cgShapeCollection) this.currentLayer).addShape(shape);
		}
	}

	/**
	 * Walks the selection from last to first, taking the recorded index at the same position in
	 * selectedShapeInfos, or 0 when there is none. Reinserting in reverse lifting order means each
	 * index meets the layer as it was when that shape left. For example, A lifted from 2 and then
	 * B from 5: B goes back to 5 first, then A to 2, and both end up where they were.
	 */
	private void restoreStackedShapes() {
		if (this.stackedLayer == null) {
			return;
		}
		for (int i = this.selectedShapes.size() - 1; i >= 0; i--) {
			cgShape shape = this.selectedShapes.get(i);
			if ((i < 0) || (i >= this.selectedShapeInfos.size()) || (this.selectedShapeInfos.isEmpty())) {
				restoreShapeAtIndex(shape, 0);
			} else {
				SelectedShape selectedShape = this.selectedShapeInfos.get(i);

				restoreShapeAtIndex(shape, selectedShape.stackIndex);
			}
		}
	}

	/**
	 * Handles a press in point mode; the configured modifier decides between toggling or adding
	 * and replacing the selection. When handles are showing, handles are tested first, then
	 * selected shapes in the stacked layer, then the current layer. The outcome sets dragState for
	 * the drag that may follow.
	 */
	private void handleSelectionClick(MouseEvent e) {
		Point point = getEventPoint(e);

		boolean select = false;
		switch (this.shapeSelectionKey) {
		case SELECTION_KEY_ALT:
			select = e.isAltDown();
			break;
		case SELECTION_KEY_CONTROL:
			select = e.isControlDown();
			break;
		case SELECTION_KEY_SHIFT:
			select = e.isShiftDown();
		}

		// Device mode anchors at the pixel; model mode anchors at the inverse-transformed corner
		// of a one-pixel rectangle.
		if (this.selectionInDeviceSpace) {
			this.anchorX = point.x;
			this.anchorY = point.y;
		} else {
			cgRect rect = new cgRect(point.x, point.y, point.x + 1, point.y + 1);
			cgRect newRect = this.transformation.inverseTransform(rect);
			this.anchorX = newRect.x;
			this.anchorY = newRect.y;
		}

		this.hitControlPoint = null;
		// A non-null control layer means something is selected.
		if (this.controlLayer != null) {
			selectAtPoint(this.controlLayer, this.anchorX, this.anchorY);

			if (this.hitControlPoint != null) {
				// Bounding-box handles start a scale, or the constrained state when
				// constrainAspect is set; any other handle starts a vertex move.
				if ((this.hitControlPoint instanceof BoundingBoxPoint)) {
					if (this.constrainAspect) {
						this.dragState = ACTION_MOVE;
					} else {
						this.dragState = ACTION_RELEASE;
					}
				} else {
					this.dragState = ACTION_ENTER;
				}

				this.lastSelectedShape = this.hitControlPoint.getSelectedShape();

				return;
			}

			this.hitShape = null;
			// Selected shapes sit in the stacked layer, so it is tested before the current layer.
			if (this.stackedLayer != null) {
				selectAtPoint(this.stackedLayer, this.anchorX, this.anchorY);
				if (this.hitShape == null) {
					selectAtPoint(this.currentLayer, this.anchorX, this.anchorY);
				}
			} else {
				selectAtPoint(this.currentLayer, this.anchorX, this.anchorY);
			}

			if (this.hitShape != null) {
				// With the modifier, clicking a selected shape removes it from the selection.
				// Without it, the selection is kept and a translate drag starts (state 2,
				// ACTION_DRAG).
				if (this.selectedShapes.contains(this.hitShape)) {
					if (select) {
						unselectShape(this.hitShape);
						this.dragState = ACTION_PRESS;

						return;
					}
					this.dragState = 2;

					this.lastSelectedShape = this.hitShape;

					return;
				}
				// Without the modifier the new shape replaces the selection; lifted shapes go back
				// first because unselectAllShapes does not restore them.
				if (!select) {
					if (this.stackedLayer != null) {
						restoreStackedShapes();
					}
					unselectAllShapes();
				}
				this.selectedShapes.add(this.hitShape);
				shapeHasBeenSelected(this.hitShape);
				if (this.stackedLayer != null) {
					moveToControlLayer(this.hitShape);
				}
				this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
				this.dragState = ACTION_PRESS;

				return;
			}

			// A miss clears the handles and the whole selection.
			clearControlLayer();
			if (this.stackedLayer != null) {
				restoreStackedShapes();
			}
			unselectAllShapes();
			this.controlLayer = null;

			this.lastSelectedShape = null;

			this.dragState = ACTION_PRESS;

			this.view.repaint();

			return;
		}

		// With no handles there is no selection, so a hit simply starts one and a miss changes
		// nothing.
		this.hitShape = null;
		selectAtPoint(this.currentLayer, this.anchorX, this.anchorY);
		if (this.hitShape != null) {
			this.selectedShapes.add(this.hitShape);

			shapeHasBeenSelected(this.hitShape);

			if (this.stackedLayer != null) {
				moveToControlLayer(this.hitShape);
			}

			this.lastSelectedShape = this.hitShape;

			this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
			this.dragState = ACTION_PRESS;
		}
	}

	/**
	 * Maps the event point to model space through the inverse transform of a zero-size rectangle,
	 * asks the editor controller to insert a vertex there in the selected shapes, then rebuilds
	 * the handles.
	 */
	private void insertVertexAtEvent(MouseEvent e, int action) {
		Point point = getEventPoint(e);

		cgRect r = new cgRect(point.x, point.y, point.x, point.y);
		cgRect newRect = this.transformation.inverseTransform(r);

		this.editorController.insertVertex(this.selectedShapes, newRect.x, newRect.y);

		this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
	}

	/**
	 * Maps the event point to model space the same way, asks the editor controller to remove a
	 * vertex there, then rebuilds the handles.
	 */
	private void removeVertexAtEvent(MouseEvent e, int action) {
		Point point = getEventPoint(e);

		cgRect r = new cgRect(point.x, point.y, point.x, point.y);
		cgRect newRect = this.transformation.inverseTransform(r);

		this.editorController.removeVertex(this.selectedShapes, newRect.x, newRect.y);

		this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
	}

	/**
	 * First computes the pointer delta in model units and moves the anchor, then acts on
	 * dragState. In the idle state it feeds the lasso creator in area modes; the edit states
	 * translate, scale or move vertices by that delta. An exit event ends every edit state.
	 */
	private void handleDragEvent(MouseEvent e, int action) {
		Point point = getEventPoint(e);

		double dx = 0.0D;
		double dy = 0.0D;
		// Both the current point and the anchor are inverse-transformed, so dx and dy are model
		// units while the anchor keeps device pixels. If the inverse transform halves coordinates,
		// moving from x 100 to 110 gives dx 5.
		if (this.selectionInDeviceSpace) {
			cgRect rect = new cgRect(point.x, point.y, point.x + 1, point.y + 1);
			cgRect newRect = this.transformation.inverseTransform(rect);

			double x = newRect.x;
			double y = newRect.y;

			cgRect aRect = new cgRect(this.anchorX, this.anchorY, this.anchorX + 1.0D, this.anchorY + 1.0D);

			cgRect orgRect = this.transformation.inverseTransform(aRect);

			double orgX = orgRect.x;
			double orgY = orgRect.y;

			dx = x - orgX;
			dy = y - orgY;

			this.anchorX = point.x;
			this.anchorY = point.y;
		} else {
			// In model mode the anchor already holds model coordinates, so only the current point
			// is converted.
			cgRect rect = new cgRect(point.x, point.y, point.x + 1, point.y + 1);
			cgRect newRect = this.transformation.inverseTransform(rect);

			double x = newRect.x;
			double y = newRect.y;

			dx = x - this.anchorX;
			dy = y - this.anchorY;

			this.anchorX = x;
			this.anchorY = y;
		}
		switch (this.dragState) {
		case ACTION_PRESS:
			if (this.selectionMode == ACTION_PRESS) {
				return;
			}

			// The control layer is created first if it is missing, because the lasso creators draw
			// into it.
			if (action == ACTION_PRESS) {
				if (this.controlLayer == null) {
					this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
				}

				// The lasso outline uses a red line; each creator is built once per lasso and
				// reused for that lasso's later events.
				cgGraphicAttribute attribute = new cgGraphicAttribute(this.stackedModel);
				attribute.setLineColor(Color.red);
				attribute.setLineStyle(3);
				attribute.setFillStyle(2);
				switch (this.selectionMode) {
				case ACTION_DRAG:
					if (this.ellipseCreator == null) {
						this.ellipseCreator = new cgEllipseShapeCreator(this.stackedModel, this.controlLayer, this.view);
						this.activeShapeCreator = this.ellipseCreator;
						this.activeShapeCreator.setAttribute(attribute);
						this.activeShapeCreator.SetEnabled(true);
					}

					this.activeShapeCreator.ProcessMouseEvent(point, action);
					break;
				case ACTION_RELEASE:
					if (this.rectCreator == null) {
						this.rectCreator = new cgRectShapeCreator(this.stackedModel, this.controlLayer, this.view);
						this.activeShapeCreator = this.rectCreator;
						this.activeShapeCreator.setAttribute(attribute);
						this.activeShapeCreator.SetEnabled(true);
					}

					this.activeShapeCreator.ProcessMouseEvent(point, action);
					break;
				case ACTION_MOVE:
					if (this.polylineCreator == null) {
						this.polylineCreator = new cgPolylineShapeCreator(this.stackedModel, this.controlLayer, this.view, true);
						this.activeShapeCreator = this.polylineCreator;
						this.activeShapeCreator.setAttribute(attribute);
						this.activeShapeCreator.SetEnabled(true);
					}

					this.activeShapeCreator.ProcessMouseEvent(point, action);
					break;
				}

				return;
			}

			// Enter events are passed to a lasso already in progress.
			if (action == ACTION_ENTER) {
				if (this.activeShapeCreator == null) {
					return;
				}
				this.activeShapeCreator.ProcessMouseEvent(point, action);
				return;
			}

			// Pointer moves are forwarded only for the polygon lasso.
			if (action == ACTION_MOVE) {
				if ((this.selectionMode != ACTION_MOVE) || (this.activeShapeCreator == null)) {
					return;
				}
				this.activeShapeCreator.ProcessMouseEvent(point, action);
				return;
			}

			// Release completes only the polygon lasso; ellipse and rectangle lassos complete on
			// exit.
			if (action == ACTION_RELEASE) {
				if (this.selectionMode == ACTION_MOVE) {
					if (this.activeShapeCreator != null) {
						this.activeShapeCreator.ProcessMouseEvent(point, action);
						cgShape shape = this.activeShapeCreator.getLastShape();
						if (shape != null) {
							if (this.selectionInDeviceSpace) {
								// The polygon was drawn in model space; convert its vertices to device space
								int numPoints = ((cgPolygon) shape).getSize();
								for (int i = 0; i < numPoints; i++) {
									double x = ((cgPolygon) shape).getXAt(i);
									double y = ((cgPolygon) shape).getYAt(i);
									cgRect vertex = new cgRect(x, y, x, y);
									cgRect transformedPoint = this.transformation.transformRect(vertex);
									if (!((cgPolygon) shape).setPoint(i, transformedPoint.x, transformedPoint.y)) {
										Logger.getLogger(cgSelectionController.class.getName()).log(Level.WARNING, logMessages[0]);
									}
								}
							}

							// Selecting by the lasso adds hits to selectedShapes. The lasso shape
							// is then taken off the control layer and the selected shapes are
							// lifted; moveToControlLayer skips shapes already gone from the
							// current layer.
							selectByPolygon(this.currentLayer, (cgPolygon) shape, 4);
							this.controlLayer.removeShape(shape);
							if (this.stackedLayer != null) {
								for (int i = 0; i < this.selectedShapes.size(); i++) {
									moveToControlLayer(this.selectedShapes.get(i));
								}
							}
							this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
						}
					}
					// Lasso state is dropped and point mode restored, so each area selection is
					// one-shot.
					this.activeShapeCreator = null;
					this.polylineCreator = null;
					this.selectionMode = ACTION_PRESS;
				}
				return;
			}

			// Exit completes an ellipse or rectangle lasso.
			if (action == ACTION_EXIT) {
				if (this.activeShapeCreator == null) {
					return;
				}
				if (this.selectionMode == ACTION_MOVE) {
					return;
				}
				this.activeShapeCreator.ProcessMouseEvent(point, action);

				cgShape shape = this.activeShapeCreator.getLastShape();
				if (shape != null) {
					switch (this.selectionMode) {
					case ACTION_DRAG: {
						Ellipse2D.Double ellipse = ((cgEllipse) shape).getEllipse();
						// In device mode the ellipse's model bounding box is mapped to device
						// pixels and rebuilt as an ellipse; a null box ends handling here.
						if (this.selectionInDeviceSpace) {
							cgRect rect = ((cgEllipse) shape).getBoundingBox(this.transformation);
							if (rect == null) {
								return;
							}
							rect = this.transformation.transformRect(rect);
							ellipse = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
						}

						selectByEllipse(this.currentLayer, ellipse);
						break;
					}
					case ACTION_RELEASE: {
						cgRect bounds = ((cgRectangle) shape).getRectangle();
						// In device mode the rectangle is mapped to device pixels before the
						// selection runs.
						if (this.selectionInDeviceSpace) {
							bounds = this.transformation.transformRect(bounds);
						}
						selectByRect(this.currentLayer, bounds, 4);
						break;
					}
					}

					this.controlLayer.removeShape(shape);
					if (this.stackedLayer != null) {
						for (int i = 0; i < this.selectedShapes.size(); i++) {
							moveToControlLayer(this.selectedShapes.get(i));
						}
					}

					this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
				}

				this.activeShapeCreator = null;

				this.rectCreator = null;
				this.ellipseCreator = null;
				this.selectionMode = ACTION_PRESS;
				return;
			}

			break;
		// Translate: moves every selected shape by the model delta and rebuilds the handles.
		case ACTION_DRAG:
			if (action == ACTION_EXIT) {
				this.dragState = ACTION_PRESS;

				return;
			}
			this.editorController.translateShapes(this.selectedShapes, dx, dy);

			this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
			break;
		// Scale through the bounding-box handle hit at press time, identified by its ID.
		case ACTION_RELEASE:
			if (action == ACTION_EXIT) {
				this.dragState = ACTION_PRESS;

				return;
			}
			this.editorController.scaleShapes(this.selectedShapes, dx, dy, this.hitControlPoint.getID());
			this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);
			break;
		// In these states only an exit does anything, resetting to idle.
		case ACTION_MOVE:
		case ACTION_EXIT:
		case ACTION_CLICK:
		case ACTION_WHEEL:
			if (action == ACTION_EXIT) {
				this.dragState = ACTION_PRESS;
			}
			break;
		// Moves the vertex of the handle hit at press time by the model delta.
		case ACTION_ENTER:
			if (action == ACTION_EXIT) {
				this.dragState = ACTION_PRESS;

				return;
			}
			this.editorController.translateVertex(this.selectedShapes, dx, dy, this.hitControlPoint.getID());
			this.controlLayer = this.editorController.createCtlHandlesBBoxes(this.selectedShapes, getActiveModel(), this.controlLayer);

			break;
		}
	}

	/**
	 * Built at class load by the two helpers below. Index 0 is logged when a polygon vertex cannot
	 * be set, index 1 for a rejected selection key.
	 */
	private static final String logMessages[] = { decryptString(toXorChars("")),
			decryptString(toXorChars(""))

	};

	/**
	 * Converts the string to a char array; a single-character string also has that character XORed
	 * with 0x45.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x45);
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five key characters chosen by its index modulo 5, and
	 * returns the interned result.
	 */
	private static String decryptString(char[] chars) {
		for (int i = 0; chars.length > i; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 'R';
				break;
			case 1:
				key = ')';
				break;
			case 2:
				key = 'v';
				break;
			case 3:
				key = '2';
				break;
			default:
				key = 'E';
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A lifted shape and its index in the current layer before lifting, or -1 when that index is
	 * unknown.
	 */
	private static class SelectedShape {
		public cgShape shape;
		public int stackIndex;

		public SelectedShape(cgShape shape, int stackIndex) {
			this.shape = shape;
			this.stackIndex = stackIndex;
		}
	}

	/**
	 * Hit-test callback given to the selection helpers; it reports results by writing the
	 * controller's fields.
	 */
	class ShapePick implements cgSelectorCallback {

		/**
		 * Accepts every AWT shape and layer without side effects.
		 */
		public boolean shapeSelected(Shape shape) {
			return true;
		}

		public boolean shapeSelected(cgLayer layer) {
			return true;
		}

		/**
		 * A handle hit is stored in hitControlPoint and returns false, and shapes without a
		 * bounding box are refused. Outside point mode each new hit joins the selection with a
		 * copy of its bounds. Every accepted hit becomes hitShape, so after a test it holds the
		 * last shape accepted.
		 */
		public boolean shapeSelected(cgShape shape) {
			if (shape != null) {
				if ((shape instanceof ShapeSelectionControlPoint)) {
					cgSelectionController.this.hitControlPoint = ((ShapeSelectionControlPoint) shape);

					return false;
				}
				cgRect bounds = shape.getBoundingBox(cgSelectionController.this.transformation);
				if (bounds == null) {
					return false;
				}
				if ((cgSelectionController.this.selectionMode != 1) && (!cgSelectionController.this.selectedShapes.contains(shape))) {
					cgSelectionController.this.selectedShapes.add(shape);

					cgSelectionController.this.shapeHasBeenSelected(shape);

					cgRect newRect = new cgRect(bounds);
					cgSelectionController.this.selectedRects.add(newRect);
				}
				cgSelectionController.this.hitShape = shape;

				return true;
			}

			return false;
		}
	}
}
