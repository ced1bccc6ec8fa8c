package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ru.telbeza.toolkit.collections.buffer.GrowableFloatArray;
import ru.telbeza.toolkit.collections.buffer.GrowableIntArray;

/**
 * Scans an LST statics file for receiver (CS), source (CP) and CDP (CM) statics and reports key
 * and statics ranges as infos. Only with READ_MODE are the key and statics buffers filled as
 * well.
 */
public class LSTScanner extends FileScanner {
	private static final int CSOPT = 1; // Options of different types of statics
	private static final int CPOPT = 2;
	private static final int CMOPT = 3;
	private static final int CSMODE = 1; // mode when reading headers
	private static final int CPMODE = 2;
	private static final int CMMODE = 3;
	private static final int DMODE = 4; // mode when reading area for static correction
	private static final int AMODE = 5;
	private static final int EQMODE = 6; // mode when reading static correction with '='
	private static final int STMODE = 7; // mode for static correction
	private static final int CVMODE = 8; // mode for static correction using '-'
	private static final double BIG = Double.MAX_VALUE;

	// statics types
	private static final String RECEIVER_NAME = "Receiver statics";
	private static final String SOURCE_NAME = "Source statics";
	private static final String CDP_NAME = "CDP statics";

	/**
	 * hashmap : key : staticsType 'CDP stacics' for example (String) value : growable int array for key : receiver/source/CDP index
	 * (GrowableIntArray)
	 */
	private HashMap keyMap_;

	/**
	 * hashmap : key : staticsType 'CDP stacics' for example (String) value : growable float array for key : corresponding statics
	 * (GrowbleFloatArray)
	 */
	private HashMap staticsmap_;

	/**
	 * hashmap : key : staticsType 'CDP stacics' for example (String) value : Key name (String)
	 */
	private HashMap keyNameMap_;

	/**
	 * hashmap : key : staticsType 'CDP stacics' for example (String) value : Key domain (String)
	 */
	private HashMap keyTypeMap_;

	private List staticsTableName_;

	/**
	 * Uses SCAN_MODE, so scan only reports ranges and the buffers stay empty.
	 */
	public LSTScanner() {
		keyMap_ = new HashMap();
		staticsmap_ = new HashMap();
		keyNameMap_ = new HashMap();
		keyTypeMap_ = new HashMap();
		modeScan_ = SCAN_MODE;
	}

	public LSTScanner(int mode) {
		keyMap_ = new HashMap();
		staticsmap_ = new HashMap();
		keyNameMap_ = new HashMap();
		keyTypeMap_ = new HashMap();
		modeScan_ = mode;
	}

