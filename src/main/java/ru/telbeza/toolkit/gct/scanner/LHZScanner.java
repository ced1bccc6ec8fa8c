package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

import ru.telbeza.toolkit.collections.buffer.GrowableFloatArray;
import ru.telbeza.toolkit.collections.buffer.GrowableIntArray;
import ru.telbeza.toolkit.collections.buffer.GrowableStringArray;



/**
 * Reads an LHZ file: each "H" keyword value starts a horizon, values after "(" are CDP numbers,
 * and values after "=" or ")" are times. In READ_MODE each horizon's CDPs and times are kept
 * under the name "H" plus its number.
 */
public class LHZScanner extends FileScanner
{
	private static final int HMODE = 1;
	private static final int CMODE = 2;
	private static final int TMODE = 3;
	private static final int HV = 1;

	/**
	 * Horizon name to buffer maps. They are created only when a READ_MODE scan stores its first
	 * horizon.
	 */
	private HashMap cdpMap_ = null;
	private HashMap timeMap_ = null;
	private GrowableStringArray horizonName_;



	/** File is already read? */
	private boolean fileRead_ = false;



	public LHZScanner()
	{
		// Default SCAN_MODE only collects ranges and keeps no buffers.
		modeScan_ = SCAN_MODE;
	}



	public LHZScanner(int mode)
	{
		modeScan_ = mode;
	}



	/**
	 * Scan the LHZ file
	 * @param f the LHZ file
	 * @return the information vector (could be empty)
	 */
	public Vector scan(File f)
	{
		infos = new Vector();

		//Set to minimum/maximum possible values
		double hmin = Double.MAX_VALUE;
		double hmax = -Double.MAX_VALUE;
		double cmin = Double.MAX_VALUE;
		double cmax = -Double.MAX_VALUE;
		double tmin = Double.MAX_VALUE;
		double tmax = -Double.MAX_VALUE;

		GrowableIntArray cdp = null;
		GrowableFloatArray time = null;

		horizonName_ = new GrowableStringArray();

		// Up to three decimals, without grouping: 1234.5678 prints "1234.568" and 12.5 prints
		// "12.5".
		DecimalFormat fmt = new DecimalFormat("#############.###");

		//Add file size...
		addStandardFileInfo(f);

		//Open the file
		int type;
		int mode = 0;
		int opt = 0;
		String hname;

		this.openFile(f);
		try
		{

		// Token types are -1 for end of file, 0 for a symbol, 1 for a keyword and 2 for a value.
		while(true)
			{
			/** If the thread was interrupted */
			if(Thread.currentThread().isInterrupted())
				{
				break;
				}

			/** Get the type of the next token */
			type = nextItemType();

			/** If end of file ... */
			if(type == ITEM_EOF)
				{
				break;
				}

			/** Get the key value in any case */
			String key = getKey();

			/** Keyword */
			if(type == ITEM_KEY)
				{
				// Any other keyword clears the mode, so the values after it are not counted.
				mode = 0;

				if(key.equals("H"))
					{
					mode = HMODE;
					// Horizon numbers and times may be negative; CDP numbers are read with
					// negatives off (see the "(" case).
					allowNegative(true);
					}
				if(key.equals("HV"))
					{
					// HV holds for the whole scan, and the time ranges are then reported as
					// velocities.
					opt = HV;
					}

				}
			/** Symbol */
			else if(type == ITEM_SEP)
				{
				if(key.equals("("))
					{
					mode = CMODE;
					allowNegative(false);
					}
				else if(key.equals("="))
					{
					mode = TMODE;
					allowNegative(true);
					}
				else if(key.equals(")"))
					{
					mode = TMODE;
					allowNegative(true);
					}
				}
			/** Value */
			else if(type == ITEM_VAL)
				{
				double val = getVal();
				if(mode == HMODE)
					{
				 	// Once a READ_MODE scan has stored data, fileRead_ stays true and later scans
				 	// only recompute ranges. The name list, reset at each scan, stays empty while
				 	// the maps keep the stored buffers.
				 	if(!fileRead_)
						{
						/** Store the previous horizon */
						if(cdp != null  &&  cdp.getSize() > 0)
							{
							// The new name is not added yet, so the last entry is still the
							// previous horizon.
							hname = horizonName_.getData(horizonName_.getSize()-1);
							if(cdpMap_ == null)
								{
								cdpMap_  = new HashMap();
								timeMap_ = new HashMap();
								}
							cdpMap_.put(hname, cdp);
							timeMap_.put(hname, time);
							}

						// The number is truncated, so "H 3.7" gives "H3". Two horizons with the
						// same number share one map key, and the later buffers replace the earlier
						// ones.
						horizonName_.addData("H"+(int)val);

						/** READ_MODE: the data are stored */
						if(modeScan_ == READ_MODE)
							{
							// Outside READ_MODE, cdp and time stay null, hence the modeScan_ test
							// before each addData below.
							cdp = new GrowableIntArray();
							time = new GrowableFloatArray();
							}
						}
					if(val < hmin) hmin = val;
					if(val > hmax) hmax = val;
					}
				else if(mode == CMODE)
					{
					if(!fileRead_  &&  modeScan_ == READ_MODE) cdp.addData((int)val);
					if(val < cmin) cmin = val;
					if(val > cmax) cmax = val;
					}
				else if(mode == TMODE)
					{
					if(!fileRead_  &&  modeScan_ == READ_MODE) time.addData((float)val);
					if(val < tmin) tmin = val;
					if(val > tmax) tmax = val;
					}
				}
			}

		}
		finally
		{
		this.closeFile();
		}

		/** Add info: min/max horizons, min/max CDPs
		 * and min/max times */
		if(hmin != Double.MAX_VALUE)
			{
			addInfo("Hmin", "Min horizon number", fmt.format(hmin), "double", "");
			}
		if(hmax != -Double.MAX_VALUE)
			{
			addInfo("Hmax", "Max horizon number", fmt.format(hmax), "double", "");
			}
		if(cmin != Double.MAX_VALUE)
			{
			addInfo("CDPmin", "Min CDP number", fmt.format(cmin), "double", "");
			}
		if(cmax != -Double.MAX_VALUE)
			{
			addInfo("CDPmax", "Max CDP number", fmt.format(cmax), "double", "");
			}

		/** HV files hold velocities instead of times */
		if(opt == LHZScanner.HV)
			{
			if(tmin != Double.MAX_VALUE) {addInfo("Vmin", "Min velocity", fmt.format(tmin), "double", "");}
			if(tmax != -Double.MAX_VALUE) {addInfo("Vmax", "Max velocity", fmt.format(tmax), "double", "");}
			}
		else
			{
			if(tmin != Double.MAX_VALUE) {addInfo("Tmin", "Min time", fmt.format(tmin), "double", "");}
			if(tmax != -Double.MAX_VALUE) {addInfo("Tmax", "Max time", fmt.format(tmax), "double", "");}
			}

		/** Store the last horizon */
		if(!fileRead_  &&  modeScan_ == READ_MODE  &&  horizonName_.getSize() > 0)
			{
			// This is set before storing, so both this block and the per-horizon storing run for
			// one scan only.
			fileRead_ = true;

			hname = horizonName_.getData(horizonName_.getSize()-1);

			if(cdpMap_ == null)
				{
				cdpMap_  = new HashMap();
				timeMap_ = new HashMap();
				}
			cdpMap_.put(hname, cdp);
			timeMap_.put(hname, time);
			}

		return(infos);
		}



