/*
 * Text area that hands its clear icon, hint text and border padding to a ClearableTextDecorator,
 * which paints on top of the normal rendering.
 */
package ru.telbeza.toolkit.gui.textfield;

import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.border.Border;

public class ClearableTextArea extends JTextArea {

	private static final long serialVersionUID = -3172077690661424680L;

	private ClearableTextDecorator decorator;

	public ClearableTextArea() {
		decorator.install(this);
	}

	/**
	 * Created lazily because setBorder and paint are overridden and may run from the superclass
	 * constructor before this class's constructor body.
	 */
	private ClearableTextDecorator getDecorator() {
		if (decorator == null) {
			decorator = new ClearableTextDecorator();
		}
		return decorator;
	}

	public void setHintText(String aHintText) {
		getDecorator().setHintText(aHintText);
	}

	@Override
	public void setBorder(Border aBorder) {
		// Adds right-side room for the clear icon to any border that is set.
		super.setBorder(getDecorator().getBorder(aBorder));
	}

	@Override
	public void paint(Graphics gr) {
		super.paint(gr);
		getDecorator().paintDecoration(this, gr);
	}

}
