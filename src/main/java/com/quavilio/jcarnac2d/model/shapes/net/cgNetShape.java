/*
 * Wraps a base point-group shape and passes attribute handling, rendering, bounds, rotation
 * centre, point edits and transformations through to it. It registers itself as a listener on the
 * base shape, so any invalidation of the base invalidates this shape too. It also keeps the index
 * groups handed out to joined polylines and polygons; each group is an int array of point indices,
 * and a negative entry e stands for index -(e+1). After points are removed, shiftIndices and
 * compactPoints renumber these groups. compactPoints also deletes every point that no group
 * references.
 */
package com.quavilio.jcarnac2d.model.shapes.net;

import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class cgNetShape extends cgCommonShape implements cgPointGroupShape,
		cgShapeEventListener, cgTransformable
{
	/**
	 * Holds all of the geometry and the attribute; this class adds only the index groups and the
	 * invalidation forwarding.
	 */
	private cgPointGroupShape baseShape;
	/**
	 * Each array is a group of encoded point indices owned by a joined shape; groups are matched
	 * by array identity.
	 */
	private ArrayList<int[]> indexGroups = new ArrayList<int[]>();
	
	public void shapeInvalidated(cgShapeEvent event)
	{
		super.invalidateShape();
	}

	public cgNetShape(cgPointGroupShape baseShape)
	{
		this.baseShape = baseShape;
		// Registering here means every change to the base shape reaches shapeInvalidated.
		this.baseShape.addShapeEventListener(this);
	}

	public void setAttribute(cgAttribute attribute)
	{
		baseShape.setAttribute(attribute);
	}

	public cgAttribute getAttribute()
	{
		return baseShape.getAttribute();
	}

	//---------------------------------------------------
	// Prototypes
	//---------------------------------------------------
	public Object clone()
	{
		// Cloning is not supported for a net shape.
		throw new UnsupportedOperationException(cloneMessage);
	}

	public void render(cgShapeRenderer shapeRenderer, cgRect invalidationRegion)
	{
		if (isVisible())
			baseShape.render(shapeRenderer, invalidationRegion);
	}

	//----------------------------------------------------
	// Bounding box and rotation support
	//----------------------------------------------------
	public cgRect getBoundingBox(cgTransformation currentTransformation)
	{
		return baseShape.getBoundingBox(currentTransformation);
	}

	protected cgRect getBoundingBoxWithoutRotation(
			cgTransformation currentTransformation)
	{
		if (baseShape instanceof cgAnchoredShape)
			return ((cgAnchoredShape) baseShape).getBoundingBoxWithoutRotation(currentTransformation);
		// Uses the base shape's unrotated bounds when it is a cgAnchoredShape; otherwise it falls
		// back to the inherited calculation.
		return super.getBoundingBoxWithoutRotation(currentTransformation);
	}

	public Point2D getRotationCenter(cgTransformation currentTransformation)
	{
		if (baseShape instanceof cgRotatedShape)
			return ((cgRotatedShape) baseShape).getRotationCenter(currentTransformation);
		return super.getRotationCenter(currentTransformation);
	}

	//--------------cgPointGroupShape--------------
	public int getSize()
	{
		return baseShape.getSize();
	}

	public void setCoordinates(int size, double[] xs, double[] ys)
	{
		baseShape.setCoordinates(size, xs, ys);
	}

	public boolean insert(int index, double x, double y)
	{
		return baseShape.insert(index, x, y);
	}

	public boolean insert(int index, int size, double[] xs, double[] ys)
	{
		return baseShape.insert(index, size, xs, ys);
	}

	public boolean remove(int index, int size)
	{
		return baseShape.remove(index, size);
	}

	public boolean setPoint(int index, double x, double y)
	{
		return baseShape.setPoint(index, x, y);
	}

	public double getXAt(int index)
	{
		return baseShape.getXAt(index);
	}

	public double getYAt(int index)
	{
		return baseShape.getYAt(index);
	}

	private static final String cloneMessage = decodeString(encodeChars(""));

	private static char[] encodeChars(String s)
	{
		char[] dest = s.toCharArray();
		if (dest.length == 1)
			dest[0] ^= 0x77;
		return dest;
	}

	private static String decodeString(char[] source)
	{
		int size = source.length;
		for (int i = 0; i < size; i++)
		{
			switch (i % 5)
			{
			case 0:
				source[i] ^= 92;
				break;
			case 1:
				source[i] ^= 98;
				break;
			case 2:
				source[i] ^= 73;
				break;
			case 3:
				source[i] ^= 60;
				break;
			default:
				source[i] ^= 119;
				break;
			}
			size = source.length;
		}
		return (new String(source)).intern();
	}

	//--------------------------------------------
	// Transformation interface, valid only when the attached baseShape implements cgTransformable
	//--------------------------------------------
	public void applyTransformation(cgTransformation tr)
	{
		// Does nothing when the base shape cannot be transformed.
		if (baseShape instanceof cgTransformable)
			((cgTransformable) baseShape).applyTransformation(tr);
	}

	public int getAllowedTransformationType()
	{
		if (baseShape instanceof cgTransformable)
			return ((cgTransformable) baseShape).getAllowedTransformationType();
		// Reports 0 when the base shape is not transformable.
		return 0;
	}
	
	public cgJoinedPolyline createPolyline()
	{
		return new cgJoinedPolyline(this);
	}
	
	public cgJoinedPolygon createPolygon()
	{
		return new cgJoinedPolygon(this);
	}
	
	//-----------------------Point joins------------------------------
	int[] replaceGroup(int size, int[] oldGroup)
	{
		// The old group is dropped by identity; a new zero-filled array of the requested size is
		// then registered and returned for the caller to fill in.
		if (oldGroup != null)
		{
			indexGroups.remove(oldGroup);
		}
		int[] newGroup = new int[size];
		indexGroups.add(newGroup);
		return newGroup;
	}
	
	void removeGroup(int[] oldGroup)
	{
		if (oldGroup != null)
		{
			indexGroups.remove(oldGroup);
		}
	}
	
	/**
	 * Moves every decoded index above index down by one, in exceptionGroup and in each registered
	 * group, and keeps the sign encoding. For example, with index 1 the entry -4 (index 3) becomes
	 * -3 (index 2).
	 */
	void shiftIndices(int index, int[] exceptionGroup)
	{
		int length = exceptionGroup.length;
		for (int i = length - 1; i >= 0; i--)
		{
			if (decodeIndex(exceptionGroup[i]) > index)
			{
				int decodedValue = decodeIndex(exceptionGroup[i]);
				if (decodedValue > index)
				{
					exceptionGroup[i] = exceptionGroup[i] > 0 ? decodedValue - 1 : -(decodedValue - 1) - 1;
				}
			}
		}
		length = indexGroups.size();
		for (int i = length - 1; i >= 0; i--)
		{
			int[] indexGroup = indexGroups.get(i);
			int jlength = indexGroup.length;
			for (int j = jlength - 1; j >= 0; j--)
			{
				int decodedValue = decodeIndex(indexGroup[j]);
				if (decodedValue > index)
				{
					indexGroup[j] = indexGroup[j] > 0 ? decodedValue - 1 : -(decodedValue - 1) - 1;
				}
			}
		}
		invalidateShape();
	}
	
	void compactPoints()
	{
		// Marks each point that some group references; the unmarked points are then removed.
		boolean[] affectedIndexMarks = new boolean[baseShape.getSize()];
		for (int i = 0; i < affectedIndexMarks.length; ++i)
		{
			affectedIndexMarks[i] = false;
		}
		for (int i = indexGroups.size() - 1; i >= 0; --i)
		{
			int[] currentGroup = indexGroups.get(i);
			for (int j = currentGroup.length - 1; j >= 0; j--)
			{
				affectedIndexMarks[decodeIndex(currentGroup[j])] = true;
			}
		}
		int counter = baseShape.getSize() - 1;
		// Walks backwards through runs of unmarked points. With 5 points and groups referencing 0
		// and 3, it first removes point 4, then points 1–2. The reference to 3 then becomes 1.
		while (counter >= 0)
		{
			int size = 0;
			while(counter >= 0 && !affectedIndexMarks[counter])
			{
				++size;
				counter--;
			}
			if (size != 0)
			{
				baseShape.remove(counter + 1, size);
				// shift the remaining indices down by the number of removed points
				int length = indexGroups.size();
				for (int i = length - 1; i >= 0; i--)
				{
					int[] indexGroup = indexGroups.get(i);
					int jlength = indexGroup.length;
					for (int j = jlength - 1; j >= 0; j--)
					{
						int decodedValue = decodeIndex(indexGroup[j]);
						// counter now sits just below the removed run, so only indices above it
						// move down by the length of the run.
						if (decodedValue > counter)
						{
							indexGroup[j] = indexGroup[j] > 0 ? decodedValue - size : -(decodedValue - size) - 1;
						}
					}
				}
			}
			counter--;
		}
		invalidateShape();
	}

	/**
	 * Maps an encoded entry to its point index: entries of 0 and above are returned as they are,
	 * and -1 maps to 0, -3 to 2.
	 */
	static int decodeIndex(int encodedIndex)
	{
		return (encodedIndex >= 0 ? encodedIndex : -(encodedIndex + 1));
	}
}
