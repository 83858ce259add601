package com.ralronia.mobmgmtapi.java.wrapper;

import static com.ralronia.mobmgmtapi.java.wrapper.RalroniaMobileMgmtAPIWrapper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;
import com.ralronia.mobmgmtapi.java.structs.MobileBlob;
import com.ralronia.mobmgmtapi.java.structs.MobileInfo;

/**
 * Tokens made through the wrapper as a server makes them, and the mobile's side of the packages.
 */
final class Tokens {

	static final String KEY = "client-key";

	/**
	 * A token on a mobile: its smartblob and the OTP its last activation package carried.
	 */
	record Token(MobileBlob blob, String otp) {
	}

	static MobileBlob waiting() {
		MobileBlob blob = new MobileBlob();
		assertEquals(SUCCESS, RalroniaActivate(blob, KEY, true));
		return blob;
	}

	static Token active(String installId) {
		MobileBlob blob = waiting();
		CommunicationResult pack = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaActivateMobileStep1(blob, KEY, installId, null, pack));
		String otp = field(pack, 3);
		assertEquals(SUCCESS, RalroniaActivateMobileStep2(blob, KEY, installId, otp, null, pack));
		return new Token(blob, otp);
	}

	/**
	 * A package for the mobile, opened as the mobile reads it.
	 */
	static String open(CommunicationResult pack) {
		return open(pack.getResult());
	}

	static String open(String pack) {
		CommunicationResult text = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaDecryptInfoIPT(pack, KEY, text));
		return text.getResult();
	}

	static String field(CommunicationResult pack, int index) {
		return open(pack).split("#")[index];
	}

	static MobileInfo info(MobileBlob blob) {
		MobileInfo info = new MobileInfo();
		assertEquals(SUCCESS, RalroniaReadInfoMobile(blob, KEY, info));
		return info;
	}
}
