/*
 * An Ant task that copies every regular-file entry of a colon-separated classpath into a
 * destination directory, keeping only the file name. Directories and missing entries are skipped.
 * The first failed copy aborts with a BuildException that names both paths. With no classpath it
 * does nothing.
 */
package ru.telbeza.toolkit.tools.anttasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class copyJarsFromClassPath extends Task{
  private String classpath_;
  private String destdir_;

  public copyJarsFromClassPath()
  {}

  public void setClassPath(String classpath)
  {
    classpath_ = classpath;
  }
  public void setDestDir(String destdir)
  {
    destdir_ = destdir;
  }

  public void execute() throws BuildException
  {
    String localFile = null;

    StringTokenizer st = null;
    if(classpath_ != null)
      st = new StringTokenizer(classpath_,":");


    if(st != null){
      while(st.hasMoreTokens())
      {
        localFile = st.nextToken();

        if(localFile == null)
          return;

        FileInputStream sourceFile = null;
        FileOutputStream destinationFile = null;

        // file name part of the entry (also works for entries without a directory)
        String jarName = localFile.substring(localFile.lastIndexOf('/') + 1);

        // Example: /opt/b.jar goes to destdir/b.jar. Two entries with the same file name write the
        // same target, and the later copy replaces the earlier.
        String newFile = destdir_ + "/" + jarName;

        File destination = new File(newFile);
        File source = new File(localFile);

        // Directory and missing entries hold no jar, so they are skipped as before.
        if (!source.isFile())
          continue;

        try{
          sourceFile = new FileInputStream(source);
          destinationFile = new FileOutputStream(destination);

          // A 512 KiB buffer. Each write uses only the count just read, so a short last read is
          // copied exactly.
          byte[] buffer = new byte[512*1024];

          int nbLecture;

          while( ( nbLecture = sourceFile.read(buffer)) != -1){
            destinationFile.write(buffer,0, nbLecture);
          }


        } catch (FileNotFoundException f){
          throw new BuildException("Cannot copy " + localFile + " to " + newFile, f);
        }
        catch(IOException e){
          throw new BuildException("Cannot copy " + localFile + " to " + newFile, e);
        } finally {
          // Close errors are swallowed. The broad catch also covers a stream that stayed null
          // because opening failed.
          try{
            sourceFile.close();
          }
          catch(Exception e){
          }
          try{
            destinationFile.close();
          }
          catch(Exception e){
          }
        }
      }
    }
  }
}
