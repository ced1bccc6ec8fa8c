package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

import ru.telbeza.toolkit.collections.buffer.GrowableFloatArray;
import ru.telbeza.toolkit.collections.buffer.GrowableIntArray;


/**
 * Information about the LMU File<br><br>
 * Keys:<br>
 * <ul><li> Line
 *     <li> CDP
 *     <li> Mute
 *     <li> Offset
 *     <li> Water bottom
 * </ul>
 * Domain:<br>
 * <ul><li>F3D
 *     <li>F2D
 *     <li>3D
 *     <li>2D
 * </ul>
 */



public class LMUScanner extends FileScanner
{
	private static final int LMODE  = 1;
	private static final int CMODE  = 2;
	private static final int XMODE  = 3;
	private static final int MMODE  = 4;
	private static final int IQMODE = 5;
	private static final int WMODE  = 6;

	/**
	 * These are parallel tables: in READ_MODE, key values are padded with their last entry to keep
	 * pace with the mutes. They are cleared at the start of each scan.
	 */
	private GrowableIntArray key1Table_ = null;
	private GrowableIntArray key2Table_ = null;

	private GrowableFloatArray waterBottomTable_ = null;
	private GrowableFloatArray muteTimeTable_ = null;
	private GrowableFloatArray offsetTable_ = null;

	/**
	 * Word numbers of the two keys. Each scan restarts them at 19 and 4, and WORD values replace
	 * them.
	 */
	private int key1Number_;
	private int key2Number_;

	private String key1Name_;
	private String key1Type_;
	private String key2Name_;
	private String key2Type_;



	public LMUScanner()
	{
		modeScan_ = SCAN_MODE;
	}



	public LMUScanner(int mode)
	{
		modeScan_ = mode;
	}



