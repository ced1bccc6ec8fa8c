/*
 * Blocks user input to a Swing UI while a wait panel is shown. Each static factory returns an
 * anonymous subclass that implements blockInput and unblockInput in its own way: a modal dialog, a
 * swapped glass pane, or a switched CardLayout card. Callers toggle the block through
 * setInputBlocking. The one piece of shared state is the wait panel, which the factories place
 * inside their dialog, window or container. getAcceptableBounds sizes and positions the modal
 * dialogs.
 */
package ru.telbeza.toolkit.gui.waitpanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

public abstract class GUIInputLocker {
	private WaitPanelI waitPanel_;

	/**
	 * Private, so lockers come only from the factories below. A null panel is replaced by a
	 * WaitPanel with a progress bar and the default icon.
	 */
	private GUIInputLocker(final WaitPanelI waitPanel) {
		if (waitPanel == null) {
			waitPanel_ = new WaitPanel(true, true);
		} else {
			waitPanel_ = waitPanel;
		}
	}

	/**
	 * Modal dialog owned by the parent. Only Dialog and Frame parents own the dialog; for any other
	 * parent, the dialog is ownerless.
	 */
	public static GUIInputLocker createModalDialogLocker(
			final java.awt.Window parent, final WaitPanelI waitPanel) {


		final java.awt.Window theParent = parent;

		return new GUIInputLocker(waitPanel) {
			private javax.swing.JDialog modal;

			{
				if (theParent instanceof java.awt.Dialog) {
					modal = new javax.swing.JDialog(
							(java.awt.Dialog) theParent, true);
				} else if (theParent instanceof java.awt.Frame) {
					modal = new javax.swing.JDialog(
							(java.awt.Frame) theParent, true);
				} else {
					modal = new javax.swing.JDialog(
							(javax.swing.JFrame) null, true);
				}

				if (modal != null) {

					// The panel is put at NORTH so it keeps its preferred height.
					// DO_NOTHING_ON_CLOSE stops the window controls from closing the dialog, so
					// only unblockInput hides it.
					modal.getContentPane().setLayout(
							new java.awt.BorderLayout());
					modal.getContentPane().add(getWaitPanel().getComponent(),
							java.awt.BorderLayout.NORTH);
					modal
							.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
					modal.setBounds(getAcceptableBounds(theParent));
				}
			};

			@Override
			protected void blockInput() {
				// setVisible(true) on a modal dialog does not return until the dialog is hidden.
				// The matching unblock call therefore has to come from code that runs while the
				// dialog is up, such as another thread or an event handled during the modal loop.
				modal.setVisible(true);
			}

			@Override
			protected void unblockInput() {
				modal.setVisible(false);
			}

		};

	}

	public static GUIInputLocker createModalDialogLocker(
			final WaitPanelI waitPanel) {

		return new GUIInputLocker(waitPanel) {

			private javax.swing.JDialog modal;

			{
				// With no owner, the panel fills the content pane's default BorderLayout center,
				// and the dialog is centered on the screen by getAcceptableBounds(null).
				modal = new javax.swing.JDialog(
						(javax.swing.JFrame) null, true);
				modal.getContentPane().add(getWaitPanel().getComponent());
				modal
						.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
				modal.setBounds(getAcceptableBounds(null));
			};

			@Override
			protected void blockInput() {
				modal.setVisible(true);
			}

			@Override
			protected void unblockInput() {
				modal.setVisible(false);
			}

		};

	}

	public static GUIInputLocker createGlassPaneLocker(
			final RootPaneContainer window, final WaitPanelI waitPanel) {

		final RootPaneContainer theWindow = window;

		GUIInputLocker result = new GUIInputLocker(waitPanel) {
			// Captured once, when the locker is created, and put back by every unblockInput call.
			private Component originalGlass = theWindow.getGlassPane();

			@Override
			protected void blockInput() {
				// The wait panel takes over as glass pane, and a glass pane is painted only while
				// visible. The window is also shown, so the panel appears even if the window was
				// not yet visible.
				theWindow.setGlassPane(getWaitPanel().getComponent());
				getWaitPanel().getComponent().setVisible(true);
				if (theWindow instanceof Window) {
					((Window) theWindow).setVisible(true);
				}
			}

			@Override
			protected void unblockInput() {
				theWindow.setGlassPane(originalGlass);
				// Hides the glass pane that was put back, so it does not keep covering the window.
				theWindow.getGlassPane().setVisible(false);
			}

		};

		return result;

	}

	public static GUIInputLocker createCardLayoutPanelLocker(
			JComponent container, final String componentName,
			WaitPanelI waitPanel) {
		// The container must already use a CardLayout, or this cast throws ClassCastException.
		// componentName is the card shown again on unblock.
		final CardLayout theLayout = (CardLayout) container.getLayout();
		final String theComponentName = componentName;
		final JComponent theComponent = container;
		
		GUIInputLocker result = 
			new GUIInputLocker(waitPanel) {
				
				@Override
				protected void blockInput() {
					// The wait panel's card name is the WaitPanelI class name. It is registered at
					// the end of this method, after the locker exists, because the panel comes
					// from the locker.
					theLayout.show(theComponent, WaitPanelI.class.getName());
					theComponent.revalidate();
				}
	
				@Override
				protected void unblockInput() {
					theLayout.show(theComponent, theComponentName);
				}
		
			};
			
		container.add(result.getWaitPanel().getComponent(), WaitPanelI.class.getName());
		
		return result;
		
	}

	protected abstract void blockInput();

	protected abstract void unblockInput();

	public void setInputBlocking(boolean blocking) {

		if (blocking) {
			blockInput();
		} else {
			unblockInput();
		}

	}

	public WaitPanelI getWaitPanel() {
		return waitPanel_;
	}

	/**
	 * Height is always 120. With no parent, a 360-wide box is centered on the screen, e.g. center
	 * (960,540) gives (780,480). With a parent 800 wide, width becomes 360+(800-360)/2=580 and the
	 * origin is offset (40,20) from the parent's.
	 */
	public static Rectangle getAcceptableBounds(Component parent) {
		Rectangle result = new Rectangle();

		int width = 360;
		int height = 120;

		if (parent == null) {
			Point center = GraphicsEnvironment
					.getLocalGraphicsEnvironment().getCenterPoint();
			result.setLocation((int) center.getX() - width / 2, (int) center
					.getY()
					- height / 2);

		} else {
			if (parent.getWidth() > width) {
				width += (parent.getWidth() - width) / 2;
			}
			result.setLocation(parent.getX() + 40, parent.getY() + 20);
		}

		result.setSize(width, height);

		return result;

	}

}
