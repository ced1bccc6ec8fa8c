package ru.telbeza.toolkit.collections.buffer;

public abstract class GrowableArray extends Object {

    protected int lastIndex_ = -1;
    protected boolean dirty_ = true;
    protected int indexOfMin_ = -1;
    protected int indexOfMax_ = -1;
    protected boolean isSorted_ = false;

    protected final static short NULL_Short = (short)0;
    protected final static byte NULL_Byte = (byte)0;
    protected final static int NULL_Int = 0;
    protected final static float NULL_Float = Float.NaN;
    protected final static double NULL_Double = Double.NaN;
    protected final static long NULL_Long = 0L;
    protected final static char NULL_Char = '\u0000';
    protected final static String NULL_String = null;

    public GrowableArray() {
        this.init(1024);
    }
    
    abstract protected void init(int nOfElements);
    
    abstract public Class getType();
    
    public abstract int getSize();

    abstract public void addData(String val);
    
    abstract public void removeLast();
    
    public int getIndexOfMin() {
        
        if (dirty_) {
            this.updateMinMax();
        }
        
        return this.indexOfMin_;
    }

    public int getIndexOfMax() {
        
        if (dirty_) {
            this.updateMinMax();
        }
        
        return this.indexOfMax_;
    }

    abstract protected void updateMinMax();
    
    abstract public void clear();     
    
}
