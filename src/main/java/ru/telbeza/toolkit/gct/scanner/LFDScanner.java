/*
 * Scans a text file of LINE, WORD, X, '(' and '=' entries. It records the range of each kind of
 * number as dataset info and, in READ_MODE, builds per-row key and water bottom tables. A keyword,
 * '(' or '=' sets the current mode, and every number that follows is handled by that mode until
 * the mode changes. The domain becomes 3D if a LINE number comes first and 2D if a number after
 * '(' comes first. The getters return the tables and word numbers of the last scan, so a SCAN_MODE
 * pass and a READ_MODE pass can run in turn on one instance.
 */
package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

import ru.telbeza.toolkit.collections.buffer.GrowableFloatArray;
import ru.telbeza.toolkit.collections.buffer.GrowableIntArray;

public class LFDScanner extends FileScanner {
    
    /**
     * Modes chosen by the last keyword or separator; 0 means the numbers that follow are ignored.
     */
    private final static int LMODE = 1;
    private final static int CMODE = 2;
    private final static int WBMODE = 3;
    private final static int XMODE = 4;
    private final static int WMODE = 5;
    
    /**
     * One entry per row: line numbers in 3D, CDP numbers in 2D. Filled only in READ_MODE.
     */
    private GrowableIntArray key1Table_ = null;
    /**
     * In 3D only, the numbers read after '(', each matched by one row of key1Table_.
     */
    private GrowableIntArray key2Table_ = null;
    /**
     * Water bottom values, padded to the length of key1Table_.
     */
    private GrowableFloatArray wbTable_ = null;
    /**
     * Word numbers from WORD entries, or defaults set at the end of scan; -1 when neither applies.
     */
    private int key1Number_;
    private int key2Number_;
    
    public LFDScanner() {
        // The no-argument form, used by createInstance, only gathers ranges and leaves the tables
        // null.
        modeScan_ = SCAN_MODE;
    }
    
    public LFDScanner(int mode) {
        modeScan_ = mode;
    }
    