	/**
	 * Get the number of horizons
	 * @return the number of horizons
	 */
	public int getNbElements()
	{
		return(horizonName_.getSize());
	}



	/**
	 * Get the names of horizons
	 * @return the names of horizons
	 */
	public String[] getElementsName()
	{
		// This is empty after a rescan that follows a READ_MODE read.
		return(horizonName_.toArray());
	}



	/**
	 * Get the domain of LHZ files
	 * @param elementName the name of one horizon
	 * @return "2D"
	 */
	public String getDomain(String elementName)
	{
		// Every horizon is 2D; the name is not used.
		return("2D");
	}



	/**
	 * get the CDP number for one particular horizon
	 * @param horizonName the name of one horizon
	 * @return the CDP number for one particular horizon
	 */
	public int[] getCDPBuffer(String horizonName)
	{
		// Returns null for a horizon name that was not stored.
		if(cdpMap_ == null) return(null);
		GrowableIntArray array = (GrowableIntArray) cdpMap_.get(horizonName);
		return(array != null ? array.copyToArray() : null);
	}



	/**
	 * get the time amplitudes for one particular horizon
	 * @param horizonName the name of one horizon
	 * @return the time amplitudes for one particular horizon
	 */
	public float[] getTimeBuffer(String horizonName)
	{
		if(timeMap_ == null) return(null);
		GrowableFloatArray array = (GrowableFloatArray) timeMap_.get(horizonName);
		return(array != null ? array.copyToArray() : null);
	}



	public static void main(String[] args)
	{
		/** LHZ files */
		File            f;
		LHZScanner      scannerLHZ;
		int[]           cdp;
		float[]         time;
		String[]        hname;

		f = new File("/data/samples/exam1.lhz");

		scannerLHZ = new LHZScanner();

		/** First, to obtain the number of horizons */
		System.out.println("SCAN");
		System.out.println();

		scannerLHZ.scan(f);

		System.out.println("Nb horizons = "+scannerLHZ.getNbElements());
		hname = scannerLHZ.getElementsName();
		for(int i=0; i<hname.length; i++) System.out.println(hname[i]);
		System.out.println();
		System.out.println();

		/** After set the mode */
		System.out.println("READ 1");
		// The first scan ran in SCAN_MODE and listed names only; READ_MODE makes this scan store the
		// buffers.
		scannerLHZ.setScanMode(READ_MODE);
		scannerLHZ.scan(f);

		System.out.println("Nb horizons = "+scannerLHZ.getNbElements());

		hname = scannerLHZ.getElementsName();

		for(int i=0; i<hname.length; i++)
			{
			System.out.println(hname[i]);
			cdp = scannerLHZ.getCDPBuffer(hname[i]);
			time = scannerLHZ.getTimeBuffer(hname[i]);

			for(int j=0; j<cdp.length; j++)
				{
				System.out.println("CDP = "+cdp[j]+"     TIME = "+time[j]);
				}
			System.out.println();
			}

		System.out.println();
		System.out.println();
		System.out.println("READ 2");

		// fileRead_ is already set, so this scan keeps the buffers from READ 1 and "H1" is still
		// found.
		scannerLHZ.scan(f);
		cdp = scannerLHZ.getCDPBuffer("H1");
		time = scannerLHZ.getTimeBuffer("H1");

		for(int j=0; j<cdp.length; j++)
			{
			System.out.println("CDP = "+cdp[j] + "     TIME = "+time[j]);
			}
	}
}
