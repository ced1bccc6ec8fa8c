package com.quavilio.util.longtask;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This version of a long task timer allows the user to establish a timer for a particular long
 * task in order to make certain that the long task does not take too long.
 */
@Deprecated
public abstract class LongTaskTimer extends AbstractLongTask {
   // The timed task.
   private LongTask task = null;
   // The number of milliseconds to wait before timing out.
   private long remainingMillis = 0;
   // The amount of interval between sleeps.
   private int sleepInterval = 100;
   private static final String[] strings = {
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars(""))
   };


   /**
    * Constructor called by the subclass.
    *
    * @param millis The number of milliseconds to wait before timing out.
    * @param task The task to run in a separate thread.
    * @param name a name for this task
    */
   public LongTaskTimer(long millis, LongTask task, String name) {
      super(name);
      this.remainingMillis = millis;
      this.task = task;
   }

   /**
    * Constructor called by the subclass.
    *
    * @param millis The number of milliseconds to wait before timing out.
    *
    * @param task The task to run in a separate thread.
    * @param name a name for this task
    * @param sleepInterval the number of milliseconds to sleep between checks for task in progress.
    */
   public LongTaskTimer(long millis, LongTask task, String name, int sleepInterval) {
      this(millis, task, name);
      this.sleepInterval = sleepInterval;
   }

   /**
    * Logs the abort of the process.
    *
    * @param status A status string.
    */
   protected void onFailure(String status) {
      Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO,
              strings[2] + getName());
   }

   /**
    * Logs the completion of the timed process.
    *
    * @param result The result of the process -- not used.
    */
   protected void onSuccess(Object result) {
      Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO,
              strings[1] + getName() + strings[0]);
   }

   /**
    * Implement this method to stop a task in progress before the allotted time has elapsed.
    */
   protected abstract boolean isCanceled();

   /**
    * Waits for the thread to finish or to timeout.
    *
    * @return Returns null if the task was not completed.  Otherwise returns Boolean.TRUE.
    */
   protected Object entry() {
      int flag = SwingWorker.flag;
      // Start the task.
      task.start();
      // Wait for the task to complete.
      while (task.inProgress() && remainingMillis > 0 && !isCanceled()) {
         try {
            Thread.sleep(sleepInterval);
         } catch (InterruptedException ignored) {
            remainingMillis = 0;
         }
         remainingMillis -= sleepInterval;
         if (flag != 0){
         	break;
         }

      }
      if (task.inProgress() || isCanceled()) {
         task.stop();
         return null;
      }
      return Boolean.TRUE;
   }

// First step of decoding a string table entry: single-character strings get an extra XOR.
private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 31;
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
					character = (char)(character ^ 99);
					break;
				case 1:
					character = (char)(character ^ 8);
					break;
				case 2:
					character = (char)(character ^ 64);
					break;
				case 3:
					character = (char)(character ^ 47);
					break;
				default:
					character = (char)(character ^ 31);
					break;
			}
			chars[j] = (char)character;
		}

		return new String(chars).intern();
	}
}
