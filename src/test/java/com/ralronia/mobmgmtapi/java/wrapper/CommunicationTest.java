/*
 * Tests packages between server and mobile on both channels. Packages from the mobile are made
 * with RalroniaEncryptInfoIPT under the test key and read back into a caller's vector. Packages
 * for the mobile are opened with open or read one field at a time with field. Activation, block,
 * unblock and migration also run over IPT, where the mobile's info or OTP arrives sealed. The last
 * tests fix how the vector is refilled on an error code and the order of the key and input checks.
 */
package com.ralronia.mobmgmtapi.java.wrapper;

import static com.ralronia.mobmgmtapi.java.wrapper.RalroniaMobileMgmtAPIWrapper.*;
import static com.ralronia.mobmgmtapi.java.wrapper.Tokens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;
import com.ralronia.mobmgmtapi.java.structs.MobileBlob;
import com.ralronia.mobmgmtapi.java.util.MessageUtil;

/**
 * Packages between the server and the mobile, on the plain and the IPT channel.
 */
class CommunicationTest {

	/**
	 * A package as the mobile sends it.
	 */
	private static String fromMobile(String text) {
		CommunicationResult pack = new CommunicationResult();
		// Sealed under KEY so the calls under test, given the same key, can open it.
		assertEquals(SUCCESS, RalroniaEncryptInfoIPT(text, KEY, pack));
		return pack.getResult();
	}

	@Test
	void readsAMobilesPackage() {
		Vector<String> data = new Vector<>(List.of("stale"));
		// The stale entry is gone afterwards, because the vector is emptied before the fields are
		// added.
		assertEquals(SUCCESS, RalroniaExtractDataCommunication(KEY, fromMobile("a#b#c"), data, "1.0"));
		assertEquals(List.of("a", "b", "c"), data);
	}

