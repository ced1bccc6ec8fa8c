/*
 * Modal dialog that asks the user for a name, a directory path, or both, depending on the two
 * flags given to its constructors. initComponents builds one grid row per requested field, with
 * the name row first and a "..." chooser button on the path row, plus an Ok/Cancel strip. All
 * three buttons send numeric action commands to actionPerformed. Callers construct the dialog,
 * call showDialog (which blocks until the dialog hides), then read getName_ and getPath_.
 */
package ru.telbeza.toolkit.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.telbeza.utils.Translator;

public class AddPathNameDialog extends JDialog implements ActionListener
{
	/**
	 * Set once in initComponents; they decide which rows exist and which fields the Ok branch
	 * reads.
	 */
	private boolean isWithPath_;
	private boolean isWithName_;
	/**
	 * Stays null until Ok is pressed with a non-empty name, and always null when the dialog has no
	 * name row.
	 */
	private String name_;
	/**
	 * Copied verbatim on Ok, so it can be an empty string; null if Ok was never pressed or the
	 * dialog has no path row.
	 */
	private String path_;
	private JLabel labelName_;
	private JLabel labelPath_;
	/**
	 * Each text field is created only when its flag is set, so the getters below return null for a
	 * row that was not requested.
	 */
	private JTextField textName_;
	private JTextField textPath_;
	private JButton actionButton_;
	private JButton cancelButton_;
	
	public AddPathNameDialog(Dialog owner, String title, boolean isWithPath,
			boolean isWithName) throws HeadlessException
	{
		// The true argument makes the dialog modal, which is what lets showDialog block until a
		// button hides it.
		super(owner, title, true);
		initComponents(owner, isWithPath, isWithName);
	}

