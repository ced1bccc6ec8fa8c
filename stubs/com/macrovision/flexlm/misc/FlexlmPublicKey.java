// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm.misc;

import java.security.PublicKey;
import java.util.HexFormat;

/** A vendor's public key given in hex; the stand-in checks no signature with it. */
public class FlexlmPublicKey implements PublicKey {

	private String hex;

	public FlexlmPublicKey(String vendor, String hex) {
		this.hex = hex;
	}

	public String getAlgorithm() {
		return null;
	}

	public String getFormat() {
		return "RAW";
	}

	public byte[] getEncoded() {
		return HexFormat.of().parseHex(hex);
	}
}