	/**
	 * Scan the LMU file
	 * @param f the LMU file
	 * @return the information vector (could be empty)
	 */
	public Vector scan(File f)
	{
		infos = new Vector();

		//Set to minimum/maximum possible values
		double lmin = Double.MAX_VALUE;
		double lmax = -Double.MAX_VALUE;
		double cmin = Double.MAX_VALUE;
		double cmax = -Double.MAX_VALUE;
		double mmin = Double.MAX_VALUE;
		double mmax = -Double.MAX_VALUE;
		double xmin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE;
		double iqmin = Double.MAX_VALUE;
		double iqmax = -Double.MAX_VALUE;

		DecimalFormat fmt = new DecimalFormat("#############.###");

		//Add file size...
		addStandardFileInfo(f);

		//Open the file
		int mode = 0;
		int word = 0;
		boolean isFirstWord = true;

		key1Number_ = 19;
		key2Number_ = 4;

		// The domain is fixed by the first value that needs it: a LINE value gives 3D, a CDP value
		// gives the domain of key1Number_, and an IQ value gives F2D.
		domain_ = null;

		key1Table_ = null;
		key2Table_ = null;
		waterBottomTable_ = null;
		muteTimeTable_ = null;
		offsetTable_ = null;

		/************************************************
		 * Variables used when several values are given
		 * for the same key ("-" notation)
		 ***********************************************/
		 boolean isDualCMode = false;
		 // A "-" symbol (READ_MODE only) starts buffering offsets and mutes into tmpX and tmpM, and
		 // the key into tmpC. fillDataTable flushes them at the next "(", the next LINE value or
		 // the end of file.
		 int tmpC = 0;
		 GrowableFloatArray tmpX = null; // Offset
		 GrowableFloatArray tmpM = null; // Mute
		/********************************************/

		this.openFile(f);
		try
		{

		int type;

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
			String key =  getKey();

			/** Keyword */
			if(type == ITEM_KEY)
				{
				mode = 0;
				if(key.equals("LINE") || key.equals("LIGNE"))
					{
					mode = LMODE;
					}
				else if(key.equals("WORD") || key.equals("MOT"))
					{
					mode = WMODE;
					}
				else if(key.equals("M"))
					{
					mode = MMODE;
					allowNegative(true);
					}
				else if(key.equals("X"))
					{
					mode = XMODE;
					}
				else if(key.equals("IQ"))
					{
					mode = IQMODE;
					allowNegative(true);
					}

				}
			/** Symbol */
			else if(type == ITEM_SEP)
				{
				if(key.equals("("))
					{
					mode = CMODE;
					allowNegative(false);
					// An open "-" group is closed before a new CDP starts.
					if(isDualCMode)
						{
						fillDataTable(tmpX, tmpM, tmpC);
						isDualCMode = false;
						tmpX = null;
						tmpM = null;
						// -1 marks that no key is pending.
						tmpC = -1;
						}
					}
				else if(key.equals("-") && modeScan_ == READ_MODE)
					{
					isDualCMode = true;
					tmpX = new GrowableFloatArray();
					tmpM = new GrowableFloatArray();
					}
				}
			/** Value */
			else if(type == ITEM_VAL)
			{
				double val = getVal();

				if(mode == LMODE)
					{
					if(domain_ == null)
						{
						// A LINE value before any CDP means inline and crossline keys.
						domain_ = "3D";
						key1Name_ = "Inline";
						key1Type_ = "INL";
						key2Name_ = "Crossline";
						key2Type_ = "CRL";
						}

					/** READ_MODE: the data are stored */
					if(modeScan_ == READ_MODE)
						{
						if(key1Table_ == null) key1Table_ = new GrowableIntArray();

						// A new line also closes an open "-" group before its own value is added.
						if(isDualCMode)
							{
							fillDataTable(tmpX, tmpM, tmpC);
							isDualCMode = false;
							tmpX = null;
							tmpM = null;
							tmpC = -1;
							}

						key1Table_.addData((int)val);
						}
					if(val < lmin) lmin = val;
					if(val > lmax) lmax = val;
					}
				else if(mode == CMODE)
					{
					if(domain_ == null)
						{
						// Only WORD values read before the first CDP affect the domain.
						domain_ = TransformGCTWordToDomain.getDomain(key1Number_);
						String[] keys = KeysDomainConstants.getKeysFromDomain(domain_);
						if(keys != null)
							{
							key1Type_ = keys[0];
							key1Name_ = keys[1];

							// keys holds type and name pairs: two entries for one key, four for
							// two keys.
							if(keys.length == 4)
								{
								key2Type_ = keys[2];
								key2Name_ = keys[3];
								}
							}
						}

					if(modeScan_ == READ_MODE)
						{
						if(isDualCMode)
							{
							tmpC = (int) val;
							}
						else
							{
							// These domains use key1 only. In the others, the CDP goes to key2 and
							// key1 repeats its last value until both tables have the same length:
							// key1 [100] with key2 [5, 6] becomes key1 [100, 100]. This needs a
							// LINE value read first.
							if(domain_.equals("2D") || domain_.equals("SRC") || domain_.equals("LN"))
								{
								if(key1Table_ == null) key1Table_ = new GrowableIntArray();
								key1Table_.addData((int)val);
								}
							else
								{
								if(key2Table_ == null) key2Table_ = new GrowableIntArray();
								key2Table_.addData((int)val);
								while(key1Table_.getSize() < key2Table_.getSize())
									{
									key1Table_.addData(key1Table_.getData(key1Table_.getSize()-1));
									}
								}
							}
						}

					if(val < cmin) cmin = val;
					if(val > cmax) cmax = val;
					}
				else if(mode == MMODE)
					{
					if(modeScan_ == READ_MODE)
						{
						if(muteTimeTable_ == null) muteTimeTable_ = new GrowableFloatArray();

						if(isDualCMode)
							{
							tmpM.addData((float)val);
							}
						else
							{
							muteTimeTable_.addData((float)val);
							// The water bottom repeats its last value to match the mute count:
							// [12] with three mutes becomes [12, 12, 12]. An IQ value must come
							// before the first mute.
							if(domain_.equals("F2D") || domain_.equals("F3D"))
								{
								while(muteTimeTable_.getSize() > waterBottomTable_.getSize())
									{
									waterBottomTable_.addData(waterBottomTable_.getData(waterBottomTable_.getSize()-1));
									}
								}
							// Outside F2D, key1 is also padded to the mute count, and key2 is
							// padded as well, but only in 3D.
							if(!domain_.equals("F2D"))
								{
								while(muteTimeTable_.getSize() > key1Table_.getSize())
									{
									key1Table_.addData(key1Table_.getData(key1Table_.getSize()-1));
									if(domain_.equals("3D"))
										{
										key2Table_.addData(key2Table_.getData(key2Table_.getSize()-1));
										}
									}
								}
							}
						}

					if(val < mmin) mmin = val;
					if(val > mmax) mmax = val;
					}
				else if(mode == XMODE)
					{
					if(modeScan_ == READ_MODE)
						{
						if(offsetTable_ == null) offsetTable_ = new GrowableFloatArray();
						if(isDualCMode)
							{
							tmpX.addData((float)val);
							}
						else
							{
							offsetTable_.addData((float)val);
							}
						}

					if(val < xmin) xmin = val;
					if(val > xmax) xmax = val;
					}
				else if(mode == IQMODE)
					{
					// An IQ value before any domain gives F2D. An IQ value after a LINE or CDP
					// value turns the domain into F3D with only an inline key.
					if(domain_ == null || (!domain_.equals("F2D") && !domain_.equals("F3D")))
						{
						 if(domain_ == null)
						 	{
							domain_ = "F2D";
 							}
						 else
						 	{
							domain_ = "F3D";
							key1Type_ = "INL";
							key1Name_ = "Inline";
							// Without a key2 name, getNbKeys returns 1.
							key2Name_ = null;
						 	}
						}

					if(modeScan_ == READ_MODE)
						{
						if(isDualCMode)
							{
							// Inside a "-" group, the IQ value replaces any CDP held in tmpC.
							tmpC = (int)val;
							}
						else
							{
							if(waterBottomTable_ == null) waterBottomTable_ = new GrowableFloatArray();
							waterBottomTable_.addData((float) val);
							}
						}

					if(val < iqmin) iqmin = val;
					if(val > iqmax) iqmax = val;
					}
				else if(mode == WMODE)
					{
					// The first WORD value is key 1's number; every later one overwrites key 2's.
					word = (int) val;

					if(isFirstWord)
						{
						key1Number_ = word;
						isFirstWord = false;
						}
					else
						{
						key2Number_ = word;
						}
					}
				}
			}


		/**
	 	 * Gestion du cas
		 * ou les 2 ou plusieurs CDP ou offset
		 * on ete obtenu pour la meme valeur
		 * de l'autre key
		 */
		if(isDualCMode)
			{
			fillDataTable(tmpX, tmpM, tmpC);
			isDualCMode = false;
			tmpX = null;
			tmpM = null;
			tmpC = -1;
			}

		}
		finally
		{
		this.closeFile();
		}

