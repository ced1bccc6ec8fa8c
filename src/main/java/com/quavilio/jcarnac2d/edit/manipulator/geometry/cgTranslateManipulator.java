package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Translates a shape.<BR><BR>
 */
public class cgTranslateManipulator implements cgMovableManipulator, cgTransformationProducer {
    protected double _centerX, _centerY;
    private Point2D basePoint = null;
    private double deltaX = 0.0;
    private double deltaY = 0.0;
    private Logger logger = null;
    private boolean group = false;
	private cgTransformationAdapter adapter;

    /**
     * Sets an object's group status.<BR><BR>
     */
    public void setGroup(boolean flag) {
        this.group = flag;
    }

    /**
     * Returns an object's group status. See setGroup.<BR><BR>
     */
    public boolean isGroup() {
        return this.group;
    }

    /**
     * Returns a new translate manipulator working on the given transformation
     * adapter.<BR><BR>
     */
    public cgTranslateManipulator(cgTransformationAdapter adapter) {
    	this.adapter = adapter;
	}

	/**
     * Updates the adapter and sets the base point if none is set yet.<BR><BR>
     * @param px x-value of the current point.
     * @param py y-value of the current point.
     */
    protected void update(double px, double py) {
    	this.adapter.update();
        if (basePoint == null) {
            basePoint = new Point2D.Double(px, py);
        }
    }

    /**
     * Base point given to start().<BR><BR>
     */
    protected Point2D getBasePoint() {
        return this.basePoint;
    }

    /**
     * Updates the local translation.<BR><BR>
     * @param px x-value of the operation.
     * @param py y-value of the operation.
     */
    public void move(double px, double py) {
		if (this.basePoint != null) {
		    this.deltaX = px - this.basePoint.getX();
		    this.deltaY = py - this.basePoint.getY();
		    if (suppressed) {
		        this.deltaX = this.deltaY = 0.0;
		    }
		} else {
		    this.deltaX = deltaY = 0.0;
		}
		update(px, py);
    }

    /**
     * Prepares local members for computing the transformation object of the
     * translate operation.<BR><BR>
     * @param px x-value of the reference point.
     * @param py y-value of the reference point.
     */
    public boolean start(double px, double py) {
		this.adapter.setProducer(this);
		this.adapter.openTransaction();
		// The center is taken from the operation rectangle.
		cgRect r = this.adapter.getOperationRectangle();
		if (r != null) {
			_centerX = r.getCenterX();
			_centerY = r.getCenterY();
			if (suppressed) {
				_centerX = _centerY = 0.0;
			}
		} else {
			_centerX = _centerY = 0.0;
		}
		resetTransformation();
		this.basePoint = new Point2D.Double(px, py);
		return true;
    }

    /**
     * Closes the transaction and resets the transformation.<BR><BR>
     */
    public void end() {
		this.adapter.closeTransaction();
		resetTransformation();
    }

    /**
     * Aborts the translation operation.<BR><BR>
     */
    public void abort() {
		resetTransformation();
		this.adapter.abort();
    }

    /**
     * Applies the current translation to the given transformation.<BR><BR>
     */
    public cgTransformation createTransformation(cgTransformation transformation, int mode, cgShape shape) {
        if (deltaX == 0 && deltaY == 0) {
            return transformation;
        }
        if ((mode & 1) != 0) {
            transformation.translate(this.deltaX, this.deltaY);
            if (!suppressed) {
                return transformation;
            }
        }
        getLogger().log(Level.INFO, LOG_MESSAGE, shape.getClass().getSimpleName());
        return transformation;
    }

    /**
     * Returns a logger instance.<BR><BR>
     */
    private Logger getLogger() {
        if (this.logger == null) {
            this.logger = Logger.getLogger(cgTranslateManipulator.class.getName());
        }
        return this.logger;
    }
    /**
     * Resets the base point and the computed translation to their
     * initial state.<BR><BR>
     */
    public void resetTransformation() {
    	this.basePoint = null;
        this.deltaX = deltaY = 0.0;
    }

    protected cgTransformationAdapter getAdapter() {
    	return this.adapter;
    }

    protected Point2D getCenter() {
    	return new Point2D.Double(_centerX, _centerY);
    }
    
    protected void setCenter(Point2D value) {
    	if (value != null) {
    		_centerX = value.getX();
    		_centerY = value.getY();
    		if (suppressed) {
    			_centerX = _centerY = 0.0;
    		}
    	} else {
    		_centerX = _centerY = 0.0;
    	}
    }

	public static boolean suppressed = false;
	public static boolean boundCheckDisabled = false;
	private static final String LOG_MESSAGE = xorToString(toXorChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x2c;
        }
        return cs;
    }

    private static String xorToString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 44;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
