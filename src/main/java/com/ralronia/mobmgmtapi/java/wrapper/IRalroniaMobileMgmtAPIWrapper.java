/*
 * Declares native functions as a JNA Library interface; JNA binds each method to the native symbol
 * of the same name and passes arguments by position, so any change to a name, argument order or
 * type here must match the native export. String arguments go in as NUL-terminated C strings in
 * JNA's default encoding. Outputs come back through byte arrays the caller allocates beforehand,
 * each followed by an IntByReference that reaches the native side as a pointer it can overwrite,
 * except in the first two functions, which take a plain int size. Many calls take the current blob
 * and security string and write a replacement blob into newBlob; each non-void method returns an
 * int.
 */
package com.ralronia.mobmgmtapi.java.wrapper;

import com.sun.jna.Library;
import com.sun.jna.ptr.IntByReference;

public interface IRalroniaMobileMgmtAPIWrapper extends Library {

    /**
     * Here the size is a plain int, so no written length comes back to Java; the array must be
     * allocated at full size before the call, since JNA copies it out and back but cannot grow it.
     */
    void RalroniaAPIVersion(byte[] buffer, int bufferSize);

    /**
     * codMens and language are passed as bare ints; no set of allowed values is defined on the
     * Java side.
     */
    void RalroniaErrorMessage(byte[] buffer, int bufferSize, int codMens, int language);

