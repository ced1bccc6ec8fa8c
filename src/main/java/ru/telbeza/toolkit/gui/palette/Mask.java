package ru.telbeza.toolkit.gui.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Класс по хранению параметров маскирования. Включает в себя значения
 * минимального, максимального, значение центра интервала от минимального до
 * максимального, прямоугольники отрисовки на экране. Прямоугольники описывают
 * границы достижения минимального и максимального значений, а также центра
 * интервала и любой его точки. Этот же класс позволяет определить как
 * взаимодействует пользователь с маской.
 */

public class Mask implements Serializable {
	private boolean _selectedRectMin;
	private boolean _selectedRectMax;
	private boolean _selectedRectCenter;
	private boolean _rectLocalMinSelected;
	private boolean _rectLocalMaxSelected;
	private double _minLocal; // минимальное значение интервала
	private double _maxLocal; // максимальное значение интервала
	private Rectangle _rectLocalMin; // Rect для минимального значения
										// интервала
	private Rectangle _rectLocalMax; // Rect для максимального значения
										// интервала
	private Rectangle _rectWest = new Rectangle(0, 0, 0, 0);
	private Rectangle _rectEast = new Rectangle(0, 0, 0, 0);
	/**
	 * Default relative positions are x = 0 and y = 1.
	 */
	private Point2D.Double _relativePositions = new Point2D.Double(0, 1);
	/**
	 * Each new mask gets a random opaque colour; clone() overwrites it with a copy.
	 */
	private Color _color = new Color((float) Math.random(),
			(float) Math.random(), (float) Math.random());

	/**
	 * Клонирование маски
	 * 
	 * @return клон маски
	 */
	@Override
	public Mask clone() {
		// Rectangles and the point are copied, so moving the clone leaves this mask untouched;
		// null fields stay null.
		Mask mask = new Mask();

		mask._color = new Color(_color.getRed(), _color.getGreen(),
				_color.getBlue(), _color.getAlpha());
		if (_relativePositions == null) {
			mask._relativePositions = null;
		} else {
			mask._relativePositions = new Point2D.Double(_relativePositions.x,
					_relativePositions.y);
		}
		if (_rectEast == null) {
			mask._rectEast = null;
		} else {
			mask._rectEast = new Rectangle(_rectEast);
		}
		if (_rectWest == null) {
			mask._rectWest = null;
		} else {
			mask._rectWest = new Rectangle(_rectWest);
		}
		if (_rectLocalMin == null) {
			mask._rectLocalMin = null;
		} else {
			mask._rectLocalMin = new Rectangle(_rectLocalMin);
		}
		if (_rectLocalMax == null) {
			mask._rectLocalMax = null;
		} else {
			mask._rectLocalMax = new Rectangle(_rectLocalMax);
		}
		mask._maxLocal = _maxLocal;
		mask._minLocal = _minLocal;
		mask._rectLocalMaxSelected = _rectLocalMaxSelected;
		mask._rectLocalMinSelected = _rectLocalMinSelected;
		mask._selectedRectCenter = _selectedRectCenter;
		mask._selectedRectMax = _selectedRectMax;
		mask._selectedRectMin = _selectedRectMin;
		return mask;
	}

	/**
	 * Определяет есть ли пересечений с прямоугольником границ мышки с rect
	 * маскирования для минимального значения.
	 * 
	 * @param _selectedRectMin
	 */
	public void setSelectedRectMin(boolean _selectedRectMin) {
		this._selectedRectMin = _selectedRectMin;
	}

	/**
	 * Выбран ли на взгляд пользователя минимальной точки зоны маскирования
	 * true - да
	 * @return boolean
	 */
	public boolean isSelectedRectMin() {
		return _selectedRectMin;
	}

	/**
	 * Определяет есть ли пересечений с прямоугольником границ мышки с rect
	 * маскирования для максимального значения.
	 * @param selectedRectMax
	 */
	public void setSelectedRectMax(boolean selectedRectMax) {
		_selectedRectMax = selectedRectMax;
	}

	/**
	 * Выбрана ли на взгляд пользователя максимальная точка зоны маскирования
	 * true - да
	 * @return boolean
	 */
	public boolean isSelectedRectMax() {
		return _selectedRectMax;
	}

	/**
	 * Определяет есть ли пересечений с прямоугольником границ мышки с rect
	 * маскирования для центрального значения интервала.
	 * @param _selectedRectCenter
	 */
	public void setSelectedRectCenter(boolean _selectedRectCenter) {
		this._selectedRectCenter = _selectedRectCenter;
	}

	/**
	 * Выбрана ли на взгляд пользователя центральная точка зоны маскирования
	 * true - да
	 * @return boolean
	 */
	public boolean isSelectedRectCenter() {
		return _selectedRectCenter;
	}
	
	public void setRectLocalMinSelected(boolean rectLocalSelected){
		_rectLocalMinSelected = rectLocalSelected;
	}
	
	public boolean isRectLocalMinSelected(){
		return _rectLocalMinSelected;
	}
	
	public void setRectLocalMaxSelected(boolean rectLocalSelected){
		_rectLocalMaxSelected = rectLocalSelected;
	}
	
