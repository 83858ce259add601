package com.ralronia.mobmgmtapi.java.wrapper;

import com.sun.jna.Library;
import com.sun.jna.ptr.IntByReference;

/**
 * Maps the native library through JNA. Each method name must equal an exported symbol, and each
 * parameter list must match the native prototype in order and width, since JNA checks neither and
 * a mismatch can crash the process or corrupt memory. Java strings go in as NUL-terminated C
 * strings, and null goes in as a NULL pointer. A boolean goes in as a 32-bit int.
 */
public interface IRalroniaMobileMgmtAPIWrapper extends Library {

    /**
     * Both size arguments here are plain ints, so nothing comes back through them; any text
     * returned has to be read from the buffer itself. Pass the real array length so the size
     * matches the buffer.
     */
    void RalroniaAPIVersion(byte[] buffer, int bufferSize);

    void RalroniaErrorMessage(byte[] buffer, int bufferSize, int codMens, int language);

    /* RegisterMobile API */
    int RalroniaActivate(String urlParameters, String serialNumber, boolean setDefault, byte[] urlActivate, IntByReference urlActivateSz);
    /**
     * Outputs come in pairs: a byte[] that JNA copies to native memory and back after the call,
     * and an IntByReference pointing at an int the native side can read and overwrite. Set that
     * int before each call and read it after; a reference reused across calls still holds whatever
     * the last call left in it.
     */
    int RalroniaActivateMobileStep1(String urlParameters, String serialNumber, String installId, String company, byte[] urlActivateMobile, IntByReference urlActivateMobileSz, byte[] urlSync, IntByReference urlSyncSz);
    int RalroniaActivateMobileStep2(String urlParameters, String serialNumber, String installId, String company, String statusMessage, byte[] urlActivate, IntByReference urlActivateSz, byte[] urlAuthenticate, IntByReference urlAuthenticateSz);

    /* Get Credentials Through IPT */
    int RalroniaActivateMobileStep1_IPT(String urlParameters, String serialNumber, String installId, String company, byte[] urlActivateMobile, IntByReference urlActivateMobileSz, byte[] urlAuthenticate, IntByReference urlAuthenticateSz);
    int RalroniaActivateMobileStep2_IPT(String urlParameters, String serialNumber, String installId, String company, byte[] urlActivateMobile, IntByReference urlActivateMobileSz, byte[] urlAuthenticate, IntByReference urlAuthenticateSz);
    int RalroniaActivateMobileStep3_IPT(String urlParameters, String statusMessage, String company, byte[] urlActivate, IntByReference urlActivateSz, byte[] urlReadConfig, IntByReference urlReadConfigSz);
    /* End Of Get Credentials Through IPT */

    /* Block */
    int RalroniaBlock(String urlParameters, String serialNumber, boolean setDefault, byte[] urlBlock, IntByReference urlBlockSz);
    int RalroniaBlockMobile(String urlParameters, String serialNumber, String installId, byte[] urlBlockMobile, IntByReference urlBlockMobileSz, byte[] urlSync, IntByReference urlSyncSz);
    int RalroniaUnblockMobile(String urlParameters, String serialNumber, String degreeLock, String installId, byte[] urlBlockMobile, IntByReference urlBlockMobileSz, byte[] urlSync, IntByReference urlSyncSz);

    int RalroniaBlockMobile_IPT(String urlParameters, String serialNumber, String degreeLock, String installId, byte[] urlSync, IntByReference urlSyncSz, byte[] urlReadOnFailure, IntByReference urlReadOnFailureSz);
    int RalroniaUnblockMobile_IPT(String urlParameters, String serialNumber, String degreeLock, String installId, byte[] urlSync, IntByReference urlSyncSz, byte[] urlReadOnFailure, IntByReference urlReadOnFailureSz);

    int RalroniaBlockByPIN(String urlParameters, String serialNumber, byte[] urlCatchPin, IntByReference urlCatchPinSz);
    /* End of block */

    /* Migration */
    int RalroniaMigrate(String urlParameters, String serialNumber, byte[] urlMigrateMobile, IntByReference urlMigrateMobileSz);
    int RalroniaMigrateMobile(String urlParameters, String serialNumber, String installId, String newInstallId, String statusMessage, byte[] urlActivate, IntByReference urlActivateSz, byte[] urlReadOnFailure, IntByReference urlReadOnFailureSz);

