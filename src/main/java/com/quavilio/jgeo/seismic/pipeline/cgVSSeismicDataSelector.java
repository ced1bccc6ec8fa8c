package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;

import java.util.Vector;

public class cgVSSeismicDataSelector extends cgDefaultAbstractDataSelector {

  private cgVSTraceRasterizerData vsTraceRasterizerData;
	private static final String [] unsupportedMessages = CreateUnsupportedOperationsMessages();
      
  public cgVSSeismicDataSelector( cgVSTraceRasterizerData vstrd ) {
      vsTraceRasterizerData = vstrd;
  }

  public void setVSTraceRasterizerData( cgVSTraceRasterizerData vstrd ) {
      if( vsTraceRasterizerData != vstrd ) {
          vsTraceRasterizerData = vstrd;
          fireTraceProcessEvent( new cgTraceProcessEvent( this, cgTraceProcessEvent.VS_TRACE_RASTERIZER_DATA ));
      }
  }

  public cgVSTraceRasterizerData getVSTraceRasterizerData() {
      return vsTraceRasterizerData;
  }

  /**
   * Returns a clone of this class
   */
  @Override
  public Object clone() {
      
    cgVSSeismicDataSelector sds = (cgVSSeismicDataSelector) super.clone();
    sds.setStartSampleValue( getStartSampleValue() );
    sds.setEndSampleValue( getEndSampleValue() );
    sds.setSampleRate( getPipeline().getSeismicReader() );

    sds.setListeners( new Vector() );  //no listeners cloned
    sds.setNotify( getNotify() );
    
    return sds ;
  }

	//Not supported by VSSeismicDataSelectors
	@Override
	public void setPrimaryKey(int headerWordIndex) {
		throw new UnsupportedOperationException(unsupportedMessages[8]);
	}

	//Not supported by VSSeismicDataSelectors
	@Override
	public int getPrimaryKey() {
    	throw new UnsupportedOperationException(unsupportedMessages[0]);
    }

	//Not supported by VSSeismicDataSelectors
	@Override
	public void setPrimaryKeyStart(double keyValue) {
		throw new UnsupportedOperationException(unsupportedMessages[13]);
	}

	//Not supported by VSSeismicDataSelectors
	@Override
	public double getPrimaryKeyStart() {
    	throw new UnsupportedOperationException(unsupportedMessages[3]);
	}

	//Not supported by VSSeismicDataSelectors
	@Override
	public void setPrimaryKeyEnd(double keyValue) {
		throw new UnsupportedOperationException(unsupportedMessages[6]);
	}

	//Not supported by VSSeismicDataSelectors
    @Override
    public double getPrimaryKeyEnd() {
    	throw new UnsupportedOperationException(unsupportedMessages[6]);
     }

	//Not supported by VSSeismicDataSelectors
	@Override
	public void setPrimaryKeyStep(double step) {		
		throw new UnsupportedOperationException(unsupportedMessages[5]);
	}

	//Not supported by VSSeismicDataSelectors
	@Override
	public double getPrimaryKeyStep() {
		throw new UnsupportedOperationException(unsupportedMessages[9]);
	}

	//Not supported by VSSeismicDataSelectors
   @Override
   public void setSecondaryKey(int  headerWordIndex) {		
		throw new UnsupportedOperationException(unsupportedMessages[1]);
	}

	//Not supported by VSSeismicDataSelectors
	@Override
	public int getSecondaryKey() {
		throw new UnsupportedOperationException(unsupportedMessages[16]);
	}
    
	//Not supported by VSSeismicDataSelectors
    @Override
    public void setSecondaryKeyStart(double keyValue) {
    	throw new UnsupportedOperationException(unsupportedMessages[10]);
     }

		//Not supported by VSSeismicDataSelectors
     @Override
     public double getSecondaryKeyStart() {
    	throw new UnsupportedOperationException(unsupportedMessages[7]);
    }

		//Not supported by VSSeismicDataSelectors
    @Override
    public void setSecondaryKeyEnd(double keyValue) {		
    	throw new UnsupportedOperationException(unsupportedMessages[4]);
    	}
    
    //Not supported by VSSeismicDataSelectors
    @Override
    public double getSecondaryKeyEnd() {
    	throw new UnsupportedOperationException(unsupportedMessages[11]);
    }

    //Not supported by VSSeismicDataSelectors
    @Override
    public void setSecondaryKeyStep(double step) {
    	throw new UnsupportedOperationException(unsupportedMessages[11]);
    }
		//Not supported by VSSeismicDataSelectors
    @Override
    public double getSecondaryKeyStep(){
    	throw new UnsupportedOperationException(unsupportedMessages[2]);
    }