	public boolean isRectLocalMaxSelected(){
		return _rectLocalMaxSelected;
	}

	/**
	 * Пакетное задание минимального значения интервала.
	 * @param minLocal
	 */
	public void setMinLocal(double minLocal) {
		_minLocal = minLocal;
	}

	/**
	 * Возврат минимального значения интервала.
	 * @return value min
	 */
	public double getMinLocal() {
		return _minLocal;
	}

	/**
	 * Пакетное задание максимального значения интервала.
	 * @param maxLocal
	 */
	public void setMaxLocal(double maxLocal) {
		_maxLocal = maxLocal;
	}

	/**
	 * Возврат максимального значения интервала.
	 * @return value max
	 */
	public double getMaxLocal() {
		return _maxLocal;
	}

	
	/**
	 * Пакетное определение минимального rect-а из zoom интервала.
	 * @param rectLocalMin
	 */
	public void setRectLocalMin(Rectangle rectLocalMin) {
		// Rectangles and the point are stored by reference, so later changes made by the caller
		// show up in this mask.
		_rectLocalMin = rectLocalMin;
	}

	/**
	 * Возврат rect-а минимальной точки интервала.
	 * @return rect
	 */
	public Rectangle getRectLocalMin() {
		return _rectLocalMin;
	}

	/**
	 * Пакетное определение максимального rect-а из zoom интервала.
	 * @param _rectLocalMax
	 */
	public void setRectLocalMax(Rectangle _rectLocalMax) {
		this._rectLocalMax = _rectLocalMax;
	}

	/**
	 * Возврат rect-а максимальной точки интервала.
	 * @return rect
	 */
	public Rectangle getRectLocalMax() {
		return _rectLocalMax;
	}

	/**
	 * Пакетное задание опорного прямоугольника - левая точка (rectWest)
	 * @param rectWest опорный rect
	 */
	public void setRectWest(Rectangle rectWest) {
		_rectWest = rectWest;
	}

	/**
	 * Возврат опорного прямоугольника - левая точка (rectWest)
	 * @return rect
	 */
	public Rectangle getRectWest() {
		return _rectWest;
	}

	/**
	 * Пакетное задание опорного прямоугольника - правая точка (rectEast)
	 * @param rectEast
	 */
	public void setRectEast(Rectangle rectEast) {
		_rectEast = rectEast;
	}

	/**
	 * Возврат опорного прямоугольника - правая точка (rectEast)
	 * @return rect
	 */
	public Rectangle getRectEast() {
		return _rectEast;
	}

	/**
	 * Позиция точки минимального значения интервала.
	 * @param relativePositions the _relativePositions to set
	 */
	public void setRelativePositions(Point2D.Double relativePositions) {
		_relativePositions = relativePositions;
	}
	
	public void setRelativePositionsX(double relativePositionsX) {
		// This changes the stored point in place, which may be shared with the caller. It throws
		// if the positions were set to null.
		_relativePositions.x = relativePositionsX;
	}
	
	public void setRelativePositionsY(double relativePositionsY) {
		_relativePositions.y = relativePositionsY;
	}

	/**
	 * Возврат позиции точки минимального значения интервала.
	 * @return the _relativePositions
	 */
	public Point2D.Double getRelativePositions() {
		return _relativePositions;
	}

	/**
	 * Находится ли значение в интервале маскирования
	 * @param val для проверки
	 * @return true - находится, false - нет
	 */
	public boolean contains(double val) {
		// Both ends are inclusive: with min 2 and max 5, both 2 and 5 are inside. If min exceeds
		// max, nothing is inside.
		return val <= _maxLocal && val >= _minLocal;
	}

	/**
	 * Определение длины интервала маскирования в единицах модели.
	 * @return
	 */
	public double getLength() {
		// The result is negative when max is below min.
		return _maxLocal - _minLocal;
	}

	/**
	 * Определение центра интервала маскирования в единицах модели.
	 * @return
	 */
	public double getCenter() {
		// Midpoint of the interval; for example, min 2 and max 6 give 4.
		return _minLocal + (_maxLocal - _minLocal) / 2.0;
	}

	/**
	 * The rectangle spans from the west rect's corner to the east rect's x, with the east rect's
	 * height. For example, west x = 10 and east x = 50 with height 20 give a 40 by 20 rectangle.
	 * It throws if either rect is null.
	 */
	public Rectangle getRectangle() {
		return new Rectangle(_rectWest.getLocation(), new Dimension(
				_rectEast.x - _rectWest.x, _rectEast.height));
	}

	/**
	 * Установить цвет маскирования
	 * @param color
	 */
	public void setColor(Color color) {
		_color = color;
	}

	/**
	 * Возврат цвета маскированной зоны.
	 * @return Цвет маскирования
	 */
	public Color getColor() {
		return _color;
	}
	
	public String toString(){
		// Relies on getRectangle(), so it fails whenever the west or east rect is null.
		return ("Mask min:" + _minLocal + " max:" + _maxLocal + " = " + getRectangle());
		
	}
}