    int RalroniaMigrateMobile_IPT(String urlParameters, String serialNumber, String installId, String statusMessage, byte[] urlMigrateMobile, IntByReference urlMigrateMobileSz, byte[] urlReadOnFailure, IntByReference urlReadOnFailureSz);
    /* End of Migration */

    /* Synchronization */
    int JvRalroniaReadInfoMobile(String urlServer, String urlParameters, byte[] urlMobileInfo, IntByReference urlMobileInfoSz);
    int RalroniaSyncMobile(String urlParameters, String serialNumber, String installId, byte[] urlSync, IntByReference urlSyncSz, byte[] urlReadOnFailure, IntByReference urlReadOnFailureSz);
    /**
     * tick is a Java long and is passed as 64 bits. The native parameter must be 64 bits wide as
     * well, or every later argument lands in the wrong place.
     */
    int RalroniaSyncByTime(long tick, String serialNumber, byte[] urlSyncByTime, IntByReference urlSyncByTimeSz);
    int RalroniaExtractDataCommunication(String responsePack, String company, byte[] extractData, IntByReference extractDataSz, String typeDevice);
    /**
     * typeDevice comes last here but before the output buffer in the QR-code and push calls. JNA
     * binds by position, so argument order must follow each declaration rather than a shared
     * pattern.
     */
    int RalroniaCreatePackCommunication(String data, String company, String requestPack, int actionCode, byte[] createPack, IntByReference createPackSz, String typeDevice);
    int RalroniaCreatePackCommunicationMsg(String encryptedData, String company, byte[] decryptedData, IntByReference decryptedDataSz);
    /* End of Synchronization */

    /* Synchronization Through IPT */
    int RalroniaExtractDataCommunicationIPT(String infoKey, String company, byte[] desKeyMobile, IntByReference desKeyMobileSz);
    int RalroniaCreatePackCommunication_IPT(String desKeyMobile, String company, int actionCode, byte[] urlHistoryMsg, IntByReference urlHistoryMsgSz);
    int RalroniaEncryptInfoIPT(String apduRespKey, String company, byte[] urlPushMessages, IntByReference urlPushMessagesSz);
    int RalroniaDecryptInfoIPT(String urlHistoryMsg, String company, byte[] urlHistoryMsgDecrypt, IntByReference urlHistoryMsgDecryptSz);
    int RalroniaCreatePackCommunicationIPTMsg(String urlHistoryMsgDecrypt, String company, byte[] apduOutput, IntByReference apduOutputSz);
    /* End of Synchronization Through IPT */

    /* Read Configuration */
    int JvRalroniaSaveNewConfiguration(String urlServer, String urlParamsConfig, String company, String configVersion, byte[] xml, IntByReference xmlSz);
    int JvRalroniaReadConfiguration(String urlServer, String urlParameters, byte[] urlMobileInfo, IntByReference urlMobileInfoSz);
    /* End of Read Configuration */

    /* Function Blocks */
    int RalroniaGenerateChallengeResponseQRCodeCommand(String urlParameters, String challenge, String typeDevice, byte[] activateString, IntByReference activateStringSz);
    int RalroniaGenerateSignatureQRCodeCommand(String urlParameters, String signature, String typeDevice, byte[] activateString, IntByReference activateStringSz);
    int RalroniaGenerateAuthorizationQRCodeCommand(String urlParameters, String codeDate, String codeTime, String typeDevice, String transactionSN, byte[] activateString, IntByReference activateStringSz);
    int RalroniaGenerateSignaturePushCommand(String urlParameters, String signature, String messageInfo, String typeDevice, byte[] message, IntByReference messageSz);
    int RalroniaGenerateChallengeResponsePushCommand(String urlParameters, String challenge, String messageInfo, String typeDevice, byte[] message, IntByReference messageSz);
    int RalroniaGenerateAuthenticationPushCommand(String urlParameters, String messageInfo, String typeDevice, byte[] message, IntByReference messageSz);
    /**
     * Unlike the other push commands, this one takes no typeDevice argument.
     */
    int RalroniaGenerateAuthorizationPushCommand(String urlParameters, String amount, String destAccount, String date, String detail, String messageInfo, byte[] message, IntByReference messageSz);
    int RalroniaUpdateBlob(String urlParameters, String tag, byte[] msg, IntByReference msgSz);

    int RalroniaGenActivationCredentialsQRCode(String urlParameters, String typeDevice, byte[] message, IntByReference messageSz);
    int RalroniaGenGenericPacketResponse(String urlParameters, String typeDevice, byte[] message, IntByReference messageSz);
    /* End of Function Blocks */

}
