package com.ralronia.mobmgmtapi.java.wrapper;

import com.ralronia.mobmgmtapi.java.structs.CommunicationResult;
import com.ralronia.mobmgmtapi.java.structs.MobileBlob;
import com.ralronia.mobmgmtapi.java.structs.MobileConf;
import com.ralronia.mobmgmtapi.java.structs.MobileInfo;
import com.ralronia.mobmgmtapi.java.util.MessageUtil;
import com.ralronia.mobmgmtapi.java.util.MobileAPIUtil;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.Vector;

/**
 * Static facade over the native library loaded through JNA. Every operation returns an int, where
 * SUCCESS (0) means success and other values are the codes declared below. String outputs come
 * back through mutable holders (MobileBlob, CommunicationResult, StringBuffer, Vector), since Java
 * cannot reassign a caller's argument. Lists crossing the native boundary are flattened into one
 * string joined by SEPARATOR.
 */
public class RalroniaMobileMgmtAPIWrapper {
	
	// Tokens, tokenMobile Batches and users separator.
	private final static String SEPARATOR = "#";
	
	/**
	 * Return code for success. Several wrappers copy outputs back only when the library returns
	 * this value.
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * Capacity reported to the library for most output buffers. Arrays made by addsZeroBar are
	 * SIZE + 1 = 65537 bytes while the reported capacity stays 65536, so the last byte is never
	 * written and the buffer always ends in a 0. Arrays made by addsZeroBarBlob are exactly 65536
	 * bytes.
	 */
	public static final int SIZE = 65536; //Common buffer: 64KB = 65536B | 1KB = 1024B | n*16 < 65536B
	
	//Errors
	public static final int ERROR_BLOB										 = 800;
	public static final int ERROR_TOKEN_INACTIVE							 = 801;
	public static final int ERROR_TOKEN_BLOCKED								 = 802;
	public static final int ERROR_STATUS_INVALID							 = 803;
	public static final int ERROR_MOUNTING_DEACTIVATION_PACKAGE				 = 804;
	public static final int ERROR_TOKEN_ALREADY_INACTIVE					 = 805;
	public static final int ERROR_TOKEN_ALREADY_BLOCKED						 = 806;
	public static final int ERROR_TOKEN_ALREADY_UNBLOCKED					 = 807;
	public static final int ERROR_MOBILE_INFO_INVALID 						 = 808;
	public static final int ERROR_MOBILE_INFO_INVALID_DIFFERENT_SERIAL_NUMBER= 809;
	public static final int ERROR_MOBILE_INFO_INVALID_INCONSISTENT_ACTION    = 810;
	public static final int ERROR_MOBILE_VERSION_INVALID_API    			 = 811;
	public static final int ERROR_CREATE_PACKAGE    			             = 812;
	public static final int ERROR_SYNC_TIME    			                     = 813;
	public static final int ERROR_INVALID_SITUATION    			             = 815;
	public static final int ERROR_READ_INFO_FUNCTION    			         = 816;
	public static final int ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION    = 817;
	public static final int ERROR_READ_CONFIGURATION    					 = 818;
	public static final int ERROR_WRITE_BLOB    					 		 = 819;
	public static final int ERROR_FUNCTION_SAVE_CONFIGURATION    		     = 820;
	public static final int ERROR_SAVE_CONFIGURATION_FUNCTION_NULL_CC        = 821;
	public static final int ERROR_SAVE_CONFIGURATION_FUNCTION_INVALID_SP     = 822;
	public static final int ERROR_SAVE_CONFIGURATION_EMPTY_SP     	         = 823;
	public static final int ERROR_CREATE_BLOB_FUNCTION     				     = 824;
	public static final int ERROR_MOUNT_DATE_INFO     	                     = 825;
	public static final int ERROR_MOUNT_UPDATE_DATE     	                 = 826;
	public static final int ERROR_BUILD_MANAGEMENT_INFO	                     = 827;
	public static final int ERROR_INVALID_CONFIGURATION                      = 828;
	public static final int ERROR_INVALID_OTP                      		     = 831;
	public static final int ERROR_BLOBS_ARRAY                      		     = 832;
	public static final int ERROR_INVALID_QRCODE_INFO                        = 833;
	public static final int ERROR_INVALID_QRCODE_MSG                         = 834;
	public static final int ERROR_INVALID_PUSH_ID                    		 = 835;
	public static final int ERROR_INVALID_PUSH_INFO                    		 = 836;
	public static final int ERROR_INVALID_PUSH_MSG                    		 = 837;
	public static final int ERROR_DATA_MALLOC                    		     = 838;
	public static final int ERROR_UPDATE_BLOB_MOBILE                    	 = 839;
	public static final int ERROR_NOT_APPLICABLE_FUNCTION                    = 840;
	public static final int ERROR_INVALID_QRCODE_TITLE                       = 841;
	public static final int ERROR_INVALID_PUSH_TITLE                         = 842;

	/**
	 * The blob status values 0 to 3 coincide with the STATUS_TOKEN_* values below; the token set
	 * adds 4 (blocked by PIN) and 5 (migrated). The status field parsed in
	 * _RalroniaReadInfoMobile is compared against these numbers, so both sets must stay in step.
	 */
	public static final int STATUS_INACTIVE                       		     = 0;
	public static final int STATUS_ACTIVATED_REACTIVATED                     = 1;
	public static final int STATUS_BLOCKED                       		     = 2;	
	public static final int STATUS_WAITING_ACTIVATION_REQUISITION            = 3;
	public static final int STATUS_TOKEN_INACTIVE							 = 0;
	public static final int STATUS_TOKEN_WAITING_ATIVATION					 = 3;
	public static final int STATUS_TOKEN_ACTIVE					 			 = 1;
	public static final int STATUS_TOKEN_BLOCKED					 		 = 2;
	public static final int STATUS_TOKEN_BLOCKED_BY_PIN					 	 = 4;
	public static final int STATUS_TOKEN_MIGRATED                            = 5;

	/**
	 * Result codes for the package header, passed as iResultCode to the communication-pack calls.
	 * They reach the library unchanged as plain ints.
	 */
	private static final int PACKAGE_HEADER_SUCCESS 					     = 10;
	private static final int PACKAGE_HEADER_DEVELOPMENT_ERROR                = 20;
	private static final int PACKAGE_HEADER_MANAGEMENT_ERROR                 = 30;
	private static final int PACKAGE_HEADER_BO_ERROR                    	 = 40;
	private static final int PACKAGE_HEADER_MOBILE_SMS                    	 = 50;
	public static final int PACKAGE_HEADER_BO_MESSAGE                     	 = 60;
	
	public static final int ERROR_MOBILE_INACTIVE                            = 1000;
	public static final int ERROR_MOBILE_BLOCKED                      	     = 1001;
	public static final int ERROR_MOBILE_BLOCKED_BY_PIN                      = 1002;
	public static final int ERROR_MOBILE_INITIAL                      	     = 1003;
	public static final int ERROR_MOBILE_MIGRATED                      	     = 1004;
	public static final int ERROR_MOBILE_ACTIVE                      	     = 1005;
	public static final int ERROR_TOKEN_ALREADY_ACTIVE                 	     = 1006;
	public static final int ERROR_TOKEN_OLD                                  = 1007;
	public static final int ERROR_ACTIVATE_TOKEN                      	     = 1008;
	public static final int ERROR_MIGRATE_TOKEN                      	     = 1009;
	public static final int ERROR_SYNC_TOKEN                      	         = 1010;
	public static final int ERROR_BLOCK_TOKEN                      	         = 1011;
	public static final int ERROR_UNBLOCK_TOKEN                      	     = 1012;
	public static final int ERROR_DEACTIVATE_TOKEN                      	 = 1013;
	public static final int ERROR_READ_TOKEN_INFO                            = 1014;
	public static final int ERROR_MOUNT_COMMUNICATION_PACKAGE                = 1015;
	public static final int ERROR_UNMOUNT_COMMUNICATION_PACKAGE              = 1016;
	public static final int ERROR_INVALID_CLIENT_KEY               		     = 1017;
	public static final int ERROR_SET_BO_STATUS               		         = 1018;
	public static final int ERROR_MOUNT_MANAGEMENT               		     = 1019;
	public static final int ERROR_INSUFFICIENT_RESULT_SIZE               	 = 1020;
	public static final int ERROR_INSUFFICIENT_BLOB_SIZE                     = 1021;
	public static final int ERROR_CREATE_INFO                                = 1022;
	public static final int ERROR_DECRYPT_IPT_INFO                           = 1023;
	public static final int ERROR_ENCRYPT_IPT_INFO                           = 1024;
	public static final int ERROR_INVALID_MOBILE_IPT_INFO                    = 1025;
	public static final int ERROR_INVALID_IPT_INFO                           = 1026;
	public static final int ERROR_DECODE_TRANSACTION_DATA                    = 1027;
	public static final int ERROR_ENCODE_RANDOM_KEY                          = 1028;
	public static final int ERROR_GENERATE_QRCODE_COMMAND                    = 1029;
	public static final int ERROR_GENERATE_PUSH_COMMAND                      = 1030;
	

	public final static int ERROR_CONF_INVALID_PIN_SIZE                     = 1031;
	public final static int ERROR_CONF_INVALID_PIN_ERROR_MAX_QUANTITY       = 1032;
	public final static int ERROR_CONF_INVALID_OTP_SIZE                     = 1033;
	public final static int ERROR_CONF_INVALID_OTP_TIMESTEP                 = 1034;
	public final static int ERROR_CONF_INVALID_SIGNATURE_SIZE               = 1035;
	public final static int ERROR_CONF_INVALID_SIGNATURE_TIMESTEP           = 1036;
	public final static int ERROR_CONF_INVALID_QRCODE                       = 1037;
	public final static int ERROR_CONF_INVALID_RESPONSE_SIZE                = 1038;
	public final static int ERROR_CONF_INVALID_CHALLENGE_RESPONSE_TIMESTEP  = 1039;
	public final static int ERROR_CONF_INVALID_PUSH                         = 1040;
	public final static int ERROR_CONF_INVALID_PIN_QUALITY                  = 1041;
	public final static int ERROR_CONF_INVALID_PIN_TYPE                     = 1042;
	
	public final static int ERROR_INVALID_ACTIVATION_INFO                   = 1043;

	
	public static final int ERROR_SERVER                                     = 1100;
	public static final int ERROR_INVALID_PARAMETER                          = 1101;
	public static final int ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL        = 1102;
	public static final int ERROR_INVALID_PARAMETER_SERIAL_NUMBER            = 1103;
	public static final int ERROR_CHECK_SIGNATURE                            = 1104;
	public static final int ERROR_INVALID_TOKEN                              = 1105;
	public static final int ERROR_INVALID_USER                               = 1106;
	public static final int ERROR_UNAVAILABLE_TOKEN                          = 1107;
	public static final int ERROR_INVALID_DNA                                = 1108;
	
