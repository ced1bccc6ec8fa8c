/*
 * Binds a TagSet to a TagSetEditorPanel. The editor observes the set and rebuilds the panel's tag
 * labels on every notification, while the panel's add button and tag labels feed user edits back
 * into the set. The add button opens a popup with a text field and menu items for predefined tags
 * not yet present, and clicking a tag label offers to remove it. Edits change only the TagSet; the
 * display follows through update.
 */
package ru.telbeza.toolkit.gui.tagseteditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import ru.telbeza.utils.Translator;

public class TagSetEditor implements Observer {

	private TagSet tagSet;
	private Set<String> predefinedTags = Collections.<String> emptySet();
	private MouseListener tagClickListener = new TagClickListener();
	private TagSetEditorPanel panel = new TagSetEditorPanel(tagClickListener);
	private boolean editable = true;

	public TagSetEditor() {
		this(new TagSet());
	}

	/**
	 * setTagSet registers this editor and fills the panel before the add button gets its listener.
	 */
	public TagSetEditor(TagSet tagSet) {
		setTagSet(tagSet);
		panel.getAddButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		});
	}

	public TagSet getTagSet() {
		return tagSet;
	}

	/**
	 * Detaches from the previous set so it stops driving this panel, then attaches to the new one
	 * and redraws at once. The first call, from the constructor, finds no previous set.
	 */
	public void setTagSet(TagSet tags) {
		if (this.tagSet != null) {
			this.tagSet.deleteObserver(this);
		}
		this.tagSet = tags;
		this.tagSet.addObserver(this);
		update(this.tagSet, null);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		panel.getAddButton().setVisible(editable);
	}

	/**
	 * Returns a copy, while setPredefinedTags keeps the given set itself.
	 */
	public Set<String> getPredefinedTags() {
		return new HashSet<>(predefinedTags);
	}

	public void setPredefinedTags(Set<String> tags) {
		predefinedTags = tags;
	}

	public JComponent getGUI() {
		return panel;
	}

	/**
	 * A new popup is built on each click, so the quick-tag list reflects the set's contents at
	 * that moment.
	 */
	private void showPopup() {

		final JPopupMenu popup = new JPopupMenu();

		final JTextField input = new JTextField();
		input.setPreferredSize(new Dimension(500, 25));
		input.setMinimumSize(new Dimension(500, 25));
		input.setToolTipText(Translator.translate("ENTER_TAGS_SEPARATED_COMMAS_SPACES"));

		popup.add(new JLabel(Translator.translate("ADD_TAGS") + ":           "));

		popup.add(input);

		if (!predefinedTags.isEmpty()) {

			List<String> quickTags = new ArrayList<>();
			quickTags.addAll(predefinedTags);
			Collections.sort(quickTags);
			for (final String tag : quickTags) {
				if (!tagSet.contains(tag)) {
					// The item shows the translated text but adds the untranslated tag.
					JMenuItem tagItem = new JMenuItem(Translator.translate(tag));
					popup.add(tagItem);
					tagItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							tagSet.add(tag);
						}
					});
				}
			}
		}

		popup.revalidate();

		input.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The field is cleared only after a valid entry. On invalid input the popup is
				// hidden while the error dialog shows, then displayed again.
				try {
					addTagsFromUserInput(input.getText());
					input.setText("");
				} catch (IllegalArgumentException ex) {
					popup.setVisible(false);
					JOptionPane.showMessageDialog(panel, ex.getMessage(),
							Translator.translate("INVALID_INPUT"), JOptionPane.ERROR_MESSAGE);
					popup.setVisible(true);
				}
			}
		});

		popup.show(panel.getAddButton(), 0, panel.getAddButton().getHeight() + 2);
		input.requestFocusInWindow();
	}

	@Override
	public final void update(Observable o, Object arg) {
		panel.setTags(tagSet.getTags());
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Whitespace becomes commas before the check, and the pattern accepts only ASCII letters,
	 * digits, underscores and commas, with at least one character. For example, "foo bar,baz"
	 * becomes "foo,bar,baz" and adds three tags, while "a  b" becomes "a,,b" and split drops the
	 * empty token. Empty text throws.
	 */
	private void addTagsFromUserInput(String text) {
		String s = text.replaceAll("\\s", ",");
		if (!s.matches("[A-Za-z0-9_,]+")) {
			throw new IllegalArgumentException(
					"Text should only include plain letters, numbers, spaces and commas");
		}
		tagSet.addAll(Arrays.asList(StringUtils.split(s, ',')));
	}

	private class TagClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {

			// Clicks are ignored when not editable, matching the hidden add button.
			if (editable) {

				final JLabel label = (JLabel) e.getSource();
				// The label text is the raw tag, because the panel builds each label from the tag
				// string itself.
				final String tag = label.getText();

				final JPopupMenu popup = new JPopupMenu();

				JMenuItem removeTagMenuItem = new JMenuItem(Translator.translate("REMOVE") + " '"
						+ Translator.translate(tag) + "'");
				removeTagMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						tagSet.remove(tag);
					}
				});
				popup.add(removeTagMenuItem);

				popup.show(label, 0, label.getHeight() + 2);
			}
		}
	}

}