		if(lmin != Double.MAX_VALUE)
		{
			addInfo("LImin", "Min Line number (W"+key1Number_+")", fmt.format(lmin), "double", "");
		}
		if(lmax != -Double.MAX_VALUE)
		{
			addInfo("LImax", "Max Line number (W"+key1Number_+")", fmt.format(lmax), "double", "");
		}
		if(cmin != Double.MAX_VALUE)
		{
			addInfo("CDPmin", "Min CDP number (W"+key2Number_+")", fmt.format(cmin), "double", "");
		}
		if(cmax != -Double.MAX_VALUE)
		{
			addInfo("CDPmax", "Max CDP number (W"+key2Number_+")", fmt.format(cmax), "double", "");
		}
		if(mmin != Double.MAX_VALUE)
		{
			addInfo("Mmin", "Min mute time", fmt.format(mmin), "double", "");
		}
		if(mmax != -Double.MAX_VALUE)
		{
			addInfo("Mmax", "Max mute time", fmt.format(mmax), "double", "");
		}
		if(xmin != Double.MAX_VALUE)
		{
			addInfo("Xmin", "Min offset", fmt.format(xmin), "double", "");
		}
		if(xmax != -Double.MAX_VALUE)
		{
			addInfo("Xmax", "Max offset", fmt.format(xmax), "double", "");
		}
		if(iqmin != Double.MAX_VALUE)
		{
			addInfo("IQmin", "Min Water bottom", fmt.format(iqmin), "double", "");
		}
		if(iqmax != -Double.MAX_VALUE)
		{
			addInfo("IQmax", "Max Water bottom", fmt.format(iqmax), "double", "");
		}