	public static final int ERROR_EXTRACTING_DATA                            = 1200;
	public static final int ERROR_MOUNTING_COMMUNICATION_PACKAGE             = 1201;
	public static final int ERROR_ENCRYPTING_DATA	                         = 1202;
	public static final int ERROR_DECRYPTING_DATA	                         = 1203;
	public static final int ERROR_GENERATING_RANDOM	                         = 1204;
	public static final int ERROR_GENERATING_COMMUNICATION_KEY	             = 1205;
	public static final int ERROR_NOT_GENERATING_RANDOM	                     = 1206;
	public static final int ERROR_GENERATING_VERIFICATOR_DIGIT	             = 1207;
	/**
	 * Set once by initDLL and shared by every call. It stays null until a load succeeds.
	 */
	private static IRalroniaMobileMgmtAPIWrapper dll_instance		= null;
	private static final boolean DEBUG_ON = false;
	/**
	 * Field count _RalroniaReadConfiguration requires before it parses anything: the 17 fields
	 * _RalroniaSaveNewConfiguration writes, then the name and version.
	 */
	private static final int CONF_SIZE = 18;
	
	/**
	 * Values returned by getOS. Only OS_LINUX changes behaviour, in initDLL.
	 */
	private static final int OS_WINDOWS = 0;
	private static final int OS_LINUX = 1;
	private static final int OS_MAC = 2;
	
	//Métodos para acessar a DLL
	static {
		// Runs at class load. Reading one of the int constants from another class does not
		// initialise this class, since they are compile-time constants; calling any method does.
		initDLL();
	}
	
