/*
 * Extends the Swing file chooser with a button that jumps to a project home directory, a folder
 * icon for directories, and extension swapping when the user switches between two SimpleFileFilter
 * filters. The static factories resolve the button label and home directory through GVTProject and
 * JobManager, then call a constructor, which sets a 900×600 preferred size and calls addButton.
 * The file field, kept by the setSelectedFile override, is what the filter-change listener reads
 * to rebuild the name.
 */
package ru.telbeza.toolkit.gui.palette.management;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import ru.telbeza.toolkit.gct.gvtproject.GVTProject;
import ru.telbeza.toolkit.gct.gvtproject.GVTProjectException;
import ru.telbeza.toolkit.gct.jobmanager.JobManager;
import ru.telbeza.utils.Translator;

public class PVRFileChooser extends JFileChooser {

	public static final String PROJECT_NAME = "AltairMSPS";

	private String homeDir = "";

	public PVRFileChooser(String _homeDir, String projectName){
		super(_homeDir);
		this.setPreferredSize(new Dimension(900,600));
		addButton(_homeDir, projectName);
	}

	public PVRFileChooser(String defaultPath, String _homeDir, String projectName) {
		super(defaultPath);
		this.setPreferredSize(new Dimension(900,600));

		addButton(_homeDir, projectName);
	}

	public void addButton(String _homeDir, String _projectName) {
		try {
			homeDir = _homeDir;

			//on crée le bouton
			JButton button = new JButton(_projectName);

			//ajout d'un listener sur le bouton
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A null home directory is passed straight through, which JFileChooser treats
					// as the user's default directory.
					PVRFileChooser.super.setCurrentDirectory(
							homeDir == null ? null : new File(homeDir));
				}
			});

			// The button is placed by walking the component tree: the first child of the chooser's
			// first child; if that child's own first child is a panel the button goes in at index
			// 3 there, otherwise it is appended. The casts depend on the look and feel's layout,
			// and any exception is printed and skips the listener and file view set up after it.
			JPanel p1 = (JPanel) PVRFileChooser.super.getComponent(0);
			JPanel p2 = (JPanel) p1.getComponent(0);
			if (p2.getComponent(0) instanceof JPanel) {
				JPanel panel = (JPanel) p2.getComponent(0);
				panel.add(button, 3);
			} else
				p2.add(button);

			this.addPropertyChangeListener("fileFilterChanged", new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent arg0) {
					try {
						// Nothing is renamed until a non-null file has been selected, and only
						// when both the old and new filters are SimpleFileFilters.
						if(PVRFileChooser.this.file == null)	return;
						if(arg0.getOldValue() == null || !(arg0.getOldValue() instanceof SimpleFileFilter))	return;
						if(arg0.getNewValue() == null || !(arg0.getNewValue() instanceof SimpleFileFilter))	return;
						SimpleFileFilter oldValue = (SimpleFileFilter) arg0.getOldValue();
						SimpleFileFilter newValue = (SimpleFileFilter) arg0.getNewValue();

						String extold = oldValue.getFirstExtension();
						String extnew = newValue.getFirstExtension();

						// Example: "map.cmp" with old extension ".cmp" and new ".gpl" becomes
						// "map.gpl"; a name not ending in the old extension gets the new one
						// appended. Only the name is kept, so the new File has no parent
						// directory.
						String filename = ""+PVRFileChooser.this.file.getName();
						if(filename.endsWith(extold)) {
							filename = filename.replace(extold, extnew);
						}else{
							filename += extnew;
						}

						PVRFileChooser.this.setSelectedFile(new File(filename));

					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			});

			this.setFileView(new FileView() {
				@Override
				public Icon getIcon(File f) {
					if( f.isDirectory()){
						try {
							return new ImageIcon( getClass().getResource("/ru/telbeza/toolkit/gui/swing/resources/icons/folder.png"));
						} catch (Exception e) {
							e.printStackTrace();
							return super.getIcon(f);
						}
					}
					return super.getIcon(f);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last non-null selection; a null selection leaves it unchanged.
	 */
	private File file = null;

	@Override
	public void setSelectedFile(File _file) {
		super.setSelectedFile(_file);
		if (_file != null) {
			file = _file;
		}
	}

	/**
	 * Filtre.
	 */
	public static class SimpleFileFilter extends FileFilter {
		private final String desc;
		private final String extension;
		private final String extensionL;
		String[] extensionsL = null;
		private boolean showDirectories;

		/**
		 * Constructeur.
		 *
		 * @param _extension
		 *            extension
		 * @param _desc
		 *            description
		 */
		public SimpleFileFilter(String _extension, String _desc) {
			extension = _extension;
			this.extensionL = _extension.toLowerCase();
			// A colon-separated value such as "cmp:pal" yields the lowercase alternatives cmp and
			// pal, so accept matches either regardless of case.
			this.extensionsL = extensionL.split(":");
			desc = _desc;
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String fileName = f.toString().toLowerCase();


			for(int i=0;i<this.extensionsL.length;i++) {
				if(fileName.endsWith(this.extensionsL[i]))
					return true;
			}

			return fileName.endsWith(this.extensionL);
		}

		@Override
		public String getDescription() {
			return this.desc;
		}

		/**
		 * Returns the extension string as given, in original case and unsplit.
		 */
		public String getFirstExtension() {
			return this.extension;
		}
	}


	/**
	 * Gère l'affichage du file chooser.
	 *
	 * @param loc
	 *            emplacement initial
	 * @return boite de dialogue du chooser
	 */
	public static PVRFileChooser createPVRFileChooser(String loc) {

		
		// The label falls back to the translated DEFAULT text when the project cannot be loaded;
		// the exception is ignored.
		String projectName = Translator.translate("DEFAULT");
		try {
			GVTProject gvtProject = new GVTProject(PROJECT_NAME);
			projectName = gvtProject.getRessourceString("Project");
		} catch(GVTProjectException e) {};
		
		final String pHome = getProjectPath();
		return new PVRFileChooser(loc, pHome, projectName);
	}
	
	/**
	 * Gère l'affichage du file chooser.
	 *
	 * @return boite de dialogue du chooser
	 */
	public static PVRFileChooser createPVRFileChooser() {

		
		String projectName = Translator.translate("DEFAULT");
		try {
			GVTProject gvtProject = new GVTProject(PROJECT_NAME);
			projectName = gvtProject.getRessourceString("Project");
		} catch(GVTProjectException e) {};
		
		final String pHome = getProjectPath();
		return new PVRFileChooser(pHome , projectName);
	}

	
	private static String getProjectPath() {
		try {
			// With a project name the home is that project's directory from JobManager, otherwise
			// the user.dir working directory; an IOException yields null, which the button then
			// passes on as the default directory.
			return (getProjectName() != null ? JobManager.getProjDir(getProjectName()).getAbsolutePath() : System.getProperty( "user.dir"  ));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Retourne le nom de projet du projet actuel.
	 *
	 * @return nom
	 */
	private static String getProjectName() {
		String result = null;
		try {
			GVTProject proj = new GVTProject("AltairMSPS");
			result = proj.getRessourceString("AltairMSPS");
		}
		catch (GVTProjectException exception) {
			result = null;
		}
		return result;
	}
}