	//Virtual and real line numbers are identical for VSSeismicDataSelectors
    @Override
    public int virtualToReal( int virtualLineNumber ) { return virtualLineNumber; }
    
	//Horizontal limits from the rasterizer data, vertical limits from the seismic reader
    @Override
    public cgRect getRealModelLimits() {
        return new cgRect( 
                    vsTraceRasterizerData.getModelLimits().getLeft(),
                    getPipeline().getSeismicReader().getModelLimits().getBottom(),
                    vsTraceRasterizerData.getModelLimits().getRight(),
                    getPipeline().getSeismicReader().getModelLimits().getTop()
                );
    }

	//Horizontal limits from the rasterizer data, vertical range starting at 0
    @Override
    public cgRect getVirtualModelLimits() {
        return new cgRect( 
                    vsTraceRasterizerData.getModelLimits().getLeft(),
                    0.0,
                    vsTraceRasterizerData.getModelLimits().getLeft() +
                    vsTraceRasterizerData.getModelLimits().getWidth(),
                    getEndSampleValue() - getStartSampleValue()
                );
    }

        //No gaps for VSSeismicDataSelectors
    @Override
    public int getGapSize() { return 0; }

    	//Not supported by VSSeismicDataSelectors
    @Override
    public void setGapSize(int traces) {
		throw new UnsupportedOperationException(unsupportedMessages[17]);
    }

    //No gaps for VSSeismicDataSelectors
    @Override
    public boolean getApplyGaps() { return false; }

    		//Not supported by VSSeismicDataSelectors
    @Override
    public void setApplyGaps(boolean apply) {
    	throw new UnsupportedOperationException(unsupportedMessages[15]);
    }

		//No gaps for VSSeismicDataSelectors
    @Override
    public int getNumberOfGapTraces(int lineNumber) { return 0; }
    
		//Not supported by VSSeismicDataSelectors
    @Override
    public void setPrimaryVector(int[] lineList, float[] floatList){
  		throw new UnsupportedOperationException(unsupportedMessages[12]);

    }
    
		//Not supported by VSSeismicDataSelectors
    @Override
    public void setSecondaryVector(int[] xList, float[] yList){
    	throw new UnsupportedOperationException(unsupportedMessages[14]);
    }

	private static final String[] CreateUnsupportedOperationsMessages() {
        
		String[] messages = new String[18];
 
		messages[0] = xorDecode(toXorChars( "" ));
		messages[1] = xorDecode(toXorChars( "" ));
		messages[2] = xorDecode(toXorChars( "" ));
		messages[3] = xorDecode(toXorChars( "" ));
		messages[4] = xorDecode(toXorChars( "" ));
		messages[5] = xorDecode(toXorChars( "" ));
		messages[6] = xorDecode(toXorChars( "" ));
		messages[7] = xorDecode(toXorChars( "" ));
		messages[8] = xorDecode(toXorChars( "" ));
		messages[9] = xorDecode(toXorChars( "" ));
		messages[10] = xorDecode(toXorChars( "" ));
		messages[11] = xorDecode(toXorChars( "" ));
		messages[12] = xorDecode(toXorChars( "" ));
		messages[13] = xorDecode(toXorChars( "" ));
		messages[14] = xorDecode(toXorChars( "" ));
		messages[15] = xorDecode(toXorChars( "" ));
		messages[16] = xorDecode(toXorChars( "" ));
		messages[17] = xorDecode(toXorChars( "" ));

		return messages;
	}

	private static char[] toXorChars(String line) {
		char[] xorEncryptedChars = line.toCharArray();
		// Strings shorter than two characters get an extra xor on the first one.
		if (xorEncryptedChars.length == 1) {
			xorEncryptedChars[0] = (char)(xorEncryptedChars[0] ^ 'v');
		}
		return xorEncryptedChars;
	}

	private static String xorDecode(char[] xorEncryptedChars) {
		for (int i = 0, len = xorEncryptedChars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 'z'; break;
				case 1: key = 'W'; break;
				case 2: key = 'b'; break;
				case 3: key = '\023'; break;
				default: key = 'v';
			}
			xorEncryptedChars[i] = (char)(xorEncryptedChars[i] ^ key);
		}
		return new String(xorEncryptedChars).intern();
	}
}// end of class cgVSSeismicDataSelector
