package com.ralronia.mobmgmtapi.java.structs;

/**
 * Holder of the package the library made for the mobile; the wrapper writes it back after the
 * call, and the caller sends it on.
 */
public class CommunicationResult {

	private String result = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
