/*
 * Runs one activation through the wrapper. A new token is made in an empty blob, and step 1 seals
 * an activation package. That package is opened with the same key to read its OTP, as the mobile
 * would, and step 2 activates with that OTP. The token's information is then printed. The blob and
 * pack are shared by the calls, each reading and rewriting them.
 */
package com.ralronia.mobmgmtapi.java.example;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;
import com.ralronia.mobmgmtapi.java.structs.MobileBlob;
import com.ralronia.mobmgmtapi.java.structs.MobileInfo;
import com.ralronia.mobmgmtapi.java.wrapper.RalroniaMobileMgmtAPIWrapper;

/**
 * Creates a token, activates it on a mobile in two steps and prints its information.
 */
public class ActivationExample {

	public static void main(String[] args) {
		String security = "example-client-key";
		String installId = "example-mobile";
		MobileBlob blob = new MobileBlob();
		CommunicationResult pack = new CommunicationResult();

		check(RalroniaMobileMgmtAPIWrapper.RalroniaActivate(blob, security, true));
		check(RalroniaMobileMgmtAPIWrapper.RalroniaActivateMobileStep1(blob, security, installId, null, pack));

		// The mobile reads its OTP from the package: ACTIVATE#serial#installId#otp#customData.
		CommunicationResult opened = new CommunicationResult();
		check(RalroniaMobileMgmtAPIWrapper.RalroniaDecryptInfoIPT(pack.getResult(), security, opened));
		String otp = opened.getResult().split("#")[3];

		check(RalroniaMobileMgmtAPIWrapper.RalroniaActivateMobileStep2(blob, security, installId, otp, null, pack));

		MobileInfo info = new MobileInfo();
		check(RalroniaMobileMgmtAPIWrapper.RalroniaReadInfoMobile(blob, security, info));
		System.out.println("Token activated:" + info);
	}

	/**
	 * Turns any code other than SUCCESS into an exception that carries the library's message for
	 * that code, so the run stops at the first failing step.
	 */
	private static void check(int ret) {
		if (ret != RalroniaMobileMgmtAPIWrapper.SUCCESS) {
			throw new IllegalStateException(RalroniaMobileMgmtAPIWrapper.RalroniaErrorMessage(ret, 0));
		}
	}
}
