package com.ralronia.mobmgmtapi.java.structs;

/**
 * Holder of one token's smartblob, the text the library keeps the token's state in. The wrapper
 * reads it before each call and writes the library's new blob back into it.
 */
public class MobileBlob {

	/**
	 * Starts as "", which RalroniaActivate takes as a new token.
	 */
	private String blob = "";

	public String getBlob() {
		return blob;
	}

	public void setBlob(String blob) {
		this.blob = blob;
	}
}
