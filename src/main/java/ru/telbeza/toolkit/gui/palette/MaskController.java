package ru.telbeza.toolkit.gui.palette;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Класс- Контроллер масок. Включает в себя коллекцию масок.
 * Позволяет добавлять/удалять маски,
 * так же дает доступ к хранению последней выделеной маски.
 * Устанавливает ограничения по их числу.
 * По сути - сборщик экземпляров класса Mask.
 */

public class MaskController implements Serializable{
	private ArrayList<Mask> masks;
	private Mask selectedMask;
	private int maximumMaskNumber = 100;
	private int minimumMaskNumber = 0;

	/**
	 * Конструктор, инициализирует коллекцию масок
	 */
	public MaskController() {
		masks = new ArrayList<Mask>();
	}

	

	/**
	 * Клонирование всех масок
	 * 
	 * @return клон
	 */
	public MaskController clone() {
		// Masks are copied into the clone's list in their current order, and each one is selected
		// as it is added. When the source has no selection, the clone's selection is the last mask added.
		MaskController maskController = new MaskController();
		Mask mask = null;
		int selectedIndex = -1;

		// Клонирование всех масок.
		for (int i = 0; i < masks.size(); i++) {
			mask = masks.get(i).clone();
			maskController.getMasks().add(mask);
			maskController.setSelectedMask(mask);

			// Если маска выбранная, запоминаем ее индекс в массиве масок.

			if (masks.get(i) == selectedMask) {
				// Identity comparison. The index is reused in the clone, which assumes the clone
				// holds the masks in the same order.
				selectedIndex = i;
			}
		}

		maskController.setMinimumMaskNumber(minimumMaskNumber);
		maskController.setMaximumMaskNumber(maximumMaskNumber);

		// выбираем в клоне маску, соответствующую выбранной
		if (selectedIndex != -1) {
			maskController.setSelectedMask(maskController.getMasks().get(
					selectedIndex));
		}

		return maskController;
	}

	/**
	 * Коллекция масок
	 * 
	 * @return
	 */
	public ArrayList<Mask> getMasks() {
		// Returns the live list. Direct edits bypass the limit, the containment check and the
		// ordering by centre.
		return masks;
	}

	public void setSelectedMask(Mask selectedMask) {

		this.selectedMask = selectedMask;
	}

	public Mask getSelectedMask() {
		return selectedMask;
	}

	/**
	 * Установить максимальное разрешенное число масок
	 * 
	 * @param maximumMaskNumber
	 */
	public void setMaximumMaskNumber(int maximumMaskNumber) {
		this.maximumMaskNumber = maximumMaskNumber;
	}

	/**
	 * Получить максимальное разрешенное число масок
	 * 
	 * @return
	 */
	public int getMaximumMaskNumber() {
		return maximumMaskNumber;
	}

	/**
	 * Установить минимальное разрешенное число масок
	 * 
	 * @param minimumMaskNumber
	 */
	public void setMinimumMaskNumber(int minimumMaskNumber) {
		this.minimumMaskNumber = minimumMaskNumber;
	}

	/**
	 * Получить минимальное число масок
	 * 
	 * @return
	 */
	public int getMinimumMaskNumber() {
		return minimumMaskNumber;
	}

	/**
	 * Пакетное добавление маски Устанавливает в коллекцию, упорядочевает по
	 * центру интервала маски.
	 * 
	 * @param m
	 *            маска
	 * @return добавлена/не добавлена
	 */
	public boolean addMask(Mask m) {

		// достигнуто максимальное число масок
		if (masks.size() >= maximumMaskNumber) {
			return false;
		}
		Mask m1 = null;

		/**
		 * Если прямоугольник новой маски содержится в прямоугольнике
		 * существующей маски, то маска не добавляется
		 **/
		for (Mask mask : masks) {
			m1 = mask;
			// Containment is tested on screen rectangles, not model values. A new mask lying
			// inside an existing one is rejected, but one that encloses an existing mask is
			// accepted.
			if (m1.getRectangle().contains(m.getRectangle())) {
				return false;
			}
		}
		// The new mask is selected only after it passes both checks.
		selectedMask = m;
		
		/* вычисление позиции в которую поместять маску */
		double selectedCenter = selectedMask.getCenter();

		double center = 0;
		int index = 0;
		// Keeps the list sorted by ascending centre. A new mask is placed before the first mask
		// with an equal or larger centre: with centres 1, 3, 5, a new centre of 3 goes to index 1.
		for (Mask mask : masks) {
			m1 = mask;
			center = m1.getCenter();
			if (selectedCenter <= center) {
				break;
			}
			index++;
		}
		if (index == masks.size()) {
			masks.add(selectedMask);
		} else {
			masks.add(index, selectedMask);
		}

		
		return true;

	}

	/**
	 * Уничтожить все маски.
	 */
	public void removeAllMask() {
		// Empties the list and clears the selection.
		masks.removeAll(masks);
		selectedMask = null;
		
	}

	/**
	 * Пакетное удаление маски
	 */
	public boolean removeMask(Mask mask) {
		// есть из чего удалять в коллекции масок
		if (masks.size() > minimumMaskNumber) {
			// выбрана маска которую нужно удалить.
			if (mask != null) {
				masks.remove(mask);
				if (mask == selectedMask) {
					selectedMask = null;
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Удаление выделенной маски, если, конечно, она таковая имеется.
	 * 
	 * @return
	 */
	public boolean removeSelectedMask() {
		return removeMask(selectedMask);
	}

	/**
	 * Вычисление совокупной длины всех масок.
	 * 
	 * @return
	 */
	public double getCumulatedLength() {

		Iterator<Mask> it = masks.iterator();
		Mask maskPointer;
		double length = 0.0;
		while (it.hasNext()) {
			maskPointer = it.next();
			// Lengths are summed as they are, so overlapping masks count their shared part twice.
			length += maskPointer.getLength();
		}
		return length;
	}

	/**
	 * Взять предыдущую маску
	 * 
	 * @return
	 */
	public Mask getPreviousMask() {
		int index = 0;
		if (selectedMask != null) {
			// Returns null when nothing is selected, when the selected mask is first, or when it
			// is not in the list (index -1).
			if ((index = masks.indexOf(selectedMask)) > 0) {
				return masks.get(index - 1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Взять следующую маску
	 * 
	 * @return
	 */
	public Mask getNextMask() {
		int index = 0;
		if (selectedMask != null) {
			if ((index = masks.indexOf(selectedMask)) >= 0 && index < masks.size() - 1) {
				return masks.get(index + 1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Получить первую маску в коллекции.
	 * 
	 * @return маска
	 */
	public Mask getFirstMask() {
		return (masks.size() == 0) ? null : masks.get(0);
	}

	/**
	 * получить последнюю маску в коллекции.
	 * 
	 * @return маска
	 */
	public Mask getLastMask() {
		return (masks.size() == 0) ? null : masks.get(masks.size() - 1);
	}

}
