/*
 * Reads an LVI velocity file as a stream of keys, separators and numbers, and reports the range of
 * each kind of value as info entries; in READ_MODE it also builds parallel key, time, velocity and
 * depth tables. scan() drives everything: a key such as LINE, T or V sets the current mode, "("
 * switches to CDP mode, and each number is routed by that mode into min/max trackers and, when
 * reading, into the tables. A "-" after a CDP number collects the following T, V and P values into
 * temporary arrays that fillDataTable later writes twice, once for each CDP of the pair. The
 * tables, domain and word numbers stay in fields after scan() returns, so the getters reflect the
 * last scan.
 */
package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

import ru.telbeza.toolkit.collections.buffer.GrowableFloatArray;
import ru.telbeza.toolkit.collections.buffer.GrowableIntArray;

/**
 * this class is used to parse and analyse files with LVI extensions this is not
 * a user class. This class inherits FileScanner class
 *
 */
public class LVIScanner extends FileScanner {

	/**
	 * Modes that say how the next number is used; scan() sets them from the last key or separator
	 * seen, and 0 means numbers are ignored.
	 */
	private static final int LMODE = 1;
	private static final int CMODE = 2;
	private static final int TMODE = 3;
	private static final int VMODE = 4;
	private static final int PMODE = 5;
	private static final int TIMODE = 6;
	private static final int PRMODE = 7;
	private static final int WMODE = 8;
	private static final int VFMODE = 9;
	private static final int DFMODE = 10;
	/**
	 * Time written for the extra row that a VF or PF value adds.
	 */
	private static final float FINAL_TIME_CONST = 99999;

	/**
	 * Set when a READ_MODE scan creates the velocity or depth table, and reset at the start of
	 * each scan.
	 */
	private boolean hasVelocityTable_;
	private boolean hasDepthTable_;

	/**
	 * Key tables are kept as long as the time table by repeating their last value; in 2D the CDP
	 * numbers go into key1, in 3D key1 holds the line and key2 the CDP.
	 */
	private GrowableIntArray key1Table_ = null;

	private GrowableIntArray key2Table_ = null;

	private GrowableFloatArray timeTable_ = null;

	private GrowableFloatArray velocitiesTable_ = null;

	private GrowableFloatArray depthTable_ = null;

	/**
	 * Word numbers from WORD/MOT values, -1 until set; scan() fills in defaults by domain when
	 * none was given.
	 */
	private int key1Number_;
	private int key2Number_;

	/**
	 * Last VF and PF values seen, set in any scan mode and not reset between scans.
	 */
	private float finalVelocity_;
	private float finalDepth_;

	/**
	 * Default constructor, uses SCAN_MODE (no lookup tables are filled)
	 */
	public LVIScanner() {
		modeScan_ = SCAN_MODE;
	}

	/**
	 * READ_MODE fills the key, time, velocity and depth tables while scanning; any other mode
	 * only collects the min and max info.
	 */
	public LVIScanner(int mode) {
		modeScan_ = mode;
	}

