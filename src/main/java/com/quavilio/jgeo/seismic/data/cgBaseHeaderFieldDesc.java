package com.quavilio.jgeo.seismic.data;

/**
 * A base class for the Description of a Header Field.
 * Either a Binary or Text Header Field.
 */
public class cgBaseHeaderFieldDesc implements cgHeaderFieldDesc, Cloneable{
    private int type;
    private int identifier;
    private String name;
    private String description;
    private int    keyType;

    /**
     * Signals that the annotation step of this header field is relative to the trace index.
     * If this value is <b>false</b> the annotation step is applied to the trace start value.
     */
    private boolean annStepTraceRelative;

    /**
     * Clone method.
     *
     * @return A cloned instance of this object.
     */
    public Object clone() throws CloneNotSupportedException{
        cgBaseHeaderFieldDesc clonedObject = (cgBaseHeaderFieldDesc)super.clone();

        //Copy state to the cloned object.
        clonedObject.type     = type;
        clonedObject.identifier = identifier;
        clonedObject.name = name;
        clonedObject.description = description;
        clonedObject.keyType = keyType;
        clonedObject.annStepTraceRelative = annStepTraceRelative;
        //Return the cloned object.
        return clonedObject;
    }
    /**
     * Constructor
     *
     * @param type - int - Type of Header Field.
     * @param identifier - int - Id of Header Field.
     * @param name - String - Name of Header Field.
     * @param keyType - int - Key Type of Header Field.
     * @param annStepTraceRelative - <b>true</b> if the annotation step is relative to the trace index,
     *                               <b>false</b> if the annotation step is applied to the trace start value.
     */
    public cgBaseHeaderFieldDesc(int type, int identifier, String name, int keyType, boolean annStepTraceRelative){
        this(type, identifier, name, null,keyType, annStepTraceRelative);
    }

    /**
     * Constructor
     *
     * @param type - int - Type of Header Field.
     * @param identifier - int - Id of Header Field.
     * @param name - String - Name of Header Field.
     * @param description - String - Description of Header Field.
     * @param keyType - int - Key Type of Header Field.
     * @param annStepTraceRelative - <b>true</b> if the annotation step is relative to the trace index,
     *                               <b>false</b> if the annotation step is applied to the trace start value.
     */
    public cgBaseHeaderFieldDesc(
        int type,
        int identifier,
        String name,
        String description,
        int keyType,
        boolean annStepTraceRelative)
    {
        this.type=type;
        this.identifier=identifier;
        this.name=name;
        this.description = description;
        this.keyType = keyType;
        this.annStepTraceRelative = annStepTraceRelative;
    }

    /**
     * Constructor
     *
     * @param type - int - Type of Header Field.
     * @param identifier - int - Id of Header Field.
     * @param name - String - Name of Header Field.
     * @param keyType - int - Key Type of Header Field.
     */
    public cgBaseHeaderFieldDesc(int type, int identifier, String name, int keyType){
        this(type, identifier, name, keyType, false);
    }

    /**
     * Method gets the Type of Field.
     */
    public int getType() {
        return type;
    }

    /**
     * Method sets the Header Field Type.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Method gets the Header Field Identifier.
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * Method sets the Header Field Identifier.
     */
    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Method gets the Header Field Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Method sets the HeaderField Name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Method gets the Description of Header Field.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Method sets the Header Field Description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the Header Field Key Type.
     */
    public int getKeyType() {
        return keyType;
    }

    /**
     * Sets the Header Field Key Type.
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * Signals that the annotation step of this header field is relative to the trace index
     */
    public boolean isAnnStepTraceRelative() {
        return annStepTraceRelative;
    }
}
