package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.util.longtask.AbstractLongTask;

import java.awt.Cursor;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

/**
 * Background print task
 */
class cgCarnacComponent$1 extends AbstractLongTask {
	final PrintRequestAttributeSet aset;

	final PrinterJob pj;

	final Cursor currentCursor;

	final cgCarnacComponent owner;

	cgCarnacComponent$1(final cgCarnacComponent owner, String string, final PrintRequestAttributeSet aset,
			final PrinterJob pj, final Cursor currentCursor) {
		super(string);
		this.owner = owner;
		this.aset = aset;
		this.pj = pj;
		this.currentCursor = currentCursor;
	}

	@Override
	protected Object entry() throws Exception {
		try {
			if (aset.isEmpty()) {
				pj.print();
				if (cgCarnacComponent.flag != 0) {
					pj.print(aset);	
				}
			} else {
				pj.print(aset);
			}
		}
		catch (Exception ex) {
			setMessage(ex.getMessage());
			throw ex;
		}
		return Boolean.TRUE;
	}

	@Override
	protected void onFailure(String msg) {
		JCarnac.setPrint(false);
		owner.setCursor(currentCursor);
		owner.repaint();
		JOptionPane.showMessageDialog(owner, msg,
				dialogTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	protected void onSuccess(Object entryresult) {
		JCarnac.setPrint(false);
		owner.setCursor(currentCursor);
		owner.repaint();
	}
	
	private static final String dialogTitle = fromCharBuffer(toCharBuffer("")); //$NON-NLS-1$
	
	private static char[] toCharBuffer(String s){
		final char[] internalData = s.toCharArray();
		if (internalData.length == 1){
			internalData[0] = (char)(internalData[0] ^ 1);
		}
		return internalData;
	}

	private static String fromCharBuffer(char[] internalData){
 	 	for (int i = 0, max = internalData.length; i < max; i++){
 	 		switch (i % 5){
 	 			case 0:
 	 				internalData[i] = (char)(internalData[i] ^ 69);
	 	 			break;
 	 			case 1:
 	 				internalData[i] = (char)(internalData[i] ^ 102);
	 	 			break;
 	 			case 2:
 	 				internalData[i] = (char)(internalData[i] ^ 95);
	 	 			break;
 	 			case 3:
 	 				internalData[i] = (char)(internalData[i] ^ 65);
	 	 			break;
 	 			default:
 	 				internalData[i] = (char)(internalData[i] ^ 1);
 	 		}
 	 	}
 	 	return new String(internalData).intern();
	}

}
