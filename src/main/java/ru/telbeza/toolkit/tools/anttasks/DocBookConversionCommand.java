/*
 * An Ant task that runs an external command as "<command> --doc DOCBOOK_SRC=<src> DOCDIR=<dest>
 * <target>". It echoes its settings to stdout and streams the child's output through two threads.
 * A non-zero exit code, an interrupt or an I/O error fails the build. If the source or destination
 * is unset it does nothing.
 */
package ru.telbeza.toolkit.tools.anttasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;


public class DocBookConversionCommand extends Task {


  private String src_;
  private String dest_;
  private String command_;

  private String target_;


  public DocBookConversionCommand()
  {
  }

  /**
   * Ant matches build-file attributes to setter names, so this setter is the "sourcefile"
   * attribute and the others are "dest", "command" and "target".
   */
  public void setSourceFile(String srcfile){
    src_ = srcfile;
  }
  public void setDest(String dest)
  {
    dest_ = dest;
  }
  public void setCommand(String command)
  {
    command_ = command;
  }
  public void setTarget(String target)
  {
    target_ = target;
  }


  public void execute() throws BuildException {

    System.out.println("Source file = "+src_);

    System.out.println("Destination dir = "+dest_);

    System.out.println("Commande = "+command_);

    System.out.println("target = "+target_);
    ArrayList<String> command = new ArrayList<String>();


    if(src_ != null && dest_ != null)
    {
      // Passed as an argv array with no shell splitting, so the command must be the executable
      // alone. Example: make, book.xml, out, html gives [make, --doc, DOCBOOK_SRC=book.xml,
      // DOCDIR=out, html].
      command.add(command_);
      command.add("--doc");
      command.add("DOCBOOK_SRC="+src_);
      command.add("DOCDIR="+dest_);
      command.add(target_);

        try {
          Process process;
          System.out.println(command);
          process = Runtime.getRuntime().exec(command.toArray(new String[0]));

          // Readers start before waitFor, so the child's pipes are emptied while it runs. A child
          // writing more than a pipe buffer holds could otherwise stall.
          startPrinterThreads(process, "DocBookConversion");

          try {
            // Only the process is waited for, not the printer threads, so the last output lines
            // may print after execute returns.
            int exitCode = process.waitFor();


            if (exitCode != 0) {
              throw new BuildException("Build command '" + command_ + "' returned a non-0 value");
            }

          } catch (  InterruptedException ex) {
            throw new BuildException(ex);
          }
        } catch (IOException ex) {
          throw new BuildException(ex);
        }

    }

  }


  /**
   * Starts two non-daemon threads. stderr goes to System.err and stdout to System.out, each line
   * prefixed with cmdName, and stderr lines are also preceded by a blank line. Each thread ends at
   * end of stream and closes its reader.
   */
  private static void startPrinterThreads(final Process process, final String cmdName) {
    Runnable cmd;
    Thread thread;
    final Process px = process;

    cmd = new Runnable() {

      public void run() {

        String line = "";
        InputStream is = px.getErrorStream();
        LineNumberReader r = new LineNumberReader(new InputStreamReader(is));

        try {
          while (line != null) {
            line = r.readLine();
            if (line != null) {

              System.err.println("\n" + cmdName + ": " + line);

            }

          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        finally{
          try {
            r.close();
          } catch (IOException ex1) {
            ex1.printStackTrace();
          }
        }
      }
    };

    thread = new Thread(cmd);
    thread.start();

    cmd = new Runnable() {

      @Override
      public void run() {
        String line = "";
        InputStream is = px.getInputStream();
        LineNumberReader r = new LineNumberReader(new InputStreamReader(is));

        try {
          while (line != null) {
            line = r.readLine();
            if (line != null) {

              System.out.println(cmdName + ": " + line);

            }

          }

        } catch (IOException ex) {
          ex.printStackTrace();
        }
        finally{
          try {
            r.close();
          } catch (IOException ex1) {
            ex1.printStackTrace();
          }
        }
      }
    };
    thread = new Thread(cmd);
    thread.start();
  }

}
