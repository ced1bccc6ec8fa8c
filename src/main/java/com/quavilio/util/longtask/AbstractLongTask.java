package com.quavilio.util.longtask;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for long tasks that run their entry() method on a SwingWorker and keep a
 * registry of the tasks currently running.
 */
@Deprecated
public abstract class AbstractLongTask implements LongTask {
  private String message;
  private static Set<AbstractLongTask> registry = Collections.synchronizedSet(new HashSet<AbstractLongTask>());
  private boolean taskComplete;
  private String name;
  SwingWorker worker;
private static final String[] strings = {
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars(""))
};

  public String getName() {
    return this.name;
  }

  /**
   * Sole constructor.
   *
   * @param name The name of the LongTask.
   */
  public AbstractLongTask(String name) {
    this.name = name;
  }

  /**
   * Returns the number of tasks currently being handled by AbstractLongTask.
   * @return Returns the number of tasks currently being handled by AbstractLongTask.
   */
  public static int countLongTasks(){
    return registry.size();
  }

  /**
   * Attempts to stop all tasks that are currently executing.
   */
  public static synchronized void stopAllTasks(){
    int flag = SwingWorker.flag;
    for (AbstractLongTask task : registry) {
      task.getWorker().interrupt();
      if (flag != 0){break;}
    }
  }

  private SwingWorker getWorker() {
    return worker;
  }

  private static void addToRegistry(LongTask task) {
    registry.add((AbstractLongTask) task);
  }

  private static void removeFromRegistry(LongTask task) {
    registry.remove((AbstractLongTask) task);
  }

  public static Set<AbstractLongTask> createLongTaskSet(){
    return Collections.synchronizedSet(new HashSet<AbstractLongTask>());
  }

  /**
   * The code entry point of the thread.
   *
   * @return Returns the result of the processing.  If the processing is aborted, this returned
   *         value should be null.
   */
  protected abstract Object entry() throws Exception;

  /**
   * Handles the success of the long task.
   *
   * @param result The result returned by the entry() method.
   */
  protected abstract void onSuccess(Object result);

  /**
   * Handles the abort of the long task.
   */
  protected abstract void onFailure(String status);

  /**
   * Starts the task on a new SwingWorker that runs the entry() method.
   * The new task is added to the set.
   * @param set The set the new task will be added to, or null.
   */
  public void start(Set<AbstractLongTask> set) {
    startTask(set);
  }
  public void start(){
    startTask(null);
  }

  /**
   * Declares whether a task has run to completion.
   *
   * @param b True or false.
   */
  protected void setTaskComplete(boolean b) {
    taskComplete = b;
  }

  protected void setWorker(SwingWorker worker) {
    this.worker = worker;
  }

  protected void addTaskToSets(Set<AbstractLongTask> set) {
    if (set != null){
      set.add(this);
      Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO, strings[0] + this.toString() + strings[1] + set + "" + set.size() + "");
    }
    addToRegistry(this);
    Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO, strings[0] + this.toString() + strings[2] + registry.size() + "");
  }

  protected void removeTaskFromSets(Set<AbstractLongTask> set) {
    if (set != null){
      set.remove(this);
      Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO, strings[6] + this.toString() + strings[5] + set + "" + set.size() + "");
    }
    removeFromRegistry(this);
    Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO, strings[6] + this.toString() + strings[7] + registry.size() + "");
  }

  /**
   * Takes care of task initiation.
   */
  private void startTask(final Set<AbstractLongTask> set) {

    addTaskToSets(set);

    setTaskComplete(false);
    setMessage(null);
    // Create and start the SwingWorker.
    new SwingWorker(name) {
      private final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
      };

      public Object construct() {
        Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO, strings[0] + AbstractLongTask.this);
        AbstractLongTask.this.worker = this;
        Object result = null;
        try {
          result = entry();
        } catch (Exception e) {
          Logger.getLogger(AbstractLongTask.class.getName()).log(Level.WARNING, "", e);
        } catch (Throwable e){
          Logger.getLogger(AbstractLongTask.class.getName()).log(Level.WARNING, "", e);
        }
        return result;
      }

      public void finished() {
        int flag = SwingWorker.flag;
        AbstractLongTask.this.stop();
        Logger.getLogger(AbstractLongTask.class.getName()).log(Level.INFO,
            strings[1] + AbstractLongTask.this);
        Object result = get();
        super.finished();
        removeTaskFromSets(set);
        if (result != null) {
          AbstractLongTask.this.onSuccess(result);
        if (flag != 0){
          AbstractLongTask.this.onFailure(AbstractLongTask.this.getMessage());
        }
        } else {
          AbstractLongTask.this.onFailure(AbstractLongTask.this.getMessage());
        }
        AbstractLongTask.this.setTaskComplete(true);
        if (ColormapEditor.counter != 0){
          flag++;
          SwingWorker.flag = flag;
        }

      }

// First step of decoding a string table entry: single-character strings get an extra XOR.
private char[] decodeChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 15;
	}
	return chars;
}

// Second step of decoding a string table entry: XOR with a repeating five-value key.
private String decodeString(char[] chars) {
	int strlen = chars.length;

	for (int j = 0; j < strlen; j++) {
		int character = chars[j];
		switch (j % 5) {
			case 0:
				character = (char)(character ^ 27);
				break;
			case 1:
				character = (char)(character ^ 6);
				break;
			case 2:
				character = (char)(character ^ 53);
				break;
			case 3:
				character = (char)(character ^ 90);
				break;
			default:
				character = (char)(character ^ 15);
				break;
		}
		chars[j] = (char)character;
	}

	return new String(chars).intern();
}
}.start();

  }
  /**
   * Stops the task.
   */
  public void stop() {
    try {
      worker.interrupt();
    } catch (Exception e){
      if (!done()) {
        Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[3]
            + name + strings[4]);
      }
    }
  }

  /**
   * Returns a flag that indicates if the thread has been safely run to completion.
   *
   * @return Returns true if the task has been run to completion.
   */
  public boolean done() {
    return taskComplete;
  }

    /**
     * Returns a flag that indicates if the thread is currently processing.
     *
     * @return Returns true if the task is still being processed.
     */
    public boolean inProgress() {
       return !done();
    }

    /**
     * Returns the message to post when the thread has terminated.
     *
     * @return The message string.
     */
  protected String getMessage() {
    return message;
  }

  /**
   * Sets the message that will be posted when the thread terminates.
   *
   * @param s The message string.
   */
  public void setMessage(String s) {
    message = s;
  }
  public String toString(){
	  return strings[8] + name + strings[9] + message;

  }

// First step of decoding a string table entry: single-character strings get an extra XOR.
private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 56;
		}
		return chars;
	}

// Second step of decoding a string table entry: XOR with a repeating five-value key.
private static String decodeString(char[] chars) {
		int strlen = chars.length;

		for (int j = 0; j < strlen; j++) {
			int character = chars[j];
			switch (j % 5) {
				case 0:
					character = (char)(character ^ 97);
					break;
				case 1:
					character = (char)(character ^ 126);
					break;
				case 2:
					character = (char)(character ^ 98);
					break;
				case 3:
					character = (char)(character ^ 45);
					break;
				default:
					character = (char)(character ^ 56);
					break;
			}
			chars[j] = (char)character;
		}

		return new String(chars).intern();
	}
}
