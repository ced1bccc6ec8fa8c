package ru.telbeza.toolkit.gct.jobmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles messaging between GVT application and unxlreq.
 * 
 *
 */
public class JobManager
{
	/**
	 * Groups: 1 is the project id, 2 to 4 are numeric columns, and 5 is the bracketed description.
	 * find() lets the match start anywhere in the line.
	 */
	private static final Pattern PROJLIST_PATTERN =
		Pattern.compile("(\\w+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+\\[([^\\]]+)\\]");
	
	/*
	 * Job manager host, taken from the $LOGGER environment variable
	 * and used as the rpipe target.
	 */
	public static final String LOGGER = System.getenv("LOGGER");
	
	/*
	 *  Root directory of the projects, taken from the $proj_root environment variable.
	 */
	public static final String PROJ_ROOT = System.getenv("proj_root");

	/**
	 * Parses 'lreq -lspro' output.
	 * 
	 * @return Map with project identifier as the key and a formatted description string as the value.
	 * @throws IOException 
	 */
	public static Map<String, String> getProjectsMap() throws IOException
	{
		OutputCapsule caps = executeRREQ("-lspro");
		
		Map<String, String> result = new HashMap<String, String>();
		List<String> lines = caps.output;
		
		// A status such as "RREQ: local error ..." fails the whole call; lines are parsed only
		// otherwise.
		if (caps.status.matches("\\w+: \\w+ error.*"))
			throw new IOException(caps.status);

		for(String line : lines)
		{
			Matcher m = PROJLIST_PATTERN.matcher(line);
			boolean ok = m.find();

			// groupCount() is fixed at 5 by the pattern, so only find() decides whether a line
			// counts.
			if (m.groupCount() == 5 && ok)
			{
				int start = m.start(1);
				int end = m.end(1);
				String id = line.substring(start, end);
			
				start = m.start(5);
				end = m.end(5);
				String info = line.substring(start, end);
				// Every run of underscores is removed, inner ones too. For example, "Demo_A____"
				// becomes "DemoA".
				info = info.replaceAll("_+", ""); // remove underscore padding
			
				result.put(id, info);
			}
		}
		
		// result may have zero elements

		return result;
	}

	/**
	 * Reads response of 'lreq -lsusr'. Checks if it has bypass project (p) flag set.
	 * 
	 * @param userName Host-side and job-manager-side user name.
	 * @return True of user has bypass project (p) flag set.
	 * @throws IOException
	 */
	public static boolean userHasBypassProjectFlag(String userName) throws IOException
	{
		// Read lsusr output for the specific user

		OutputCapsule caps = executeRREQ("-lsusr");
		if (caps == null)
			throw new IOException("Failed to get results from lreq -lsusr");

		List<String> usersList = caps.output;

		String userLine = null;
		// The trailing space keeps "sampleu" from matching a line for "sampleuser".
		String userNamePlusSpace = userName + ' ';
		
		for (String s : usersList)
		{
			if (! s.startsWith(userName))
				continue;
			
			if (s.startsWith(userNamePlusSpace))
			{
				userLine = s;
				break;
			}
			
			// Weird case with long user names:
			// the user name runs straight into the
			// flags column with no space in between.
			
			if (isWeirdCaseWithLongUsername(userName, s))
			{
				// put a space between the user name and the flags
				// (this will help us find the p flag next)

				userLine = s.replaceFirst(userName, userNamePlusSpace);
				break;
			}
		}
		
		// The message prefix "No such user on job manager" is checked by JobManagerTest.
		if (userLine == null || userLine.length() == 0)
			throw new IOException("No such user on job manager: '" + userName + "'");
		
		// remove extra spaces

		String[] arrU = userLine.split(" +");  // a RE
		// After splitting, column 1 is the flags column. For example, "_pt___" holds 'p'.
		return arrU[1].indexOf('p') >= 0;
	}

	/**
	 * Obtains a list of projects available to a given job manager user.
	 * 
	 * @param userName User name on the job manager. Should be the same as the user name on GVT host.
	 * @return A list of projects. A possibly empty list of projects.
	 * @throws IOException 
	 */
	public static List<GvtProjectInfo> getUserProjects(String userName) throws IOException
	{
		Map<String, String> projMap = getProjectsMap();

		boolean hasPFlag;
		
		// A null user is treated as having the p flag, so every project in the list is returned.
		if (userName != null)
			hasPFlag = userHasBypassProjectFlag(userName);
		else
			hasPFlag = true; // no user given: list all projects
		
		Iterable<String> projIDs;
		
		if (hasPFlag)
			projIDs = projMap.keySet();
		else
		{
			// The command goes through /bin/sh, so the user name is quoted.
			OutputCapsule caps = executeRREQ("-shusr " + quoteForShell(userName));
			if (caps == null)
				throw new IOException("Failed to get results from lreq -shusr with user '" + userName + "'");

			// Ids from -shusr are used as they are. An id missing from the -lspro map gets a null
			// desc.
			projIDs = caps.output;
		}
		
		List<GvtProjectInfo> result = new ArrayList<GvtProjectInfo>();

		for(String projID : projIDs)
		{
			GvtProjectInfo info = new GvtProjectInfo();
			info.id = projID;
			info.desc = projMap.get(projID);
			
			result.add(info);
		}

		return result;
	}

