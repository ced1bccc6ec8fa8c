package ru.telbeza.toolkit.gui.sortfiltertable;

// --------------------------------------------
// Filter exception treatment specification Interface

public interface ManageFilterException {
	// Methode d'implementation du traitement de l'exception de filtre

	public void treatmentFilterException(FilterException fExc);
}
