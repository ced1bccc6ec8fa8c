/*
 * Applies geometric edits to image shapes. invokeOp matches the operation ID, case-insensitively,
 * against names looked up through ResourceLoader, checks that the data object has the matching
 * subtype and hands both to one of four nested operation objects. Each operation casts the shape
 * to cgImage and returns without change when the image is locked in the relevant way. Scale and
 * FitToBox both work out a target box, swap the anchor code when the transformation's Y scale is
 * negative, pick an anchor point on that box, then set alignment, anchor and size in that order.
 * The static cgGeometryEditOpData.checkFlag is read throughout and decides where each branch
 * stops.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * This class provides more concrete editing operations for image shapes.
 * Currently, operations are translate, scale, rotate and fit to box.
 */
public class cgImageShapeEditor implements cgGeometryEditor {
	
	// Operation of rotation
	private Rotate rotateOp = new Rotate();

	// Operation of scaling
	private Scale scaleOp = new Scale();

	// Operation of translation
	private Translate translateOp = new Translate();

	// Operation of fit to box
	private FitToBox fitToBoxOp = new FitToBox();

    /**
     * Built once at class load, each entry passed through toXorChars and then decrypt. invokeOp
     * relies on fixed indices: entries 8, 3, 7 and 6 are resource keys for the rotate, scale,
     * translate and fit-to-box names, and 0, 4, 1, 5 and 2 are exception messages, so reordering
     * the array changes which operation an ID selects.
     */
    private static final String[] encodedStrings =
    {decrypt(toXorChars("")), 
    decrypt(toXorChars("")), 
    decrypt(toXorChars("")), 
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    };
	
