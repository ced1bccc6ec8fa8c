/*
 * Connects a ResourceSafeLongTask to SwingWorker. construct() runs the owner's entry() on the
 * background thread and records the kind of failure in owner.recoverable. finished() runs later on
 * the event thread, unregisters the task and picks which owner callbacks to call.
 */
package com.quavilio.util.longtask;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class ResourceSafeLongTaskWorker extends SwingWorker
{

	ResourceSafeLongTaskWorker(ResourceSafeLongTask owner,String string,Set longTaskGroup)
	{
		super(string);
		this.owner=owner;
		this.longTaskGroup=longTaskGroup;
	}
	


	@Override
	public Object construct() {
		Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[1]+this.owner);
		Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[0]);
		// The owner's stop and stopAllTasks can only reach this worker after this assignment.
		owner.setWorker(this);
		Object result=null;
		try {
		    result=owner.entry();
		} 
		catch (OutOfMemoryError m) {
		    owner.recoverable = true;
		} 
		catch (Exception e) {
		    Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.WARNING, "", e);
		    owner.recoverable = false;
		} 
		catch (Throwable d) {
		    Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.WARNING, "", d);
		    owner.recoverable = false;
		}
		return result;
	}

	@Override
	public void finished() {
		// Read once so the whole dispatch uses a single value even if the static field changes
		// meanwhile.
		int flag=SwingWorker.flag;
		owner.stop();
		Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[2]+owner);
		Logger.getLogger(ResourceSafeLongTask.class.getName()).log(Level.INFO, strings[3]);
		// The worker thread has already cleared its reference, so get() returns the stored value
		// without joining.
		Object value = get();
		super.finished();
		owner.removeTaskFromSets(longTaskGroup);
		// Example: a non-null value with flag 0 calls onSuccess, marks the task complete and
		// returns. With a nonzero flag it calls onSuccess, increments the counter and then also
		// runs the branch below.
		if (value != null) {
		    owner.onSuccess(value);
		    if(flag==0)
		    {
		        owner.setTaskComplete(true);
		        return;
		    }
		    ColormapEditor.counter++;
		}
		// For a null result with recoverable true, onOutOfMemory runs, and onFailure follows only
		// when flag is nonzero. With recoverable false, only onFailure runs.
		if (owner.recoverable) {
		    owner.onOutOfMemory(owner.getMessage());
		    if(flag!=0)
		    	owner.onFailure(owner.getMessage());
		} else {
		    owner.onFailure(owner.getMessage());
		}
		owner.setTaskComplete(true);
	}
	
	final ResourceSafeLongTask owner;
	final Set longTaskGroup;
	private static final String strings[]={
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble(""))};
	
	private static char[] scramble(String text)
	{
		char[] chars=text.toCharArray();
		if(chars.length==1)
			chars[0]^=38;
		return chars;
	}
	
	private static String unscramble(char[] chars)
	{
		for(int i=0,length=chars.length;i<length;i++)
		{

			switch(i%5)
			{
				case 1:
					chars[i]^=40;
					break;
				case 0:
					chars[i]^=3;
					break;
				case 3:
					chars[i]^=77;
					break;
				case 2:
					chars[i]^=35;
					break;
				default:
					chars[i]^=38;
					break;
			}			
		}	
		return new String(chars).intern();
	}
	
}
