/*
 * Reads grid parameters from a file of keywords and numbers: XOR, YOR, AZX, AZY, DCDP and DLINE. A
 * keyword selects a field, and each number after it is stored there until another keyword arrives,
 * so the last number wins. The values are read back through the getters after scan, which returns
 * null and records no info rows.
 */
package ru.telbeza.toolkit.gct.scanner;

import java.io.File;
import java.util.Vector;

public class LGRScanner extends FileScanner{
        
    /**
     * Parameter ids; 0 means the next number is ignored.
     */
    private final static int XOR_PARAM = 1;
    private final static int YOR_PARAM = 2;
    private final static int AZX_PARAM = 3;
    private final static int AZY_PARAM = 4;
    private final static int DX_PARAM = 5;
    private final static int DY_PARAM = 6;

    /**
     * Kept between scans: a keyword missing from the file leaves the value from an earlier scan,
     * or 0 for a new instance.
     */
    private double xor_;
    private double yor_;
    private double azx_;
    private double azy_;
    private float dx_;
    private float dy_;
    
    public LGRScanner() {
    }
    
    @Override
    public Vector scan(File f) {
        int type;
        String key;
        int param=0;
        double val;
        openFile(f);
        while (!Thread.currentThread().isInterrupted()) {
            type = nextItemType();
            if (type == ITEM_EOF)
              break;
            key = getKey();
            if (type == ITEM_KEY) {
                // An unknown keyword clears the selection, so its numbers are not stored.
                param = 0;
                if (key.equals("XOR")){
                    param = XOR_PARAM;
                }
                else if (key.equals("YOR")){
                    param = YOR_PARAM;
                }
                else if (key.equals("AZX")){
                    param = AZX_PARAM;
                }
                else if (key.equals("AZY")){
                    param = AZY_PARAM;
                }
                else if (key.equals("DCDP")){
                    param = DX_PARAM;
                }
                else if (key.equals("DLINE")){
                    param = DY_PARAM;
                }
                
            }
            else if (type == ITEM_VAL) {
                // allowNegative is never called here, so negatives stay enabled and "-12.5" is
                // read as one value.
                val = getVal();
                if(param == XOR_PARAM){
                    xor_ = val;
                }
                else if(param == YOR_PARAM){
                    yor_ = val;
                }
                else if(param == AZX_PARAM){
                    azx_ = val;
                }
                else if(param == AZY_PARAM){
                    azy_ = val;
                }
                else if(param == DX_PARAM){
                    // DCDP and DLINE values are narrowed to float.
                    dx_ = (float) val;
                }
                else if(param == DY_PARAM){
                    dy_ = (float) val;
                }
            }
        }
        closeFile();
        return null;
    }
    
    public double getAzx() {
        return azx_;
    }
    
    public double getAzy() {
        return azy_;
    }
    
    public float getDx() {
        return dx_;
    }
    
    public float getDy() {
        return dy_;
    }
    
    public double getXor() {
        return xor_;
    }
    
    public double getYor() {
        return yor_;
    }

    @Override
    public int getNbElements() {
        return 1;
    }
    
    @Override
    public String[] getElementsName() {
        return new String[]{"Survey Grid"};
    }
    
    @Override
    public String getDomain(String name) {
        // This format has no domain.
        return null;
    }
    
    public static void main(String args[]){
        File f = new File("/data/work/jdoe/samples/libri_test/BinGathers.lgr");

        LGRScanner scannerLGR = new LGRScanner();

        scannerLGR.scan(f);

        System.out.println("XOR = " + scannerLGR.getXor());
        System.out.println("YOR = " + scannerLGR.getYor());
        System.out.println("AZX = " + scannerLGR.getAzx());
        System.out.println("AZY = " + scannerLGR.getAzy());
        System.out.println("DX = " + scannerLGR.getDx());
        System.out.println("DY = " + scannerLGR.getDy());
    }
}
