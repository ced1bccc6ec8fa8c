package ru.telbeza.toolkit.tools.dragndrop;

/**
 * source component for d'n'd action
 * should be implemented on components that can be the source of data components for importing
 * exportData() method shall return exported object (single or collection) or null if drag shall be aborted
 */
public interface DragExporterI<T> {
    T exportData();
}
