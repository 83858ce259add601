/*
 * Tests a token from creation to update through the wrapper, starting from blobs given by waiting
 * or active. Each state change is checked by reading the token's information again, and repeating
 * a change is checked for its error code. Packages for the mobile are opened with open or read
 * with field. The configuration tests compare every value read back through one joined string. The
 * last tests fix when the blob is written back and what a null blob gives.
 */
package com.ralronia.mobmgmtapi.java.wrapper;

import static com.ralronia.mobmgmtapi.java.wrapper.RalroniaMobileMgmtAPIWrapper.*;
import static com.ralronia.mobmgmtapi.java.wrapper.Tokens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;
import com.ralronia.mobmgmtapi.java.structs.MobileBlob;
import com.ralronia.mobmgmtapi.java.structs.MobileConf;
import com.ralronia.mobmgmtapi.java.structs.MobileInfo;

/**
 * A token's life through the wrapper: activation, block, migration, information, sync,
 * configuration and update.
 */
class LifecycleTest {

	/**
	 * Matches the shape yyyy-MM-dd HH:mm:ss only; the time itself is not checked.
	 */
	private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	@Test
	void createsAndDeactivatesAToken() {
		MobileBlob blob = waiting();
		MobileInfo info = info(blob);
		assertEquals(STATUS_TOKEN_WAITING_ATIVATION, info.getStatus());
		// A new token gets a ten-digit serial and generation 1.
		assertTrue(info.getSerialNumber().matches("\\d{10}"));
		assertEquals("1", info.getGeneration());
		// Activate with false makes the token inactive; doing it again gives
		// ERROR_MOBILE_INACTIVE.
		assertEquals(SUCCESS, RalroniaActivate(blob, KEY, false));
		assertEquals(STATUS_TOKEN_INACTIVE, info(blob).getStatus());
		assertEquals(ERROR_MOBILE_INACTIVE, RalroniaActivate(blob, KEY, false));
		// Activate with true takes an inactive token back to waiting.
		assertEquals(SUCCESS, RalroniaActivate(blob, KEY, true));
		assertEquals(STATUS_TOKEN_WAITING_ATIVATION, info(blob).getStatus());
	}