	/**
	 * Execute relevant operation based on the operation ID.
	 * 
	 * @param operationID
	 *            the name of the operation
	 * @param shape
	 *            the cgShape which the operation applied to
	 * @param data
	 *            the cgGeometryEditOpData object which contains necessary data
	 */
	public void invokeOp(String operationID, cgShape shape, cgGeometryEditOpData data) {
		// checkFlag is read once here; at zero, each matched branch returns right after its
		// operation runs.
		int i = cgGeometryEditOpData.checkFlag;
		// Branches are tried in the order rotate, scale, translate, fit to box, and the first
		// match wins; a null operationID throws NullPointerException at this call.
		if (operationID.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[8]))) {
			if (data instanceof cgRotateEditOpData) {
				rotateOp.ExecuteOp(shape, (cgRotateEditOpData) data);
				if (i == 0)
					return;
			}
			// Reached when data is not a cgRotateEditOpData; instanceof is false for null as well,
			// so null or wrong-typed data gives IllegalArgumentException rather than
			// ClassCastException.
			throw new IllegalArgumentException(encodedStrings[0]);
		} else if (operationID.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[3]))) {
			if (data instanceof cgScaleEditOpData) {
				scaleOp.ExecuteOp(shape, (cgScaleEditOpData) data);
				if (i == 0)
					return;
			}
			throw new IllegalArgumentException(encodedStrings[4]);
		} else if (operationID.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[7]))) {
			if (data instanceof cgTranslateEditOpData) {
				translateOp.ExecuteOp(shape, (cgTranslateEditOpData) data);
				if (i == 0)
					return;
			}
			throw new IllegalArgumentException(encodedStrings[1]);
		} else if (operationID.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[6]))) {
			if (data instanceof cgFitToBoxEditOpData) {
				fitToBoxOp.ExecuteOp(shape, (cgFitToBoxEditOpData) data);
				if (i == 0)
					return;
			}
			throw new IllegalArgumentException(encodedStrings[5]);
		}
		// An ID matching none of the four names ends here, with the ID appended to the message
		// from entry 2.
		throw new IllegalArgumentException(encodedStrings[2] + operationID + "");
	}

	/**
	 * Converts the string to a char array and XORs the single char with 0x7d only when the length
	 * is exactly one; longer or empty input passes through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}

	private static String decrypt(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is chosen by position modulo 5, so position 5 reuses the key of position 0.
			// XOR with the same key twice restores a char, so the array is changed in place and
			// reversibly.
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}

	/**
	 * This class provides the rotate operation for images.
	 */
	protected static class Rotate {

		/**
		 * Nonfixed size image can be rotated.
		 * 
		 * @param shape
		 *            the cgShape the operation works on
		 * @param data
		 *            the rotate data that contains necessary information for rotation
		 */
		protected void ExecuteOp(cgShape shape, cgRotateEditOpData data) {
			// cast the shape correctly into image
			cgImage image = (cgImage) shape;

			// Fixed-size images ignore rotation with no exception and no change.
			if (image.isFixedSize())
				return;
			
			// get center of rotation
			Point2D center = data.getPointOfRotation();
			
			// Without a point of rotation the image is rotated about its own anchor through
			// image.rotate.
			if (center == null) {
				// rotate around anchor point
				image.rotate(data.getAngle());
				// Returning here keeps center.getX() below from running on a null center.
				if (cgGeometryEditOpData.checkFlag == 0)
					return;
			}
			// transformation
			cgTransformation t = new cgTransformation();
			// set transform parameters
			t.rotate(data.getAngle(), center.getX(), center.getY());
			// apply transformation
			image.applyTransformation(t);
		}
	}
	/**
	 * This class provides the scale operation for images.
	 */
	protected static class Scale {
		/**
		 * Images whose size is not in device space can be scaled.
		 * 
		 * @param shape
		 *            the shape the operation works on
		 * @param data
		 *            the scale data that contains necessary information for scaling
		 */
		protected void ExecuteOp(cgShape shape, cgScaleEditOpData data) {
			int i = cgGeometryEditOpData.checkFlag;
			// cast shape into image
			cgImage image = (cgImage) shape;

			// Images sized in device space are left untouched; the same holds for a null
			// transformation or bounding box below.
			if (image.isSizeInDeviceSpace())
				return;

			if (data.getTransformation() == null)
				return;

			double positionX, positionY;
	    	// get the bounding box without rotation
			cgRect bbox = image.getBoundingBoxWithoutRotation(data.getTransformation());

			if (bbox == null)
				return;

			// deviceBox is the box edited by the delta handling below; bbox is not read again.
			cgRect deviceBox = new cgRect(bbox);

			/* Set flag for mirror */
			boolean mirror = false;
			// A negative Y scale means the transformation flips vertically; the flag only changes
			// which anchor code is used.
			if (data.getTransformation().getScaleY() < 0.0) {
				mirror = true;
			}

			/* CONVERT ALIGNMENT */
			int ILogAlignment = image.getAlignment();
			// ILogScaleAncMode only picks the anchor point; the unswapped ILogAlignment is what
			// gets written back to the image.
			int ILogScaleAncMode = ILogAlignment;

			// Codes swap in pairs 1 and 2, 3 and 4, 10 and 8. Each pair shares an x but one sits
			// at y and the other at y + height, so the swap moves the anchor to the opposite
			// horizontal edge. Codes such as 7 and 9 keep their value.
			if (mirror) {
				switch (ILogAlignment) {
				case 1:
					ILogScaleAncMode = 2;
					if (i == 0)
						break;
				case 2:
					ILogScaleAncMode = 1;
					if (i == 0)
						break;
				case 3:
					ILogScaleAncMode = 4;
					if (i == 0)
						break;
				case 4:
					ILogScaleAncMode = 3;
					if (i == 0)
						break;
				case 10:
					ILogScaleAncMode = 8;
					if (i == 0)
						break;
				case 8:
					ILogScaleAncMode = 10;
					if (i == 0)
						break;
				default:
				}
			}

			// resize the box along the axes given by the operate mode
			switch (data.getOperateMode()) {
			case cgGeometryEditOpData.SCALE_X:
				// RIGHT_MIDDLE moves the edge at x + width: width grows by deltaX and is clamped
				// at zero, e.g. width 40 with deltaX -50 gives 0.
				if (data.getOrientation() == cgGeometryEditOpData.RIGHT_MIDDLE) {
					deviceBox.width += data.getDeltaX();
					if (deviceBox.width < 0.0)
						deviceBox.width = 0.0;
				}
				// LEFT_MIDDLE moves x while keeping x + width fixed. Example: x 10, width 40,
				// deltaX 15 gives x 25, width 25; deltaX 45 would pass the right edge at 50, so
				// with checkFlag at zero the box collapses to x 50, width 0.
				if (data.getOrientation() == cgGeometryEditOpData.LEFT_MIDDLE) {
					double oldDeviceRight = deviceBox.x + deviceBox.width;
					if ((deviceBox.x + data.getDeltaX()) >= oldDeviceRight) {
						deviceBox.x = oldDeviceRight;
						deviceBox.width = 0.0;
						if (i != 0) {
							deviceBox.width -= data.getDeltaX();
							deviceBox.x += data.getDeltaX();
						}
					} else {
						deviceBox.width -= data.getDeltaX();
						deviceBox.x += data.getDeltaX();
					}
				}

				// Maps the anchor code to a point on the box: 1 (x, y), 2 (x, y+h), 3 (x+w, y), 4
				// (x+w, y+h), 9 (x+w, y+h/2), 7 (x, y+h/2), 10 (x+w/2, y), 8 (x+w/2, y+h),
				// anything else the center. With x 25, y 0, w 25, h 20 and code 7 the anchor is
				// (25, 10).
				switch (ILogScaleAncMode) {
				case 1:
					positionX = deviceBox.x;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 2:
					positionX = deviceBox.x;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 3:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 4:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 9:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 7:
					positionX = deviceBox.x;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 10:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 8:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				default:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + (deviceBox.height / 2.0);
				}

				// The original alignment is restored with the anchor chosen for the possibly
				// swapped code, then the size is set from the edited box.
				image.setAlignment(ILogAlignment);
				image.setAnchor(positionX, positionY);
				image.setSize(deviceBox.width, deviceBox.height);
				if (i == 0)
					break;
			// TOP_MIDDLE grows height by deltaY, clamped at zero, moving the edge at y + height;
			// BOTTOM_MIDDLE moves y while keeping y + height fixed, collapsing to zero height if y
			// would pass it.
			case cgGeometryEditOpData.SCALE_Y:
				if (data.getOrientation() == cgGeometryEditOpData.TOP_MIDDLE) {
					deviceBox.height += data.getDeltaY();
					if (deviceBox.height < 0.0)
						deviceBox.height = 0.0;
				}
				if (data.getOrientation() == cgGeometryEditOpData.BOTTOM_MIDDLE) {
					double oldDeviceBottom = deviceBox.y + deviceBox.height;
					if ((deviceBox.y + data.getDeltaY()) >= oldDeviceBottom) {
						deviceBox.y = oldDeviceBottom;
						deviceBox.height = 0.0;
						if (i != 0) {
							deviceBox.height -= data.getDeltaY();
							deviceBox.y += data.getDeltaY();
						}
					} else {
						deviceBox.height -= data.getDeltaY();
						deviceBox.y += data.getDeltaY();
					}
				}
				switch (ILogScaleAncMode) {
				case 1:
					positionX = deviceBox.x;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 2:
					positionX = deviceBox.x;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 3:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 4:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 9:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 7:
					positionX = deviceBox.x;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 10:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 8:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				default:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + (deviceBox.height / 2.0);
				}

				image.setAlignment(ILogAlignment);
				image.setAnchor(positionX, positionY);
				image.setSize(deviceBox.width, deviceBox.height);
				if (i == 0)
					break;
			// Other orientations under any scale mode leave the box as it was, yet alignment,
			// anchor and size are still written from it.
			case cgGeometryEditOpData.SCALE_X_Y:
				if (data.getOrientation() == cgGeometryEditOpData.TOP_RIGHT) {
					deviceBox.width += data.getDeltaX();
					deviceBox.height += data.getDeltaY();
					if (deviceBox.width < 0.0)
						deviceBox.width = 0.0;
					if (deviceBox.height < 0.0)
						deviceBox.height = 0.0;
				}
				// TOP_LEFT combines the height growth used for TOP_MIDDLE with the
				// fixed-right-edge move of x used for LEFT_MIDDLE.
				if (data.getOrientation() == cgGeometryEditOpData.TOP_LEFT) {
					deviceBox.height += data.getDeltaY();
					if (deviceBox.height < 0.0)
						deviceBox.height = 0.0;
					double oldDeviceRight = deviceBox.x + deviceBox.width;
					if ((deviceBox.x + data.getDeltaX()) >= oldDeviceRight) {
						deviceBox.x = oldDeviceRight;
						deviceBox.width = 0.0;
						if (i != 0) {
							deviceBox.width -= data.getDeltaX();
							deviceBox.x += data.getDeltaX();
						}
					} else {
						deviceBox.width -= data.getDeltaX();
						deviceBox.x += data.getDeltaX();
					}
				}
				// BOTTOM_RIGHT grows width like RIGHT_MIDDLE and moves y with y + height held
				// fixed, as for BOTTOM_MIDDLE.
				if (data.getOrientation() == cgGeometryEditOpData.BOTTOM_RIGHT) {
					deviceBox.width += data.getDeltaX();
					if (deviceBox.width < 0.0)
						deviceBox.width = 0.0;
					double oldDeviceBottom = deviceBox.y + deviceBox.height;
					if ((deviceBox.y + data.getDeltaY()) >= oldDeviceBottom) {
						deviceBox.y = oldDeviceBottom;
						deviceBox.height = 0.0;
						if (i != 0) {
							deviceBox.height -= data.getDeltaY();
							deviceBox.y += data.getDeltaY();
						}
					} else {
						deviceBox.height -= data.getDeltaY();
						deviceBox.y += data.getDeltaY();
					}
				}

				/* scale BOTTOM_LEFT */
				if (data.getOrientation() == cgGeometryEditOpData.BOTTOM_LEFT) {
					// BOTTOM_LEFT moves both x and y, each with its opposite edge held fixed and
					// each collapsing to zero size if it would cross that edge.
					double oldDeviceRight = deviceBox.x + deviceBox.width;
					if ((deviceBox.x + data.getDeltaX()) >= oldDeviceRight) {
						deviceBox.x = oldDeviceRight;
						deviceBox.width = 0.0;
						if (i != 0) {
							deviceBox.width -= data.getDeltaX();
							deviceBox.x += data.getDeltaX();
						}
					} else {
						deviceBox.width -= data.getDeltaX();
						deviceBox.x += data.getDeltaX();
					}
					double oldDeviceBottom = deviceBox.y + deviceBox.height;
					if ((deviceBox.y + data.getDeltaY()) >= oldDeviceBottom) {
						deviceBox.y = oldDeviceBottom;
						deviceBox.height = 0.0;
						if (i != 0) {
							deviceBox.height -= data.getDeltaY();
							deviceBox.y += data.getDeltaY();
						}
					} else {
						deviceBox.height -= data.getDeltaY();
						deviceBox.y += data.getDeltaY();
					}
				}
				switch (ILogScaleAncMode) {
				case 1:
					positionX = deviceBox.x;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 2:
					positionX = deviceBox.x;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 3:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 4:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				case 9:
					positionX = deviceBox.x + deviceBox.width;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 7:
					positionX = deviceBox.x;
					positionY = deviceBox.y + (deviceBox.height / 2.0);
					if (i == 0)
						break;
				case 10:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y;
					if (i == 0)
						break;
				case 8:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + deviceBox.height;
					if (i == 0)
						break;
				default:
					positionX = deviceBox.x + (deviceBox.width / 2.0);
					positionY = deviceBox.y + (deviceBox.height / 2.0);
				}
				image.setAlignment(ILogAlignment);
				image.setAnchor(positionX, positionY);
				image.setSize(deviceBox.width, deviceBox.height);
				if (i == 0)
					break;
			// NO_OP, SCALE_POLYPOINT_SET and any unknown mode change nothing.
			default:
			}
			return;
		}
	}

	/**
	 * This class provides the translate operation for images.
	 */
	protected static class Translate {
		/**
		 * Translate the image.
		 */
		protected void ExecuteOp(cgShape shape, cgTranslateEditOpData data) {
			cgImage image = (cgImage) shape;

			// Images whose origin is in device space are not moved.
			if (image.isOrgInDeviceSpace())
				return;

			double originX;
			double originY;

			originX = image.getAnchorX();
			originY = image.getAnchorY();

			// Both deltas are added to the current anchor, e.g. anchor (5, 5) with delta (3, -2)
			// becomes (8, 3); alignment and size are untouched.
			image.setAnchor(originX + data.getDeltaX(), originY + data.getDeltaY());
		}
	}

	/**
	 * This class provides the fit to box operation.
	 */
	protected static class FitToBox {
		/**
		 * Images can be fit to box.
		 * 
		 * @param shape
		 *            the shape the fit to box works on
		 * @param data
		 *            the fit to box data
		 */
		protected void ExecuteOp(cgShape shape, cgFitToBoxEditOpData data) {
			int i = cgGeometryEditOpData.checkFlag;
			// cast shape to image
			cgImage image = (cgImage) shape;
			// cannot fit to box if size is in device space
			if (image.isSizeInDeviceSpace())
				return;

			// Here the transformation is used only for this null check and the sign of its Y
			// scale.
			if (data.getTransformation() == null)
				return;

			cgRect deviceBox;
			double positionX, positionY;

			// The target box comes straight from the data with no deltas applied, and the image
			// takes its width and height exactly.
			deviceBox = data.getBoundingBox();

			if (deviceBox == null)
				return;

			// Set flag for mirror
			boolean mirror = false;
			if (data.getTransformation().getScaleY() < 0.0) {
				mirror = true;
			}

			/* CONVERT ALIGNMENT */
			int ILogAlignment = image.getAlignment();
			int ILogFitAncMode = ILogAlignment;

			if (mirror) {
				switch (ILogAlignment) {
				case 1:
					ILogFitAncMode = 2;
					if (i == 0)
						break;
				case 2:
					ILogFitAncMode = 1;
					if (i == 0)
						break;
				case 3:
					ILogFitAncMode = 4;
					if (i == 0)
						break;
				case 4:
					ILogFitAncMode = 3;
					if (i == 0)
						break;
				case 10:
					ILogFitAncMode = 8;
					if (i == 0)
						break;
				case 8:
					ILogFitAncMode = 10;
					if (i == 0)
						break;
				default:
				}
			}

			// Uses the same code-to-point mapping as Scale; with box x 0, y 0, w 100, h 50 and
			// code 4 the anchor is (100, 50).
			switch (ILogFitAncMode) {
			case 1:
				positionX = deviceBox.x;
				positionY = deviceBox.y;
				if (i == 0)
					break;
			case 2:
				positionX = deviceBox.x;
				positionY = deviceBox.y + deviceBox.height;
				if (i == 0)
					break;
			case 3:
				positionX = deviceBox.x + deviceBox.width;
				positionY = deviceBox.y;
				if (i == 0)
					break;
			case 4:
				positionX = deviceBox.x + deviceBox.width;
				positionY = deviceBox.y + deviceBox.height;
				if (i == 0)
					break;
			case 9:
				positionX = deviceBox.x + deviceBox.width;
				positionY = deviceBox.y + (deviceBox.height / 2.0);
				if (i == 0)
					break;
			case 7:
				positionX = deviceBox.x;
				positionY = deviceBox.y + (deviceBox.height / 2.0);
				if (i == 0)
					break;
			case 10:
				positionX = deviceBox.x + (deviceBox.width / 2.0);
				positionY = deviceBox.y;
				if (i == 0)
					break;
			case 8:
				positionX = deviceBox.x + (deviceBox.width / 2.0);
				positionY = deviceBox.y + deviceBox.height;
				if (i == 0)
					break;
			default:
				positionX = deviceBox.x + (deviceBox.width / 2.0);
				positionY = deviceBox.y + (deviceBox.height / 2.0);
			}

			// As in Scale, the unswapped alignment is written back before the anchor and size.
			image.setAlignment(ILogAlignment);
			image.setAnchor(positionX, positionY);
			image.setSize(deviceBox.width, deviceBox.height);
			return;
		}
	}
}