	@Override
	public Vector scan(File f) {

		infos = new Vector();
		GrowableIntArray keyTab = null;
		GrowableFloatArray staticsTab = null;
		staticsTableName_ = new ArrayList();
		int keyValue = 0; // last key value
		boolean isCVMode = false;
		boolean dKeyUnused = false; // D key still waiting for its first static
		// One row per type (0 receiver, 1 source, 2 CDP). Columns are key min, key max, statics
		// min and statics max. Each starts at the opposite +/-BIG sentinel so that the first value
		// replaces it.
		double TabOpt[][] = new double[3][4];
		for (int j = 0; j < 3; j++) {
			TabOpt[j][0] = BIG;
			TabOpt[j][1] = -BIG;
			TabOpt[j][2] = BIG;
			TabOpt[j][3] = -BIG;
		}

		// At most three decimals and no grouping, e.g. 3.14159 is shown as 3.142.
		DecimalFormat fmt = new DecimalFormat("#############.###");

		addStandardFileInfo(f);

		// add other information evaluated : modification date
		Date dat = new Date(f.lastModified());
		addInfo("mdate", "Modification date", dtf.format(dat), "date", "");
		int mode = 0;// mode of reading "general options"
		int opt = 0; // option of different type of statics:1 for CS, 2 for CP and 3 for CM
		String optName = null;
		int oldOpt_ = 0;
		String oldOptName = null;
		String keyName = null;
		String oldKeyName = null;
		String keyType = null;
		String oldKeyType = null;
		double val;
		int type;
		String key = null;
		openFile(f);
		try {
		while ((type = nextItemType()) != ITEM_EOF) {
			key = getKey();

			if (type == ITEM_KEY) { // key
				// Resetting the mode here means real values after an unrecognised key fall through
				// every branch and are ignored.
				mode = 0;
				if (key.equals("CS")) {
					opt = CSOPT;
					mode = CSMODE;
					optName = RECEIVER_NAME;
					keyType = "RPN";
					keyName = "Receiver Point Number";
					allowNegative(false);
					if (!staticsTableName_.contains(RECEIVER_NAME)) staticsTableName_.add(RECEIVER_NAME);
				} else if (key.equals("CP")) {
					opt = CPOPT;
					mode = CPMODE;
					optName = SOURCE_NAME;
					keyType = "SPN";
					keyName = "Source Point Number";
					allowNegative(false);
					if (!staticsTableName_.contains(SOURCE_NAME)) staticsTableName_.add(SOURCE_NAME);
				} else if (key.equals("CM")) {
					opt = CMOPT;
					mode = CMMODE;
					optName = CDP_NAME;
					keyType = "CDP";
					keyName = "CDP";
					allowNegative(false);
					if (!staticsTableName_.contains(CDP_NAME)) staticsTableName_.add(CDP_NAME);
				} else if (key.equals("D")) {
					mode = DMODE;
					allowNegative(true);
				} else if (key.equals("A")) {
					mode = AMODE;
				}
			} else if (type == ITEM_SEP) { // separator
				if (key.equals("=")) {
					mode = EQMODE;
					allowNegative(true);
				}
				if (key.equals("-")) {
					mode = CVMODE;
					isCVMode = true;
					allowNegative(false);
				}
			} else if (type == ITEM_VAL) { // real
				val = getVal();
				// A new type begins at its first value. The finished arrays are stored under the
				// previous type's name, and a repeated type name replaces the arrays stored for it
				// earlier.
				if (oldOpt_ != opt) {
					if (keyTab != null) {
						keyMap_.put(oldOptName, keyTab);
						staticsmap_.put(oldOptName, staticsTab);
						keyNameMap_.put(oldOptName, oldKeyName);
						keyTypeMap_.put(oldOptName, oldKeyType);
					}
					keyTab = new GrowableIntArray();
					staticsTab = new GrowableFloatArray();
					oldOpt_ = opt;
					oldOptName = optName;
					oldKeyName = keyName;
					oldKeyType = keyType;
				}
				// In READ_MODE a CS, CP or CM header must come before the first value, or keyTab
				// is still null.
				if (mode == CSMODE) {
					if (modeScan_ == READ_MODE) keyTab.addData((int) val);
					if (val < TabOpt[0][0]) TabOpt[0][0] = val;
					if (val > TabOpt[0][1]) TabOpt[0][1] = val;
				} else if (mode == CPMODE) {
					if (modeScan_ == READ_MODE) keyTab.addData((int) val);
					if (val < TabOpt[1][0]) TabOpt[1][0] = val;
					if (val > TabOpt[1][1]) TabOpt[1][1] = val;
				} else if (mode == CMMODE) {
					if (modeScan_ == READ_MODE) keyTab.addData((int) val);
					if (val < TabOpt[2][0]) TabOpt[2][0] = val;
					if (val > TabOpt[2][1]) TabOpt[2][1] = val;
				} else if (mode == CVMODE) {
					// The value after '-' is the last key of a range, used to fill or interpolate
					// up to it.
					keyValue = (int) val;
					if (opt > 0) {
						if (val < TabOpt[opt - 1][0]) TabOpt[opt - 1][0] = val;
						if (val > TabOpt[opt - 1][1]) TabOpt[opt - 1][1] = val;
					}
				} else if (mode == DMODE) {
					// D gives the first key. The values that follow are statics for that key and
					// the keys after it.
					if (modeScan_ == READ_MODE) keyTab.addData((int) val);
					switch (opt) {
					case CSOPT:
						if (val < TabOpt[0][0]) TabOpt[0][0] = val;
						if (val > TabOpt[0][1]) TabOpt[0][1] = val;
						break;
					case CPOPT:
						if (val < TabOpt[1][0]) TabOpt[1][0] = val;
						if (val > TabOpt[1][1]) TabOpt[1][1] = val;
						break;
					case CMOPT:
						if (val < TabOpt[2][0]) TabOpt[2][0] = val;
						if (val > TabOpt[2][1]) TabOpt[2][1] = val;
						break;
					default:
						break;
					}
					mode = STMODE;
					dKeyUnused = true;
					allowNegative(true);

				} else if (mode == EQMODE) {
					dKeyUnused = false;
					// This static pairs with the key already added by D.
					if (modeScan_ == READ_MODE) {
						staticsTab.addData((float) (val));
						if (isCVMode) {
							// Looks one item ahead. Key A means the next value is interpolated up
							// to keyValue. Anything else repeats this static for every key up to
							// keyValue, and the item read ahead is not processed further. E.g.
							// last key 10, keyValue 13 and static 5.0 add keys 11 to 13, each with
							// 5.0.
							type = nextItemType();
							key = getKey();
							if ((type == ITEM_KEY) && key.equals("A")) mode = AMODE;
							else {
								for (int i = keyTab.getData(keyTab.getSize() - 1) + 1; i <= keyValue; i++) {
									keyTab.addData(i);
									staticsTab.addData((float) (val));
								}
								isCVMode = false;
							}
						}
					}
					switch (opt) {
					case CSOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[0][2]) TabOpt[0][2] = val;
						if (val > TabOpt[0][3]) TabOpt[0][3] = val;
						break;
					case CPOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[1][2]) TabOpt[1][2] = val;
						if (val > TabOpt[1][3]) TabOpt[1][3] = val;
						break;
					case CMOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[2][2]) TabOpt[2][2] = val;
						if (val > TabOpt[2][3]) TabOpt[2][3] = val;
						break;
					default:
						break;
					}

					// Keep AMODE when the look-ahead found A, so the next value goes to
					// interpolation.
					if (mode != AMODE) mode = STMODE;
					allowNegative(true);
				} else if (mode == AMODE) {
					if (modeScan_ == READ_MODE) interpolationOfStatics(keyTab, staticsTab, keyValue, (float) (val));
					isCVMode = false;
					switch (opt) {
					case CSOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[0][2]) TabOpt[0][2] = val;
						if (val > TabOpt[0][3]) TabOpt[0][3] = val;
						break;
					case CPOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[1][2]) TabOpt[1][2] = val;
						if (val > TabOpt[1][3]) TabOpt[1][3] = val;
						break;
					case CMOPT:
						if ((val == 9998.0) || (val == 9999.0)) break;
						if (val < TabOpt[2][2]) TabOpt[2][2] = val;
						if (val > TabOpt[2][3]) TabOpt[2][3] = val;
						break;
					default:
						break;
					}