	@Test
	void activatesTheMobileInTwoStepsWithItsCustomData() {
		MobileBlob blob = waiting();
		String serial = info(blob).getSerialNumber();
		CommunicationResult pack = new CommunicationResult();
		Vector<String> custom = new Vector<>(java.util.List.of("12", "34"));
		// Step 1 returns ACTIVATE#serial#installId#otp followed by one field for each custom data
		// entry.
		assertEquals(SUCCESS, RalroniaActivateMobileStep1(blob, KEY, "mobile-1", custom, pack));
		String[] step1 = open(pack).split("#");
		assertEquals("ACTIVATE#" + serial + "#mobile-1#" + step1[3] + "#12#34", open(pack));
		// The OTP is six digits.
		assertTrue(step1[3].matches("\\d{6}"));

		// A wrong OTP and a different install ID are each refused, and neither stops the right
		// pair from working next.
		assertEquals(ERROR_INVALID_OTP, RalroniaActivateMobileStep2(blob, KEY, "mobile-1", "x" + step1[3], custom, pack));
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaActivateMobileStep2(blob, KEY, "mobile-2", step1[3], custom, pack));
		assertEquals(SUCCESS, RalroniaActivateMobileStep2(blob, KEY, "mobile-1", step1[3], custom, pack));
		// The ACTIVE reply drops the OTP but keeps the custom data.
		assertEquals("ACTIVE#" + serial + "#mobile-1#12#34", open(pack));
		MobileInfo info = info(blob);
		assertEquals(STATUS_TOKEN_ACTIVE, info.getStatus());
		assertEquals(serial, info.getSerialNumber());
		assertEquals("mobile-1", info.getIdInstall());
		assertTrue(info.getActivationDate().matches(DATE));
		// Step 1 on an active token is refused.
		assertEquals(ERROR_MOBILE_ACTIVE, RalroniaActivateMobileStep1(blob, KEY, "mobile-1", null, pack));
	}

	@Test
	void blocksAToken() {
		MobileBlob blob = active("mobile-1").blob();
		assertEquals(SUCCESS, RalroniaBlock(blob, KEY, true));
		assertEquals(STATUS_TOKEN_BLOCKED, info(blob).getStatus());
		assertEquals(ERROR_MOBILE_BLOCKED, RalroniaBlock(blob, KEY, true));
		// Block with false returns SUCCESS, yet the token stays blocked.
		assertEquals(SUCCESS, RalroniaBlock(blob, KEY, false));
		assertEquals(STATUS_TOKEN_BLOCKED, info(blob).getStatus());
	}

	@Test
	void blocksAndUnblocksTheMobile() {
		Token token = active("mobile-1");
		MobileBlob blob = token.blob();
		String serial = info(blob).getSerialNumber();
		CommunicationResult pack = new CommunicationResult();
		// The install ID must be the one the token was activated on.
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaBlockMobile(blob, KEY, "mobile-2", pack));
		assertEquals(SUCCESS, RalroniaBlockMobile(blob, KEY, "mobile-1", pack));
		assertEquals("BLOCK#" + serial, open(pack));
		assertEquals(STATUS_TOKEN_BLOCKED, info(blob).getStatus());

		// Unblock needs the token's OTP; a wrong one leaves it blocked.
		assertEquals(ERROR_INVALID_OTP, RalroniaUnblockMobile(blob, KEY, "mobile-1", "x" + token.otp(), pack));
		assertEquals(STATUS_TOKEN_BLOCKED, info(blob).getStatus());
		assertEquals(SUCCESS, RalroniaUnblockMobile(blob, KEY, "mobile-1", token.otp(), pack));
		assertEquals("UNBLOCK#" + serial, open(pack));
		assertEquals(STATUS_TOKEN_ACTIVE, info(blob).getStatus());
	}

	@Test
	void blocksAfterWrongPinsUntilUnblocked() {
		Token token = active("mobile-1");
		assertEquals(SUCCESS, RalroniaBlockByPIN(token.blob(), KEY));
		assertEquals(STATUS_TOKEN_BLOCKED_BY_PIN, info(token.blob()).getStatus());
		assertEquals(ERROR_MOBILE_BLOCKED_BY_PIN, RalroniaBlockByPIN(token.blob(), KEY));
		// RalroniaUnblockMobile also lifts a block caused by PIN errors.
		assertEquals(SUCCESS, RalroniaUnblockMobile(token.blob(), KEY, "mobile-1", token.otp(), new CommunicationResult()));
		assertEquals(STATUS_TOKEN_ACTIVE, info(token.blob()).getStatus());
	}

	@Test
	void marksATokenMigrated() {
		MobileBlob blob = active("mobile-1").blob();
		// Takes no pack and only changes the status to migrated; a second call gives
		// ERROR_MOBILE_MIGRATED.
		assertEquals(SUCCESS, RalroniaMigrate(blob, KEY));
		assertEquals(STATUS_TOKEN_MIGRATED, info(blob).getStatus());
		assertEquals(ERROR_MOBILE_MIGRATED, RalroniaMigrate(blob, KEY));
	}

	@Test
	void movesATokenToANewMobile() {
		Token token = active("mobile-1");
		MobileBlob blob = token.blob();
		CommunicationResult pack = new CommunicationResult();
		// Migrating to the same install ID is refused.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaMigrateMobile(blob, KEY, "mobile-1", token.otp(), null, pack));
		assertEquals(ERROR_INVALID_OTP, RalroniaMigrateMobile(blob, KEY, "mobile-2", "x", null, pack));
		// The pack carries the new install ID in field 2 and a new OTP in field 3, which step 2
		// then needs.
		assertEquals(SUCCESS, RalroniaMigrateMobile(blob, KEY, "mobile-2", token.otp(), null, pack));
		String otp = field(pack, 3);
		assertEquals("mobile-2", field(pack, 2));
		assertEquals(STATUS_TOKEN_WAITING_ATIVATION, info(blob).getStatus());

		// Step 2 finishes the move: mobile-2 is active and the generation has gone from 1 to 2.
		assertEquals(SUCCESS, RalroniaActivateMobileStep2(blob, KEY, "mobile-2", otp, null, pack));
		MobileInfo info = info(blob);
		assertEquals("mobile-2", info.getIdInstall());
		assertEquals(STATUS_TOKEN_ACTIVE, info.getStatus());
		assertEquals("2", info.getGeneration());
	}

	@Test
	void readsATokensInformation() {
		MobileBlob blob = active("mobile-1").blob();
		MobileInfo info = info(blob);
		// With no communication yet the date is empty, while the status date is already set.
		assertEquals("", info.getLastCommunicationDate());
		assertTrue(info.getDateStatus().matches(DATE));
		// Active shows as status 1 in the text form.
		assertTrue(info.toString().contains("Serial Number [" + info.getSerialNumber() + "]\nInstall ID [mobile-1]\nStatus [1]"));
		// Reading with another key is caught as ERROR_CHECK_SIGNATURE.
		assertEquals(ERROR_CHECK_SIGNATURE, RalroniaReadInfoMobile(blob, "other-key", new MobileInfo()));
	}

	@Test
	void synchronizesTheMobile() {
		MobileBlob blob = active("mobile-1").blob();
		CommunicationResult pack = new CommunicationResult();
		// Sync needs the token's own install ID.
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaSyncMobile(blob, KEY, "mobile-2", pack));
		assertEquals(SUCCESS, RalroniaSyncMobile(blob, KEY, "mobile-1", pack));
		MobileInfo info = info(blob);
		assertTrue(info.getLastCommunicationDate().matches(DATE));
		// The SYNC package ends with the same last communication date now stored in the token.
		assertEquals("SYNC#" + info.getSerialNumber() + "#1#" + info.getLastCommunicationDate(), open(pack));
	}

	@Test
	void givesTheEncryptedTimeForSynchronization() {
		CommunicationResult time = new CommunicationResult();
		// Past 32 bits: the tick must cross as a 64-bit long.
		assertEquals(SUCCESS, RalroniaSyncByTime(1700000000123L, KEY, time));
		// The tick is sent unchanged after TIME#.
		assertEquals("TIME#1700000000123", open(time));
		// A negative tick is refused, and a null output gives ERROR_INVALID_PARAMETER.
		assertEquals(ERROR_SYNC_TIME, RalroniaSyncByTime(-1, KEY, time));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaSyncByTime(1, KEY, null));
	}

	@Test
	void savesAndReadsTheConfiguration() {
		MobileBlob blob = active("mobile-1").blob();
		// A token that never had a configuration saved cannot be read.
		assertEquals(ERROR_READ_CONFIGURATION, RalroniaReadConfiguration(blob, KEY, new MobileConf()));
		MobileConf conf = configuration(true);
		assertEquals(SUCCESS, RalroniaSaveNewConfiguration(blob, KEY, conf));
		assertConfiguration(conf, blob);
	}

	@Test
	void configurationKeepsItsFieldsWithQRCodeAndPushOff() {
		MobileBlob blob = active("mobile-1").blob();
		MobileConf conf = configuration(false);
		assertEquals(SUCCESS, RalroniaSaveNewConfiguration(blob, KEY, conf));
		// With QR code and push off, their info texts come back empty, so the expected values are
		// cleared to match.
		conf.setInfoQRCodePattern("");
		conf.setInfoPush("");
		assertConfiguration(conf, blob);
		// A null configuration is refused.
		assertEquals(ERROR_INVALID_CONFIGURATION, RalroniaSaveNewConfiguration(blob, KEY, null));
		assertEquals(SUCCESS, RalroniaBlock(blob, KEY, true));
		// Reading the configuration of a blocked token gives ERROR_TOKEN_BLOCKED, not
		// ERROR_MOBILE_BLOCKED.
		assertEquals(ERROR_TOKEN_BLOCKED, RalroniaReadConfiguration(blob, KEY, new MobileConf()));
	}

	@Test
	void updatesASmartblob() {
		MobileBlob blob = active("mobile-1").blob();
		String before = info(blob).toString();
		assertEquals(SUCCESS, RalroniaUpdateBlob(blob, KEY));
		// The update keeps everything the information shows.
		assertEquals(before, info(blob).toString());
		// An empty blob gives ERROR_BLOB here, although RalroniaActivate takes one as a new token.
		assertEquals(ERROR_BLOB, RalroniaUpdateBlob(new MobileBlob(), KEY));
	}

	@Test
	void writesTheBlobBackOnlyOnSuccessForActivateBlockAndMigrate() {
		// A blob read with its line end: the library refuses it, and the wrapper gives back its
		// buffer, trimmed, only where it writes the blob back on every code.
		String read = active("mobile-1").blob().getBlob() + "\n";
		MobileBlob blob = new MobileBlob();
		CommunicationResult pack = new CommunicationResult();
		for (Runnable call : new Runnable[] { () -> RalroniaActivate(blob, KEY, true), () -> RalroniaBlock(blob, KEY, true),
				() -> RalroniaMigrate(blob, KEY) }) {
			// Activate, block and migrate leave the blob exactly as it was read, line end
			// included, after the library refused it.
			blob.setBlob(read);
			call.run();
			assertEquals(read, blob.getBlob());
		}
		for (Runnable call : new Runnable[] { () -> RalroniaBlockByPIN(blob, KEY), () -> RalroniaBlockMobile(blob, KEY, "mobile-1", pack),
				() -> RalroniaSyncMobile(blob, KEY, "mobile-1", pack), () -> RalroniaMigrateMobile(blob, KEY, "m", "1", null, pack),
				() -> RalroniaSaveNewConfiguration(blob, KEY, new MobileConf()) }) {
			// Here the blob comes back without its line end, so these calls wrote it back even on
			// an error code.
			blob.setBlob(read);
			call.run();
			assertEquals(read.trim(), blob.getBlob());
		}
	}

	@Test
	void nullBlobGivesErrorBlobBeforeTheKey() {
		MobileBlob blob = new MobileBlob();
		blob.setBlob(null);
		CommunicationResult pack = new CommunicationResult();
		// A null blob is reported before the null key, in calls with and without a pack.
		assertEquals(ERROR_BLOB, RalroniaActivate(blob, null, true));
		assertEquals(ERROR_BLOB, RalroniaActivateMobileStep1(blob, null, "m", null, pack));
		assertEquals(ERROR_BLOB, RalroniaUnblockMobile(blob, null, "m", "1", pack));
		assertEquals(ERROR_BLOB, RalroniaReadInfoMobile(blob, null, new MobileInfo()));
		assertEquals(ERROR_BLOB, RalroniaReadConfiguration(blob, null, new MobileConf()));
		// An empty blob is not ERROR_BLOB for RalroniaActivate: an empty key is caught, and with a
		// key the call goes on past the blob check.
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaActivate(new MobileBlob(), "", true));
		assertNotEquals(ERROR_BLOB, RalroniaActivate(new MobileBlob(), KEY, true));
	}

	/**
	 * Every value differs, so two swapped fields would show. The on flag sets OTP, QR code and
	 * push against signature and challenge-response, so across the two tests each switch is seen
	 * both ways.
	 */
	private static MobileConf configuration(boolean on) {
		MobileConf conf = new MobileConf();
		conf.setPinSize(4);
		conf.setnMaxPinErrors(3);
		conf.setFuncOTP(on);
		conf.setOtpSize(6);
		conf.setTimestepOTP(30);
		conf.setFuncSignature(!on);
		conf.setSignatureSize(8);
		conf.setTimestepSignature(60);
		conf.setFuncQRCode(on);
		conf.setInfoQRCodePattern("qr-pattern");
		conf.setFuncChallengeResponse(!on);
		conf.setChallengeResponseSize(10);
		conf.setTimestepChallengeResponse(90);
		conf.setFuncPush(on);
		conf.setInfoPush("push-info");
		conf.setPinQuality(2);
		conf.setPinType(1);
		conf.setNameVersionConfig("bank-conf-v2");
		return conf;
	}

	/**
	 * Reads into a fresh MobileConf so no value can come from the expected object.
	 */
	private static void assertConfiguration(MobileConf expected, MobileBlob blob) {
		MobileConf read = new MobileConf();
		assertEquals(SUCCESS, RalroniaReadConfiguration(blob, KEY, read));
		assertEquals(describe(expected), describe(read));
	}

	/**
	 * Joins the eighteen values with '|' so one assertEquals compares them all and a failure shows
	 * them side by side.
	 */
	private static String describe(MobileConf c) {
		return c.getPinSize() + "|" + c.getnMaxPinErrors() + "|" + c.isFuncOTP() + "|" + c.getOtpSize() + "|" + c.getTimestepOTP()
				+ "|" + c.isFuncSignature() + "|" + c.getSignatureSize() + "|" + c.getTimestepSignature() + "|" + c.isFuncQRCode()
				+ "|" + c.getInfoQRCodePattern() + "|" + c.isFuncChallengeResponse() + "|" + c.getChallengeResponseSize() + "|"
				+ c.getTimestepChallengeResponse() + "|" + c.isFuncPush() + "|" + c.getInfoPush() + "|" + c.getPinQuality() + "|"
				+ c.getPinType() + "|" + c.getNameVersionConfig();
	}
}
