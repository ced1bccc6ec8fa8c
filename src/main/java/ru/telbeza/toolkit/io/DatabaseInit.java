/*
 * Points the Oracle driver's TNS system property at a tnsnames.ora found through the environment,
 * unless the property is already set. $TNS_ADMIN/tnsnames.ora is tried first, then
 * $ORACLE_HOME/network/admin/tnsnames.ora. The first path that exists is used, and an info message
 * is logged when neither does.
 */
package ru.telbeza.toolkit.io;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DatabaseInit {

	private static Logger LOGGER = Logger.getLogger(DatabaseInit.class);


	private static final String TNS_SYS_PROP = "oracle.net.tns_admin";
	
	private static final String TNS_FILE_NAME = "tnsnames.ora";
	
	
	public static void fromEnv() {
		String tnsAdmin = System.getProperty( TNS_SYS_PROP );
		// An existing property value always wins and is never overwritten.
		if ( tnsAdmin == null ) {

			if ( !tryPath("TNS_ADMIN", TNS_FILE_NAME) ) {
				
				if ( !tryPath("ORACLE_HOME", "network", "admin", TNS_FILE_NAME ) ) {	
					LOGGER.info("Oracle driver is not set up for database services (no tnsnames.ora found under $TNS_ADMIN or $ORACLE_HOME/network/admin)");
				}
			}		
			
			
		} else {
			LOGGER.debug( "System property '" +TNS_SYS_PROP + "' is already set to '" + tnsAdmin + "'");
		}
	}
	
	
	
	/**
	 * Example: with TNS_ADMIN=/opt/tns on a Unix-like system, /opt/tns/tnsnames.ora is checked
	 * and, if it exists, stored as the property value itself. Returns false when the variable is
	 * unset or the file is missing.
	 */
	private static boolean tryPath(String envVarName, String...relativePath) {
		String tnsAdmin = System.getenv(envVarName);		
		if (tnsAdmin != null ) {
			String fullTnsAdminPath = join( tnsAdmin, join(relativePath) );
			if ( new File(fullTnsAdminPath).exists() ) {
				LOGGER.info("Setting system property '" + TNS_SYS_PROP + "' to '"
						+ fullTnsAdminPath + "' (using $" + envVarName + ")");
			
				System.setProperty( TNS_SYS_PROP, fullTnsAdminPath );
				
				return true;
			} else {
				LOGGER.debug("No " + TNS_FILE_NAME + " under $" + envVarName + ": " + fullTnsAdminPath);				
			}
		} else {
			LOGGER.debug("Environment variable '"+ envVarName +"' is not set" );
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Uses the platform separator, so the same code builds Windows and Unix paths.
	 */
	private static String join(String...elements) {
		return StringUtils.join(elements, File.separator);
	}
	
	

}
