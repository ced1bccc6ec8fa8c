/*
 * Runs a subclass's entry() on a background SwingWorker thread and reports the outcome through
 * onSuccess, onFailure or onOutOfMemory. startTask adds the task to an optional caller set and to
 * the static runningTasks registry, resets the completion flag and message, then starts a
 * ResourceSafeLongTaskWorker. The worker passes itself back through setWorker, and when it
 * finishes it removes the task from both sets and marks it complete. stop and stopAllTasks reach
 * the running thread through that stored worker.
 */
package com.quavilio.util.longtask;

import com.quavilio.util.i18n.ResourceLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

@Deprecated
public abstract class ResourceSafeLongTask implements LongTask {
    /**
     * Written only by the worker: set true after an OutOfMemoryError and false after any other
     * exception or throwable. It starts true and startTask never resets it, so a run that throws
     * nothing keeps the value left by the previous run.
     */
    boolean recoverable = true;
    private String message;
    /**
     * Shared by every instance and created in the static block as a synchronized set. It holds
     * tasks from start until the worker's finished() removes them.
     */
    private static Set<ResourceSafeLongTask> runningTasks;
    private boolean complete;
    private String name;
    /**
     * Stays null until the worker's construct() calls setWorker on the background thread.
     */
    private SwingWorker worker;

    public static int countLongTasks() {
        return runningTasks.size();
    }

    /**
     * Interrupts each registered task's worker. When SwingWorker.flag is nonzero, the loop stops
     * after the first task in iteration order.
     */
    public static synchronized void stopAllTasks() {
        int flag=SwingWorker.flag;
        for (ResourceSafeLongTask task : runningTasks)
        {
            task.getWorker().interrupt();
            if(flag!=0)
        		break;
        }
    }

    private SwingWorker getWorker() {
        return worker;
    }

    private static void addToRegistry(LongTask task) {
        runningTasks.add((ResourceSafeLongTask) task);
    }

    private static void removeFromRegistry(LongTask task) {
        runningTasks.remove((ResourceSafeLongTask) task);
    }

    /**
     * Returns a synchronized set that can be passed to start(Set), so adds from start and removes
     * from the event thread both go through the set's lock.
     */
    public static Set<ResourceSafeLongTask> createLongTaskSet() {
        return Collections.<ResourceSafeLongTask>synchronizedSet(new HashSet());
    }



    protected abstract void onSuccess(Object tag);

    protected abstract void onFailure(String msg);

    /**
     *
     * Registers this task in the given set and runs entry() on a worker thread.
     */
    public void start(Set<ResourceSafeLongTask> set) {
        startTask(set);
    }

    //same as above, but here the task is not placed into any Set

    public void start() {
        // With a null set, addTaskToSets and removeTaskFromSets touch only the static registry.
        startTask((Set) null);
    }

    protected void setTaskComplete(boolean complete) {
        this.complete = complete;
    }

    protected void setWorker(SwingWorker worker) {
        this.worker = worker;
    }

    public String getName() {
        return name;
    }

    public ResourceSafeLongTask(String s) {
        this.name = s;
    }

    /**
     * Takes its name from the class's string table; the worker also uses the name as its thread's
     * name.
     */
    public ResourceSafeLongTask() {
        this(strings[6]);
    }

    /**
     * Adds the task to the caller's set, if there is one, and then always to the registry, logging
     * the new sizes. The same set must later reach removeTaskFromSets, which the worker does
     * through its longTaskGroup.
     */
    protected void addTaskToSets(Set<ResourceSafeLongTask> set) {
        if (set != null) {
            set.add(ResourceSafeLongTask.this);
            Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[8] + ResourceSafeLongTask.this + strings[9] + set + "" + set.size() + "");
        }
        ResourceSafeLongTask.addToRegistry(ResourceSafeLongTask.this);
        Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[8] + ResourceSafeLongTask.this + strings[7] + ResourceSafeLongTask.countLongTasks() + "");
    }

    protected void removeTaskFromSets(Set<ResourceSafeLongTask> set) {
        if (set != null) {
            set.remove(ResourceSafeLongTask.this);
            Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[2] + ResourceSafeLongTask.this + strings[1] + set + "" + set.size() + "");
        }
        ResourceSafeLongTask.removeFromRegistry(ResourceSafeLongTask.this);
        Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[2] + ResourceSafeLongTask.this + strings[0] + ResourceSafeLongTask.countLongTasks() + "");
    }

    /**
     * The task is registered and marked incomplete before the thread starts, so countLongTasks and
     * inProgress already reflect the run when start returns.
     */
    private void startTask(Set<ResourceSafeLongTask> set) {
        Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[12]);
        addTaskToSets(set);
        setTaskComplete(false);
        setMessage(null);
        new ResourceSafeLongTaskWorker(this, name, set).start();
    }

    /**
     * Runs on the worker thread. A non-null result leads to onSuccess; a null result or a throw
     * leads to the failure callbacks.
     */
    protected abstract Object entry() throws Exception;


    //interrupts the worker thread of this task
    public void stop() {
        // If the worker has not yet called setWorker, worker is null and the call throws. The
        // exception is caught and logged only while the task is not done.
        try {
             worker.interrupt();
        } catch (Exception e) {
            if (!done()) {
                Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[11] + name + strings[10]);
            }
        }
    }

    /**
     * Set false by startTask and true at the end of the worker's finished(); before the first
     * start it is false, so inProgress reports true.
     */
    public boolean done() {
        return complete;
    }

    public boolean inProgress() {
        return !done();
    }

    // if something has gone wrong... what happend?
    protected String getMessage() {
        return message;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    /**
     * Shows a modal dialog with a text looked up through ResourceLoader; msg is not used.
     */
    protected void onOutOfMemory(String msg)
    {
    	JOptionPane.showMessageDialog(null,ResourceLoader.getString(strings[3]));    	
    }
    
    @Override
    public String toString()
    {
    	return strings[5]+name+strings[4]+message;
    }
    
    static
    {
    	runningTasks=Collections.synchronizedSet(new HashSet());
    }
    

    /**
     * Built once at class load, each entry through scramble and then unscramble.
     */
    private static final String[] strings={unscramble(scramble("")),unscramble(scramble("")),unscramble(scramble("")),unscramble(scramble("")),unscramble(scramble(""))
    ,unscramble(scramble("")),unscramble(scramble(""))
    ,unscramble(scramble("")),unscramble(scramble("")),unscramble(scramble(""))
    ,unscramble(scramble("")),unscramble(scramble(""))
    ,unscramble(scramble(""))
    };
    
  

	/**
	 * Changes a character only when the input has exactly one; any other length passes through
	 * unchanged.
	 */
	private static char[] scramble(String text)
	{
		char[] chars=text.toCharArray();
		if(chars.length==1)
			chars[0]^=42;
		return chars;
	}
	
	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then interns the
	 * resulting string.
	 */
	private static String unscramble(char[] chars)
	{
		for(int i=0,length=chars.length;i<length;i++)
		{

			switch(i%5)
			{
				case 1:
					chars[i]^=47;
					break;
				case 0:
					chars[i]^=22;
					break;
				case 3:
					chars[i]^=4;
					break;
				case 2:
					chars[i]^=114;
					break;
				default:
					chars[i]^=42;
					break;
			}			
		}	
		return new String(chars).intern();
	}
	
}