	/**
	 * Returns the info vector with the standard file info plus a min and max entry for each kind
	 * of value that appeared; the tables are rebuilt only when modeScan_ is READ_MODE.
	 */
	@Override
	public Vector scan(File f) {
		// reset the info object
		infos = new Vector();

		// A min still at Double.MAX_VALUE or a max still at -Double.MAX_VALUE counts as "no value"
		// and is not reported.
		double lmin = Double.MAX_VALUE;
		double lmax = -Double.MAX_VALUE;
		double cmin = Double.MAX_VALUE;
		double cmax = -Double.MAX_VALUE;
		double tmin = Double.MAX_VALUE;
		double tmax = -Double.MAX_VALUE;
		double vmin = Double.MAX_VALUE;
		double vmax = -Double.MAX_VALUE;
		double pmin = Double.MAX_VALUE;
		double pmax = -Double.MAX_VALUE;
		double timin = Double.MAX_VALUE;
		double timax = -Double.MAX_VALUE;
		double prmin = Double.MAX_VALUE;
		double prmax = -Double.MAX_VALUE;

		// Prints at most three decimals without trailing zeros, e.g. 1500.0 gives "1500" and
		// 12.34567 gives "12.346".
		DecimalFormat fmt = new DecimalFormat("#############.###");

		// add standard File info
		addStandardFileInfo(f);

		// mode holds the current value kind; isDualCMode, tmpT/tmpV/tmpP and tmpC hold a CDP pair
		// that has not been written yet.
		int mode = 0;
		int word = 0;
		key1Number_ = -1;
		key2Number_ = -1;
		boolean isFirstWord = true;
		int tmpC = 0;
		GrowableFloatArray tmpT = null, tmpV = null, tmpP = null;
		boolean isDualCMode = false;

		// READ_MODE fills the lookup tables while scanning
		openFile(f);
		try {
		// Results of a previous scan are cleared, so after a scan outside READ_MODE every buffer
		// getter returns null.
		domain_ = null;
		key1Table_ = key2Table_ = null;
		timeTable_ = velocitiesTable_ = depthTable_ = null;
		hasVelocityTable_ = hasDepthTable_ = false;
		// An interrupt ends the loop early; ranges seen so far are still reported and the finally
		// block closes the file.
		while (!Thread.currentThread().isInterrupted()) {
			int type = nextItemType();
			if (type == ITEM_EOF)
				break;
			String key = getKey();

			if (type == ITEM_KEY) /* WORD ITEMS */ {
				// Any key resets the mode, so numbers after an unknown key are ignored until a
				// known key or "(" comes.
				mode = 0;
				if (key.equals("LINE") || key.equals("LIGNE")) {
					mode = LMODE;
					continue;
				}
				if (key.equals("WORD") || key.equals("MOT")) {
					mode = WMODE;
					continue;
				}
				if (key.equals("T")) {
					mode = TMODE;
					// Negative numbers are allowed for T and TI, and only "(" turns this off
					// again.
					allowNegative(true);
					continue;
				}
				if (key.equals("TI")) {
					mode = TIMODE;
					allowNegative(true);
					continue;
				}
				if (key.equals("V")) {
					mode = VMODE;
					continue;
				}
				if (key.equals("P")) {
					mode = PMODE;
					continue;
				}
				if (key.equals("PR")) {
					mode = PRMODE;
					continue;
				}
				if (key.equals("VF")) {
					mode = VFMODE;
					continue;
				}
				if (key.equals("PF")) {
					mode = DFMODE;
					continue;
				}
			}

			if (type == ITEM_SEP) /* SEPARATORS ITEMS */ {
				// A new CDP ends the previous pair's values, so a pending pair is written out
				// before CDP numbers start.
				if (key.equals("(")) {
					mode = CMODE;
					if (modeScan_ == READ_MODE && isDualCMode) {
						fillDataTable(tmpT, tmpV, tmpP, tmpC);
						isDualCMode = false;
						tmpT = tmpV = tmpP = null;
						tmpC = -1;
					}
					allowNegative(false);
					continue;
				}
				// In READ_MODE, "-" opens a CDP pair: later T, V and P values go to the temporary
				// arrays, and the next CDP number is kept in tmpC.
				if (key.equals("-")) {
					if (modeScan_ == READ_MODE) {
						isDualCMode = true;
						tmpT = new GrowableFloatArray();
						tmpV = new GrowableFloatArray();
						tmpP = new GrowableFloatArray();
					}
					continue;
				}
				// Other separators are skipped without changing the mode.
				continue;
			}

			/* NUMBERS */
			if (type == ITEM_VAL) {
				double val = getVal();

				if (mode == LMODE) /* LINE */ {
					// The first number fixes the domain: 3D when it comes under LINE, 2D when it
					// comes under "("; later numbers never change it.
					if (domain_ == null)
						domain_ = "3D";
					if (modeScan_ == READ_MODE) {
						if (key1Table_ == null)
							key1Table_ = new GrowableIntArray();

						// A new line ends any pending pair, which must be written before the line
						// number is appended.
						if (isDualCMode) {
							fillDataTable(tmpT, tmpV, tmpP, tmpC);
							isDualCMode = false;
							tmpT = tmpV = tmpP = null;
							tmpC = -1;
						}

						key1Table_.addData((int) val);
					}

					if (val < lmin)
						lmin = val;
					if (val > lmax)
						lmax = val;
				}

				else if (mode == CMODE) /* CDP */ {
					if (domain_ == null)
						domain_ = "2D";
					if (modeScan_ == READ_MODE) {
						// After "-" the number is the second CDP of the pair and is only held in
						// tmpC.
						if (isDualCMode) {
							tmpC = (int) val;
						} else if (domain_.equals("2D")) {
							if (key1Table_ == null)
								key1Table_ = new GrowableIntArray();
							key1Table_.addData((int) val);
						} else {
							if (key2Table_ == null)
								key2Table_ = new GrowableIntArray();
							key2Table_.addData((int) val);

							while (key1Table_.getSize() < key2Table_.getSize())
								key1Table_.addData(key1Table_
										.getData(key1Table_.getSize() - 1));
						}
					}

					if (val < cmin)
						cmin = val;
					if (val > cmax)
						cmax = val;
				}

				else if (mode == TMODE) /* T */ {
					if (modeScan_ == READ_MODE) {
						// The table is created before the pair check so fillDataTable can append
						// to it later.
						if (timeTable_ == null)
							timeTable_ = new GrowableFloatArray();
						if (isDualCMode) {
							tmpT.addData((float) val);
						} else {
							timeTable_.addData((float) val);
							// Each time sample needs a key row, so the last keys are repeated;
							// e.g. in 2D, key1 [10] with times 0, 500, 1000 becomes [10, 10, 10].
							while (timeTable_.getSize() > key1Table_.getSize()) {
								key1Table_.addData(key1Table_
										.getData(key1Table_.getSize() - 1));
								if (domain_.equals("3D"))
									key2Table_.addData(key2Table_
											.getData(key2Table_.getSize() - 1));
							}
						}
					}

					if (val < tmin)
						tmin = val;
					if (val > tmax)
						tmax = val;
				}

				else if (mode == VMODE) /* V */ {
					if (modeScan_ == READ_MODE) {
						if (velocitiesTable_ == null) {
							velocitiesTable_ = new GrowableFloatArray();
							hasVelocityTable_ = true;
						}

						if (isDualCMode) {
							tmpV.addData((float) val);
						} else {
							velocitiesTable_.addData((float) val);
						}
					}

					if (val < vmin)
						vmin = val;
					if (val > vmax)
						vmax = val;
				}

				else if (mode == VFMODE) /* Velocity final */ {
					// A final value appends one more row that repeats the last keys, with time
					// FINAL_TIME_CONST; it needs at least one key row, while finalVelocity_ is set
					// in every mode.
					if (modeScan_ == READ_MODE && key1Table_ != null
							&& key1Table_.getSize() > 0) {
						if (velocitiesTable_ == null) {
							velocitiesTable_ = new GrowableFloatArray();
							hasVelocityTable_ = true;
						}
						key1Table_.addData(key1Table_
								.getData(key1Table_.getSize() - 1));
						if (domain_.equals("3D"))
							key2Table_.addData(key2Table_
									.getData(key2Table_.getSize() - 1));
						timeTable_.addData(FINAL_TIME_CONST);
						velocitiesTable_.addData((float) val);
					}

					finalVelocity_ = (float) val;
				}

				else if (mode == PMODE) /* P */ {
					if (modeScan_ == READ_MODE) {
						if (depthTable_ == null) {
							depthTable_ = new GrowableFloatArray();
							hasDepthTable_ = true;
						}
						if (isDualCMode) {
							tmpP.addData((float) val);
						} else {
							depthTable_.addData((float) val);
						}
					}

					if (val < pmin)
						pmin = val;
					if (val > pmax)
						pmax = val;
				}

				else if (mode == DFMODE) /* P final */ {
					// Same as VF, but the extra row's value goes into the depth table.
					if (modeScan_ == READ_MODE && key1Table_ != null
							&& key1Table_.getSize() > 0) {
						if (depthTable_ == null) {
							depthTable_ = new GrowableFloatArray();
							hasDepthTable_ = true;
						}
						key1Table_.addData(key1Table_
								.getData(key1Table_.getSize() - 1));
						if (domain_.equals("3D"))
							key2Table_.addData(key2Table_
									.getData(key2Table_.getSize() - 1));
						timeTable_.addData(FINAL_TIME_CONST);
						depthTable_.addData((float) val);
					}

					finalDepth_ = (float) val;
				}

				else if (mode == TIMODE) /* TI */ {
					// TI and PR values only feed the reported ranges.
					if (val < timin)
						timin = val;
					if (val > timax)
						timax = val;
				}

				else if (mode == PRMODE) /* PR */ {
					if (val < prmin)
						prmin = val;
					if (val > prmax)
						prmax = val;
				}

				else if (mode == WMODE) /* WORD */ {
					// The first WORD value becomes key1's word; each later one overwrites key2's.
					word = (int) val;
					if (isFirstWord) {
						key1Number_ = word;
						isFirstWord = false;
					} else
						key2Number_ = word;
				}
			}
		}

		// A pair still open at the end of the file is written here.
		if (modeScan_ == READ_MODE && isDualCMode) {
			fillDataTable(tmpT, tmpV, tmpP, tmpC);
			isDualCMode = false;
			tmpT = tmpV = tmpP = null;
			tmpC = -1;
		}

		if (domain_ != null) {
			// Word numbers not given in the file default by domain: 2D gets key1 4, 3D gets key1
			// 19 and key2 4.
			if (key1Number_ < 0) {
				if (domain_.equals("2D"))
					key1Number_ = 4;
				else
					key1Number_ = 19;
			}

			if (key2Number_ < 0) {
				if (domain_.equals("3D"))
					key2Number_ = 4;
			}
		}

		} finally {
			// The file is closed even when the scanning loop throws.
			closeFile();
		}

		// Line
		if (lmin != Double.MAX_VALUE)
			addInfo("LImin", "Min Line number (W" + key1Number_ + ")",
					fmt.format(lmin), PUNIT_DOUBLE, "");
		if (lmax != -Double.MAX_VALUE)
			addInfo("LImax", "Max Line number (W" + key1Number_ + ")",
					fmt.format(lmax), PUNIT_DOUBLE, "");

		// CDP
		if (cmin != Double.MAX_VALUE)
			addInfo("CDPmin","Minimum CDP number (W" + ("2D".equals(domain_) ? key1Number_ : key2Number_) + ")",
					fmt.format(cmin), PUNIT_DOUBLE, "");
		// CDP labels show key1's word in 2D and key2's otherwise, matching the table the CDP
		// numbers go into.
		if (cmax != -Double.MAX_VALUE)
			addInfo("CDPmax","Maximum CDP number (W" + ("2D".equals(domain_) ? key1Number_ : key2Number_) + ")",
					fmt.format(cmax), PUNIT_DOUBLE, "");

		// T
		if (tmin != Double.MAX_VALUE)
			addInfo("Tmin","Min Time -ms", fmt.format(tmin), PUNIT_DOUBLE, "");
		if (tmax != -Double.MAX_VALUE)
			addInfo("Tmax","Max Time -ms", fmt.format(tmax), PUNIT_DOUBLE, "");

		// V
		if (vmin != Double.MAX_VALUE)
			addInfo("Vmin","Min velocity", fmt.format(vmin), PUNIT_DOUBLE, "");
		if (vmax != -Double.MAX_VALUE)
			addInfo("Vmax","Max velocity", fmt.format(vmax), PUNIT_DOUBLE, "");

		// P
		if (pmin != Double.MAX_VALUE)
			addInfo("Pmin","Min depth", fmt.format(pmin), PUNIT_DOUBLE, "");
		if (pmax != -Double.MAX_VALUE)
			addInfo("Pmax","Max depth", fmt.format(pmax), PUNIT_DOUBLE, "");

		// TI
		if (timin != Double.MAX_VALUE)
			addInfo("TImin","Min Time -%", fmt.format(timin), PUNIT_DOUBLE, "");
		if (timax != -Double.MAX_VALUE)
			addInfo("TImax","Max Time -%", fmt.format(timax), PUNIT_DOUBLE, "");

		// PR
		if (prmin != Double.MAX_VALUE)
			addInfo("PRmin","Min velocity -%", fmt.format(prmin), PUNIT_DOUBLE,
					"");
		if (prmax != -Double.MAX_VALUE)
			addInfo("PRmax","Max velocity -%", fmt.format(prmax), PUNIT_DOUBLE,
					"");

		return infos;
	}

