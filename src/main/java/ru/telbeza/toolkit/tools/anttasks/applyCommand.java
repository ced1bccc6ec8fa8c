/*
 * An Ant task that runs a command once for each file a DirectoryFilter with the given pattern
 * finds in the source directory. Each run happens in the file's own directory, with the file name
 * appended to the command. Files are handled one after another, the child's output is drained by
 * daemon threads, and I/O errors or interrupts fail the build. main runs the task directly with
 * fixed settings.
 */
package ru.telbeza.toolkit.tools.anttasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import ru.telbeza.toolkit.tools.files.DirectoryFilter;


public class applyCommand extends Task {


  private String srcdir_;
  private String command_;

  private String pattern_;

  public applyCommand()
  {
  }

  public void setSourceDir(String srcdir)
  {
    srcdir_ = srcdir;
  }
  public void setCommand(String command)
  {
    command_ = command;
  }
  public void setPattern(String pattern)
  {
    pattern_ = pattern;
  }


  public void execute() throws BuildException {

    String filename;
    String directory;
    DirectoryFilter filter = new DirectoryFilter(pattern_);

    File srcdir = new File(srcdir_);
    System.out.println(srcdir_);

    if(filter != null && srcdir_ != null)
    {
      // Elements are cast to File one by one below.
      ArrayList files_list = filter.getContents(srcdir);
      ListIterator list_it = null;

      if(files_list != null)
        list_it = files_list.listIterator();

      while(list_it.hasNext())
      {
        File file = (File)list_it.next();

        filename = file.getName();
        directory = file.getParent();

        // Example: command "gzip -k" and file /data/lib/a.jar run "gzip -k  a.jar" in /data/lib.
        // exec(String) splits on whitespace, so the double space is harmless, but a file name with
        // spaces becomes several arguments.
        String command = command_;
        command += "  ";
        command += filename;

        try {
          Process process;
          System.out.println(command);
          process = Runtime.getRuntime().exec(command, null, new File(directory));
          // Both streams are drained before waitFor so the child cannot block on a full pipe.
          drain(process.getInputStream());
          drain(process.getErrorStream());
          try {
            // Files are processed one after another. The exit code is not checked and the child's
            // output is read and discarded.
            process.waitFor();
          } catch (  InterruptedException ie) {
            // Restores the interrupt flag before failing, so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new BuildException(ie);
          }

        } catch (IOException ioe) {
          throw new BuildException(ioe);
        }
      }
    }
  }

  /**
   * Reads into a 4 KiB buffer and discards it until end of stream, ignoring read errors. Daemon
   * threads do not keep the JVM alive.
   */
  private static void drain(final InputStream in)
  {
    Thread t = new Thread() {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          while (in.read(buf) != -1) {
          }
        } catch (IOException e) {
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Runs the task outside Ant with a fixed directory, script and ".jar" pattern.
   */
  public static void main(String[] args)
  {
    applyCommand task = new applyCommand();




    String srcdir = "/netapp8/IRA_work/jdoe/work/workspace/gaiasource_2005_doc/../v143/lib/";
    String command = "/nfs/netapp8/IRA_home/jdoe/work/work/workspace/gaiasource_2005_doc/conf/script.exp";
    String pattern = ".jar";

    task.setSourceDir(srcdir);
    task.setCommand(command);
    task.setPattern(pattern);
    task.execute();

  }

}