	@Test
	void makesAPackageForTheMobile() {
		MobileBlob blob = active("mobile-1").blob();
		String serial = info(blob).getSerialNumber();
		CommunicationResult pack = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaCreateCommunicationPack(blob, KEY, "balance=10", 10, pack, "1.0"));
		// The header number comes first, then the token's serial, then the text.
		assertEquals("10#" + serial + "#balance=10", open(pack));
		// A null blob is accepted and leaves the serial field empty, giving "20##try later".
		assertEquals(SUCCESS, RalroniaCreateCommunicationPack(null, KEY, "try later", 20, pack, "1.0"));
		assertEquals("20##try later", open(pack));
		// Header 11 is refused while 10 and 20 pass.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaCreateCommunicationPack(blob, KEY, "x", 11, pack, "1.0"));
	}

	@Test
	void makesAnErrorMessagePackageInBase64() throws Exception {
		CommunicationResult pack = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaCreatePackCommunicationMsg(KEY, "Saldo insuficiente: a\u00e7\u00e3o", pack));
		// The message travels as Base64 of its UTF-8 bytes after MSG#, so characters such as ç
		// survive.
		assertEquals("MSG#" + MessageUtil.encodeMESSAGE("Saldo insuficiente: a\u00e7\u00e3o"), open(pack));
	}

	@Test
	void usesTheIPTChannelPackages() throws Exception {
		MobileBlob blob = active("mobile-1").blob();
		Vector<String> data = new Vector<>();
		// Package before key here, the reverse of RalroniaExtractDataCommunication.
		assertEquals(SUCCESS, RalroniaExtractDataCommunicationIPT(fromMobile("a#b#c"), KEY, data));
		assertEquals(List.of("a", "b", "c"), data);
		CommunicationResult pack = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaCreatePackCommunicationIPT(blob, KEY, PACKAGE_HEADER_BO_MESSAGE, pack));
		// PACKAGE_HEADER_BO_MESSAGE comes out as 60, and this package carries only the header and
		// the serial.
		assertEquals("60#" + info(blob).getSerialNumber(), open(pack));
		// 70 is not an accepted header.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaCreatePackCommunicationIPT(blob, KEY, 70, pack));
		assertEquals(SUCCESS, RalroniaCreatePackCommunicationIPTMsg(KEY, "Servi\u00e7o fora", pack));
		assertEquals("MSG#" + MessageUtil.encodeMESSAGE("Servi\u00e7o fora"), open(pack));
	}

	@Test
	void activatesThroughIPT() {
		MobileBlob blob = waiting();
		String serial = info(blob).getSerialNumber();
		CommunicationResult pack = new CommunicationResult();
		// The mobile's info arrives sealed; the wrapper opens it and puts "ipt-info" in the custom
		// data field after the OTP.
		assertEquals(SUCCESS, RalroniaActivateMobileStep1_IPT(blob, KEY, "mobile-1", fromMobile("ipt-info"), pack));
		String otp = field(pack, 3);
		assertEquals("ACTIVATE#" + serial + "#mobile-1#" + otp + "#ipt-info", open(pack));
		// In step 2 over IPT the OTP itself must be sealed; a wrong one fails and leaves the token
		// able to retry with the right one.
		assertEquals(ERROR_INVALID_OTP, RalroniaActivateMobileStep2_IPT(blob, KEY, "mobile-1", fromMobile("x" + otp), pack));
		assertEquals(SUCCESS, RalroniaActivateMobileStep2_IPT(blob, KEY, "mobile-1", fromMobile(otp), pack));
		assertEquals(STATUS_TOKEN_ACTIVE, info(blob).getStatus());

		blob = waiting();
		assertEquals(SUCCESS, RalroniaActivateMobileStep1_IPT(blob, KEY, "mobile-2", fromMobile("ipt-info"), pack));
		otp = field(pack, 3);
		// Step 3 takes the OTP plain, not sealed, and answers with ACTIVE#serial#installId.
		assertEquals(SUCCESS, RalroniaActivateMobileStep3_IPT(blob, KEY, otp, pack));
		assertEquals("ACTIVE#" + info(blob).getSerialNumber() + "#mobile-2", open(pack));
		assertEquals(STATUS_TOKEN_ACTIVE, info(blob).getStatus());
		// Info that was never sealed is refused at step 1.
		assertEquals(ERROR_INVALID_IPT_INFO, RalroniaActivateMobileStep1_IPT(waiting(), KEY, "mobile-1", "not sealed", pack));
	}

	@Test
	void blocksUnblocksAndMigratesThroughIPT() {
		Token token = active("mobile-1");
		MobileBlob blob = token.blob();
		CommunicationResult pack = new CommunicationResult();
		// Block and unblock over IPT both need the token's current OTP; "x" fails each time.
		assertEquals(ERROR_INVALID_OTP, RalroniaBlockMobile_IPT(blob, KEY, "mobile-1", "x", pack));
		assertEquals(SUCCESS, RalroniaBlockMobile_IPT(blob, KEY, "mobile-1", token.otp(), pack));
		assertEquals(STATUS_TOKEN_BLOCKED, info(blob).getStatus());
		assertEquals(ERROR_INVALID_OTP, RalroniaUnblockMobile_IPT(blob, KEY, "mobile-1", "x", pack));
		assertEquals(SUCCESS, RalroniaUnblockMobile_IPT(blob, KEY, "mobile-1", token.otp(), pack));
		assertEquals(STATUS_TOKEN_ACTIVE, info(blob).getStatus());
		// Migration sends the new install ID in field 2 and sets the token back to waiting, now in
		// generation 2.
		assertEquals(SUCCESS, RalroniaMigrateMobile_IPT(blob, KEY, "mobile-2", token.otp(), pack));
		assertEquals("mobile-2", field(pack, 2));
		assertEquals(STATUS_TOKEN_WAITING_ATIVATION, info(blob).getStatus());
		assertEquals("2", info(blob).getGeneration());
	}

	@Test
	void extractSplitsIntoTheCallersVectorAndRefillsItOnAnErrorCode() {
		Vector<String> data = new Vector<>(List.of("stale"));
		// Fields come back in order, but the trailing empty fields are dropped, unlike splitDados:
		// "#a##b##" gives four fields.
		assertEquals(SUCCESS, RalroniaExtractDataCommunication(KEY, fromMobile("#a##b##"), data, "1.0"));
		assertEquals(List.of("", "a", "", "b"), data);
		// On an error code the vector is refilled with one empty field instead of keeping the four
		// from before.
		assertEquals(ERROR_DECRYPTING_DATA, RalroniaExtractDataCommunication(KEY, "not sealed", data, "1.0"));
		assertEquals(List.of(""), data);
		data.add("stale");
		// The IPT call does the same, here after "stale" was added.
		assertEquals(ERROR_DECRYPTING_DATA, RalroniaExtractDataCommunicationIPT("not sealed", KEY, data));
		assertEquals(List.of(""), data);
	}

	@Test
	void communicationCallsCheckTheirKeyAndInput() {
		Vector<String> data = new Vector<>();
		CommunicationResult pack = new CommunicationResult();
		MobileBlob blob = active("mobile-1").blob();
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaExtractDataCommunication(null, "x", data, "1.0"));
		// Only a null key is refused by the wrapper here; the library refuses an empty one.
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaExtractDataCommunication("", fromMobile("a"), data, "1.0"));
		// With a good key, an empty package gives ERROR_MOBILE_INFO_INVALID.
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaExtractDataCommunication(KEY, "", data, "1.0"));
		// The key is checked before the package, so "x" is never read.
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaExtractDataCommunicationIPT("x", "", data));
		assertEquals(ERROR_INVALID_IPT_INFO, RalroniaExtractDataCommunicationIPT("", KEY, data));
		// A null vector is refused once the key and package pass.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaExtractDataCommunicationIPT("x", KEY, null));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaCreateCommunicationPack(blob, "", "x", 10, pack, "1.0"));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaCreatePackCommunicationIPT(blob, null, 10, pack));
		// A null output is refused before the key is looked at.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaCreatePackCommunicationMsg(null, "x", null));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaCreatePackCommunicationMsg("", "x", pack));
		// An empty message is refused as ERROR_INVALID_PARAMETER.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaCreatePackCommunicationMsg(KEY, "", pack));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaCreatePackCommunicationIPTMsg(null, "x", pack));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaCreatePackCommunicationIPTMsg(KEY, null, pack));
		assertEquals(ERROR_INVALID_IPT_INFO, RalroniaActivateMobileStep1_IPT(waiting(), KEY, "", "x", pack));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaActivateMobileStep3_IPT(blob, "", "1", pack));
	}
}