	/**
	 * Wraps a value in single quotes so that /bin/sh passes it as one literal argument.
	 */
	private static String quoteForShell(String value)
	{
		// For example, O'Brien becomes 'O'\''Brien'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Text before '[' must split into exactly two columns: the name merged with the flags, and the
	 * address. The last 6 characters are taken as the flags. For example, "sampleuserspt___" (16
	 * characters) gives "sampleuser". A line with three columns returns false.
	 */
	static boolean isWeirdCaseWithLongUsername(String user, String lsusrLine)
	{
		int middle = lsusrLine.indexOf('[');
		
		if (middle >= 0)
		{
			String firstHalf = lsusrLine.substring(0, middle);
			
			String[] columns = firstHalf.split(" +"); // a RE
			if (columns.length == 2)
			{
				String firstColumn = columns[0];
				int length = firstColumn.length(); 
				if (length > 6)
				{
					String userName = firstColumn.substring(0, length - 6);
					return userName.equals(user);
				}
			}
		}

		return false;
	}
	
	private static class OutputCapsule
	{
		List<String> output;
		String status;
	}

	static OutputCapsule executeRREQ(String args) throws IOException
	{
		// args reach the shell unquoted, so callers must quote any user input.
		List<String> output = getStdOut("rpipe " + LOGGER + ":lreq " + args);

		/*
		 * The output we want to obtain
		 * looks like the following:
		 * 
		 *  
		 *   ...........]
		RREQ: local user
		]
		 */
		
		int size = output.size();
		if (size == 0)
			throw new IOException("Empty reply for lreq " + args);
		
		// The last line is the status, unless it is a lone "]". In that case the line before it is
		// the status. The status line stays in output until the footer is stripped.
		String rreqStatus = output.get(size-1);

		if (size > 1 && rreqStatus.equals("]"))
		{
			output.remove(size-1);
			rreqStatus = output.get(size-2);
		}
		
		// output is non-empty here, because at most one line was removed and only when size > 1.
		dismissStatusFooter(output);

		OutputCapsule result = new OutputCapsule();
		result.output = output;
		result.status = rreqStatus;
		
		return result;
	}

	private static void dismissStatusFooter(List<String> output)
	{
		// Strips trailing RREQ:/LREQ: status lines and blank lines, and stops once the list is
		// empty.
		int size = output.size();

		String tmp = output.get(size-1);

		// strip trailing RREQ/LREQ status lines and blank lines
		while (tmp.startsWith("RREQ: ") || tmp.startsWith("LREQ: ") || tmp.length() == 0)
		{
			output.remove(size-1);
			size = output.size();
			if (size == 0)
				return;
			tmp = output.get(size-1);
		}
	}

	/**
	 * Forks a process to run a command and grabs its stdout.
	 *
	 * @param partialCommand
	 * @return Output as a 'List' of 'String'
	 * @throws IOException 
	 */
	private static List<String> getStdOut(final String partialCommand) throws IOException
	{
		Logger.getLogger("").info("GET OUT INIT: " + partialCommand);

		String[] command = 
		{
			"/bin/sh",
			"-c",
			partialCommand
		};
		
		final List<String> output = new ArrayList<String>();
		Runtime runtime = Runtime.getRuntime();
		final Process process = runtime.exec(command);

		// Released when the reader hits end of stream or fails.
		final CountDownLatch latch = new CountDownLatch(1);
		final ExecStatus status = new ExecStatus();

		Runnable r = new Runnable()
		{
			public void run()
			{
				InputStream in = process.getInputStream();
				BufferedReader read = new BufferedReader(new InputStreamReader(in));
				try
				{
					String line;
					while ((line = read.readLine()) != null)
					{
						Logger.getLogger("").info("GET OUT: " + line);
						output.add(line);
						// Set on the first line, which grants a second 15 s wait. A reply can
						// therefore take up to 30 s in total.
						status.started = true;
					}
				}
				catch (IOException e)
				{
					status.exception = e;
				}
				finally
				{
					try
					{
						read.close();
					}
					catch (IOException e)
					{
						 e.printStackTrace();
					}
					
					latch.countDown();
				}
			}
		};

		new Thread(r, "JobManagerQuery").start();
		
		try
		{
			// If no line arrives within 15 s, the job manager is taken as unreachable.
			boolean latchReleased = latch.await(15, TimeUnit.SECONDS);
		
			if (! latchReleased)
			{
				if (! status.started)
					throw new IOException("Time-out while requesting the job manager");
				
				// job manager has started, but is taking some time...

				latchReleased = latch.await(15, TimeUnit.SECONDS);

				if (! latchReleased)
					throw new IOException("Time-out while receiving response from the job manager");
			}
		}
		catch (InterruptedException e)
		{
			throw new IOException("Interrupted");
		}
		finally
		{
			// destroy also closes the process's stdin, stdout and stderr streams.
			process.destroy();
		}

		if (status.exception == null)
			return output;

		throw new IOException(status.exception);
	}

	/**
	 * Written by the reader thread. countDown/await makes the values visible once the latch is
	 * released.
	 */
	private static class ExecStatus
	{
		Exception exception;
		volatile boolean started;
	}

	/**
	 * A project definition matching an entry of unxlreq -lspro. 
	 */
	public static class GvtProjectInfo implements Comparable<GvtProjectInfo>
	{
		public String id;
		public String desc;
		
		@Override
		public String toString()
		{
			return id;
		}
		
		/**
		 * Parses "Id ( Description )". For example, "ABC ( Demo run )" gives id "ABC" and desc
		 * "Demo run". pos > 0 rules out an empty id at the start of the string.
		 */
		public static GvtProjectInfo valueOf(String infos) throws Exception
		{
			int pos = infos.indexOf('(');
			final int pos2 = infos.indexOf(')');

			// Vérif du format de la chaine
			if (pos > 0 && pos2 > 0)
			{
				GvtProjectInfo gvtprojectInfo = new GvtProjectInfo();
				gvtprojectInfo.id = infos.substring(0, pos).trim();
				gvtprojectInfo.desc = infos.substring(pos + 1, pos2).trim();

				return gvtprojectInfo;
			}
			else
			{
				throw new Exception(
					"The format of the input string doesn't matches. "
					+ "The string must follow the template "
					+ ": \"ProjectId ( ProjectDescription )\"."+infos);
			}
		}
		
		/**
		 * Ordering, equality and hash use id only and ignore desc. id must not be null.
		 */
		public int compareTo(GvtProjectInfo o)
		{
			return id.compareTo(o.id);
		}		

		public boolean equals(Object obj)
		{
			return obj instanceof GvtProjectInfo
				&& id.equals(((GvtProjectInfo)obj).id);
		}
		
		public int hashCode()
		{
			return id.hashCode();
		}
	}

	/**
	 * Returns the directory for a project name: $proj_root/projName
	 * if it exists, otherwise the first $proj_root/YYYY/projName
	 * (YYYY being any four-digit sub-directory) that is a directory.
	 * An empty project name returns $proj_root itself.
	 * 
	 * Only the directory whose name matches the project name
	 * exactly is returned.
	 * 
	 * @param projName Project name.
	 * @return The project directory.
	 * @throws IOException If $proj_root is missing or no matching directory is found.
	 */
	public static File getProjDir(String projName) throws IOException
	{
		if (PROJ_ROOT == null)
			throw new IOException("No 'proj_root' environment variable"); 
		
		File projRoot = new File(PROJ_ROOT);

		if (! projRoot.exists() || ! projRoot.isDirectory())
			throw new IOException("$proj_root is not a directory: " + projRoot);
		
		// projName must not be null. An empty name returns $proj_root itself.
		File projHome = projName.isEmpty() ? projRoot : new File(projRoot, projName);
		
		if (projHome.exists())
		{
			if (projHome.isDirectory())
				return projHome;
			
			throw new IOException("Project home is not a directory: " + projHome);
		}

		/*
		 * Otherwise look for the project under
		 * four-digit year directories of $proj_root.
		 */
		String[] subdirs = projRoot.list();
		
		if (subdirs == null)
			throw new IOException("Cannot list projects root directory: " + projRoot);
		
    for (String name : subdirs)
    {
    	// File.list gives no defined order, so when several year directories hold the project,
    	// which one is returned is not fixed.
    	if (name.length() == 4 && name.matches("[0-9]{4}"))
    	{
    		File dir = new File(PROJ_ROOT, name);
    		if (dir.isDirectory())
    		{
    			File f = new File(dir, projName);
    			if (f.getCanonicalFile().isDirectory())
    				return f;
    		}
    	}
    }
    
		throw new IOException("No directory for project '" + projName + "' under " + PROJ_ROOT);
	}
}