	@Override
	public int getNbElements() {
		// The file is reported as a single element named Velocities.
		return 1;
	}

	@Override
	public String[] getElementsName() {
		return new String[] { "Velocities" };
	}

	@Override
	public String getDomain(String elementName) {
		// elementName is ignored; the result is the domain of the last scan, or null if it read no
		// line or CDP number.
		return domain_;
	}

	/**
	 * Each buffer getter returns null when the last scan did not build that table.
	 */
	public int[] getKey1Buffer() {
		if (key1Table_ != null)
			return key1Table_.copyToArray();
		return null;
	}

	public int[] getKey2Buffer() {
		if (key2Table_ != null)
			return key2Table_.copyToArray();
		return null;
	}

	public float[] getTimeBuffer() {
		if (timeTable_ != null)
			return timeTable_.copyToArray();
		return null;
	}

	public float[] getVelocitiesBuffer() {
		if (velocitiesTable_ != null)
			return velocitiesTable_.copyToArray();
		return null;
	}

	public float[] getDepthBuffer() {
		if (depthTable_ != null)
			return depthTable_.copyToArray();
		return null;
	}

	/**
	 * Word numbers after the defaults applied at the end of scan(); -1 if no domain was found.
	 */
	public int getKey1Number() {
		return key1Number_;
	}