	/**
	 * Loads the library only while dll_instance is null, so every access retries until a load
	 * succeeds. Every failure, including UnsatisfiedLinkError, is printed and swallowed; callers
	 * see only a null instance.
	 */
	private static void initDLL(){
		if (dll_instance == null){
			// Placed before the load so the property is already set when the library is searched.
			// On any other system the property keeps the value the JVM started with.
			if(getOS() == OS_LINUX) System.setProperty("java.library.path", "/lib/x86_64-linux-gnu");
			try {
				// JNA maps the base name to the platform file name, for example
				// libdatablinkmobmgmtapi.so on Linux or datablinkmobmgmtapi.dll on Windows. It
				// binds each interface method to the native symbol of the same name.
				dll_instance = Native.loadLibrary("datablinkmobmgmtapi", IRalroniaMobileMgmtAPIWrapper.class); //Converte a DLL na interface IRalroniaMobileMgmtAPIWrapper
			} catch (Exception e) {
				System.out.println("Exception " + e.getMessage());
				e.printStackTrace();
			} catch (Error e) {
				System.out.println("Error " + e.getMessage());
				e.printStackTrace();
			} catch (Throwable e) {
				System.out.println("Throwable " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Returns the shared instance after one more load attempt. The finally block reads
     * dll_instance even if initDLL throws. The result is null whenever no load has succeeded, and
     * the caller's native call then throws NullPointerException.
     */
    private static IRalroniaMobileMgmtAPIWrapper getDLL_Instance() {
		IRalroniaMobileMgmtAPIWrapper local_dll_instance = null;
		try {
			initDLL();
		} finally {
			local_dll_instance = dll_instance;
		}
		return local_dll_instance;
	}
    
    private static void debug(Exception e){
		if (DEBUG_ON){
			e.printStackTrace();
    	}
	}
    
    /**
     * Returns a copy one byte longer than the input, with the extra byte set to 0. For example, a
     * 65536-byte buffer becomes 65537 bytes. Callers still report the original length as the
     * capacity, so the library cannot overwrite that final 0.
     */
    private static byte[] addsZeroBar(byte[] iVect) {
    	byte[] vector = new byte[iVect.length + 1]; //Se adiciona 1 por causa do \0
    	int i;
    	for (i = 0; i < iVect.length; i++){
    		vector[i] = iVect[i];
    	}
    	// After the loop, i equals iVect.length, the first index past the copied data.
    	vector[i] = 0;
    	return vector;
    }
    
    /**
     * Copies the blob bytes into a fresh buffer of exactly SIZE bytes and writes a 0 right after
     * them, leaving no spare byte beyond the reported capacity. The input must be shorter than
     * SIZE (65536) bytes: at 65536 the terminator write lands past the end and throws
     * ArrayIndexOutOfBoundsException. The buffer starts out holding the current blob, so if the
     * library writes nothing, the caller gets the same blob back.
     */
    private static byte[] addsZeroBarBlob(byte[] ioBlob) {
    	byte[] blob = new byte[SIZE];
    	int i;
    	for (i = 0; i < ioBlob.length; i++) {
    		blob[i] = ioBlob[i];
    	}
    	blob[i] = 0;
    	return blob;
    }
    
    
	/**
     * Obtains an error message on the distribution language from error 
     * occurred during the execution of a function.
     * @param iErrorCode value obtained during the execution of a function.
     * @param iLang language identifier of the desired error message. 
     * @return error message. 
     */
    public static String RalroniaErrorMessage(int iErrorCode, int iLang){
    	return _RalroniaErrorMessage(iErrorCode, iLang);
    }
    
    private static String _RalroniaErrorMessage(int iErrorCode, int iLang){
    	// The library gets 300 bytes of room for the message.
    	byte[] strMensagem = new byte[300];
    	getDLL_Instance().RalroniaErrorMessage(strMensagem, strMensagem.length, iErrorCode, iLang);
    	// new String(byte[]) decodes with the platform default charset. trim removes the trailing
    	// 0 bytes together with spaces, because it strips every char at or below U+0020.
    	return (new String(strMensagem)).trim();
    }
    
    /**
     * Activates a mobile token.
     * @param ioBlob returns by parameter the smartblob.
     * @param iSecurity package with security information.
     * @param iActivate indicates the intention of activating the mobile token. 
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, 
     * {@link #ERROR_CHECK_SIGNATURE},
     * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
     * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER},
     * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_INVALID_PARAMETER}, 
     * {@link #ERROR_TOKEN_BLOCKED}, {@link #ERROR_BLOB}, 
     * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_DECRYPTING_DATA}, 
     * {@link #ERROR_INVALID_CONFIGURATION}.
     */
	public static int RalroniaActivate(MobileBlob ioBlob, String iSecurity, boolean iActivate){
		// Each public entry point only forwards to its underscore-prefixed private twin, which
		// holds all checks and buffer handling.
		return _RalroniaActivate(ioBlob, iSecurity, iActivate);
	}

	private static int _RalroniaActivate(MobileBlob ioBlob, String iSecurity, boolean iActivate){
		// Only the blob string is checked, so a null ioBlob itself throws NullPointerException
		// here. The checks run in this order, so a null blob reports ERROR_BLOB even when the key
		// is also missing.
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		// getBytes uses the platform default charset, so a blob with non-ASCII characters takes
		// more bytes than characters toward the SIZE limit.
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//Adds zeroBar to the end of the char* and allocates the memory
		// The reported capacity equals the full length of oBlob.
		IntByReference oSizeBlob = new IntByReference(SIZE);
		try{
			int ret =  getDLL_Instance().RalroniaActivate(ioBlob.getBlob(), iSecurity, iActivate, oBlob, oSizeBlob);
			// The blob is replaced only on SUCCESS; on any other code the caller keeps the blob it
			// passed in.
			if(ret == SUCCESS){
				ioBlob.setBlob((new String(oBlob)).trim());//Deletes the zeroBar from the end of the char*
				oBlob = null;//Clears the memory
			}
			return ret;
		}
		catch(Exception e){
			e.printStackTrace();
			// -1 is not one of the declared codes. It only marks an exception thrown during the
			// native call or the result conversion.
			return -1;
		}		
	}
    
    /**
     * First step of the mobile token activation.
     * @param ioBlob returns by parameter the smartblob.
     * @param iSecurity package with security information.
     * @param iInfoMobile package from the mobile.
     * @param iCustomData usually the clientID and clientName (Optional). In case of non-validation 
     * NULL must be received. 
     * @param oResult returns by parameter the package to be sent to the mobile.
     * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_INVALID_CLIENT_KEY} or the error code of the library.
     */
    public static int RalroniaActivateMobileStep1(MobileBlob ioBlob, String iSecurity, String iInfoMobile, 
    		Vector<String> iCustomData, CommunicationResult oResult){
    	return _RalroniaActivateMobileStep1(ioBlob, iSecurity, iInfoMobile, iCustomData, oResult);
    }
    
    /**
     * Joins the custom data, then writes both the blob and the result back whatever the return
     * code.
     */
    private static int _RalroniaActivateMobileStep1(MobileBlob ioBlob, String iSecurity, String iInfoMobile, 
    		Vector<String> iCustomData, CommunicationResult oResult){
    	if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		String dadosPersonalizados = "";
		
		// Null and empty both reach the library as an empty string, so the native side cannot tell
		// them apart.
		if(iCustomData == null || iCustomData.size() == 0){//In case of non-validation NULL must be received
			dadosPersonalizados = "";
		}else{
			// Joins with SEPARATOR and no trailing separator; for example, ["12", "34"] becomes
			// "12#34". A null element is appended as the text "null", and an element containing
			// '#' reads as two fields.
			for(int i = 0; i < iCustomData.size(); i++){
				dadosPersonalizados += iCustomData.elementAt(i);
				
				if(i < iCustomData.size() - 1){
					dadosPersonalizados += SEPARATOR;
				}
			}
		}
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//Adds zeroBar to the end of the char* and allocates the memory
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		// result is SIZE + 1 bytes with SIZE reported, which keeps a final 0.
		result = addsZeroBar(result);//Adds zeroBar to the end of the char* and allocates the memory
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaActivateMobileStep1(ioBlob.getBlob(), iSecurity, iInfoMobile, dadosPersonalizados, oBlob, oSizeBlob, result, oSizeResult);
		
		// Unlike _RalroniaActivate, the blob is overwritten even on failure. Because oBlob was
		// prefilled with the input, a buffer the library left untouched returns the original blob.
		ioBlob.setBlob((new String(oBlob)).trim());//Delete the zeroBar from the end of the char*
		oBlob = null;//Clear the memory
		oResult.setResult((new String(result)).trim());
		result = null;//Clear the memory
		return ret;
    }
    
    /**
     * Returns the signature and the expected information on the following communication session. Must be called only
	 * when there was already a mobile token activated and should be migrated. Then the mobile token will be 
	 * renewed with new information, which includes the following expected information. The package returned by
	 * this means should be sent to the mobile.
     * @param ioBlob returns by parameter the smartblob.
     * @param iSecurity package with security information.
     * @param iInfoMobile package from the mobile.
     * @param iOTP valid OTP from the mobile token.
     * @param iCustomData usually the clientID and clientName (Optional). If there's no custom data then empty 
     * should be received. 
     * @param oResult returns by parameter the package to be sent to the mobile.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, 
     * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
     * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA},
     * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_ENCODE_RANDOM_KEY}, 
     * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_ENCRYPTING_DATA},
     * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
     * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO},
     * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, 
     * {@link #ERROR_MOBILE_ACTIVE}. 
     */
    public static int RalroniaActivateMobileStep2(MobileBlob ioBlob, String iSecurity, String iInfoMobile,String iOTP, 
    		Vector<String> iCustomData, CommunicationResult oResult){
    	return _RalroniaActivateMobileStep2(ioBlob, iSecurity, iInfoMobile, iOTP, iCustomData, oResult);
    }
    
    /**
     * Same flow as step 1 plus iOTP. The blob and result are written back on every return code.
     * iInfoMobile and iOTP are not checked and go to the library as given.
     */
    private static int _RalroniaActivateMobileStep2(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, 
    		Vector<String> iCustomData, CommunicationResult oResult){
    	if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		String customData = "";
		
		if(iCustomData == null || iCustomData.size() == 0){
			customData = "";
		}else{
			for(int i = 0; i < iCustomData.size(); i++){
				customData += iCustomData.elementAt(i);
				if(i < iCustomData.size() - 1){
					customData += SEPARATOR;
				}
			}
		}
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//zeroBar
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);//zeroBar
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaActivateMobileStep2(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, customData, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
    }

	
	/**
	 * Blocks the mobile token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iLock decides whether to change the status of mobile token or not.
	 * @return {@link #SUCCESS}, {@link #ERROR_TOKEN_ALREADY_BLOCKED},
 	 * {@link #ERROR_SERVER}, {@link #ERROR_BLOCK_TOKEN}, {@link #ERROR_INVALID_CONFIGURATION}, 
 	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY}.
	 */
	public static int RalroniaBlock(MobileBlob ioBlob, String iSecurity, boolean iLock){
	    return _RalroniaBlock(ioBlob, iSecurity, iLock);
	}
	
	/**
	 * Single-buffer pattern like _RalroniaActivate: the blob changes only on SUCCESS.
	 */
	private static int _RalroniaBlock(MobileBlob ioBlob, String iSecurity, boolean iLock){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//zeroBar
		IntByReference oSizeBlob = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaBlock(ioBlob.getBlob(), iSecurity, iLock, oBlob, oSizeBlob);
		
		if(ret == SUCCESS){
			ioBlob.setBlob((new String(oBlob)).trim());
			oBlob = null;
		}
		return ret;
	}
	
	/**
	 * Returns the signature and the expected information of the following communication session. Must be called only
	 * when there was already a mobile token activated. Then the mobile token will be blocked. The package returned
	 * by this means is to be sent to the mobile.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param oResult returns by parameter the package to be sent to the mobile.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_SERVER}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_TOKEN_ALREADY_BLOCKED}, {@link #ERROR_DECRYPTING_DATA},
 	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_DECODE_TRANSACTION_DATA}, 
 	 * {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_ENCODE_RANDOM_KEY}, {@link #ERROR_ENCRYPTING_DATA}, 
 	 * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
 	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO},
 	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, 
 	 * {@link #ERROR_MOUNT_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY}.						 
	 */
	public static int RalroniaBlockMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, CommunicationResult oResult){
		return _RalroniaBlockMobile(ioBlob, iSecurity, iInfoMobile, oResult);
	}
	
	/**
	 * Blob and result are written back whatever the code; the prefilled oBlob carries the input
	 * blob through an untouched buffer.
	 */
	private static int _RalroniaBlockMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaBlockMobile(ioBlob.getBlob(), iSecurity, iInfoMobile, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Returns the mobile token signature and the expected information of the following communication session.The
	 * integrator must have obtained a valid OTP from the mobile token.Then the mobile token will be unblocked. 
	 * The package returned by this means is to be sent to the mobile.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iOTP valid OTP from the mobile token.
	 * @param oResult returns by parameter the package to be sent to the mobile.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_SERVER}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA}, 
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_MOBILE_INITIAL},
	 * {@link #ERROR_TOKEN_ALREADY_UNBLOCKED}, {@link #ERROR_INVALID_OTP}, 
	 * {@link #ERROR_ENCODE_RANDOM_KEY}, {@link #ERROR_ENCRYPTING_DATA}, 
	 * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO},
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_UNBLOCK_TOKEN},
	 * {@link #ERROR_MOUNT_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY}.			 
	 */
	public static int RalroniaUnblockMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		return _RalroniaUnblockMobile(ioBlob, iSecurity, iInfoMobile, iOTP, oResult);
	}
	
	/**
	 * Same flow as _RalroniaBlockMobile plus iOTP, which is passed unchecked.
	 */
	private static int _RalroniaUnblockMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaUnblockMobile(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Blocks the mobile token by wrong PIN inputs.The integrator must have received the return of 
	 * {@link #ERROR_MOBILE_BLOCKED_BY_PIN} related to Mobile PIN in the client application.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity security package.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_SERVER}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_TOKEN_ALREADY_BLOCKED}, 
	 * {@link #ERROR_BLOCK_TOKEN}, {@link #ERROR_INVALID_CLIENT_KEY}.			 
	 */
	public static int RalroniaBlockByPIN(MobileBlob ioBlob, String iSecurity){
		return _RalroniaBlockByPIN(ioBlob, iSecurity);
	}
	
	/**
	 * Unlike Block and Migrate, the blob is written back even when the library fails.
	 */
	private static int _RalroniaBlockByPIN(MobileBlob ioBlob, String iSecurity){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		int ret =  getDLL_Instance().RalroniaBlockByPIN(ioBlob.getBlob(), iSecurity, oBlob, oSizeBlob);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		return ret;
	}
	
	/**
	 * Marks the mobile token as migrated, ie replaced by another mobile token. Must be called only when there 
	 * was already a mobile token and it is replaced by another one. The integrator needs to record this in a
	 * log or in his own security system.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_INVALID_CLIENT_KEY} or the error code of the library.
	 */
	public static int RalroniaMigrate(MobileBlob ioBlob, String iSecurity){
		return _RalroniaMigrate(ioBlob, iSecurity);
	}
	
	/**
	 * The blob is replaced only on SUCCESS.
	 */
	private static int _RalroniaMigrate(MobileBlob ioBlob, String iSecurity){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE);
		int ret =  getDLL_Instance().RalroniaMigrate(ioBlob.getBlob(), iSecurity, oBlob, oSizeBlob);
		
		if(ret == SUCCESS){
			ioBlob.setBlob((new String(oBlob)).trim());
			oBlob = null;
		}
		return ret;
	}
	
	/**
	 * Migrates the existing mobile token to a new mobile smartphone. Updates the smartblob to do the migration 
	 * of the old mobile token to a new mobile token and returns the first package of the new installation.	 
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile information from the new user's mobile smartphone. Should not be the same.
	 * @param iOTP valid OTP from the mobile to be migrated.
	 * @param iCustomData usually the clientID and clientName (Optional). 
	 * In case of non-validation NULL must be received.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_SERVER}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA}, 
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
	 * {@link #ERROR_INVALID_OTP}, {@link #ERROR_ENCODE_RANDOM_KEY}, {@link #ERROR_ENCRYPTING_DATA}, 
	 * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO},
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, 
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_TOKEN_OLD}, {@link #ERROR_MOUNT_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MIGRATE_TOKEN}, {@link #ERROR_INVALID_CLIENT_KEY},
	 * {@link #ERROR_INVALID_PARAMETER}.
	 */
	public static int RalroniaMigrateMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, Vector<String> iCustomData, CommunicationResult oResult){
		return _RalroniaMigrateMobile(ioBlob, iSecurity, iInfoMobile, iOTP, iCustomData, oResult);
	}
	
	/**
	 * Custom data is joined the same way as in activation step 1; blob and result are written back
	 * on every code.
	 */
	private static int _RalroniaMigrateMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, Vector<String> iCustomData, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		String customData = "";
		
		if(iCustomData == null || iCustomData.size() == 0){
			customData = "";
		}else{
			for(int i = 0; i < iCustomData.size(); i++){
				customData += iCustomData.elementAt(i);
				if(i < iCustomData.size() - 1){
					customData += SEPARATOR;
				}
			}
		}
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//Blob de entrada e saída
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);//Resultado
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaMigrateMobile(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, customData, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Reads the token information.
	 * @param iBlob smartblob.
	 * @param iSecurity package with security information.
	 * @param oInfo information about the mobile. 
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_TOKEN_INACTIVE},
	 * {@link #ERROR_TOKEN_BLOCKED}, {@link #ERROR_STATUS_INVALID},{@link #ERROR_READ_INFO_FUNCTION},
	 * {@link #ERROR_BLOB}, {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY}.							 
	 */
	public static int RalroniaReadInfoMobile(MobileBlob iBlob, String iSecurity, MobileInfo oInfo){
		return _RalroniaReadInfoMobile(iBlob, iSecurity, oInfo);
	}
	
	private static int _RalroniaReadInfoMobile(MobileBlob iBlob, String iSecurity, MobileInfo oInfo){
		if(iBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		//Aloca vetor de bytes para as infos do mobile
		byte[] infos = new byte[SIZE];
		IntByReference oSizeInfos = new IntByReference(SIZE);
		
		infos = addsZeroBar(infos);//Inclui o zeroBar
		// The String below is built from the length the library reports. That length must not
		// exceed infos.length (65537), or the String constructor throws IndexOutOfBoundsException.
		int ret = getDLL_Instance().JvRalroniaReadInfoMobile(iBlob.getBlob(), iSecurity, infos, oSizeInfos);
		
		if(ret == SUCCESS){		
			String str_data = (new String(infos, 0, oSizeInfos.getValue())).trim();//Converte para String e remove o zeroBar
			// Field order: 0 last communication date, 1 activation date, 2 status date, 3 serial
			// number, 4 install id, 5 status, 6 generation. The status must be a decimal integer,
			// or Integer.parseInt throws NumberFormatException.
			Vector<String> data = MobileAPIUtil.splitDados(str_data, SEPARATOR);//Vetor de Strings com as informações do Mobile
			
			// A null or empty split leaves oInfo unchanged while the method still returns SUCCESS.
			if(data != null && data.size() > 0){
				oInfo.setLastCommunicationDate(data.get(0));
				oInfo.setActivationDate(data.get(1));
				oInfo.setDateStatus(data.get(2));
				oInfo.setSerialNumber(data.get(3));
				oInfo.setIdInstall(data.get(4));
				oInfo.setStatus(Integer.parseInt(data.get(5)));
				oInfo.setGeneration(data.get(6));
			}
			infos = null;
		}
		
		return ret;
	}
	
	/**
	 * Returns the signature and the expected information on the following communication session. Must be called only 
	 * when there was already a mobile token activated to has your status synchronized. 
	 * Then the mobile token will be updated with new information, which include the following information. The package
	 * returned by this action is to be sent to the mobile.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity security package.
	 * @param iInfoMobile package from the mobile.
	 * @param oResult returns by parameter the package to be sent to the mobile.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB}, {@link #ERROR_SERVER}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA}, 
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_MOBILE_INITIAL},
	 * {@link #ERROR_SYNC_TOKEN}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_ENCODE_RANDOM_KEY},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_ENCRYPTING_DATA}, 
	 * {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, 
	 * {@link #ERROR_DECODE_TRANSACTION_DATA}, {@link #ERROR_INVALID_IPT_INFO}, 
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY}.				 
	 */
	public static int RalroniaSyncMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, CommunicationResult oResult){
		return _RalroniaSyncMobile(ioBlob, iSecurity, iInfoMobile, oResult);
	}
	
	/**
	 * Two-buffer pattern: blob and result are written back on every return code.
	 */
	private static int _RalroniaSyncMobile(MobileBlob ioBlob, String iSecurity, String iInfoMobile, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());//Blob de entrada e saída
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);//Resultado
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaSyncMobile(ioBlob.getBlob(), iSecurity, iInfoMobile, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Extract the data from the input package of a mobile device. It's up to the integrator to use the obtained 
	 * information to validate a user input according to the business rules defined in the application design.
	 * If the mounting couldn't be extracted or be decrypted it's expected that the error message to be sent to the
	 * mobile device. Does it by {@link #RalroniaCreatePackCommunicationMsg(String, String, CommunicationResult)}.
	 * @param iSecurity security package.
	 * @param iInfoMOBILE the package from the mobile.
	 * @param oData the data of the user.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_INVALID_MOBILE_IPT_INFO}, 
     * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
     * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
     * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INFO_INVALID}, {@link #ERROR_EXTRACTING_DATA},
     * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY},
     * {@link #ERROR_INSUFFICIENT_RESULT_SIZE}.
	 */
	public static int RalroniaExtractDataCommunication(String iSecurity, String iInfoMOBILE, Vector<String> oData, String iAPIMobVersion){
		return _RalroniaExtractDataCommunication(iSecurity, iInfoMOBILE, oData, iAPIMobVersion);
	}
	
	/**
	 * Only a null key is rejected here; an empty key is passed to the library, unlike the other
	 * wrappers. iAPIMobVersion is passed through unchecked.
	 */
	private static int _RalroniaExtractDataCommunication(String iSecurity, String iInfoMOBILE, Vector<String> oData, String iAPIMobVersion){
		if(iSecurity == null) return ERROR_INVALID_CLIENT_KEY;
		if (iInfoMOBILE == null || iInfoMOBILE.isEmpty()) return ERROR_MOBILE_INFO_INVALID;
		
		// The first attempt sizes the output to the input's length in characters, with no spare
		// terminator byte.
		int tam = iInfoMOBILE.length();
		//Aloca vetor de bytes para as infos do mobile
		byte[] data = new byte[tam];
		IntByReference oTamDados = new IntByReference(tam);
		
		int ret =  getDLL_Instance().RalroniaExtractDataCommunication(iInfoMOBILE, iSecurity, data, oTamDados, iAPIMobVersion);
		
		// Retry with the size reported by the library
		if(ret == ERROR_INSUFFICIENT_RESULT_SIZE){
			// oTamDados now holds the size the library asked for. The retry runs once only; a
			// second ERROR_INSUFFICIENT_RESULT_SIZE is returned to the caller as is.
			data = new byte[oTamDados.getValue()];
			ret =  getDLL_Instance().RalroniaExtractDataCommunication(iInfoMOBILE, iSecurity, data, oTamDados, iAPIMobVersion);
		}
		
		// The String is built from exactly the reported length, so this buffer needs no terminator
		// byte.
		String str_data = (new String(data, 0, oTamDados.getValue())).trim();
		// String.split takes a regex; '#' has no special meaning there, so it splits literally.
		// Trailing empty fields are dropped, an empty string yields one empty element, and split
		// never returns null.
		String[] dataSplit = str_data.split(SEPARATOR);
		
		if(dataSplit != null){
			if(oData == null){
				oData = new Vector<String>();
			}
			
			// oData is cleared and refilled even when ret is an error code, so callers must check
			// ret before trusting its contents.
			oData.clear();
			for(int i = 0; i < dataSplit.length; i++){
				oData.add(dataSplit[i]);
			}
		}
	
		return ret;
	}
	
	/**
	 * Create the Package to be sent to the mobile device.
	 * @param iBlob the smartblob. Can be emty if an error has occurred.
	 * @param iSecurity security package.
	 * @param iInfo the user input data extracted from {@link #RalroniaExtractDataCommunication(String, String, Vector, String)}.
	 * @param iResultCode {@link #PACKAGE_HEADER_SUCCESS}, {@link #PACKAGE_HEADER_DEVELOPMENT_ERROR}, {@link #PACKAGE_HEADER_MANAGEMENT_ERROR},
	 * {@link #PACKAGE_HEADER_BO_ERROR} or {@link #PACKAGE_HEADER_MOBILE_SMS}.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER},	{@link #ERROR_MOBILE_ACTIVE}, {@link #ERROR_CREATE_INFO},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_INVALID_CLIENT_KEY}.
	 */
	public static int RalroniaCreateCommunicationPack(MobileBlob iBlob, String iSecurity, String iInfo, int iResultCode, CommunicationResult oResult, String iAPIMobVersion){
		return _RalroniaCreateCommunicationPack(iBlob, iSecurity, iInfo, iResultCode, oResult, iAPIMobVersion);
	}

	/**
	 * Default capacity is 2048 bytes; with a non-empty blob it is replaced by getSize(blob length
	 * + info length).
	 */
	private static int _RalroniaCreateCommunicationPack(MobileBlob iBlob, String iSecurity, String iInfo, int iResultCode, CommunicationResult oResult, String iAPIMobVersion){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] result = new byte[2048]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(2048);
		if(iBlob != null){
			if(iBlob.getBlob() != null && !iBlob.getBlob().isEmpty()){
				// Worked numbers: a blob of 1000 chars and info of 200 give getSize(1200) = 75 *
				// 32 = 2400, reported as 2400 with a 2401-byte array. iInfo must be non-null on
				// this path.
				int tam = getSize(iBlob.getBlob().length() + iInfo.length());
				result = new byte[tam]; 
				result = addsZeroBar(result);
				oSizeResult = new IntByReference(tam);
			}
		}
		else{
			// A null blob is replaced by a fresh MobileBlob so that getBlob() below has an object
			// to call.
			iBlob = new MobileBlob();
		}
		
		int ret =  getDLL_Instance().RalroniaCreatePackCommunication(iBlob.getBlob(), iSecurity, iInfo, iResultCode, result, oSizeResult, iAPIMobVersion);
		// The result is written back whatever the code.
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Create the Package to be sent the error message to the mobile device in case of an error on {@link #RalroniaExtractDataCommunication(String, String, Vector, String)}.
	 * @param iSecurity security package.
	 * @param iErrorMsg the error message generated by the system itself.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_INVALID_PARAMETER},
	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}.
	 */
	public static int RalroniaCreatePackCommunicationMsg(String iSecurity, String iErrorMsg, CommunicationResult oResult){
		return _RalroniaCreatePackCommunicationMsg(iSecurity, iErrorMsg, oResult);
	}
	
	private static int _RalroniaCreatePackCommunicationMsg(String iSecurity, String iErrorMsg, CommunicationResult oResult){	
		
		// oResult is checked first, so a null output reports ERROR_INVALID_PARAMETER before the
		// key is looked at.
		if(oResult == null) return ERROR_INVALID_PARAMETER;
		if (iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if (iErrorMsg == null || iErrorMsg.isEmpty()) return ERROR_INVALID_PARAMETER;
		
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oTamResult = new IntByReference(SIZE);
		try{
			// The message goes through MessageUtil.encodeMESSAGE before the native call. An
			// exception from either returns ERROR_MOUNT_COMMUNICATION_PACKAGE (1015), a different
			// value from ERROR_MOUNTING_COMMUNICATION_PACKAGE (1201).
			iErrorMsg = MessageUtil.encodeMESSAGE(iErrorMsg);
			int ret =  getDLL_Instance().RalroniaCreatePackCommunicationMsg(iSecurity, iErrorMsg, result, oTamResult);
			oResult.setResult((new String(result)).trim());
			result = null;
			return ret;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ERROR_MOUNT_COMMUNICATION_PACKAGE;
		
	}
	
	/**
	 * Encrypt the data to obe passed on body of the infoIPT at the getInfoIPT method helping to make 
	 * the transaction integrated to the token.
	 * @param iInfoIPT parameter infoIPT before encrypted. 
	 * @param iSecurity security package.
	 * @param oResult output encrypted with the information received in the parameter iInfoIPT.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_INVALID_CLIENT_KEY}.
	 */
	public static int RalroniaEncryptInfoIPT(String iInfoIPT, String iSecurity, CommunicationResult oResult){
		return _RalroniaEncryptInfoIPT(iInfoIPT, iSecurity, oResult);
	}
	private static int _RalroniaEncryptInfoIPT(String iInfoIPT, String iSecurity, CommunicationResult oResult){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		// iInfoIPT must be non-null, since its length sizes the buffer. For example, 40 chars give
		// getSize(40) = 3 * 32 = 96 bytes of capacity.
		int tam = getSize(iInfoIPT.length());
		byte[] result = new byte[tam]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(tam);
		
		int ret =  getDLL_Instance().RalroniaEncryptInfoIPT(iInfoIPT, iSecurity, result, oSizeResult);
		
		oResult.setResult((new String(result)).trim());
		result = null;
		
		return ret;
	}
	
	/**
	 * Decrypts the infoIPT encrypted by {@link #RalroniaEncryptInfoIPT(String, String, CommunicationResult)}.
	 * @param iInfoIPTCript encrypted infoIPT.
	 * @param iSecurity security package.
	 * @param oResult clear output w/ information received in the parameter iInfoIPTCript.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_ENCRYPTING_DATA}, 
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_DECRYPTING_DATA},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_IPT_INFO}.
	 */
	public static int RalroniaDecryptInfoIPT(String iInfoIPTCript, String iSecurity, CommunicationResult oResult){
		return _RalroniaDecryptInfoIPT(iInfoIPTCript, iSecurity, oResult);
	}

	private static int _RalroniaDecryptInfoIPT(String iInfoIPTCript, String iSecurity, CommunicationResult oResult){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iInfoIPTCript == null || iInfoIPTCript.isEmpty()) return ERROR_INVALID_IPT_INFO;
		
		// Capacity equals the encrypted input's length in characters, plus one unreported
		// terminator byte.
		int size = iInfoIPTCript.length();
		byte[] result = new byte[size]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(size);
		
		int ret =  getDLL_Instance().RalroniaDecryptInfoIPT(iInfoIPTCript, iSecurity, result, oSizeResult);
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}

	
	/**
	 * Extract the data from the input package of a mobile device in case of ipToken Channel.
	 * @param iInfoMOBILE the package from the mobile.
	 * @param iSecurity security package.
	 * @param oData the data of the user. 
	 * @return {@link #SUCCESS}, {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_ACTIVE},
	 * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CLIENT_KEY},
	 * {@link #ERROR_DECRYPTING_DATA}.
	 */
	public static int RalroniaExtractDataCommunicationIPT(String iInfoMOBILE, String iSecurity, Vector<String> oData){
		return _RalroniaExtractDataCommunicationIPT(iInfoMOBILE, iSecurity, oData);
	}

	private static int _RalroniaExtractDataCommunicationIPT(String iInfoMOBILE, String iSecurity, Vector<String> oData){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iInfoMOBILE == null || iInfoMOBILE.isEmpty()) return ERROR_INVALID_IPT_INFO;
		// Unlike the non-IPT variant, a null oData is rejected, and the output is not retried on
		// an insufficient size.
		if (oData == null) return ERROR_INVALID_PARAMETER;

		int size = iInfoMOBILE.length();
		byte[] data = new byte[size]; 
		data = addsZeroBar(data);
		IntByReference oSizeData = new IntByReference(size);
		
		int ret =  getDLL_Instance().RalroniaExtractDataCommunicationIPT(iInfoMOBILE, iSecurity, data, oSizeData);
		
		// Same split rules as the non-IPT variant; oData is cleared and refilled whatever ret is.
		String str_data = (new String(data, 0, oSizeData.getValue())).trim();
		String[] dataSplit = str_data.split(SEPARATOR);
		
		if(dataSplit != null){
			oData.clear();
			for(int i = 0; i < dataSplit.length; i++){
				oData.add(dataSplit[i]);
			}
		}
		return ret;
	}
			
	/**
	 * Create the Package to be sent to the mobile device in case of ipToken Channel.
	 * @param iBlob the smartblob.
	 * @param iSecurity security package.
	 * @param iResultCode {@link #PACKAGE_HEADER_SUCCESS}, {@link #PACKAGE_HEADER_DEVELOPMENT_ERROR}, {@link #PACKAGE_HEADER_MANAGEMENT_ERROR},
	 * {@link #PACKAGE_HEADER_BO_ERROR} or {@link #PACKAGE_HEADER_MOBILE_SMS}.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER},	{@link #ERROR_MOBILE_ACTIVE},
	 * {@link #ERROR_CHECK_SIGNATURE}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER},
	 * {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOBILE_INITIAL}, 
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_CREATE_INFO}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}.
	 */	
	public static int RalroniaCreatePackCommunicationIPT(MobileBlob iBlob, String iSecurity, int iResultCode, CommunicationResult oResult){
		return _RalroniaCreatePackCommunicationIPT(iBlob, iSecurity, iResultCode, oResult);
	}	
	
	private static int _RalroniaCreatePackCommunicationIPT(MobileBlob iBlob, String iSecurity, int iResultCode, CommunicationResult oResult){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		// iBlob must be non-null here, because getBlob() is called on it directly.
		int ret =  getDLL_Instance().RalroniaCreatePackCommunication_IPT(iBlob.getBlob(), iSecurity, iResultCode, result, oSizeResult);
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Create the Package to be sent to the mobile device in case of ipToken Channel in case of error aaccessing the data on {@link #RalroniaExtractDataCommunicationIPT(String, String, Vector)}.
	 * @param iSecurity security package.
	 * @param iErrorMsg the error mesage from the server to be sent to the mobile for information purpose.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_INVALID_CLIENT_KEY},
	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}.
	 */
	public static int RalroniaCreatePackCommunicationIPTMsg(String iSecurity, String iErrorMsg, CommunicationResult oResult){
		return _RalroniaCreatePackCommunicationIPTMsg(iSecurity, iErrorMsg, oResult);
	}
	
	private static int _RalroniaCreatePackCommunicationIPTMsg(String iSecurity, String iErrorMsg, CommunicationResult oResult){
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iErrorMsg == null || iErrorMsg.isEmpty()) return ERROR_INVALID_PARAMETER;
		
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		try {
			// Same encoding step as _RalroniaCreatePackCommunicationMsg; an exception returns
			// ERROR_MOUNT_COMMUNICATION_PACKAGE. oResult must be non-null.
			iErrorMsg = MessageUtil.encodeMESSAGE(iErrorMsg);
			int ret =  getDLL_Instance().RalroniaCreatePackCommunicationIPTMsg(iSecurity, iErrorMsg, result, oSizeResult);
			oResult.setResult((new String(result)).trim());
			result = null;
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ERROR_MOUNT_COMMUNICATION_PACKAGE;
	}

	/**
	 * Activates a mobile token integrated to an ipToken ready token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iInfoIPT from the new user's mobile smartphone. Should not be the same.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_TOKEN_BLOCKED},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, 
	 */
	public static int RalroniaActivateMobileStep1_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iInfoIPT, CommunicationResult oResult){
		return _RalroniaActivateMobileStep1_IPT(ioBlob, iSecurity, iInfoMobile, iInfoIPT, oResult);
	}
	
	private static int _RalroniaActivateMobileStep1_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iInfoIPT, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		// An empty iInfoMobile reports ERROR_INVALID_IPT_INFO. iInfoIPT is not checked and must be
		// non-null for the length sum below.
		if(iInfoMobile == null || iInfoMobile.isEmpty()) return ERROR_INVALID_IPT_INFO;
		
		//Aloca nova memória para a alterar o conteudo
		int tam =  getSize(iInfoIPT.length() + iInfoMobile.length() + ioBlob.getBlob().length());
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes()); 
		// Worked numbers: IPT info of 50, mobile info of 300 and a blob of 1000 chars give
		// getSize(1350) = 85 * 32 = 2720, used as both reported capacities.
		IntByReference oSizeBlob = new IntByReference(tam); 
		byte[] result = new byte[tam]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(tam);
		
