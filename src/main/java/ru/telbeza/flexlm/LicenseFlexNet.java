/*
 * Wraps FlexLM Java license calls for one vendor: checking a feature out and back in, reading
 * total, in-use and remaining seat counts, and days until expiration. Each operation builds a
 * FeatureSpecifier from the app name and version plus a new SFGFLEXDInfo and passes the license
 * path string through unchanged. Failures are caught rather than thrown: most methods store the
 * exception in the shared static LastError and return null, -1 or a flag. GetLastError and
 * orgGetLastError read that field, so they must be called after the operation of interest and
 * before another failure overwrites it.
 */
package ru.telbeza.flexlm;

import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FeatureUsage;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.licsource.LicenseFile;
import com.macrovision.flexlm.licsource.LicenseServer;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class LicenseFlexNet {

	/**
	 * Holds the last FlexlmException caught by checkout, checkout2, checkin or the query methods.
	 * No method here clears it, so after a success it still holds the previous failure.
	 */
	public static FlexlmException LastError;

	/**
	 * Result codes that GetLastError returns as strings, each chosen in its switch from a FlexLM
	 * major error code.
	 */
	static int errOk = 0;
	static int errKey = 1;
	static int errHostId = 2;
	static int errBeforeStart = 3;
	static int errExpired = 4;
	static int errNotFound = 10;
	static int errOpenFile = 11;
	static int errNoMoreLicenses = 21;

	private static ArrayList<String> modulesfromLicense = new ArrayList<String>();
	/**
	 * Set to true by setModules when the feature can be checked out, and read through
	 * getFullAccessModules.
	 */
	private static Boolean fullAccessModules = false;
	/**
	 * Default path used by test1 when no third argument is given; several sources are joined with
	 * '&', as the hint printed in checkout states.
	 */
	public static final String defPath = "@localhost&license.lic";
	public static final String defVersion = "1.000";

	/**
	 * Returns the checked-out License typed as Object, or null on failure. On failure it also
	 * shows a modal Swing error dialog that blocks until the user closes it.
	 */
	public static Object checkout(String licenseFileName, String app,
			String version) {
		System.out.println("FLEXNET: App= " + app + " version= " + version
				+ " license path= " + licenseFileName);
		License lc = null;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();
			lc = new License(fs, licenseFileName, vf, null);
			// Requests one seat of the feature; the seat stays held until checkin is called with
			// this License.
			lc.checkout(1);
			System.out.println("FLEXNET: checked out correctly");
		} catch (FlexlmException e) {
			LastError = e;
			lc = null;
			System.out.println(e.getLocalizedMessage());
			System.out.println("Flexlm error code = " + e.getMajor());
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
					"Flexlm error code = " + e.getMajor(),
					JOptionPane.ERROR_MESSAGE);
			// Prints a separator hint when the path holds ';' or ':', e.g.
			// "27001@host;license.lic".
			if (licenseFileName.contains(";") || licenseFileName.contains(":")) {
				System.out
						.println("FLEXNET: note, that license separator is '&'");
			} 
		}
		return lc;
	}

	/**
	 * Same checkout as checkout but typed as License and without a dialog; it prints the exception
	 * and returns null.
	 */
	public static License checkout2(String licenseFileName, String app,
			String version) {
		System.out.println("FLEXNET: App= " + app + " version= " + version);
		License lc = null;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();
			lc = new License(fs, licenseFileName, vf, null);
			lc.checkout(1);
			System.out.println("FLEXNET: checked out correctly");
		} catch (FlexlmException e) {
			LastError = e;
			lc = null;
			System.out.println(e);
		}
		return lc;
	}

	/**
	 * Same checkout attempt, used by setModules as a probe. On failure it prints a stack trace and
	 * returns null without updating LastError.
	 */
	public static License tryfind(String licenseFileName, String app,
			String version) {
		System.out.println("FLEXNET: App= " + app + " version= " + version);
		License lc = null;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();
			lc = new License(fs, licenseFileName, vf, null);
			lc.checkout(1);
			System.out.println("FLEXNET: found " + app);
		} catch (FlexlmException e) {
			e.printStackTrace();
			System.out.println("FLEXNET: not found " + app);
			lc = null;
		}
		return lc;
	}

	/**
	 * Releases a License obtained from checkout. Returns false on success or when the license is
	 * null, and true only when checkin throws, after storing the exception.
	 */
	public static boolean checkin(String licenseFileName, String app,
			String version, Object license) {
		if (license == null)
			return false;
		License lc = null;
		lc = (License) license;
		try {
			lc.checkin();
			System.out.println("FLEXNET: checked in correctly");
			return false;
		} catch (FlexlmException e) {
			LastError = e;
			return true;
		}
	}

	public static String GetLastError() {
		if (LastError == null)
			return "";

		// Translates the stored major code, e.g. major -44 gives "1" (errKey) and major 0 gives
		// "0"; any code not listed gives "".
		switch (LastError.getMajor()) {
		case -1:
			return String.valueOf(errNotFound);
		case -15:
			return String.valueOf(errBeforeStart);
		case -30:
			return String.valueOf(errOpenFile);
		case -44:
			return String.valueOf(errKey);
		case -50:
			return String.valueOf(errExpired);
		case -101:
			return String.valueOf(errNoMoreLicenses);
		case -503:
			return String.valueOf(errHostId);
		case 0:
			return String.valueOf(errOk);

		default:
			return "";
		}
	}

	/**
	 * Returns the stored exception's own message text instead of a mapped code.
	 */
	public static String orgGetLastError() {
		if (LastError == null) {
			return "";
		}
		return LastError.getMessage();
	}

	
	public static int getTotalLicQuantity (String licenseFileName, String app, String version)
	  {
		License lc = null;
		int res = -1;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();

			
			LicenseSource ls = null;
			if(licenseFileName.contains("@")){
				ls = new LicenseServer(licenseFileName, vf, null);
			}
			else{
				ls = new LicenseFile(licenseFileName, vf, null);
			}
			
			if (ls!= null){
				FeatureUsage fu = ls.getFeatureUsage(fs);//список используемых лицензий
				if (fu != null)
				{
					res = fu.getCount();
				}
			}
		} catch (FlexlmException e) {
			LastError = e;
		}
		return res;
	  }

	
	/**
	 * Total minus in-use seats, e.g. 10 total and 3 in use gives 7. Each call opens its own
	 * license source, and a failed call contributes -1 to the difference.
	 */
	public static int getFreeLicQuantity (String licenseFileName, String app, String version)
	  {

		return LicenseFlexNet.getTotalLicQuantity (licenseFileName, app, version) -
		LicenseFlexNet.getUsedLicQuantity (licenseFileName, app, version);
	  }
	
	/**
	 * Uses the same source selection as getTotalLicQuantity but returns the seats in use, or -1 on
	 * failure.
	 */
	public static int getUsedLicQuantity (String licenseFileName, String app, String version)
	  {
		License lc = null;
		int res = -1;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();

			
			LicenseSource ls = null;
			if(licenseFileName.contains("@")){
				ls = new LicenseServer(licenseFileName, vf, null);
			}
			else{
				ls = new LicenseFile(licenseFileName, vf, null);
			}
			if (ls!= null){
				FeatureUsage fu = ls.getFeatureUsage(fs);//список используемых лицензий
				if (fu != null)
				{
					res = fu.getCountInUse();
					System.out.println("Used licenses: " + res);
				}
			}
		} catch (FlexlmException e) {
			LastError = e;
		}
		return res;
	  }

	/**
	 * Returns the days until expiration of the first Feature in the usage list, or -1 when the
	 * lookup fails or lists no features.
	 */
	public static int getDaysUntilExpiration(String licenseFileName,
			String app, String version) {
		int res = -1;
		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, version);
			VendorInfo vf = new SFGFLEXDInfo();
			
			LicenseSource ls = null;
			if(licenseFileName.contains("@")){
				ls = new LicenseServer(licenseFileName, vf, null);
			}
			else{
				ls = new LicenseFile(licenseFileName, vf, null);
			}
			
			if (ls != null) {
				FeatureUsage fu = ls.getFeatureUsage(fs);// список используемых
															// лицензий
				if (fu != null) {
					Feature[] f = fu.getFeatures();
					if (f != null && f.length > 0) {
						res = f[0].daysUntilExpiration();
					}
				}
			}
			return res;

		} catch (FlexlmException e) {
			LastError = e;
		}
		return res;
	}

	/**
	 * Probes the feature with tryfind; on success it sets the full-access flag and checks the seat
	 * back in at once. A failed probe leaves the flag as it was.
	 */
	public static void setModules(String licenseFileName, String app,
			String version) {
		System.out.println("LicenseFlexNet.setModules: try find " + app);
		Object license = LicenseFlexNet.tryfind(licenseFileName, app,
				version);
		if (license != null) {//есть такие лицензии
			LicenseFlexNet.setFullAccessModules(true);
			System.out.println("LicenseFlexNet.setModules: all modules are available ");
			LicenseFlexNet.checkin(licenseFileName, app,
					version, license);
		} else {// ничего не найдено
			System.out.println("LicenseFlexNet.setModules: not found " + app);
		}
	}

	public static ArrayList<String> getModules() {
		return modulesfromLicense;
	}

	public static Boolean getFullAccessModules() {
		return fullAccessModules;
	}

	public static void setFullAccessModules(Boolean fullAccessModules) {
		LicenseFlexNet.fullAccessModules = fullAccessModules;
	}	
	
	
	public static void main(String[] args) throws SQLException {
		test3();
	}

	/**
	 * Arguments are the app, then an optional version and license path, falling back to defVersion
	 * and defPath; e.g. "App 2.0" uses defPath. Exits with status 1 when no argument is given.
	 */
	public static void test1(String[] args) {
		if (args.length < 1) {
			System.out.print("Incorrect parametrs");
			System.exit(1);
		}

		String LicName = args.length > 2 ? args[2] : LicenseFlexNet.defPath;
		String ver = args.length > 1 ? args[1] : LicenseFlexNet.defVersion;
		String app = args[0];

		Object lic = LicenseFlexNet.checkout(LicName, app, ver);

		if (lic != null && GetLastError() == "0") {
			checkin(LicName, app, ver, lic);
		} else {
			System.out.println("error= " + orgGetLastError());
		}
	}

	/**
	 * Reads days until expiration from a license server, then checks one seat out and back in.
	 */
	public static void test2() {
		String app = "CLUEToolEditor";
		String ver = "1.0";
	  	String licName = "27001@licserver.example";
		int exp = getDaysUntilExpiration(licName, app, ver);
		System.out.println("before expiration = " + exp + " days");

		Object lic = checkout(licName, app, ver);

		if (lic != null && GetLastError() == "0") {
			checkin(licName, app, ver, lic);
		} else {
			System.out.println("error= " + orgGetLastError());
		}
	}
	
	/**
	 * Checks out one seat from a license file with version "4.0", printing the stack trace on
	 * failure.
	 */
	public static void test3() {
		String ver = "4.0";
		
	  	String licName = "/home/user/work/DEMO_oblivion.lic";
	  	
	  	String app = "PetroVision.SI";

		try {
			FeatureSpecifier fs = new FeatureSpecifier(app, ver);
			VendorInfo vf = new SFGFLEXDInfo();
			License lc = null;
			lc = new License(fs, licName, vf, null);
			lc.checkout(1);
			System.out.println("FLEXNET: checked out correctly");
		} catch (FlexlmException e) {
			e.printStackTrace();
		}
		
	}

}
