/*
 * Runs JobManager against the live job manager as a standalone program. An unknown user must raise
 * the 'No such user' error, and user unisrv must see every project from getProjectsMap with
 * matching descriptions. isWeirdCaseWithLongUsername is also checked on sample lsusr lines. Size
 * and description failures throw IOException, while long-name failures only print to standard
 * error.
 */
package ru.telbeza.toolkit.gct.jobmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JobManagerTest
{
	public static void main(String[] args) throws IOException
	{
		List<JobManager.GvtProjectInfo> pList = null;

		try
		{
			// The made-up name should match no lsusr line, so userHasBypassProjectFlag throws
			// before any list is built.
			pList = JobManager.getUserProjects("QaZxSwEd");
		}
		catch(IOException e)
		{
			if (! e.getMessage().startsWith("No such user on job manager"))
			{
				System.err.println("I expected a 'no such user' exception but got this:");
				throw e;
			}
		}

		if (pList != null)
			throw new IOException("Got a list of projects from unknown user");

		System.out.println("Unknown-user test: OK.");

		pList = JobManager.getUserProjects("unisrv");

		Map<String, String> pMap = JobManager.getProjectsMap();

		int size = pMap.size();
		// Sizes match only if unisrv has the p flag, which makes getUserProjects return every
		// project-map key.
		if (size != pList.size())
			throw new IOException("Test failed: size mismatch");

		System.out.println("Size test: OK. Total of " + size + " projects. User unisrv has them all.");

		for(JobManager.GvtProjectInfo pInfo : pList)
		{
			String pName = pInfo.id;

			if (! pMap.get(pName).equals(pInfo.desc))
				throw new IOException("Test failed: description mismatch for " + pName);
		}
		
		System.out.println("Desc test: OK");
		
		String l1 = "usrone    _pt___  203.0.113.92:0.0      [_____________________________________________________________________________]";
		// The first column sampleuserspt___ has 16 characters, and dropping the 6-character flags
		// leaves sampleuser, so only that name matches.
		String l2 = "sampleuserspt___  203.0.113.95:0.0      [Alex Sample__________________________________________________________________]";
		String l3 = "sampleu   _pt___  203.0.113.95:0.0      [Robin Sample_________________________________________________________________]";

		// l1 and l3 split into three columns before the bracket, so they are never the long-name
		// case.
		if (JobManager.isWeirdCaseWithLongUsername("usrone", l1))
		{
			System.err.println("Failed weird case with long user name #1");
		}
		else if (! JobManager.isWeirdCaseWithLongUsername("sampleuser", l2))
		{
			System.err.println("Failed weird case with long user name #2");
		}
		else if (JobManager.isWeirdCaseWithLongUsername("sampleu", l2))
		{
			System.err.println("Failed weird case with long user name #2bis");
		}
		else if (JobManager.isWeirdCaseWithLongUsername("sampleu", l3))
		{
			System.err.println("Failed weird case with long user name #3");
		}
		else
		{
			System.out.println("Weird cases with long user name : OK");
			
			String user = System.getProperty("user.name");
			pList = JobManager.getUserProjects(user);
			System.out.println("Projects for user " + user + ':');
			for(JobManager.GvtProjectInfo pInfo : pList)
				System.out.println(pInfo.id + ": " + pInfo.desc);
		}
	}
}
