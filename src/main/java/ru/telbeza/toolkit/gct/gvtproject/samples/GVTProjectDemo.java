/*
 * Loads the resources of the GVT project named AltairMSPS and prints its project name, Libris and
 * Lists directories, .gvtProject path and optional appli home and dir entries. Libris and Lists
 * fall back to LIBRIS and LISTS under the Home resource after it passes through
 * GVTProject.analysePath. Each GVTProjectException ends in an error dialog and System.exit(0).
 */
package ru.telbeza.toolkit.gct.gvtproject.samples;

import java.awt.Toolkit;

import javax.swing.JOptionPane;

import ru.telbeza.toolkit.gct.gvtproject.GVTProject;
import ru.telbeza.toolkit.gct.gvtproject.GVTProjectException;
import ru.telbeza.utils.Translator;

public class GVTProjectDemo
{

	public static void main(String[] args)
	{
		// Choix du nom prescrit pour le projet
		GVTProject gvtProject = null;
		try
		{
			gvtProject = new GVTProject("AltairMSPS");
		}
		catch (GVTProjectException e)
		{
			treatmentGVTProjectException(e);
			// Exiting here keeps the null gvtProject from reaching the resource lookups below.
			System.exit(0);
		}

		String projectName = gvtProject.getRessourceString("Project");
		System.out.println("AltairMSPS*Project = " + projectName);

		// Libris directory, defaulting to LIBRIS under Home

		String libri = gvtProject.getRessourceString("Libris");
		if (libri == null)
		{
			String home = gvtProject.getRessourceString("Home");
			try
			{
				home = GVTProject.analysePath(home);
			}
			catch (GVTProjectException e)
			{
				treatmentGVTProjectException(e);
				System.exit(0);
			}
			// With Home resolved to /opt/alt on Unix, libri becomes /opt/alt/LIBRIS; the same rule
			// gives LISTS below.
			libri = home + System.getProperty("file.separator") + "LIBRIS";
		}
		System.out.println("AltairMSPS*Libris = " + libri);

		// Project .gvtProject file
		String path = gvtProject.getGVTProjectFilePath();
		System.out.println("Path of .gvtProject = " + path);

		// Project sub-directories
		String lists = gvtProject.getRessourceString("Lists");
		if (lists == null)
		{
			String home = gvtProject.getRessourceString("Home");
			try
			{
				home = GVTProject.analysePath(home);
			}
			catch (GVTProjectException e)
			{
				treatmentGVTProjectException(e);
				System.exit(0);
			}
			lists = home + System.getProperty("file.separator") + "LISTS";
		}
		System.out.println("AltairMSPS*Lists = " + lists);

		// The appli entries are optional: a null lookup skips both resolving and printing.
		String appliHome = gvtProject.getRessourceStringForSpecificKey("appli", "home");
		if (appliHome != null)
		{
			try
			{
				appliHome = GVTProject.analysePath(appliHome);
			}
			catch (GVTProjectException e)
			{
				treatmentGVTProjectException(e);
				System.exit(0);
			}

			System.out.println("appli*home = " + appliHome);
		}

		String appliDir = gvtProject.getRessourceStringForSpecificKey("appli", "dir");
		if (appliDir != null)
		{
			try
			{
				appliDir = GVTProject.analysePath(appliDir);
			}
			catch (GVTProjectException e)
			{
				treatmentGVTProjectException(e);
				System.exit(0);
			}

			System.out.println("appli*dir = " + appliDir);
		}

		System.exit(0);
	}

	/**
	 * The modal dialog blocks until the user closes it, so the caller's System.exit runs only
	 * after that.
	 */
	private static void treatmentGVTProjectException(GVTProjectException e)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.beep();
		JOptionPane.showConfirmDialog(null, e.getMessage(), Translator.translate("ERROR"),
			JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

	}
}
