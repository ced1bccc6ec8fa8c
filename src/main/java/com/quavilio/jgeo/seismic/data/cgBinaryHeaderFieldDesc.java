package com.quavilio.jgeo.seismic.data;

/**
 * Description of a Binary Header Field.
 */
public class cgBinaryHeaderFieldDesc extends cgBaseHeaderFieldDesc {
    private int offset;//Offset of Binary Header Field.

    /**
     * Clone method.
     */
    public Object clone() throws CloneNotSupportedException{
        cgBinaryHeaderFieldDesc clonedObject = (cgBinaryHeaderFieldDesc)super.clone();

        //Copy the state of 'this' and to the cloned Object.
        clonedObject.offset = offset;

        //Return the Cloned Object.
        return clonedObject;
    }

    /**
     * Constructor. The default value
     * @see #isAnnStepTraceRelative is set to false
     * 
     * @param offset - int - Offset of Binary Header Field.
     * @param type - int - Type of Binary Header Field.
     * @param identifier - int - Id of Binary Header Field.
     * @param name - String - Name of Binary Header Field.
     * @param keyType - int - Key Type of Binary Header Field.
     */
    public cgBinaryHeaderFieldDesc(int offset,int type, int identifier, String name,
                                   int keyType){
        this(offset,type,identifier,name,keyType,false);
    }
    /**
     * Constructor
     *
     * @param offset - int - Offset of Binary Header Field.
     * @param type - int - Type of Binary Header Field.
     * @param identifier - int - Id of Binary Header Field.
     * @param name - String - Name of Binary Header Field.
     * @param keyType - int - Key Type of Binary Header Field.
     * @param annStepTraceRelative - <b>true</b> if the annotation step is relative to the trace index,
     *                               <b>false</b> if the annotation step is applied to the trace start value.
     * 
     */
    public cgBinaryHeaderFieldDesc(int offset,int type, int identifier, String name,
                                   int keyType, boolean annStepTraceRelative){
        super(type,identifier,name, keyType, annStepTraceRelative);
        this.offset=offset;
    }

    /**
     * Gets the Offset of the Header Field.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the Offset of the Header Field.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