	public int getKey2Number() {
		return key2Number_;
	}

	public float getFinalVelocity() {
		return finalVelocity_;
	}

	public float getFinalDepth() {
		return finalDepth_;
	}

	/**
	 * Writes a CDP pair: the collected T and V (or P) values go in twice, and the keys get
	 * matching rows, the first copy under the CDP already added before "-", the second under tmpC.
	 */
	private void fillDataTable(GrowableFloatArray tmpT,
			GrowableFloatArray tmpV, GrowableFloatArray tmpP, int tmpC) {
		// nb is the number of repeated key rows per copy; e.g. 3 times give nb 2, 6 time rows, and
		// 2+1+2 new key rows that with the existing first CDP row make 6.
		int nb = tmpT.getSize() - 1;

		// 1 : T table
		timeTable_.addData(tmpT.toArray());
		timeTable_.addData(tmpT.toArray());

		// 2 : V/P table
		if (tmpV.getSize() > 0) {
			velocitiesTable_.addData(tmpV.toArray());
			velocitiesTable_.addData(tmpV.toArray());
		} else {
			depthTable_.addData(tmpP.toArray());
			depthTable_.addData(tmpP.toArray());
		}

		// 3 : Key table
		int k;
		for (k = 0; k < nb; k++) {
			key1Table_.addData(key1Table_.getData(key1Table_.getSize() - 1));
			if (domain_.equals("3D"))
				key2Table_
				.addData(key2Table_.getData(key2Table_.getSize() - 1));
		}

		// The middle row switches the key to the second CDP; in 3D the line is repeated and tmpC
		// goes into key2.
		if (domain_.equals("3D")) {
			key1Table_.addData(key1Table_.getData(key1Table_.getSize() - 1));
			key2Table_.addData(tmpC);
		} else
			key1Table_.addData(tmpC);

		for (k = 0; k < nb; k++) {
			key1Table_.addData(key1Table_.getData(key1Table_.getSize() - 1));
			if (domain_.equals("3D"))
				key2Table_
				.addData(key2Table_.getData(key2Table_.getSize() - 1));
		}
	}

	/**
	 * True once the last scan, in READ_MODE, created the depth table.
	 */
	public boolean hasDepthTable() {
		return hasDepthTable_;
	}

	public boolean hasVelocityTable() {
		return hasVelocityTable_;
	}

}