					mode = STMODE;
					allowNegative(true);
				} else if (mode == STMODE) {
					if (modeScan_ == READ_MODE) {
						// A key is generated only when none is waiting for a static, so the first
						// value after D uses the D key.
						if (keyTab.getSize() == staticsTab.getSize()) {// add a key anyway
							int i = keyTab.getData(keyTab.getSize() - 1) + 1;
							keyTab.addData(i);
						}
						staticsTab.addData((float) (val));
					}
					switch (opt) {
					case CSOPT:
						if ((val == 9998.0) || (val == 9999.0)) { // a dead trace or a trace with static correction not applied
						} else {
							if (val < TabOpt[0][2]) TabOpt[0][2] = val;
							if (val > TabOpt[0][3]) TabOpt[0][3] = val;
						}
						// Keys run consecutively here, so each value after the D key moves the key max up by one.
						if (!dKeyUnused) TabOpt[0][1] = TabOpt[0][1] + 1;
						break;
					case CPOPT:
						if ((val == 9998.0) || (val == 9999.0)) { // a dead trace or a trace with static correction not applied
						} else {
							if (val < TabOpt[1][2]) TabOpt[1][2] = val;
							if (val > TabOpt[1][3]) TabOpt[1][3] = val;
						}
						if (!dKeyUnused) TabOpt[1][1] = TabOpt[1][1] + 1;
						break;
					case CMOPT:
						if ((val == 9998.0) || (val == 9999.0)) { // a dead trace or a trace with static correction not applied
						} else {
							if (val < TabOpt[2][2]) TabOpt[2][2] = val;
							if (val > TabOpt[2][3]) TabOpt[2][3] = val;
						}
						if (!dKeyUnused) TabOpt[2][1] = TabOpt[2][1] + 1;
						break;
					default:
						break;
					}

					dKeyUnused = false;
					mode = STMODE;
					allowNegative(true);
				}
			}
		}
		// Store the arrays of the last type read, which no later type change has flushed.
		if (keyTab != null) {
			keyMap_.put(oldOptName, keyTab);
			staticsmap_.put(oldOptName, staticsTab);
			keyNameMap_.put(oldOptName, oldKeyName);
			keyTypeMap_.put(oldOptName, oldKeyType);
		}
		} finally {
			closeFile();
		}
		// Each info is added only when its entry has left its sentinel.
		if (TabOpt[0][0] != BIG) addInfo("CSmin", "Min of Receiver position (W18)", fmt.format(TabOpt[0][0]),
				"double", "");
		if (TabOpt[0][1] != -BIG) addInfo("CSmax", "Max of Receiver position (W18)", fmt.format(TabOpt[0][1]),
				"double", "");
		if (TabOpt[0][2] != BIG) addInfo("S_CSmin", "Min of static correction applied to receivers -ms", fmt
				.format(TabOpt[0][2]), "double", "");
		if (TabOpt[0][3] != -BIG) addInfo("S_CSmax", "Max of static correction applied to receivers -ms", fmt
				.format(TabOpt[0][3]), "double", "");
		if (TabOpt[1][0] != BIG) addInfo("CPmin", "Min of shotpoint number (W2)", fmt.format(TabOpt[1][0]),
				"double", "");
		if (TabOpt[1][1] != -BIG) addInfo("CPmax", "Max of shotpoint number (W2)", fmt.format(TabOpt[1][1]),
				"double", "");
		if (TabOpt[1][2] != BIG) addInfo("S_CPmin", "Min of static correction applied to shotpoints -ms", fmt
				.format(TabOpt[1][2]), "double", "");
		if (TabOpt[1][3] != -BIG) addInfo("S_CPmax", "Max of static correction applied to shotpoints -ms", fmt
				.format(TabOpt[1][3]), "double", "");
		if (TabOpt[2][0] != BIG) addInfo("CMmin", "Min of CDP number (W4)", fmt.format(TabOpt[2][0]), "double",
				"");
		if (TabOpt[2][1] != -BIG) addInfo("CMmax", "Max of CDP number (W4)", fmt.format(TabOpt[2][1]), "double",
				"");
		if (TabOpt[2][2] != BIG) addInfo("S_CMmin", "Min of static correction applied to CDP -ms", fmt
				.format(TabOpt[2][2]), "double", "");
		if (TabOpt[2][3] != -BIG) addInfo("S_CMmax", "Max of static correction applied to CDP -ms", fmt
				.format(TabOpt[2][3]), "double", "");
		return infos;
	}

	/**
	 * @return number of type of statics
	 */
	@Override
	public int getNbElements() {
		return staticsTableName_ != null ? staticsTableName_.size() : 0;
	}

	/**
	 * @return key types of different statics
	 */
	@Override
	public String[] getElementsName() {
		// Call after scan. With no type found, this returns a one-element array holding null,
		// because the list fits in the array passed.
		return (String[]) staticsTableName_.toArray(new String[1]);
	}

	/**
	 * elementName : 'receiver statics' for example
	 * 
	 * @return the domain of key, ('RCV', 'SRC', 'CDP')
	 */
	@Override
	public String getDomain(String elementName) {
		// Any name other than the receiver or source name, unknown names included, gives "CDP".
		if (elementName.equals(RECEIVER_NAME)) return "RCV";
		else if (elementName.equals(SOURCE_NAME)) return "SRC";
		else return "CDP";
	}

	/**
	 * @param elementName
	 * @return null if elementName unknown, else the key table associated to the static type
	 */
	public int[] getKeyBuffer(String elementName) {
		GrowableIntArray array = (GrowableIntArray) keyMap_.get(elementName);
		return array != null ? array.copyToArray() : null;
	}

	/**
	 * @param elementName
	 * @return key name
	 */
	public String getKeyName(String elementName) {
		return (String) keyNameMap_.get(elementName);
	}

	/**
	 * @param elementName
	 * @return key domain
	 */
	public String getKeyType(String elementName) {
		return (String) keyTypeMap_.get(elementName);
	}

	/**
	 * @param elementName
	 * @return null if elementName unknown, else the statics table associated to the statics type
	 */
	public float[] getStaticsBuffer(String elementName) {
		GrowableFloatArray array = (GrowableFloatArray) staticsmap_.get(elementName);
		return array != null ? array.copyToArray() : null;
	}

	/**
	 * calculate the static of the key points between lastKeyValue and firstKey, the function makes an interpolation of static
	 * values knowing last values of static table passed as parameter and the static value
	 * 
	 * @param keyTab : the key table
	 * @param staticsTab : the static table
	 * @param lastKeyValue : last keyTab value
	 * @param toStaticsValue : new static value
	 */
	private void interpolationOfStatics(	GrowableIntArray keyTab,
																				GrowableFloatArray staticsTab,
																				int lastKeyValue,
																				float toStaticsValue) {
		int firstKey = keyTab.getData(keyTab.getSize() - 1);
		float fromStaticsValue = staticsTab.getData(staticsTab.getSize() - 1);
		int nbKey = lastKeyValue - firstKey;
		double interp = (double) (toStaticsValue - fromStaticsValue) / nbKey;
		double statics;
		for (int i = firstKey + 1; i <= lastKeyValue; i++) {
			statics = (interp * (i - firstKey)) + fromStaticsValue;
			keyTab.addData(i);
			staticsTab.addData((float) statics);
		}
	}

	public static void main(String[] argv) {
		File f = new File("/data/lst/field.lst");
		LSTScanner scannerLST = new LSTScanner(READ_MODE);
		scannerLST.scan(f);
	}

}
