/*
 * Supplies the vendor description that each license operation in LicenseFlexNet hands to the
 * FlexLM License and license-source objects: the vendor name, a public key for each supported
 * signature strength, seed and key arrays, and the default strength.
 */
package ru.telbeza.flexlm;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class SFGFLEXDInfo extends VendorInfo implements FlexlmConstants
{
	public SFGFLEXDInfo() throws FlexlmException
    {
        super();
    }
    
    public String getVendorName()
    {
        return "SFGFLEXD";
    }
    
    /**
     * Returns a key built with the vendor name for strength 2, 3 or 4; any other strength returns
     * null.
     */
    public PublicKey getPublicKey(int strength)
    {
        switch (strength)
        {
            case 2:
                return new FlexlmPublicKey(getVendorName(), "55BA60B379A0D6DF26137F1726D48C89");
            case 3:
                return new FlexlmPublicKey(getVendorName(),
                                           "56BF65C46987FD1A41BF79E2D3E2E4947A1CB673DB2A");
            case 4:
                return new FlexlmPublicKey(getVendorName(),
                                           "55C44BC8A7679ED82A73E7868394091F1F73996B7B16AFF2D53AF45B62713D");  
        }
        return null;
    }
    
    public int[] getEncryptionSeeds()
    {
        return new int[] { 0, 0 };
    }
    
    public int[] getVendorKeys()
    {
        return new int[] { 0, 0, 0, 0 };
    }
    
    public int[] getCroKeys()
    {
        return new int[] { 0, 0 };
    }
    
    /**
     * Strength 2, which selects the first key in getPublicKey.
     */
    public int getDefaultStrength()
    {
        return 2;
    }
}