    /* RegisterMobile API */
    int RalroniaActivate(String blob, String security, boolean activate, byte[] newBlob, IntByReference newBlobSz);
    /**
     * Both activation steps write two outputs, newBlob and result, each with its own size
     * reference, so both arrays must be allocated before the call; step 2 adds otp before
     * customData.
     */
    int RalroniaActivateMobileStep1(String blob, String security, String infoMobile, String customData, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    int RalroniaActivateMobileStep2(String blob, String security, String infoMobile, String otp, String customData, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);

    /* Get Credentials Through IPT */
    int RalroniaActivateMobileStep1_IPT(String blob, String security, String infoMobile, String infoIPT, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    int RalroniaActivateMobileStep2_IPT(String blob, String security, String infoMobile, String infoIPT, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    /**
     * The third IPT step takes neither infoMobile nor infoIPT, only the otp with blob and
     * security.
     */
    int RalroniaActivateMobileStep3_IPT(String blob, String security, String otp, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    /* End Of Get Credentials Through IPT */

    /* Block */
    int RalroniaBlock(String blob, String security, boolean lock, byte[] newBlob, IntByReference newBlobSz);
    /**
     * Blocking takes no otp while unblocking does; both IPT variants below take an otp.
     */
    int RalroniaBlockMobile(String blob, String security, String infoMobile, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    int RalroniaUnblockMobile(String blob, String security, String infoMobile, String otp, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);

    int RalroniaBlockMobile_IPT(String blob, String security, String infoMobile, String otp, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    int RalroniaUnblockMobile_IPT(String blob, String security, String infoMobile, String otp, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);

    int RalroniaBlockByPIN(String blob, String security, byte[] newBlob, IntByReference newBlobSz);
    /* End of block */

    /* Migration */
    int RalroniaMigrate(String blob, String security, byte[] newBlob, IntByReference newBlobSz);
    int RalroniaMigrateMobile(String blob, String security, String infoMobile, String otp, String customData, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);

    /**
     * Unlike RalroniaMigrateMobile, the IPT variant has no customData argument, so the otp is
     * followed directly by the output buffer.
     */
    int RalroniaMigrateMobile_IPT(String blob, String security, String infoMobile, String otp, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    /* End of Migration */

    /* Synchronization */
    int JvRalroniaReadInfoMobile(String blob, String security, byte[] info, IntByReference infoSz);
    int RalroniaSyncMobile(String blob, String security, String infoMobile, byte[] newBlob, IntByReference newBlobSz, byte[] result, IntByReference resultSz);
    /**
     * tick is a Java long, passed as a 64-bit integer, and this call takes no blob and writes no
     * new blob.
     */
    int RalroniaSyncByTime(long tick, String security, byte[] result, IntByReference resultSz);
    /**
     * apiMobVersion also comes last here, after the size reference; the IPT counterpart declared
     * further down takes no version at all.
     */
    int RalroniaExtractDataCommunication(String infoMobile, String security, byte[] data, IntByReference dataSz, String apiMobVersion);
    /**
     * apiMobVersion comes last here, after the output buffer. JNA binds by position, so argument
     * order must follow each declaration rather than a shared pattern.
     */
    int RalroniaCreatePackCommunication(String blob, String security, String info, int resultCode, byte[] result, IntByReference resultSz, String apiMobVersion);
    int RalroniaCreatePackCommunicationMsg(String security, String errorMsg, byte[] result, IntByReference resultSz);
    /* End of Synchronization */

    /* Synchronization Through IPT */
    int RalroniaExtractDataCommunicationIPT(String infoMobile, String security, byte[] data, IntByReference dataSz);
    /**
     * Compared with RalroniaCreatePackCommunication, the IPT form drops both info and
     * apiMobVersion.
     */
    int RalroniaCreatePackCommunication_IPT(String blob, String security, int resultCode, byte[] result, IntByReference resultSz);
    int RalroniaEncryptInfoIPT(String infoIPT, String security, byte[] result, IntByReference resultSz);
    int RalroniaDecryptInfoIPT(String encryptedInfoIPT, String security, byte[] result, IntByReference resultSz);
    int RalroniaCreatePackCommunicationIPTMsg(String security, String errorMsg, byte[] result, IntByReference resultSz);
    /* End of Synchronization Through IPT */

    /* Read Configuration */
    int JvRalroniaSaveNewConfiguration(String blob, String security, String nameVersionConfig, String conf, byte[] newBlob, IntByReference newBlobSz);
    int JvRalroniaReadConfiguration(String blob, String security, byte[] conf, IntByReference confSz);
    /* End of Read Configuration */

    /* Function Blocks */
    int RalroniaGenerateChallengeResponseQRCodeCommand(String blobs, String security, String challenge, byte[] command, IntByReference commandSz);
    /**
     * The QR code commands name their first argument blobs while the push commands say blob; JNA
     * ignores parameter names, so only position and type count.
     */
    int RalroniaGenerateSignatureQRCodeCommand(String blobs, String security, String transactionData, byte[] command, IntByReference commandSz);
    int RalroniaGenerateAuthorizationQRCodeCommand(String blobs, String security, String title, String msg, String transactionData, byte[] command, IntByReference commandSz);
    int RalroniaGenerateSignaturePushCommand(String blob, String security, String processID, String transactionData, byte[] command, IntByReference commandSz);
    int RalroniaGenerateChallengeResponsePushCommand(String blob, String security, String processID, String challenge, byte[] command, IntByReference commandSz);
    int RalroniaGenerateAuthenticationPushCommand(String blob, String security, String processID, byte[] command, IntByReference commandSz);
    /**
     * Unlike the other push commands, this one takes a title and a message before processID.
     */
    int RalroniaGenerateAuthorizationPushCommand(String blob, String security, String title, String msg, String processID, String transactionData, byte[] command, IntByReference commandSz);
    int RalroniaUpdateBlob(String blob, String security, byte[] newBlob, IntByReference newBlobSz);

    /**
     * Neither this nor RalroniaGenGenericPacketResponse takes a blob; each starts from its own
     * input and the security string.
     */
    int RalroniaGenActivationCredentialsQRCode(String activInfo, String security, byte[] command, IntByReference commandSz);
    int RalroniaGenGenericPacketResponse(String security, String params, byte[] result, IntByReference resultSz);
    /* End of Function Blocks */

}