	public AddPathNameDialog(Frame owner, String title, boolean isWithPath,
			boolean isWithName) throws HeadlessException
	{
		super(owner, title, true);
		initComponents(owner, isWithPath, isWithName);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Only the three buttons built in initComponents register this listener, with commands
		// "0", "1" and "2", so parsing the command yields a known case.
		int action = Integer.parseInt(event.getActionCommand());
		switch(action)
		{
		case 0: //choose directory button pressed
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(Translator.translate("CHOOSE_A_DIRECTORY"));
			fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
			// "Ok" is the chooser's approve-button text; cancelling the chooser leaves the path
			// field untouched.
			int returnVal = fileChooser.showDialog(this, "Ok");
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = fileChooser.getSelectedFile();
				getTextPath_().setText(file.getAbsolutePath());
			}
			break;
		case 1: //Ok button pressed
			if(isWithName_)
			{                                                                                                         
				name_ = getTextName_().getText();
				// An empty name becomes null, so callers need one null check; a name of spaces is
				// kept as typed.
				if(name_.length() <= 0)
				{
					name_ = null;
				}
			}
			if(isWithPath_)
			{
				path_ = getTextPath_().getText();
			}
			// Hiding the modal dialog returns control to the caller blocked in showDialog.
			this.setVisible(false);
			break;
		case 2: //Cancel button pressed
			// Cancel does not clear name_ or path_, so a reused dialog still reports values from
			// an earlier Ok.
			this.setVisible(false);
			break;
		default:
		}
	}
	
	/**
	 * Returns only after Ok, Cancel or closing the window, because the dialog is modal.
	 */
	public void showDialog()
	{
		this.setVisible(true);
	}
	
	public JLabel getLabelName_()
	{
		return labelName_;
	}

	public JLabel getLabelPath_()
	{
		return labelPath_;
	}
	
	public String getName_()
	{
		return name_;
	}

	public String getPath_()
	{
		return path_;
	}
	
	public JTextField getTextName_()
	{
		return textName_;
	}

	public JTextField getTextPath_()
	{
		return textPath_;
	}

	public void setLabelName_(JLabel label)
	{
		labelName_ = label;
	}

	public void setLabelPath_(JLabel label)
	{
		labelPath_ = label;
	}
	
	/**
	 * Only the caption changes; the command stays "1", so the button still acts as Ok.
	 */
	public void setLabelActionButton(String label)
	{
		actionButton_.setText(label);
	}

	public void setLabelCancelButton(String label)
	{
		cancelButton_.setText(label);
	}
	
	private void initComponents(final Component owner, boolean isWithPath,
			boolean isWithName)
	{
		isWithPath_ = isWithPath;
		isWithName_ = isWithName;
		
		// Grid rows for the two fields: with both flags the name goes in row 0 and the path in row
		// 1; with only a path, the path takes row 0.
		int rangName = 0;
		int rangPath = 0;
		
		//identify names' and paths' positions:
		if(isWithName_)
		{
			rangName = 0;
			if(isWithPath_)
			{
				rangPath = 1;
			}
		}
		else
		{
			if(isWithPath_)
			{
				rangPath = 0;
			}
		}
		
		//define, where are the name/path labels/textfields
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());

		JPanel namePathPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object is reused for every cell, so each cell resets weights, grid
		// position and insets before it is added; anchor and fill are shared by all cells.
		GridBagConstraints constraints = new GridBagConstraints();
				
		namePathPanel.setLayout(gridbag);
		// Shared preferred size for both text fields, 150 by 24 pixels.
		Dimension size = new Dimension(150, 24);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		if(isWithName_)
		{
			//name "name" jlabel
			labelName_ = new JLabel(Translator.translate("NAME"));
			constraints.weightx = 0.1;
			constraints.weighty = 0.1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.gridx = 0;
			constraints.gridy = rangName;
			// No right inset keeps the label close to its text field.
			constraints.insets = new Insets(5,5,5,0);
			gridbag.setConstraints(labelName_, constraints);
			namePathPanel.add(labelName_);
			
			//name jtextfield
			textName_ = new JTextField();
			textName_.setPreferredSize(size);
			constraints.weightx = 0.8;
			constraints.weighty = 0.8;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.gridx = 1;
			constraints.gridy = rangName;
			constraints.insets = new Insets(5,5,5,5);
			gridbag.setConstraints(textName_, constraints);
			namePathPanel.add(textName_);
		}
		if(isWithPath_)
		{
			//path label
			labelPath_ = new JLabel(Translator.translate("PATH"));
			constraints.weightx = 0.1;
			constraints.weighty = 0.1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.gridx = 0;
			constraints.gridy = rangPath;
			constraints.insets = new Insets(5,5,5,0);
			gridbag.setConstraints(labelPath_, constraints);
			namePathPanel.add(labelPath_);
			
			//path jtextfield
			textPath_ = new JTextField();
			textPath_.setPreferredSize(size);
			constraints.weightx = 0.8;
			constraints.weighty = 0.8;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.gridx = 1;
			constraints.gridy = rangPath;
			// No right inset on the path field, so it sits against the "..." button in column 2.
			constraints.insets = new Insets(5,5,5,0);
			gridbag.setConstraints(textPath_, constraints);
			namePathPanel.add(textPath_);
			
			//directory chooser button
			JButton fileButton = new JButton("...");
			// Command "0" selects the directory-chooser branch of actionPerformed.
			fileButton.setActionCommand("0");
			constraints.weightx = 0.1;
			constraints.weighty = 0.1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.gridx = 2;
			constraints.gridy = rangPath;
			constraints.insets = new Insets(5,5,5,5);
			gridbag.setConstraints(fileButton, constraints);
			namePathPanel.add(fileButton);
			fileButton.addActionListener(this);
		}
		
		content.add(namePathPanel, BorderLayout.CENTER);
		
		//Ok and Cancel buttons are defined here
		JPanel panelButton = new JPanel();
		panelButton.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelButton.setBorder(BorderFactory.createEtchedBorder());
		actionButton_ = new JButton("Ok");
		// Command "1" runs the Ok branch and "2" the Cancel branch.
		actionButton_.setActionCommand("1");
		panelButton.add(actionButton_);
		cancelButton_ = new JButton(Translator.translate("CANCEL"));
		cancelButton_.setActionCommand("2");
		panelButton.add(cancelButton_);
		content.add(panelButton, BorderLayout.SOUTH);
		
		actionButton_.addActionListener(this);
		cancelButton_.addActionListener(this);
		
		this.setLocationRelativeTo(owner);
		this.pack();
	}
}