    @Override
    public Vector scan(File f){
        // Each call starts fresh: new infos, reset tables and word numbers, and min/max at the
        // extreme doubles so the first number read replaces them.
        infos = new Vector();
        double lmin = Double.MAX_VALUE, lmax = -Double.MAX_VALUE;
        double cmin = Double.MAX_VALUE, cmax = -Double.MAX_VALUE;
        double iqmin = Double.MAX_VALUE, iqmax = -Double.MAX_VALUE;
        double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE;
        
        DecimalFormat fmt = new DecimalFormat("#############.###");
        addStandardFileInfo(f);
        int type;
        String key;
        int mode = 0;
        double val;
        int word = 0;
        key1Number_ = key2Number_ = -1;
        key1Table_ = key2Table_ = null;
        wbTable_ = null;
        boolean isFirstWord = true;
        
        openFile(f);
        try {
        domain_ = null;
        while(!Thread.currentThread().isInterrupted()) {
            type = nextItemType();
            if(type == ITEM_EOF) {
                break;
            }
            key = getKey();
            if(type == ITEM_KEY) {
                mode = 0;
                // A keyword turns negatives back on after '(' turned them off. A keyword other
                // than those below sets mode 0, so the numbers after it are skipped.
                allowNegative(true);
                if(key.equals("LINE") || key.equals("LIGNE")) {
                    mode = LMODE;
                }
                else {
                    if(key.equals("WORD") || key.equals("MOT")) {
                        mode = WMODE;
                    }
                    else {
                        if(key.equals("X")) {
                            mode = XMODE;
                        }
                    }
                }
                continue;
            }
            if(type == ITEM_SEP) {
                if(key.equals("(")) {
                    mode = CMODE;
                    // With negatives off, "(100-200)" yields 100 and 200 instead of 100 and -200.
                    allowNegative(false);
                }
                else {
                    if(key.equals("=")) {
                        mode = WBMODE;
                        allowNegative(true);
                    }
                }
                // Other separators, ')' included, leave the mode unchanged, so later numbers still
                // count under it.
                continue;
            }
            if(type == ITEM_VAL) {
                val = getVal();
                if(mode == LMODE) {
                    // Only the first number read in LINE or '(' mode fixes the domain for the rest
                    // of the file.
                    if(domain_ == null) domain_ = KeysDomainConstants.DOMAIN_3D;
                    if(modeScan_ == READ_MODE) {
                        if(key1Table_ == null) {
                            key1Table_ = new GrowableIntArray();
                        }
                        key1Table_.addData((int) val);
                    }
                    if(val < lmin) lmin = val;
                    if(val > lmax) lmax = val;
                }
                else {
                    if(mode == CMODE) {
                        if(domain_ == null) domain_ = KeysDomainConstants.DOMAIN_2D;
                        if(modeScan_ == READ_MODE) {
                            if(domain_.equals(KeysDomainConstants.DOMAIN_2D)) {
                                if(key1Table_ == null) {
                                    key1Table_ = new GrowableIntArray();
                                }
                                key1Table_.addData((int) val);
                            }
                            else {
                                if(key2Table_ == null) {
                                    key2Table_ = new GrowableIntArray();
                                }
                                key2Table_.addData((int) val);
                                while(key1Table_.getSize() < key2Table_.getSize()) {
                                    key1Table_.addData(key1Table_.getData(key1Table_.getSize() - 1));
                                }
                            }
                        }
                        if(val < cmin) cmin = val;
                        if(val > cmax) cmax = val;
                    }
                    else {
                        if(mode == WBMODE) {
                            if(modeScan_ == READ_MODE) {
                                if(wbTable_ == null) {
                                    wbTable_ = new GrowableFloatArray();
                                }
                                // The latest '=' value is repeated until it covers every row so
                                // far: with three rows and one stored value, it is added twice.
                                // With no rows yet, nothing is stored.
                                while(key1Table_ != null && wbTable_.getSize() < key1Table_.getSize()) {
                                    wbTable_.addData((float) val);
                                }
                            }
                            if(val < iqmin) iqmin = val;
                            if(val > iqmax) iqmax = val;
                        }
                        else {
                            if(mode == XMODE) {
                                if(val < xmin) xmin = val;
                                if(val > xmax) xmax = val;
                            }
                            else {
                                if(mode == WMODE) {
                                    // The first WORD number goes to key1Number_; every later one
                                    // overwrites key2Number_.
                                    word = (int) val;
                                    if(isFirstWord) {
                                        key1Number_ = word;
                                        isFirstWord = false;
                                    }
                                    else {
                                        key2Number_ = word;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Defaults where WORD was missing: key1Number_ becomes 4 for 2D and 19 otherwise, and
        // key2Number_ becomes 4 only for 3D.
        if(domain_ != null) {
            if(key1Number_ < 0) {
                if(domain_.equals(KeysDomainConstants.DOMAIN_2D)) {
                    key1Number_ = 4;
                }
                else {
                    key1Number_ = 19;
                }
            }
            if(key2Number_ < 0) {
                if(domain_.equals(KeysDomainConstants.DOMAIN_3D)) {
                    key2Number_ = 4;
                }
            }
        }
        
        } finally {
            // Runs even when the loop ends by interruption or an exception.
            closeFile();
        }
        
        // Each range row is added only if a number of that kind was read. Labels carry the word
        // number, and the CDP rows use key1Number_ in 2D and key2Number_ otherwise.
        if(lmin != Double.MAX_VALUE) addInfo("LImin", "Min line number (W" + String.valueOf(key1Number_) + ")", fmt.format(lmin), "double", "");
        if(lmax != -Double.MAX_VALUE) addInfo("LImax", "Max line number (W" + String.valueOf(key1Number_) + ")", fmt.format(lmax), "double", "");
        if(cmin != Double.MAX_VALUE) addInfo("CDPmin", "Min CDP number (W" + String.valueOf(KeysDomainConstants.DOMAIN_2D.equals(domain_) ? key1Number_ : key2Number_) + ")", fmt.format(cmin), "double", "");
        if(cmax != -Double.MAX_VALUE) addInfo("CDPmax", "Max CDP number (W" + String.valueOf(KeysDomainConstants.DOMAIN_2D.equals(domain_) ? key1Number_ : key2Number_) + ")", fmt.format(cmax), "double", "");
        if(iqmin != Double.MAX_VALUE) addInfo("IQmin", "Min water bottom -ms", fmt.format(iqmin), "double", "");
        if(iqmax != -Double.MAX_VALUE) addInfo("IQmax", "Max water bottom -ms", fmt.format(iqmax), "double", "");
        if(xmin != Double.MAX_VALUE) addInfo("Xmin", "Min offset of trace", fmt.format(xmin), "double", "");
        if(xmax != -Double.MAX_VALUE) addInfo("Xmax", "Max offset of trace", fmt.format(xmax), "double", "");
        
        return infos;
        
    }
    
    @Override
    public int getNbElements() {
        return 1;
    }
    
    @Override
    public String[] getElementsName() {
        return new String[] {
            KeysDomainConstants.WATER_BOTTOM_NAME
        };
    }
    
    @Override
    public String getDomain(String elementName) {
        // Ignores the name and returns the domain from the last scan; this is null before any scan
        // or when no LINE or '(' number was read.
        return domain_;
    }
    
    public int[] getKey1Buffer() {
        // Null when the table was never created, as after a SCAN_MODE pass.
        return key1Table_ != null ? key1Table_.copyToArray() : null;
    }
    
    public int[] getKey2Buffer() {
        return key2Table_ != null ? key2Table_.copyToArray() : null;
    }
    
    public float[] getWaterBottomBuffer() {
        return wbTable_ != null ? wbTable_.copyToArray() : null;
    }
    
    public int getKey1Number() {
        return key1Number_;
    }
    
    public int getKey2Number() {
        return key2Number_;
    }
    
    /************************/
    /*      to test code    */
    /************************/
    
    public static void main(String args[]) {
        System.out.println(System.currentTimeMillis() + " ms Debut");
        File f = new File("/data/work/jdoe/samples/LFD/testjobexam.lfd");
        
        LFDScanner scannerLFD = new LFDScanner();
        
        System.out.println("SCAN");
        System.out.println();
        // This first pass runs in SCAN_MODE and only fills the range info.
        scannerLFD.scan(f);
        
        System.out.println(System.currentTimeMillis() + " ms Scan");
        System.out.println("Nb wb = " + scannerLFD.getNbElements());
        String hname[] = scannerLFD.getElementsName();
        for(int i  = 0; i < hname.length; i++){
            System.out.println(hname[i]);
        }
        String domain;
        System.out.println("Domaine = " + scannerLFD.getDomain(hname[0]));
        
        System.out.println();
        System.out.println();
        System.out.println("READ");
        
        // READ_MODE makes this second pass fill the buffers.
        scannerLFD.setScanMode(READ_MODE);
        scannerLFD.scan(f);
        
        System.out.println(System.currentTimeMillis() + " ms Read");
        domain = scannerLFD.getDomain(hname[0]);
        System.out.println("Domaine = " + domain);
        int[] key1 = scannerLFD.getKey1Buffer();
        int[] key2 = null;
        // key2 is fetched only for 3D, and the loop reads it only when the domain is not 2D.
        if(domain.equals("3D")) {
            key2 = scannerLFD.getKey2Buffer();
        }
        float[] wb = scannerLFD.getWaterBottomBuffer();
        for(int j = 0; j < key1.length; j++){
            StringBuffer sb = new StringBuffer();
            if(domain.equals("2D")){
                sb.append("CDP = " + key1[j]);
            } else{
                sb.append("INL = " + key1[j] + "     CRL = " + key2[j]);
            }
            sb.append("    WB = " + wb[j]);
            System.out.println(sb.toString());
        }
        
    }
    
}
