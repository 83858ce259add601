/*
 * Holds one mobile configuration as plain mutable fields: a name, PIN rules, and five feature
 * switches, each with its own settings. OTP, signature and challenge-response each pair a boolean
 * switch with a size and a timestep, while QR code and push pair theirs with a text value.
 * Accessors are plain getters and setters with no validation or cross-checks, so a size can be
 * stored while its switch is off and any int, negative included, is accepted.
 */
package com.ralronia.mobmgmtapi.java.structs;

public class MobileConf {

	/**
	 * Starts empty rather than null, but the setter stores whatever it is given, null included, so
	 * readers must not assume the empty default survives.
	 */
	private String nameVersionConfig = "";
	private int pinSize = 0;
	/**
	 * Zero by default like the other ints; nothing in this class treats zero as unlimited or as
	 * invalid, it is only stored.
	 */
	private int nMaxPinErrors = 0;
	/**
	 * Every switch starts false, so a newly built object has all five features off until the
	 * matching setter is called.
	 */
	private boolean funcOTP = false;
	private int otpSize = 0;
	private int timestepOTP = 0;
	private boolean funcSignature = false;
	private int signatureSize = 0;
	private int timestepSignature = 0;
	private boolean funcQRCode = false;
	private String infoQRCodePattern = "";
	private boolean funcChallengeResponse = false;
	private int challengeResponseSize = 0;
	private int timestepChallengeResponse = 0;
	private boolean funcPush = false;
	private String infoPush = "";
	private int pinQuality = 0;
	private int pinType = 0;

	public String getNameVersionConfig() {
		return nameVersionConfig;
	}

	public void setNameVersionConfig(String nameVersionConfig) {
		this.nameVersionConfig = nameVersionConfig;
	}

	public int getPinSize() {
		return pinSize;
	}

	public void setPinSize(int pinSize) {
		this.pinSize = pinSize;
	}

	/**
	 * The accessor pair keeps a lowercase n after get and set, so code that looks accessors up by
	 * name must use getnMaxPinErrors and setnMaxPinErrors exactly.
	 */
	public int getnMaxPinErrors() {
		return nMaxPinErrors;
	}

	public void setnMaxPinErrors(int nMaxPinErrors) {
		this.nMaxPinErrors = nMaxPinErrors;
	}

	public boolean isFuncOTP() {
		return funcOTP;
	}

	public void setFuncOTP(boolean funcOTP) {
		this.funcOTP = funcOTP;
	}

	public int getOtpSize() {
		return otpSize;
	}

	public void setOtpSize(int otpSize) {
		this.otpSize = otpSize;
	}

	public int getTimestepOTP() {
		return timestepOTP;
	}

	public void setTimestepOTP(int timestepOTP) {
		this.timestepOTP = timestepOTP;
	}

	public boolean isFuncSignature() {
		return funcSignature;
	}

	public void setFuncSignature(boolean funcSignature) {
		this.funcSignature = funcSignature;
	}

	public int getSignatureSize() {
		return signatureSize;
	}

	public void setSignatureSize(int signatureSize) {
		this.signatureSize = signatureSize;
	}

	public int getTimestepSignature() {
		return timestepSignature;
	}

	public void setTimestepSignature(int timestepSignature) {
		this.timestepSignature = timestepSignature;
	}

	public boolean isFuncQRCode() {
		return funcQRCode;
	}

	public void setFuncQRCode(boolean funcQRCode) {
		this.funcQRCode = funcQRCode;
	}

	public String getInfoQRCodePattern() {
		return infoQRCodePattern;
	}

	public void setInfoQRCodePattern(String infoQRCodePattern) {
		this.infoQRCodePattern = infoQRCodePattern;
	}

	public boolean isFuncChallengeResponse() {
		return funcChallengeResponse;
	}

	public void setFuncChallengeResponse(boolean funcChallengeResponse) {
		this.funcChallengeResponse = funcChallengeResponse;
	}

	public int getChallengeResponseSize() {
		return challengeResponseSize;
	}

	public void setChallengeResponseSize(int challengeResponseSize) {
		this.challengeResponseSize = challengeResponseSize;
	}

	public int getTimestepChallengeResponse() {
		return timestepChallengeResponse;
	}

	public void setTimestepChallengeResponse(int timestepChallengeResponse) {
		this.timestepChallengeResponse = timestepChallengeResponse;
	}

	public boolean isFuncPush() {
		return funcPush;
	}

	public void setFuncPush(boolean funcPush) {
		this.funcPush = funcPush;
	}

	public String getInfoPush() {
		return infoPush;
	}

	public void setInfoPush(String infoPush) {
		this.infoPush = infoPush;
	}

	public int getPinQuality() {
		return pinQuality;
	}

	public void setPinQuality(int pinQuality) {
		this.pinQuality = pinQuality;
	}

	public int getPinType() {
		return pinType;
	}

	public void setPinType(int pinType) {
		this.pinType = pinType;
	}
}
