/*
 * Tests the commands the wrapper builds for mobiles: QR codes over one or more tokens, push
 * commands for one token, activation credentials and the generic packet. Each command is opened
 * with open and compared whole, which fixes the field order: a header, the serial numbers, then
 * the call's own fields, all joined with '#'. The last two tests pin down which code each bad
 * input gives and the order the checks run in. They also show that the output buffer is left as it
 * was on every error code tried.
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

/**
 * QR code and push commands, activation credentials and the generic packet.
 */
class CommandsTest {

	/**
	 * Two data fields; each command appends them after its header fields, joined with '#', as in
	 * "...#amount=10#to=42".
	 */
	private static final Vector<String> DATA = new Vector<>(List.of("amount=10", "to=42"));

	private static Vector<MobileBlob> blobs(MobileBlob... blobs) {
		return new Vector<>(List.of(blobs));
	}

	private static String serial(MobileBlob blob) {
		return info(blob).getSerialNumber();
	}

	@Test
	void generatesQRCodeCommandsForSeveralTokens() {
		MobileBlob first = active("mobile-1").blob(), second = active("mobile-2").blob();
		// Several tokens share one field, their serials joined with ',' in the order of the
		// vector.
		String serials = serial(first) + "," + serial(second);
		StringBuffer qr = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(first, second), KEY, "835201", qr));
		assertEquals("QRCR#" + serials + "#835201", open(qr.toString()));
		qr = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateSignatureQRCodeCommand(blobs(first, second), KEY, DATA, qr));
		assertEquals("QRSIG#" + serials + "#amount=10#to=42", open(qr.toString()));
		qr = new StringBuffer();
		// The third argument is the title and the fourth the message, as "Pay#Confirm?" shows; a
		// list of one token is also valid.
		assertEquals(SUCCESS, RalroniaGenerateAuthorizationQRCodeCommand(blobs(first), KEY, "Pay", "Confirm?", DATA, qr));
		assertEquals("QRAUT#" + serial(first) + "#Pay#Confirm?#amount=10#to=42", open(qr.toString()));
	}

	@Test
	void generatesPushCommands() {
		MobileBlob blob = active("mobile-1").blob();
		String serial = serial(blob);
		StringBuffer push = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateSignaturePushCommand(blob, KEY, "p-1", DATA, push));
		assertEquals("PUSHSIG#" + serial + "#p-1#amount=10#to=42", open(push.toString()));
		push = new StringBuffer();
		// Here the push ID comes after the title and message, while PUSHSIG and PUSHCR put it
		// right after the serial.
		assertEquals(SUCCESS, RalroniaGenerateAuthorizationPushCommand(blob, KEY, "Pay", "Confirm?", "p-2", DATA, push));
		assertEquals("PUSHAUT#" + serial + "#Pay#Confirm?#p-2#amount=10#to=42", open(push.toString()));
		push = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateChallengeResponsePushCommand(blob, KEY, "p-3", "835201", push));
		assertEquals("PUSHCR#" + serial + "#p-3#835201", open(push.toString()));
		push = new StringBuffer();
		// An empty push ID is accepted and leaves an empty last field, hence the trailing '#'.
		assertEquals(SUCCESS, RalroniaGenerateAuthenticationPushCommand(blob, KEY, "", push));
		assertEquals("PUSHAUTH#" + serial + "#", open(push.toString()));
	}

	@Test
	void aReusedBufferHoldsOnlyTheNewCommand() {
		MobileBlob first = active("mobile-1").blob(), second = active("mobile-2").blob();
		StringBuffer out = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(first, second), KEY, "835201", out));
		// The second command is shorter than the first, so any leftover of the earlier text would
		// show after "#1". The buffer is replaced, not appended to, and this also holds across
		// command types.
		assertEquals(SUCCESS, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(first), KEY, "1", out));
		assertEquals("QRCR#" + serial(first) + "#1", open(out.toString()));
		assertEquals(SUCCESS, RalroniaGenerateSignaturePushCommand(first, KEY, "p-1", DATA, out));
		assertEquals(SUCCESS, RalroniaGenerateAuthenticationPushCommand(first, KEY, "", out));
		assertEquals("PUSHAUTH#" + serial(first) + "#", open(out.toString()));
	}

	@Test
	void generatesTheActivationCredentialsQRCode() {
		StringBuffer qr = new StringBuffer();
		assertEquals(SUCCESS, RalroniaGenerateActivationCredentialsQRCode(new Vector<>(List.of("Ana", "123", "c-9")), KEY, qr));
		assertEquals("CRED#Ana#123#c-9", open(qr.toString()));
		// An empty list of fields is refused; the credentials need no token, only the key.
		assertEquals(ERROR_INVALID_ACTIVATION_INFO, RalroniaGenerateActivationCredentialsQRCode(new Vector<>(), KEY, qr));
	}

	@Test
	void generatesTheGenericPacketResponse() {
		CommunicationResult pack = new CommunicationResult();
		assertEquals(SUCCESS, RalroniaGenerateGenericPacketResponse(KEY, new Vector<>(List.of("x", "y")), pack));
		assertEquals("GEN#x#y", open(pack));
		// An empty list still gives the header and a '#', with no field after it.
		assertEquals(SUCCESS, RalroniaGenerateGenericPacketResponse(KEY, new Vector<>(), pack));
		assertEquals("GEN#", open(pack));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaGenerateGenericPacketResponse(KEY, null, pack));
	}

	@Test
	void commandsNeedEveryTokenActiveAndLeaveTheOutputOnAnErrorCode() {
		MobileBlob active = active("mobile-1").blob(), blocked = active("mobile-2").blob();
		assertEquals(SUCCESS, RalroniaBlock(blocked, KEY, true));
		StringBuffer out = new StringBuffer("previous");
		// One blocked token in the list fails the whole QR command.
		assertEquals(ERROR_MOBILE_BLOCKED, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(active, blocked), KEY, "1", out));
		// A token still waiting for activation gives ERROR_MOBILE_INITIAL.
		assertEquals(ERROR_MOBILE_INITIAL, RalroniaGenerateSignatureQRCodeCommand(blobs(waiting()), KEY, DATA, out));
		assertEquals(ERROR_MOBILE_BLOCKED, RalroniaGenerateAuthenticationPushCommand(blocked, KEY, "p", out));
		// A key other than the one the blob was made with is caught as ERROR_CHECK_SIGNATURE.
		assertEquals(ERROR_CHECK_SIGNATURE, RalroniaGenerateSignaturePushCommand(active, "other-key", "p", DATA, out));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaGenerateActivationCredentialsQRCode(DATA, "", out));
		// None of the five error codes touched the buffer.
		assertEquals("previous", out.toString());
	}

	@Test
	void commandsCheckBlobListThenEachBlobThenKeyThenTheRest() {
		MobileBlob active = active("mobile-1").blob();
		StringBuffer out = new StringBuffer();
		// A null or empty list is reported before anything else, even with every other argument
		// null.
		assertEquals(ERROR_BLOBS_ARRAY, RalroniaGenerateChallengeResponseQRCodeCommand(null, null, null, null));
		assertEquals(ERROR_BLOBS_ARRAY, RalroniaGenerateSignatureQRCodeCommand(blobs(), null, null, null));
		// Each blob is checked next: the empty second blob gives ERROR_BLOB while the key is still
		// null.
		assertEquals(ERROR_BLOB, RalroniaGenerateAuthorizationQRCodeCommand(blobs(active, new MobileBlob()), null, null, null, null, null));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(active), "", null, null));
		// After the key comes the challenge, where empty gives ERROR_MOBILE_INFO_INVALID; only
		// then is a null output refused.
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(active), KEY, "", null));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaGenerateChallengeResponseQRCodeCommand(blobs(active), KEY, "1", null));
		// An empty element among the data fields is refused as well.
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaGenerateSignatureQRCodeCommand(blobs(active), KEY, new Vector<>(List.of("a", "")), out));
		// The message (fourth argument) is checked before the title: a null message fails, an
		// empty one passes, and then the null title fails.
		assertEquals(ERROR_INVALID_QRCODE_MSG, RalroniaGenerateAuthorizationQRCodeCommand(blobs(active), KEY, null, null, DATA, out));
		assertEquals(ERROR_INVALID_QRCODE_TITLE, RalroniaGenerateAuthorizationQRCodeCommand(blobs(active), KEY, null, "", DATA, out));

		assertEquals(ERROR_BLOB, RalroniaGenerateSignaturePushCommand(new MobileBlob(), null, null, null, null));
		assertEquals(ERROR_INVALID_CLIENT_KEY, RalroniaGenerateSignaturePushCommand(active, null, null, null, null));
		// Push commands check the blob, then the key, then the push ID. A null push ID gives
		// ERROR_INVALID_PARAMETER and an empty data list gives ERROR_MOBILE_INFO_INVALID.
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaGenerateSignaturePushCommand(active, KEY, null, DATA, out));
		assertEquals(ERROR_MOBILE_INFO_INVALID, RalroniaGenerateSignaturePushCommand(active, KEY, "p", new Vector<>(), out));
		assertEquals(ERROR_INVALID_PUSH_MSG, RalroniaGenerateAuthorizationPushCommand(active, KEY, null, null, null, DATA, out));
		assertEquals(ERROR_INVALID_PUSH_TITLE, RalroniaGenerateAuthorizationPushCommand(active, KEY, null, "", "p", DATA, out));
		// An empty challenge on the push command gives ERROR_TOKEN_ALREADY_INACTIVE.
		assertEquals(ERROR_TOKEN_ALREADY_INACTIVE, RalroniaGenerateChallengeResponsePushCommand(active, KEY, "p", "", out));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaGenerateAuthenticationPushCommand(active, KEY, "p", null));
		assertEquals(ERROR_INVALID_PARAMETER, RalroniaGenerateActivationCredentialsQRCode(DATA, KEY, null));
		// Every call here failed, so out still holds the empty text it started with.
		assertEquals("", out.toString());
	}
}