		int ret =  getDLL_Instance().RalroniaActivateMobileStep1_IPT(ioBlob.getBlob(), iSecurity, iInfoMobile, iInfoIPT, oBlob, oSizeBlob ,result, oSizeResult);
		// Result and blob are written back whatever the code.
		oResult.setResult((new String(result)).trim());
		result = null;
		ioBlob.setBlob((new String(oBlob)).trim());
		
		return ret;
	}
	
	/**
	 * Activates a mobile token integrated to an ipToken ready token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iInfoIPT   valid OTP from the mobile to be migrated.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCODE_RANDOM_KEY},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, 
	 */
	public static int RalroniaActivateMobileStep2_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iInfoIPT, CommunicationResult oResult){
		return _RalroniaActivateMobileStep2_IPT(ioBlob, iSecurity, iInfoMobile, iInfoIPT, oResult);
	}
	
	private static int _RalroniaActivateMobileStep2_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iInfoIPT, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		//Aloca nova memória para a alterar o conteudo
		int tam =  getSize(iInfoIPT.length() + iInfoMobile.length() + ioBlob.getBlob().length());
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes()); 
		IntByReference oTamBlob = new IntByReference(tam); 
		byte[] result = new byte[tam]; 
		result = addsZeroBar(result);
		IntByReference oTamResult = new IntByReference(tam);
		
		int ret =  getDLL_Instance().RalroniaActivateMobileStep2_IPT(ioBlob.getBlob(), iSecurity, iInfoMobile, iInfoIPT, oBlob, oTamBlob , result, oTamResult);
		oResult.setResult((new String(result)).trim());
		result = null;
		ioBlob.setBlob((new String(oBlob)).trim());
		return ret;
	}
	
	
	/**
	 * Activates a mobile token integrated to an ipToken ready token in case of not valid tunnel.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iOTP   valid OTP from the mobile to be migrated.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CLIENT_KEY}.
	 */
	public static int RalroniaActivateMobileStep3_IPT(MobileBlob ioBlob, String iSecurity, String iOTP, CommunicationResult oResult){
		return _RalroniaActivateMobileStep3_IPT(ioBlob, iSecurity, iOTP, oResult);
	}
	private static int _RalroniaActivateMobileStep3_IPT(MobileBlob ioBlob, String iSecurity, String iOTP, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		//Aloca nova memória para a alterar o conteudo
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes()); 
		// Fixed SIZE capacities here instead of getSize; iOTP goes to the library unchecked.
		IntByReference oTamBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oTamResult = new IntByReference(SIZE);
		
		int ret =  getDLL_Instance().RalroniaActivateMobileStep3_IPT(ioBlob.getBlob(), iSecurity, iOTP, oBlob, oTamBlob ,result, oTamResult);
		oResult.setResult((new String(result)).trim());
		result = null;
		ioBlob.setBlob((new String(oBlob)).trim());
		return ret;
	}

	
	/**
	 * Blocks a mobile token integrated to an ipToken ready token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iOTP valid OTP from the mobile token.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCODE_RANDOM_KEY},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, {@link #ERROR_TOKEN_ALREADY_BLOCKED}, {@link #ERROR_INVALID_PARAMETER}.
	 */
	public static int RalroniaBlockMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		return _RalroniaBlockMobile_IPT(ioBlob, iSecurity, iInfoMobile, iOTP, oResult);
	}
	private static int _RalroniaBlockMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		// Blob and result are written back whatever the code.
		int ret =  getDLL_Instance().RalroniaBlockMobile_IPT(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Unblocks a mobile token integrated to an ipToken ready token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iOTP valid OTP from the mobile token.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCODE_RANDOM_KEY},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, {@link #ERROR_UNBLOCK_TOKEN}, {@link #ERROR_INVALID_PARAMETER}.
	 */
	public static int RalroniaUnblockMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		return _RalroniaUnblockMobile_IPT(ioBlob, iSecurity, iInfoMobile, iOTP, oResult);
	}
	private static int _RalroniaUnblockMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		// Same flow as the IPT block, with the same write-back on every code.
		int ret =  getDLL_Instance().RalroniaUnblockMobile_IPT(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Migrates a mobile token integrated to an ipToken ready token.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @param iInfoMobile package from the mobile.
	 * @param iOTP valid OTP from the mobile token.
	 * @param oResult returns by parameter the package that must be sent to the new mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCODE_RANDOM_KEY},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, {@link #ERROR_MIGRATE_TOKEN}, {@link #ERROR_INVALID_PARAMETER}.
	 */
	public static int RalroniaMigrateMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		return _RalroniaMigrateMobile_IPT(ioBlob, iSecurity, iInfoMobile, iOTP, oResult);
	}
	private static int _RalroniaMigrateMobile_IPT(MobileBlob ioBlob, String iSecurity, String iInfoMobile, String iOTP, CommunicationResult oResult){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes());
		IntByReference oSizeBlob = new IntByReference(SIZE); 
		byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		
		// Same flow as the IPT block, with the same write-back on every code.
		int ret =  getDLL_Instance().RalroniaMigrateMobile_IPT(ioBlob.getBlob(), iSecurity, iInfoMobile, iOTP, oBlob, oSizeBlob, result, oSizeResult);
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
	}
	
	/**
	 * Generates the encrypted time used for synchronization.
	 * @param iTime time for syncronization.
	 * @param iSecurity package with security information.
	 * @param oTimeCript returns by parameter the synchronized time.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
     * {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
 	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
 	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_ENCODE_RANDOM_KEY},
 	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM},
 	 * {@link #ERROR_BLOB}, {@link #ERROR_ENCRYPTING_DATA},
 	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_MOBILE_INITIAL},
 	 * {@link #ERROR_TOKEN_OLD}, {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, 
 	 * {@link #ERROR_ENCRYPT_IPT_INFO}, {@link #ERROR_INVALID_IPT_INFO}, {@link #ERROR_INVALID_CLIENT_KEY},
 	 * {@link #ERROR_CREATE_INFO}, {@link #ERROR_SYNC_TIME}.
	 */
	public static int RalroniaSyncByTime(long iTime, String iSecurity, CommunicationResult oTimeCript){
		return _RalroniaSyncByTime(iTime, iSecurity, oTimeCript);
	}
	
	public static int _RalroniaSyncByTime(long iTime, String iSecurity, CommunicationResult oTimeCript){
		
		// oTimeCript is checked first; iTime is passed through as a long with no range check.
		if(oTimeCript == null) return ERROR_INVALID_PARAMETER;
		if (iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		 
		 byte[] result = new byte[SIZE]; 
		 result = addsZeroBar(result);
		 IntByReference oSizeResult = new IntByReference(SIZE);
		 int ret =  getDLL_Instance().RalroniaSyncByTime(iTime, iSecurity, result, oSizeResult);
	     oTimeCript.setResult((new String(result)).trim());
	     result = null;
	     return ret;
	}	
	
	/**
	 * Reads all the parameters settings of the settings package.
	 * @param iBlob smartblob.
	 * @param iSecurity package with security information.
	 * @param oConf all the parameters settings of the settings package.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
	 * {@link #ERROR_TOKEN_INACTIVE}, {@link #ERROR_TOKEN_BLOCKED},
	 * {@link #ERROR_STATUS_INVALID}, {@link #ERROR_READ_CONFIGURATION},
	 * {@link #ERROR_BLOB}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, 
	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_INVALID_MOBILE_IPT_INFO},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_OTP}.
	 */
	public static int RalroniaReadConfiguration(MobileBlob iBlob, String iSecurity, MobileConf oConf){
		return _RalroniaReadConfiguration(iBlob, iSecurity, oConf);
	}
	
	private static int _RalroniaReadConfiguration(MobileBlob iBlob, String iSecurity, MobileConf oConf){
		if(iBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		
		//Aloca vetor de bytes para a configuração
		byte[] config = new byte[SIZE];
		IntByReference oSizeConfig = new IntByReference(SIZE);
		
		config = addsZeroBar(config);//Inclui o zeroBar
		// Fields are parsed only on SUCCESS; on any other code oConf is left untouched.
		int ret =  getDLL_Instance().JvRalroniaReadConfiguration(iBlob.getBlob(), iSecurity, config, oSizeConfig);
		
		if(ret == SUCCESS){
			String str_data = (new String(config, 0, oSizeConfig.getValue())).trim();//Converte para String e remove o zeroBar
			Vector<String> vec = MobileAPIUtil.splitDados(str_data, SEPARATOR);//Vetor de Strings com as informações do Mobile
			// Fields are read by position, in the order _RalroniaSaveNewConfiguration writes
			// them: pin size, max pin errors, OTP flag, OTP size, OTP timestep, signature flag,
			// signature size, signature timestep, QR flag, QR pattern, challenge-response flag,
			// its size, its timestep, push flag, push info, pin quality, pin type, then the name
			// and version. When the count differs from CONF_SIZE, oConf is left untouched and the
			// library's code is still returned.
			if (vec != null && vec.size() == CONF_SIZE) {
				boolean ativ;
				int index = 0;
				oConf.setPinSize(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setnMaxPinErrors(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				// A flag reads as off for "0" and as on for any other integer. Integer.parseInt
				// throws NumberFormatException on non-numeric text.
				ativ =Integer.parseInt(vec.elementAt(index)) != 0; 
				index++;
				oConf.setFuncOTP(ativ);
				oConf.setOtpSize(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setTimestepOTP(Integer.parseInt(vec.elementAt(index)));
				
				// The ++index steps past the timestep already read before the signature flag is
				// read. The index++ that follows then points at the signature size.
				ativ =Integer.parseInt(vec.elementAt(++index)) != 0;
				index++;
				oConf.setFuncSignature(ativ);
				oConf.setSignatureSize(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setTimestepSignature(Integer.parseInt(vec.elementAt(index)));
				
				ativ =Integer.parseInt(vec.elementAt(++index)) != 0;
				index++;
				oConf.setFuncQRCode(ativ);
				if (ativ) {
					oConf.setInfoQRCodePattern(vec.elementAt(index));
					index++;
				} else {
					oConf.setInfoQRCodePattern("");
					// The pattern slot is skipped even when QR is off, so every later field keeps
					// its position. The save side always writes this slot, empty or not.
					index++;//pula

				}
				
				ativ =Integer.parseInt(vec.elementAt(index)) != 0;
				index++;
				oConf.setFuncChallengeResponse(ativ);
				oConf.setChallengeResponseSize(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setTimestepChallengeResponse(Integer.parseInt(vec.elementAt(index)));
				
				// Same pre-increment as the signature flag: it steps past the challenge-response
				// timestep to reach the push flag.
				ativ =Integer.parseInt(vec.elementAt(++index)) != 0;
				index++;
				oConf.setFuncPush(ativ);
				
				if (ativ) {
					oConf.setInfoPush(vec.elementAt(index));
					index++;
				} else {
					oConf.setInfoPush("");
					// Same rule as the QR pattern: the push info slot is always consumed, which
					// keeps pin quality, pin type and the name in their places.
					index++;//pula
				}
				
				oConf.setPinQuality(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setPinType(Integer.parseInt(vec.elementAt(index)));
				
				index++;
				oConf.setNameVersionConfig(vec.elementAt(index));
			}
		}
		return ret;
	}
	
	/**
	 * Save the parameter settings the specific integrator on smartblob.
	 * @param ioBlob smartblob.
	 * @param iSecurity package with security information.
	 * @param iNewConf object with the configuration.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
	 * {@link #ERROR_TOKEN_INACTIVE}, {@link #ERROR_TOKEN_BLOCKED},
	 * {@link #ERROR_STATUS_INVALID}, {@link #ERROR_FUNCTION_SAVE_CONFIGURATION},
	 * {@link #ERROR_BLOB}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, 
	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_INVALID_MOBILE_IPT_INFO},
	 * {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNT_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_ENCRYPTING_DATA},
	 * {@link #ERROR_INVALID_OTP}.
	 */
	public static int RalroniaSaveNewConfiguration(MobileBlob ioBlob, String iSecurity, MobileConf iNewConf){
		return _RalroniaSaveNewConfiguration(ioBlob, iSecurity, iNewConf);
	}
	
	private static int _RalroniaSaveNewConfiguration(MobileBlob ioBlob, String iSecurity, MobileConf iNewConfig){
		if(ioBlob.getBlob() == null) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		// A null configuration is rejected before the string is built, so none of its getters run.
		if(iNewConfig == null) return ERROR_INVALID_CONFIGURATION;
		
		
		// The field order here must match the positional parse in _RalroniaReadConfiguration.
		// Booleans go out as 0 or 1. A null pattern or push info is concatenated as the text
		// "null", and a '#' inside any string field adds a field and shifts every later one. Name
		// and version travel as a separate argument, not in this string.
		String iConf = iNewConfig.getPinSize() +SEPARATOR
				+iNewConfig.getnMaxPinErrors()+SEPARATOR
				+getIntBool(iNewConfig.isFuncOTP())+SEPARATOR
				+iNewConfig.getOtpSize()+SEPARATOR
				+iNewConfig.getTimestepOTP()+SEPARATOR
				+getIntBool(iNewConfig.isFuncSignature())+SEPARATOR
				+iNewConfig.getSignatureSize()+SEPARATOR
				+iNewConfig.getTimestepSignature()+SEPARATOR
				+getIntBool(iNewConfig.isFuncQRCode())+SEPARATOR
				+iNewConfig.getInfoQRCodePattern()+SEPARATOR
				+getIntBool(iNewConfig.isFuncChallengeResponse())+SEPARATOR
				+iNewConfig.getChallengeResponseSize()+SEPARATOR
				+iNewConfig.getTimestepChallengeResponse()+SEPARATOR
				+getIntBool(iNewConfig.isFuncPush())+SEPARATOR
				+iNewConfig.getInfoPush()+SEPARATOR
				+iNewConfig.getPinQuality()+SEPARATOR
				+iNewConfig.getPinType();
		
		byte[] oBlob = addsZeroBarBlob(ioBlob.getBlob().getBytes()); //Blob de entrada e saída 
		IntByReference oTamBlob = new IntByReference(SIZE);
		int ret =  getDLL_Instance().JvRalroniaSaveNewConfiguration(ioBlob.getBlob(), iSecurity, iNewConfig.getNameVersionConfig(), iConf, oBlob, oTamBlob);
		
		// The blob is written back whatever the code.
		ioBlob.setBlob((new String(oBlob)).trim());
		oBlob = null;
		return ret;
	}
	
	
	/**
	 * Generates QR Code Challenge-Response command for integration.
	 * @param iBlobs the smartblobs array.
	 * @param iSecurity the integrator.
	 * @param iChallenge the challenge provided by integrator.
	 * @param oQRCode the QR Code to be sent to be read in the customer's mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED}, 
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY}, 
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT}, 
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_QRCODE_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE},
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, {@link #ERROR_DECRYPTING_DATA}.
	 */
	public static int RalroniaGenerateChallengeResponseQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, String iChallenge, StringBuffer oQRCode){
		return _RalroniaGenerateChallengeResponseQRCodeCommand(iBlobs, iSecurity, iChallenge, oQRCode);
	}
	
	private static int _RalroniaGenerateChallengeResponseQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, String iChallenge, StringBuffer oQRCode){
		
		// Validation order is: blob list, each blob, key, challenge, output buffer; the first
		// failure decides the code. An empty blob string is rejected here, while the single-blob
		// operations reject only null.
		if(iBlobs == null || iBlobs.size() == 0) return ERROR_BLOBS_ARRAY;
		for(int i = 0; i < iBlobs.size(); i++){
			if(iBlobs.elementAt(i).getBlob() == null || iBlobs.elementAt(i).getBlob().isEmpty()){
				return ERROR_BLOB;
			}
		}
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iChallenge == null || iChallenge.isEmpty()) return ERROR_MOBILE_INFO_INVALID;
		if(oQRCode == null) return ERROR_INVALID_PARAMETER;
		
		String blobsEntrada = "";
		for(int i = 0; i < iBlobs.size(); i++){
			// Blobs are joined with '#' in list order; for example, blobs "A" and "B" become
			// "A#B".
			blobsEntrada += iBlobs.elementAt(i).getBlob(); //Entrada de dados
			
			if(i != iBlobs.size()-1){
				blobsEntrada += SEPARATOR;
			}
		}
		
		// The command buffer is 2048 bytes, with a reported capacity of 2048 and no spare
		// terminator byte.
		byte[] oQRCodeCmd = new byte[2048];
		IntByReference oSizeQRCodeCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateChallengeResponseQRCodeCommand(blobsEntrada, iSecurity, iChallenge, oQRCodeCmd, oSizeQRCodeCmd);
		
		if(ret == SUCCESS){
			// oQRCode is emptied before the command is appended. On failure oQRCode is left as it
			// was.
			oQRCode.delete(0, oQRCode.length());
			oQRCode.append((new String(oQRCodeCmd)).trim());
		}
		
		return ret;
	}
	
	/**
	 * Generates QR Code Signature command for integration.
	 * @param iBlobs the smartblobs array.
	 * @param iSecurity the integrator. 
	 * @param iTransactionData the transaction data provided by  integrator to be signed on mobile.
	 * @param oQRCode the QR Code to be sent to be read in the customer's mobile smartphone.
	 * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_QRCODE_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}.
	 */
    public static int RalroniaGenerateSignatureQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, Vector<String> iTransactionData, StringBuffer oQRCode){
		return _RalroniaGenerateSignatureQRCodeCommand(iBlobs, iSecurity, iTransactionData, oQRCode);
	}
    
    private static int _RalroniaGenerateSignatureQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, Vector<String> iTransactionData, StringBuffer oQRCode){
		
    	if(iBlobs == null || iBlobs.size() == 0) return ERROR_BLOBS_ARRAY;
		for(int i = 0; i < iBlobs.size(); i++){
			if(iBlobs.elementAt(i).getBlob() == null || iBlobs.elementAt(i).getBlob().isEmpty()){
				return ERROR_BLOB;
			}
		}
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iTransactionData == null || iTransactionData.size() == 0) return ERROR_MOBILE_INFO_INVALID;
		// Every transaction item must be non-null and non-empty, since an empty item would vanish
		// between two separators.
		for(int i = 0; i < iTransactionData.size(); i++){
			if(iTransactionData.elementAt(i) == null || iTransactionData.elementAt(i).isEmpty()){
				return ERROR_MOBILE_INFO_INVALID;
			}
		}
		if(oQRCode == null) return ERROR_INVALID_PARAMETER;
		
		String blobsEntrada = "";
		String infosEntrada = "";
		
		for(int i = 0; i < iBlobs.size(); i++){
			blobsEntrada += iBlobs.elementAt(i).getBlob(); //Entrada de dados
			
			if(i != iBlobs.size()-1){
				blobsEntrada += SEPARATOR;
			}
		}
		
		for(int i = 0; i < iTransactionData.size(); i++){
			infosEntrada += iTransactionData.elementAt(i);
			
			if(i != iTransactionData.size()-1){
				infosEntrada += SEPARATOR;
			}
		}
		
		byte[] oQRCodeCmd = new byte[2048];
		IntByReference oSizeQRCodeCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateSignatureQRCodeCommand(blobsEntrada, iSecurity, infosEntrada, oQRCodeCmd, oSizeQRCodeCmd);
		
		if(ret == SUCCESS){
			// Same clearing rule as the challenge-response QR command.
			oQRCode.delete(0, oQRCode.length());
			oQRCode.append((new String(oQRCodeCmd)).trim());
		}
		
		return ret;
	}
    
    /**
     * Generate a QR Code Authorization command for integration.
     * @param iBlobs the smartblobs array.
     * @param iSecurity the integrator.
     * @param iTitle the title of the authorization QR Code.
     * @param iMsg ait text for proceeding.
     * @param iTransactionData the transaction data provided by  integrator to be signed on mobile.
     * @param oQRCode the QR Code to be sent to be read in the customer's mobile smartphone.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_QRCODE_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, {@link #ERROR_INVALID_QRCODE_MSG}.
     */
    public static int RalroniaGenerateAuthorizationQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, String iTitle, String iMsg, Vector<String> iTransactionData, StringBuffer oQRCode){
		return _RalroniaGenerateAuthorizationQRCodeCommand(iBlobs, iSecurity, iTitle, iMsg, iTransactionData, oQRCode);
	}
    
    private static int _RalroniaGenerateAuthorizationQRCodeCommand(Vector<MobileBlob> iBlobs, String iSecurity, String iTitle, String iMsg, Vector<String> iTransactionData, StringBuffer oQRCode){
		
    	if(iBlobs == null || iBlobs.size() == 0) return ERROR_BLOBS_ARRAY;
		for(int i = 0; i < iBlobs.size(); i++){
			if(iBlobs.elementAt(i).getBlob() == null || iBlobs.elementAt(i).getBlob().isEmpty()){
				return ERROR_BLOB;
			}
		}
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		// Empty title and message are accepted; only null is rejected, each with its own code. The
		// message is checked before the title.
		if(iMsg == null) return ERROR_INVALID_QRCODE_MSG;
		if(iTitle == null) return ERROR_INVALID_QRCODE_TITLE;
		if(iTransactionData == null || iTransactionData.size() == 0) return ERROR_MOBILE_INFO_INVALID;
		for(int i = 0; i < iTransactionData.size(); i++){
			if(iTransactionData.elementAt(i) == null || iTransactionData.elementAt(i).isEmpty()){
				return ERROR_MOBILE_INFO_INVALID;
			}
		}
		if(oQRCode == null) return ERROR_INVALID_PARAMETER;
		
		String blobsEntrada = "";
		String infosEntrada = "";
		
		for(int i = 0; i < iBlobs.size(); i++){
			blobsEntrada += iBlobs.elementAt(i).getBlob(); //Entrada de dados
			
			if(i != iBlobs.size()-1){
				blobsEntrada += SEPARATOR;
			}
		}
		
		for(int i = 0; i < iTransactionData.size(); i++){
			infosEntrada += iTransactionData.elementAt(i);
			
			if(i != iTransactionData.size()-1){
				infosEntrada += SEPARATOR;
			}
		}
		
		byte[] oQRCodeCmd = new byte[2048];
		IntByReference oTamQRCodeCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateAuthorizationQRCodeCommand(blobsEntrada, iSecurity, iTitle, iMsg, infosEntrada, oQRCodeCmd, oTamQRCodeCmd);
		
		if(ret == SUCCESS){
			// Same clearing rule as the other QR commands.
			oQRCode.delete(0, oQRCode.length());
			oQRCode.append((new String(oQRCodeCmd)).trim());
		}
		
		return ret;
	}
    
    /**
     * Generate a Signature Push command for integration.
     * @param iBlob the smartblob.
     * @param iSecurity the integrator.
     * @param iProcessID processing identification provided by integrator. It will be used to identify the transaction on server side.
     * @param iTransactionData the transaction data provided by  integrator to be signed on mobile.
     * @param oPush the push command result.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_PUSH_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, 
	 * {@link #ERROR_INVALID_PUSH_ID}, {@link #ERROR_INVALID_PUSH_INFO}.
	 * 
     */
    public static int RalroniaGenerateSignaturePushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, Vector<String> iTransactionData, StringBuffer oPush){
		return _RalroniaGenerateSignaturePushCommand(iBlob, iSecurity, iProcessID, iTransactionData, oPush);
	}
    
    private static int _RalroniaGenerateSignaturePushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, Vector<String> iTransactionData, StringBuffer oPush){
		
    	// iBlob itself must be non-null. iProcessID may be empty; only null is rejected.
    	if(iBlob.getBlob() == null || iBlob.getBlob().isEmpty()) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iProcessID == null) return ERROR_INVALID_PARAMETER;
		if(iTransactionData == null || iTransactionData.size() == 0) return ERROR_MOBILE_INFO_INVALID;
		for(int i = 0; i < iTransactionData.size(); i++){
			if(iTransactionData.elementAt(i) == null || iTransactionData.elementAt(i).isEmpty()){
				return ERROR_MOBILE_INFO_INVALID;
			}
		}
		if(oPush == null) return ERROR_INVALID_PARAMETER;
		
		String infosEntrada = "";
		
		for(int i = 0; i < iTransactionData.size(); i++){
			infosEntrada += iTransactionData.elementAt(i);
			
			if(i != iTransactionData.size()-1){
				infosEntrada += SEPARATOR;
			}
		}
		
		byte[] oPushCmd = new byte[2048];
		IntByReference oSizePushCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateSignaturePushCommand(iBlob.getBlob(), iSecurity, iProcessID, infosEntrada, oPushCmd, oSizePushCmd);
		
		if(ret == SUCCESS){
			// Same clearing rule as the QR commands, applied to oPush.
			oPush.delete(0, oPush.length());
			oPush.append((new String(oPushCmd)).trim());
		}
		
		return ret;
	}
    
    /**
     * Generate  Authorization Push command for integration.
     * @param iBlob the smartblob.
     * @param iSecurity the integrator.
     * @param iTitle the title of the authorization QR Code.
     * @param iMsg ait text for proceeding.
     * @param iProcessID processing identification provided by integrator. It will be used to identify the transaction on server side.
     * @param iTransactionData the transaction data provided by  integrator to be signed on mobile.
     * @param oPush the push command result.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_PUSH_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, 
	 * {@link #ERROR_INVALID_PUSH_ID}, {@link #ERROR_INVALID_PUSH_INFO}, {@link #ERROR_INVALID_PUSH_MSG},
	 * {@link #ERROR_INVALID_PUSH_TITLE}.
     */
    public static int RalroniaGenerateAuthorizationPushCommand(MobileBlob iBlob, String iSecurity, String iTitle, String iMsg, String iProcessID, Vector<String> iTransactionData, StringBuffer oPush){
		return _RalroniaGenerateAuthorizationPushCommand(iBlob, iSecurity, iTitle, iMsg, iProcessID, iTransactionData, oPush);
	}
    
    private static int _RalroniaGenerateAuthorizationPushCommand(MobileBlob iBlob, String iSecurity, String iTitle, String iMsg, String iProcessID, Vector<String> iTransactionData, StringBuffer oPush){
		
    	if(iBlob.getBlob() == null || iBlob.getBlob().isEmpty()) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		// As in the QR variant, the message is checked before the title, and empty values pass.
		if(iMsg == null) return ERROR_INVALID_PUSH_MSG;
		if(iTitle == null) return ERROR_INVALID_PUSH_TITLE;
		if(iProcessID == null) return ERROR_INVALID_PARAMETER;
		if(iTransactionData == null || iTransactionData.size() == 0) return ERROR_MOBILE_INFO_INVALID;
		for(int i = 0; i < iTransactionData.size(); i++){
			if(iTransactionData.elementAt(i) == null || iTransactionData.elementAt(i).isEmpty()){
				return ERROR_MOBILE_INFO_INVALID;
			}
		}
		if(oPush == null) return ERROR_INVALID_PARAMETER;
		
		String infosEntrada = "";
		
		for(int i = 0; i < iTransactionData.size(); i++){
			infosEntrada += iTransactionData.elementAt(i);
			
			if(i != iTransactionData.size()-1){
				infosEntrada += SEPARATOR;
			}
		}
		
		byte[] oPushCmd = new byte[2048];
		IntByReference oTamPushCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateAuthorizationPushCommand(iBlob.getBlob(), iSecurity, iTitle, iMsg, iProcessID, infosEntrada, oPushCmd, oTamPushCmd);
		
		if(ret == SUCCESS){
			// Same clearing rule as the QR commands.
			oPush.delete(0, oPush.length());
			oPush.append((new String(oPushCmd)).trim());
		}
		
		return ret;
	}
    
    /**
     * Generate a Challenge Response Push command for integration.
     * @param iBlob the smartblob.
     * @param iSecurity the integrator.
     * @param iProcessID processing identification provided by integrator. It will be used to identify the transaction on server side.
     * @param iChallenge the challenge provided by integrator.
     * @param oPush the push command result.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_PUSH_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, 
	 * {@link #ERROR_INVALID_PUSH_ID}, {@link #ERROR_TOKEN_ALREADY_INACTIVE}.
     */
    public static int RalroniaGenerateChallengeResponsePushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, String iChallenge, StringBuffer oPush){
		return _RalroniaGenerateChallengeResponsePushCommand(iBlob, iSecurity, iProcessID, iChallenge, oPush);
	}
    
    private static int _RalroniaGenerateChallengeResponsePushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, String iChallenge, StringBuffer oPush){
		
    	if(iBlob.getBlob() == null || iBlob.getBlob().isEmpty()) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iProcessID == null) return ERROR_INVALID_PARAMETER;
		if(iChallenge == null || iChallenge.isEmpty()) return ERROR_TOKEN_ALREADY_INACTIVE;
		if(oPush == null) return ERROR_INVALID_PARAMETER;
		
		byte[] oPushCmd = new byte[2048];
		IntByReference oTamPushCmd = new IntByReference(2048); 
		
		int ret = getDLL_Instance().RalroniaGenerateChallengeResponsePushCommand(iBlob.getBlob(), iSecurity, iProcessID, iChallenge, oPushCmd, oTamPushCmd);
		
		if(ret == SUCCESS){
			// Same clearing rule as the QR commands.
			oPush.delete(0, oPush.length());
			oPush.append((new String(oPushCmd)).trim());
		}
		
		return ret;
	}
    
    /**
     * Generate an Authentication Push command for integration.
     * @param iBlob the smartblob.
     * @param iSecurity the integrator.
     * @param iProcessID processing identification provided by integrator. It will be used to identify the transaction on server side.
     * @param oPush the push command result.
     * @return {@link #SUCCESS}, {@link #ERROR_SERVER}, {@link #ERROR_CHECK_SIGNATURE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL}, 
	 * {@link #ERROR_INVALID_PARAMETER_SERIAL_NUMBER}, {@link #ERROR_INVALID_CONFIGURATION},
	 * {@link #ERROR_MOBILE_INITIAL}, {@link #ERROR_MOBILE_BLOCKED},
	 * {@link #ERROR_INVALID_MOBILE_IPT_INFO}, {@link #ERROR_GENERATING_COMMUNICATION_KEY},
	 * {@link #ERROR_ENCRYPTING_DATA}, {@link #ERROR_GENERATING_VERIFICATOR_DIGIT},
	 * {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE}, {@link #ERROR_MOUNTING_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_GENERATE_PUSH_COMMAND}, {@link #ERROR_MOBILE_MIGRATED}, {@link #ERROR_MOBILE_INACTIVE}, 
	 * {@link #ERROR_BLOBS_ARRAY}, {@link #ERROR_READ_INFO_FUNCTION_MOBILE_COMMUNICATION}, 
	 * {@link #ERROR_INVALID_PUSH_ID}, {@link #ERROR_INVALID_PARAMETER}.
     */
    public static int RalroniaGenerateAuthenticationPushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, StringBuffer oPush){
		return _RalroniaGenerateAuthenticationPushCommand(iBlob, iSecurity, iProcessID, oPush);
	}
    
    private static int _RalroniaGenerateAuthenticationPushCommand(MobileBlob iBlob, String iSecurity, String iProcessID, StringBuffer oPush){
		
    	if(iBlob.getBlob() == null || iBlob.getBlob().isEmpty()) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
		if(iProcessID == null) return ERROR_INVALID_PARAMETER;
		if(oPush == null) return ERROR_INVALID_PARAMETER;
		
		byte[] oPushCmd = new byte[2048];
		IntByReference oTamPushCmd = new IntByReference(2048); 
		
		// iProcessID may be empty; only null is rejected before this call.
		int ret = getDLL_Instance().RalroniaGenerateAuthenticationPushCommand(iBlob.getBlob(), iSecurity, iProcessID, oPushCmd, oTamPushCmd);
		
		if(ret == SUCCESS){
			oPush.delete(0, oPush.length());
			oPush.append((new String(oPushCmd)).trim());
		}
		
		return ret;
	}
    
    
    /**
     * Updates the smartBlob. Updates the smartblob.
	 * @param ioBlob returns by parameter the smartblob.
	 * @param iSecurity package with security information.
	 * @return {@link #SUCCESS}, {@link #ERROR_BLOB},
	 * {@link #ERROR_TOKEN_INACTIVE}, {@link #ERROR_TOKEN_BLOCKED},
	 * {@link #ERROR_STATUS_INVALID}, {@link #ERROR_MOUNT_MANAGEMENT},
	 * {@link #ERROR_BLOB}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_PARAMETER_ACTIVE_CREDENTIAL},
	 * {@link #ERROR_INSUFFICIENT_RESULT_SIZE}, 
	 * {@link #ERROR_DECRYPTING_DATA}, {@link #ERROR_INVALID_MOBILE_IPT_INFO},
	 * {@link #ERROR_INVALID_CONFIGURATION}, {@link #ERROR_MOUNT_COMMUNICATION_PACKAGE},
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_INSUFFICIENT_BLOB_SIZE},
	 * {@link #ERROR_UPDATE_BLOB_MOBILE}.
     */
    public static int RalroniaUpdateBlob(MobileBlob ioBlob, String iSecurity){
    	return _RalroniaUpdateBlob(ioBlob, iSecurity);
    }
    private static int _RalroniaUpdateBlob(MobileBlob ioBlob, String iSecurity){
    	
    	if(ioBlob.getBlob() == null || ioBlob.getBlob().isEmpty()) return ERROR_BLOB;
		if(iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;

		// Unlike the other blob updates, the output is 2048 bytes, is not prefilled with the
		// current blob, and is read only on SUCCESS.
		IntByReference oSizeBlob = new IntByReference(2048); 
		byte[] oBlob = new byte[oSizeBlob.getValue()]; 
		int ret =  getDLL_Instance().RalroniaUpdateBlob(ioBlob.getBlob(), iSecurity,oBlob, oSizeBlob);
		if(ret == SUCCESS){
			// No spare terminator byte is kept; trim drops the trailing zero bytes of the unused
			// part.
			ioBlob.setBlob((new String(oBlob)).trim());
		}
		
		return ret;
    }
    
    public static String RalroniaAPIVersion(){
    	return _RalroniaAPIVersion();
    }
    
    private static String _RalroniaAPIVersion(){
    	// The library gets 50 bytes of room for the version text.
    	byte[] strVersao = new byte[50];
		int size = strVersao.length;
		getDLL_Instance().RalroniaAPIVersion(strVersao, size);
		return (new String(strVersao)).trim();
    }
    
    /**
     * Create mobile activation credentials.
     * @param iActivInfo Defines the information contained within the activation QRCode (Name, CPF, customerID, etc).
     * @param iSecurity package with security information.
     * @param oQRCode data that is sent to the mobile for generating the QRCode.
     * @return {@link #SUCCESS}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_DATA_MALLOC},
	 * {@link #ERROR_INVALID_ACTIVATION_INFO}.
     */
    public static int RalroniaGenerateActivationCredentialsQRCode(Vector<String> iActivInfo, String iSecurity, StringBuffer oQRCode){
    	return _RalroniaGenerateActivationCredentialsQRCode(iActivInfo, iSecurity, oQRCode);
    }
    
    private static int _RalroniaGenerateActivationCredentialsQRCode(Vector<String> iActivInfo, String iSecurity, StringBuffer oQRCode){
    	// Elements are joined with '#' below; a null element is appended as the text "null".
    	if (iActivInfo == null || iActivInfo.isEmpty()) return ERROR_INVALID_ACTIVATION_INFO;
    	if (iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
    	if (oQRCode == null) return ERROR_INVALID_PARAMETER;
    	
    	byte[] oQRCodeCmd = new byte[2048]; 
		IntByReference oQRCodeCmdSize = new IntByReference(2048); 
		StringBuffer activInfo = new StringBuffer();
		
		for(int i = 0; i < iActivInfo.size(); i++){			
			activInfo.append(iActivInfo.get(i));
			
			if(i < iActivInfo.size()-1){
				activInfo.append(SEPARATOR);
			}
		}
		
		int ret =  getDLL_Instance().RalroniaGenActivationCredentialsQRCode(activInfo.toString(), iSecurity, oQRCodeCmd, oQRCodeCmdSize);
		if(ret == SUCCESS){
			// Same clearing rule as the QR commands.
			oQRCode.delete(0, oQRCode.length());
			oQRCode.append((new String(oQRCodeCmd)).trim());
		}
		oQRCodeCmd = null;
		return ret;
    }
    
    /**
     * The method generate the answer of any activity that allows a more indepth option for future. This way always can be customized or increase this generic packet.
     * @param iSecurity package with security information.
     * @param iParams All parameters passed by the integrator to come to mobile; considering that can be empty.
     * @param oResult Package to be sent to the mobile.
     * @return {@link #SUCCESS}, {@link #ERROR_CHECK_SIGNATURE}, 
	 * {@link #ERROR_INVALID_CLIENT_KEY}, {@link #ERROR_DATA_MALLOC},
	 * {@link #ERROR_INVALID_PARAMETER}, {@link #ERROR_GENERATING_RANDOM}.
     */
    public static int RalroniaGenerateGenericPacketResponse(String iSecurity, Vector<String> iParams, CommunicationResult oResult){
    	return _RalroniaGenerateGenericPacketResponse(iSecurity, iParams, oResult);
    }
    
    private static int _RalroniaGenerateGenericPacketResponse(String iSecurity, Vector<String> iParams, CommunicationResult oResult){
    	if (iSecurity == null || iSecurity.isEmpty()) return ERROR_INVALID_CLIENT_KEY;
    	// An empty iParams is accepted and reaches the library as an empty string. The result is
    	// written back whatever the code.
    	if (iParams == null) return ERROR_INVALID_PARAMETER;
    	if (oResult == null) return ERROR_INVALID_PARAMETER;
    	
    	byte[] result = new byte[SIZE]; 
		result = addsZeroBar(result);
		IntByReference oSizeResult = new IntByReference(SIZE);
		StringBuffer params = new StringBuffer();
		
		for(int i = 0; i < iParams.size(); i++){			
			params.append(iParams.get(i));
			
			if(i < iParams.size()-1){
				params.append(SEPARATOR);
			}
		}
		
		int ret = getDLL_Instance().RalroniaGenGenericPacketResponse(iSecurity, params.toString(), result, oSizeResult);
		oResult.setResult((new String(result)).trim());
		result = null;
		return ret;
    }
    
    /**
     * Gives 1 for true and 0 for false, the encoding the configuration string uses.
     */
    private static int getIntBool(boolean valor){
    	return valor ? 1 : 0;
    }
    
    // Rounds up to the next multiple of 16 and doubles it
    private static int getSize(int length) {
		double div = length / 16.0;
		// Worked numbers: length 20 gives 20 / 16 = 1.25, ceil 2, 2 * 16 * 2 = 64. Length 32 also
		// gives 64. Length 33 gives 3 * 32 = 96. Length 0 gives 0. Math.abs only matters for a
		// negative length, which String.length never produces.
		int size = (int) (Math.abs(Math.ceil(div)) * 16 * 2);
		return size;
	}
    
    /**
     * The checks run in this order, so any name containing "WINDOWS" wins. A name with "Unix"
     * counts as Linux, and a name with none of the three words falls back to "Windows".
     */
    public static String getOSName()
	{
		String nameOS = System.getProperties().get("os.name").toString();
		nameOS = nameOS.toUpperCase();
		if (nameOS.contains("Windows".toUpperCase())) {
			return "Windows";
		} else if (nameOS.contains("Linux".toUpperCase()) || nameOS.contains("Unix".toUpperCase())) {
			return "Linux";
		} else if (nameOS.contains("Mac".toUpperCase())) {
			return "Mac";
		} else {
			return "Windows";
		}
    }
    
    /**
     * Maps the name from getOSName to an OS_* value; any unmatched name also maps to OS_WINDOWS.
     */
    public static int getOS(){
    	String nameOS = getOSName();
    	if(nameOS.contains("Windows")){
			return OS_WINDOWS;
		}else if(nameOS.contains("Linux")){
			return OS_LINUX;
		}else if(nameOS.contains("Mac")){
			return OS_MAC;
		}else{
			return OS_WINDOWS;
		}
	}
}
