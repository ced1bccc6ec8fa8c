/*
 * Scales shapes on top of cgTranslateManipulator: move turns the mouse position into horizontal,
 * vertical and uniform factors around a center point before the superclass move runs, and
 * createTransformation adds those factors to a transformation around that center.
 * resetTransformation clears the factors and sets the center to the handle opposite the selected
 * one, keeping its bar value in anchorHandleEnum, which move and createTransformation read later.
 * The low four bits of a bar value hold two opposite pairs, 1/2 and 4/8, which
 * getOppositeHandleEnum swaps, while 0x20 and 0x40 travel as extra flags. The static suppressed
 * flag turns on alternate branches throughout.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgScaleManipulatorOld extends cgTranslateManipulator {
	
	/**
	 * Facteurs de mises à l'échelle horizontale, verticale et homogène
	 */
	private double scaleX = 1.0;
	
	/**
	 * Ratio of the center-to-mouse distance to the center-to-base-point distance, set in move.
	 */
	private double scaleUniform = 1.0;
	private double scaleY = 1.0;
	
	/**
	 * Poignée sur laquelle l'échelle est ancrée (i.e poignée opposée à la poignée sélectionnée)
	 */
	private int anchorHandleEnum = 0;

	/**
	 * Constructeur
	 */
	public cgScaleManipulatorOld(cgTransformationAdapter transformationAdapter)
	{
		super(transformationAdapter);
	}

	/**
	 * Logger pour les messages d'erreur
	 */
	private Logger logger3=null;	
	/**
	 * Creates the logger on first use and keeps it in logger3.
	 */
	private Logger getLogger3()
	{
		if (logger3==null)
			logger3=Logger.getLogger(cgScaleManipulatorOld.class.getName());
		return logger3;
	}	
	
	/**
	 * Indique si la poignée sélectionnée est une poignée de mise à l'échelle
	 * @return true si la poignée est une poignée de mise à l'échelle, false sinon
	 */
	private boolean hasScalableHandleSelected()
	{
		// Scalable means a selected handle with any of the low four bits; 0x20 or 0x40 alone do
		// not count.
		cgVisualHandle handle=getAdapter().getSelectedVisualHandle();
		if (handle==null || (handle.getHandleBarEnum()&0xf)==0)
			return false;
		
		return true;	
	}
	
	/**
	 * Méthode appelée lorsque l'on déplace la forme associée à l'ancre
	 */
	@Override
	public void move(double x, double y)
	{
		// The suppressed flag lets anchors on one axis still compute that axis's factor.
		boolean newStuff = cgTranslateManipulator.suppressed;
		
		if (hasScalableHandleSelected())
		{
			// Translation d'une poignée de mise à l'échelle
			int handleEnum=anchorHandleEnum & 0xf;
			// An anchor with no low bits, as before resetTransformation has set one, leaves the
			// factors as they were.
			if (handleEnum!=0)
			{
				try {
					Point2D center=getCenter();
					
					// Calcul du facteur de mise à l'échelle vertical
					if (handleEnum==1 || handleEnum==2)
					{
						// An anchor on bit 1 or 2 keeps the vertical factor at 1 unless suppressed
						// is set, so only the other axis stretches.
						scaleY=1.0;
						if (newStuff) 
							scaleY=(y-center.getY())/(getBasePoint().getY()-center.getY());
						
						
					}
					else
					{
						// Mouse offset over base-point offset from the center: center y 0, base y
						// 50 and mouse y 100 give 2, and a mouse beyond the center gives a
						// negative factor.
						scaleY=(y-center.getY())/(getBasePoint().getY()-center.getY());
					}
					
					// Calcul du facteur de mise à l'échelle horizontal
					if (handleEnum==8 || handleEnum==4)
					{
						scaleX=1.0;
						if (newStuff)
							scaleX=(x-center.getX())/(getBasePoint().getX()-center.getX());
					}
					else
					{
						scaleX=(x-center.getX())/(getBasePoint().getX()-center.getX());
					}
					
					// Calcul du facteur de mise à l'échelle homogène
					this.scaleUniform=Math.sqrt(((x-center.getX())*(x-center.getX())
							+ (y-center.getY())*(y-center.getY()))
							/ ((getBasePoint().getX()-center.getX())*(getBasePoint().getX()-center.getX())
							+ (getBasePoint().getY()-center.getY())*(getBasePoint().getY()-center.getY())));
					
					// Contraint des facteurs
					scaleY=clampScale(scaleY);
					scaleX=clampScale(scaleX);
					
					// The uniform factor above is a ratio of distances: mouse offset (30,40) and
					// base offset (3,4) give 50/5 = 10; it is never negative, so the clamp keeps
					// it within 0.01 to 100.
					scaleUniform=clampScale(scaleUniform);
				}
				catch (Exception ex)
				{
					// Any exception here is logged at WARNING and all three factors return to 1,
					// so the shape is not scaled.
					getLogger3().log(Level.WARNING,messages[3],ex);
					
					this.scaleUniform=1.0;
					this.scaleY=1.0;
					this.scaleX=1.0;
				}
			}
		}
		
		// The superclass move runs whether or not factors were computed.
		super.move(x,y);
	}
	
	/**
	 * Restreint la valeur absolue du facteur de mise à l'échelle entre 0.01 et 100, en gardant son signe
	 * @param factor Facteur de mise à l'échelle
	 * @return Facteur de mise à l'échelle restreint entre 0.01 et 100, ou entre -100 et -0.01 s'il est négatif
	 */
	private double clampScale(double factor)
	{
		// For example -0.001 becomes -0.01 and 250 becomes 100; zero takes the positive branch and
		// becomes 0.01.
		if (factor<0.00)
			return Math.max(-100.0,Math.min(-0.01,factor));
		else
			return Math.min(100.0,Math.max(0.01,factor));
	}
	
	
	/**
	 * Resets the factors and the superclass, then anchors on the handle opposite the selection in
	 * the same group.
	 */
	@Override
	public void resetTransformation()
	{
		this.scaleX=1.0;
		this.scaleY=1.0;
		this.scaleUniform = 1.0;
		
		super.resetTransformation();
		
		if (hasScalableHandleSelected()==false)
			return;
		
		cgVisualHandle selectedHandle=getAdapter().getSelectedVisualHandle();
		if (selectedHandle==null)
			return;
		
		int invHandleEnum=getOppositeHandleEnum(selectedHandle.getHandleBarEnum());
		
		// If no handle has the opposite value, center and anchor keep whatever the superclass
		// reset left.
		cgVisualHandle handle=selectedHandle.getGroup().findHandle(null,invHandleEnum);
		if (handle==null)
			return;
		
		setCenter(handle.getPoint());
		
		this.anchorHandleEnum=handle.getHandleBarEnum();
		
		// Recherche de la poignée sur-imposée
		if ((this.anchorHandleEnum&0x40)==0)
		{
			// When the anchor lacks 0x40, a handle found with 16 at the same point, if any,
			// becomes the anchor and center instead.
			cgVisualHandle superimposedHandle=selectedHandle.getGroup().findHandle(handle.getPoint(),16);
			if (superimposedHandle!=null)
			{
				setCenter(superimposedHandle.getPoint());
				this.anchorHandleEnum=superimposedHandle.getHandleBarEnum();				
			}
		}
	}

	/**
	 * Returns 0 with no selection; a handle with bit 0x10 reports the value of the handle found
	 * with 32 at its point, if there is one, and its own value otherwise.
	 */
	public int getVisualHandleEnum() {
		cgVisualHandle handle=getAdapter().getSelectedVisualHandle();
		if (handle==null)
			return 0;
		
		int iHandleEnum = handle.getHandleBarEnum();
		if((iHandleEnum&0x10)!=0)
		{
			handle=handle.getGroup().findHandle(handle.getPoint(),32);
			if (handle!=null)
			{
				return handle.getHandleBarEnum();				
			}
		}
		return iHandleEnum;
	}
	
	private int getOppositeHandleEnum(int handleEnum)
	{
		// Keeps the 0x40 and 0x20 flags and swaps the low pairs, so 0x45 gives 0x4A; any other low
		// value, such as 3, returns 0.
		int invertEnum=(handleEnum & 0x40) | (handleEnum & 0x20);
		
		switch (handleEnum & 0xf)
		{
		case 1: invertEnum|=2; break;
		case 2: invertEnum|=1; break;
		case 4: invertEnum|=8; break;
		case 8: invertEnum|=4; break;
			
		case 5: invertEnum|=0xa; break;
		case 10: invertEnum|=5; break; 
		case 6: invertEnum|=9; break; 
		case 9: invertEnum|=6; break;
		default: return 0;
		}
		
		return invertEnum;
	}
	
	/**
	 * Adds to and returns the given transformation; with no scalable handle it defers to the
	 * superclass, and with both factors at 1 it comes back untouched.
	 */
	@Override
	public cgTransformation createTransformation(cgTransformation transformation,int matrixEnum,cgShape target) {
		
		boolean newStuff = cgTranslateManipulator.suppressed;
		
		try
		{
			if (hasScalableHandleSelected()==false)
				return super.createTransformation(transformation,matrixEnum,target);
			
			int handleEnum = getVisualHandleEnum();			
							
			if ((scaleX==1.0 && scaleY==1.0)) {		
				return transformation;
				
			}
			double centerX=getCenter().getX();
			double centerY=getCenter().getY();
			
			// A negative factor means the mouse went past the center; it is accepted only when
			// matrixEnum has bit 0x40.
			if ((scaleX < 0 || scaleY < 0 )
					&& (matrixEnum & 0x40) == 0) {
				getLogger3().log(Level.INFO,
						messages[1],
						target.getClass().getSimpleName());
				return transformation;
			}
			
			cgVisualHandle handle=getAdapter().getSelectedVisualHandle();
			if (handle==null)
				return transformation;
			
			

			float alpha = 0; 
			
			// The angle comes from the group's first owner; only a cgRotatedShape owner gives a
			// non-zero one.
			cgShape owner = handle.getGroup().getOwners().next();
			if (owner instanceof cgRotatedShape) {
				alpha = ((cgRotatedShape)owner).getRotationAngle();
			}
			
			// Angles within 0.001 of zero count as none. The rotated path runs translate to
			// center, rotate by alpha, scale, rotate back, translate back, so the scale sits at
			// the center and follows the rotation.
			if (alpha > 0.001 || alpha < -0.001) {				
				
				// Rotation of the basis
				transformation.translate(centerX, centerY);
				transformation.rotate(alpha);
				
				handle=getAdapter().getSelectedVisualHandle();
				if (handle==null)
					return transformation;
				
				// Scale uniform
				if ((handle.getHandleBarEnum() & 0x20) != 0) { 
					transformation.scale(this.scaleUniform,this.scaleUniform);					
					if (!newStuff) {
						transformation.rotate(-alpha);					
						transformation.translate(-centerX,-centerY);
						return transformation;					
					}
				}
				
				// The rotated path uses only the uniform factor: anchors on 1, 2, 4 or 8 return
				// unscaled unless suppressed is set, in which case they fall through to default,
				// which adds it.
				switch (anchorHandleEnum & 0xf)
				{
				case 1:
				case 2:	
					if (!newStuff) {
						transformation.rotate(-alpha);			
						transformation.translate(-centerX,-centerY);
						return transformation;
					}
					
				case 4:
				case 8:
					if (!newStuff) {
						transformation.rotate(-alpha);			
						transformation.translate(-centerX,-centerY);
						return transformation;						
					}
				default:
					transformation.scale(this.scaleUniform,this.scaleUniform);
					transformation.rotate(-alpha);			
					transformation.translate(-centerX,-centerY);
					return transformation;	
				}				

			} else {
			
				// No rotation
				
				transformation.translate(centerX, centerY);
				
				// Bit 4 of matrixEnum allows separate X and Y factors, so scaleX 2 and scaleY 1
				// stretch only horizontally about the center.
				if ((matrixEnum & 4) != 0) { 
					transformation.scale(this.scaleX,this.scaleY);
					if (!newStuff) {
						transformation.translate(-centerX,-centerY);
						return transformation;
					}
				} 
				
				// Bit 2 allows only the uniform factor; with suppressed set, each case falls
				// through to the next before reaching default.
				if ((matrixEnum & 2) != 0) {
				
					switch (handleEnum & 0xf)
					{
					case 1: 
					case 2:							
						transformation.scale(this.scaleUniform,this.scaleUniform);
						if (!newStuff) {
							transformation.translate(-centerX,-centerY);
							return transformation;						
						}
					case 4: 
					case 8:		
						transformation.scale(this.scaleUniform,this.scaleUniform);						
						if (!newStuff) {
							transformation.translate(-centerX,-centerY);
							return transformation;						
						}						
					default:						
						transformation.scale(this.scaleUniform,this.scaleUniform);
						if (newStuff)
							getLogger3().log(Level.INFO,
									messages[2],
									target.getClass().getSimpleName());

					}				
					
				} else
					getLogger3().log(Level.INFO,
							messages[2],
							target.getClass().getSimpleName());
				// Translating back by the negated center closes the pair opened above, so scaling
				// happens about the center.
				transformation.translate(-centerX,-centerY);
			} 
			
		}
		catch (java.lang.RuntimeException ex)
		{
			// A runtime error is logged and the transformation is returned as far as it was built.
			getLogger3().log(Level.WARNING,messages[0],ex);
		}
	
		return transformation;

	}
	
	/**
	 * Four log messages, indexed by the logging calls above, each built by toXorChars and then
	 * xorToString.
	 */
	private static final String[] messages=new String[] {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
		};
	
	/**
	 * A single character is first XORed with 11; longer input passes through unchanged.
	 */
	private static char[] toXorChars(String original) {
		char[] xoredChars=original.toCharArray();
		if (xoredChars.length == 1) {
			xoredChars[0]=(char)(xoredChars[0] ^ 11);
		}
		return xoredChars;
	}	

	/**
	 * XORs each character in place with one of five key values picked by index mod 5, then interns
	 * the result.
	 */
	private static String xorToString(char[] xoredChars) {
		int len=xoredChars.length;
		for (int i=0; i<len; i++) {
			xoredChars[i]=(char)(xoredChars[i] ^
				(i%5==0 ? 'f' : (i%5==1 ? 'o' : (i%5==2 ? '2' : (i%5==3 ? '*' : 11)))));
		}
		return (new String(xoredChars)).intern();
	}
}