		return(infos);
	}



	public int getNbElements()
	{
		// Every LMU file is one dataset named "Mutes".
		return(1);		//Only dataset MUTES
	}




	public String[] getElementsName()
	{
		return(new String[]{"Mutes"});
	}



	public String getDomain(String elementName)
	{
		// Reset to null at each scan and set by the first LINE, CDP or IQ value.
		return(domain_);
	}



	/**
	 * Retourne le tableau de la key1
	 */
	public int[] getKey1Buffer()
	{
		return(key1Table_ != null ? key1Table_.copyToArray() : null);
	}



	/**
	 * Retourne le tableau de la key2
	 */
	public int[] getKey2Buffer()
	{
		return(key2Table_ != null ? key2Table_.copyToArray() : null);
	}



	/**
	 * Retourne le tableau des mute times
	 */
	public float[] getMuteBuffer()
	{
		return(muteTimeTable_ != null ? muteTimeTable_.copyToArray() : null);
	}



	/**
	 * Retourne le tableau des offsets
	 */
	public float[] getOffsetBuffer()
	{
		return(offsetTable_ != null ? offsetTable_.copyToArray() : null);
	}



	/**
	 * Retourne le tableau de l'IQ
	 */
	public float[] getWaterBottomBuffer()
	{
		return(waterBottomTable_ != null ? waterBottomTable_.copyToArray() : null);
	}



	public int getKey1Number()
	{
		return(key1Number_);
	}



	public int getKey2Number()
	{
		return(key2Number_);
	}



	public String getKey1Name()
	{
		return(key1Name_);
	}



	public String getKey2Name()
	{
		return(key2Name_);
	}



	public String getKey1Type()
	{
		return(key1Type_);
	}



	public String getKey2Type()
	{
		return(key2Type_);
	}



	public int getNbKeys()
	{

		// Returns 2 when both key names are set, 1 with key1 only, otherwise 0.
		if(key1Name_ != null  &&  key2Name_ != null) return(2);
		if(key1Name_ != null) return(1);
		return(0);
	}



	/**
	 * Flushes one "-" group. It requires offsetTable_, muteTimeTable_ and key1Table_ to exist,
	 * that is, X, M and LINE or CDP values read earlier in READ_MODE.
	 */
	private void fillDataTable(GrowableFloatArray tmpX, GrowableFloatArray tmpM, int tmpC)
	{
		/**
	 	 * Donnees non semblables :
		 * 2 ou + CDP ou offset
		 * pour la meme valeur de Line
		 * ou du CDP
		 */
		int nb = tmpX.getSize()-1;
		// Each buffered list is appended twice in full: once for the key read before the "-" and
		// once for tmpC, so "(6-7)" gives both CDPs every offset and mute.
		offsetTable_.addData(tmpX.toArray());
		offsetTable_.addData(tmpX.toArray());
		muteTimeTable_.addData(tmpM.toArray());
		muteTimeTable_.addData(tmpM.toArray());

		// With three buffered offsets nb is 2: the last key is repeated twice, then tmpC is added,
		// then the last key is repeated twice more.
		for(int k=0; k<nb; k++)
			{
			key1Table_.addData(key1Table_.getData(key1Table_.getSize()-1));
			if(domain_.equals("3D") || domain_.equals("F3D"))
				{
				key2Table_.addData(key2Table_.getData(key2Table_.getSize()-1));
				}
			}
		// In 3D domains tmpC is a key2 value, so key1 repeats its last value alongside it.
		if(domain_.equals("3D") || domain_.equals("F3D"))
			{
			key1Table_.addData(key1Table_.getData(key1Table_.getSize()-1));
			key2Table_.addData(tmpC);
			}
		else
			{
			key1Table_.addData(tmpC);
			}
		for(int k=0; k<nb; k++)
			{
			key1Table_.addData(key1Table_.getData(key1Table_.getSize()-1));
			if(domain_.equals("3D") || domain_.equals("F3D"))
				{
				key2Table_.addData(key2Table_.getData(key2Table_.getSize()-1));
				}
			}
	}



	public static void main(String[] args)
	{
		/** LMU files */
		File            f;
		LMUScanner      scannerLMU;
		int[]           key1;
		int[]           key2;
		float[]         mute;
		float[]         offset;

		f = new File("/data/samples/testexamxps.lmu");

		scannerLMU = new LMUScanner();
		// READ_MODE is needed for the buffers to be filled.
		scannerLMU.setScanMode(READ_MODE);
		scannerLMU.scan(f);

		key1 = scannerLMU.getKey1Buffer();
		key2 = scannerLMU.getKey2Buffer();
		mute = scannerLMU.getMuteBuffer();
		offset = scannerLMU.getOffsetBuffer();

		System.out.println("Domain = "+scannerLMU.getDomain(scannerLMU.getElementsName()[0]));
		System.out.println("Key 1 number = "+scannerLMU.getKey1Number());
		// key2 is null in key1-only domains.
		if(key2 != null) System.out.println("Key 2 number = "+scannerLMU.getKey2Number());

		for(int j=0; j<key1.length; j++)
			{
			StringBuffer string = new StringBuffer("KEY1 = "+key1[j]);
			if(key2 != null) string.append("    KEY2 = "+key2[j]);
			string.append("    MUTE = "+mute[j]+"    OFFSET = "+offset[j]);
			System.out.println(string.toString());
			}
	}
}
