/*
 * Collects entries whose names match a filter from a directory tree, walking it breadth-first one
 * level at a time. getContents seeds the pending-directory list with the root. For each level it
 * adds the matching entries (through getFiles and accept) to the result list, and queues readable
 * subdirectories while the depth limit allows. The result list is instance state that getContents
 * never clears, so calling it again on the same filter adds to the earlier results.
 */
package ru.telbeza.toolkit.tools.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DirectoryFilter implements FilenameFilter {

  private ArrayList                  listSubDirectories_         = null;
  private ArrayList                  listFileWithGoodFileFormat_ = null;
  private String                     filter_                     = null;
  private boolean                    recursive_                  = false;
  private int                        depthRecursivity_           = -1;

  public DirectoryFilter(final String _filter) {
    listSubDirectories_ = new ArrayList();
    listFileWithGoodFileFormat_ = new ArrayList();
    filter_ = _filter;
    recursive_ = true;
    depthRecursivity_ = -1;
  }

  public DirectoryFilter(final String _filter, final boolean _recursivity, final int _depthRecursivity) {
    listSubDirectories_ = new ArrayList();
    listFileWithGoodFileFormat_ = new ArrayList();
    filter_ = _filter;
    recursive_ = _recursivity;
    depthRecursivity_ = _depthRecursivity;
  }

  @Override
  public boolean accept(final File _dir, final String _name) {
    // A filter containing ".*" accepts any name with a dot. For example, "*.*" accepts "a.b" but
    // not "README", while ".txt" accepts only names ending in ".txt", directories included.
    if (filter_.indexOf(".*") != -1) {
      return _name.indexOf('.') != -1;
    }
    return _name.endsWith(filter_);
  }

  public String[] getFilesNames(final java.io.File _root) {
    // accept would dereference a null filter, so listing returns null instead and getElements
    // skips it.
    if (filter_ == null) {
      return null;
    }
    return _root.list(this);
  }

  public File[] getFiles(final File _root) {
    if (filter_ == null) {
      return null;
    }
    return _root.listFiles(this);
  }

  public ArrayList getContents(final File _root) {
    listSubDirectories_.add(_root);
    int nbRecursive = 1;
    while (listSubDirectories_.size() > 0) {
      // The level is snapshotted because getSubDirectories refills listSubDirectories_ with the
      // next level during this loop. The walk ends when a level queues nothing.
      final ArrayList listDirectories = (ArrayList) listSubDirectories_.clone();
      listSubDirectories_.clear();
      int position = 0;
      while (position < listDirectories.size()) {
        getElements((File) listDirectories.get(position));
        // a negative depth means no depth limit
        if (recursive_) {
          // The root is level 1, and children of level n are queued only if n <= depth. So depth 0
          // lists only the root, and depth 1 also lists its direct subdirectories.
          if ((depthRecursivity_ < 0) || (nbRecursive <= depthRecursivity_)) {
            getSubDirectories((File) listDirectories.get(position));
          }
        }
        position++;
      }
      nbRecursive++;
    }
    return listFileWithGoodFileFormat_;
  }

  public String getFilter() {
  	return filter_;
  }

  public void setFilter(String _filter) {
  	filter_ = _filter;
  }

  private void getElements(final File _dir) {
    // isInterrupted only reads the flag. Once it is set, no more entries are collected, though
    // directories are still walked.
    if (!Thread.currentThread().isInterrupted()) {
      final File[] f_list = getFiles(_dir);
      if (f_list != null) {
        final int f_size = f_list.length;
        for (int i = 0; i < f_size; i++) {

          listFileWithGoodFileFormat_.add(f_list[i]);
        }
      }
    }
  }

  private void getSubDirectories(final File _root) {
    if (_root != null) {
      if ((_root.isDirectory()) && (_root.canRead())) {
        // listFiles returns null on an I/O error, which is treated like an empty directory.
        final File[] l_file = _root.listFiles();
        if ((l_file != null) && (l_file.length > 0)) {
          for (int i = 0; i < l_file.length; i++) {
            if (l_file[i].isDirectory()) {
              listSubDirectories_.add(l_file[i]);
            }
          }
        }
      }
    }
  }
}
