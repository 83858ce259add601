/*
 * Converts text to and from Base64 with Bouncy Castle's encoder, using UTF-8 for the text on both
 * sides, so decodeMESSAGE(encodeMESSAGE(s)) returns s; for example hi becomes aGk=.
 */
package com.ralronia.mobmgmtapi.java.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.Charset;

import org.bouncycastle.util.encoders.Base64Encoder;

public class MessageUtil {

	public static String encodeMESSAGE(String msg) throws Exception {

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);

			Base64Encoder base64Enc = new Base64Encoder();

			Charset charset = Charset.forName("UTF-8");
			byte[] saida = msg.getBytes(charset);

			base64Enc.encode(saida, 0, saida.length, out);

			return new String(bytes.toByteArray());
		}
		catch (Exception e) {
			// Any failure, including a null argument, is printed and replaced by a plain Exception
			// that carries no cause, so callers see only this message.
			e.printStackTrace();
			throw new Exception("Error to encode message.");
		}
	}

	public static String decodeMESSAGE(String msg_enc) throws Exception {

		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);

			Base64Encoder base64Enc = new Base64Encoder();

			// Read with the platform default charset, which gives the same bytes for Base64 text
			// on ASCII-compatible platforms.
			byte[] array = msg_enc.getBytes();

			base64Enc.decode(array, 0, array.length, out);

			Charset charset = Charset.forName("UTF-8");
			String msg_dec = new String(bytes.toByteArray(), charset);

			return msg_dec;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error to decode message.");
		}
	}

}
