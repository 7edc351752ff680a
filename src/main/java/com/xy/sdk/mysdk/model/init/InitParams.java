/*
 * Holds the SDK's startup settings and builds them from a string map. inflactBean reads each key
 * from the map and substitutes a default when the key is missing. It parses integer flags with
 * Integer.parseInt and stores the results through the setters, and the getters return the same
 * fields unchanged. Several defaults in inflactBean differ from the field initializers, so new
 * InitParams() is not equivalent to an instance built from an empty map.
 */
package com.xy.sdk.mysdk.model.init;

import android.content.Context;

import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

/**
 * All fields are public, so they can be read or changed directly as well as through the accessors,
 * which add no checks.
 */
public class InitParams {
	/**
	 * Field initializers matter only for instances not built by inflactBean, which assigns every
	 * field itself; for example, isSplashShow starts at 0 here, but inflactBean stores 1 when its
	 * key is missing.
	 */
	public String appid = "";
	public String appkey = "";
	public String appSecret = "";
	public String wxAppid;
	public String wxAppkey;
	public int isPushDelay = 1;
	public int isSDK202 = 0;
	public int isSDK210 = 0;
	public int isSplashShow = 0;
	public String refer = "";
	public int usePlatformExit = 0;
	public int useSQExit = 1;// 是否使用SQ退出界面

	/**
	 * These String fields have no initializer and stay null in a plain new instance. inflactBean
	 * also leaves them null, together with payid, paykey, wxAppid and wxAppkey, when their keys
	 * are absent from the map.
	 */
	public String merchantId;
	public String serverSeqNum;
	public String gameId;
	public String serverId;
	public String gameName;
	public String rate;
	public String payid;
	public String paykey;
	public String channel;
	/**
	 * Filled from the map key "isLandScape", not "landScape".
	 */
	public int landScape;
	public int isFixed;
	public int isTencentPayTest;
	public int debug;
	/**
	 * Defaults to 100 both here and in inflactBean when "usesdk" is missing.
	 */
	public int usesdk = 100;
	public int umdebug;
	public int reyundebug;
	public String splashId;
	public int ucDebug;
	public String mainActivityName;
	public String publicKey;
	public String guangAppid;

	/**
	 * For these and the other String settings read with a "0" default, inflactBean stores the text
	 * "0" when the key is missing, so an absent key and an explicit "0" look the same afterwards.
	 */
	public String guaranteedId = "";
	public String guaranteedRewordId = "";

	public int silentLogin = 0;
	public int isPrivacy = 0;
	public String privacyUrl = "";

	public int loginType = 1;
	/**
	 * Read from the map key "dataAppid", with a lowercase i. isPhonePermission below is kept as a
	 * String, unlike the other is- flags, which are ints.
	 */
	public String dataAppId = "";
	public String dataChannelName = "";
	public String isPhonePermission = "";

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getChannel() {
		return channel;
	}

	public String getDataAppId() {
		return dataAppId;
	}

	public String getDataChannelName() {
		return dataChannelName;
	}

	public int getDebug() {
		return debug;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGuangAppid() {
		return guangAppid;
	}

	public String getGuaranteedId() {
		return guaranteedId;
	}

	public String getGuaranteedRewordId() {
		return guaranteedRewordId;
	}

	public int getIsFixed() {
		return isFixed;
	}

	public String getIsPhonePermission() {
		return isPhonePermission;
	}

	public int getIsPrivacy() {
		return isPrivacy;
	}

	public int getIsPushDelay() {
		return isPushDelay;
	}

	public int getIsSDK202() {
		return isSDK202;
	}

	public int getIsSDK210() {
		return isSDK210;
	}

	public int getIsSplashShow() {
		return isSplashShow;
	}

	public int getIsTencentPayTest() {
		return isTencentPayTest;
	}

	public int getLandScape() {
		return landScape;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getMainActivityName() {
		return mainActivityName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getPayid() {
		return payid;
	}

	public String getPaykey() {
		return paykey;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getRate() {
		return rate;
	}

	public String getRefer() {
		return refer;
	}

	/**
	 * getReyunDebug and getUMDebug return the lowercase fields reyundebug and umdebug.
	 */
	public int getReyunDebug() {
		return reyundebug;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerSeqNum() {
		return serverSeqNum;
	}

	public int getSilentLogin() {
		return silentLogin;
	}

	public String getSplashId() {
		return splashId;
	}

	public int getUMDebug() {
		return umdebug;
	}

	public int getUcDebug() {
		return ucDebug;
	}

	public int getUsePlatformExit() {
		return usePlatformExit;
	}

	public int getUseSQExit() {
		return useSQExit;
	}

	public int getUsesdk() {
		return usesdk;
	}

	public String getWxAppid() {
		return wxAppid;
	}

	public String getWxAppkey() {
		return wxAppkey;
	}

	/**
	 * Returns null, after logging a warning, when the map is null, so callers must check for it.
	 * Each numeric value goes through Integer.parseInt, which throws NumberFormatException for a
	 * present but non-numeric value such as "" or "true", so one bad entry aborts the whole build.
	 * Example: a map holding only "usesdk"="3" yields usesdk 3, appid "", isFixed 1, isSplashShow
	 * 1, splashId "0", dataAppId "1" and merchantId null.
	 */
	public static InitParams inflactBean(Context ctx, HashMap<String, String> sysMap) {

		InitParams params = null;
		if (sysMap != null) {

			params = new InitParams();
			// Tested separately, but it ends the same way as the other ints: an absent key gives
			// 100, and a present one is parsed.
			if (sysMap.get("usesdk") == null) {
				params.setUsesdk(100);
			} else {
				params.setUsesdk(Integer.parseInt(sysMap.get("usesdk")));
			}
			// These three fall back to an empty string, while the later String settings fall back
			// to "0".
			params.setAppid(sysMap.get("appid") != null ? sysMap.get("appid") : "");
			params.setAppkey(sysMap.get("appkey") != null ? sysMap.get("appkey") : "");
			params.setRefer(sysMap.get("refer") != null ? sysMap.get("refer") : "");

			// Copied as they are, so each stays null when its key is missing.
			params.setMerchantId(sysMap.get("merchantId"));
			params.setServerSeqNum(sysMap.get("serverSeqNum"));
			params.setGameId(sysMap.get("gameId"));
			params.setServerId(sysMap.get("serverId"));
			params.setRate(sysMap.get("rate"));
			params.setGameName(sysMap.get("gameName"));
			params.setChannel(sysMap.get("channel"));
			// Each int flag substitutes its default as a string before parsing, so parseInt never
			// receives null for a missing key. The defaults are "0", except for isFixed,
			// isSplashShow, usePlatformExit, useSQExit, isPushDelay and loginType, which default
			// to "1".
			params.setLandScape(Integer.parseInt(sysMap.get("isLandScape") == null ? "0" : sysMap.get("isLandScape")));
			params.setIsFixed(Integer.parseInt(sysMap.get("isFixed") == null ? "1" : sysMap.get("isFixed")));
			params.setIsTencentPayTest(
					Integer.parseInt(sysMap.get("isTencentPayTest") == null ? "0" : sysMap.get("isTencentPayTest")));

			params.setDebug(Integer.parseInt(sysMap.get("debug") == null ? "0" : sysMap.get("debug")));

			params.setUcDebug(Integer.parseInt(sysMap.get("ucDebug") == null ? "0" : sysMap.get("ucDebug")));
			params.setUMDebug(Integer.parseInt(sysMap.get("umdebug") == null ? "0" : sysMap.get("umdebug")));
			params.setReyunDebug(
					Integer.parseInt(sysMap.get("reyundebug") == null ? "0" : sysMap.get("reyundebug")));

			params.setPayid(sysMap.get("payid"));
			params.setPaykey(sysMap.get("paykey"));

			params.setWxAppid(sysMap.get("wxAppid"));
			params.setWxAppkey(sysMap.get("wxAppkey"));

			// isSplashShow and usePlatformExit default to 1 here but to 0 in their field
			// initializers.
			params.setIsSplashShow(
					Integer.parseInt(sysMap.get("isSplashShow") == null ? "1" : sysMap.get("isSplashShow")));

			params.setUsePlatformExit(Integer
					.parseInt(sysMap.get("usePlatformExit") == null ? "1" : sysMap.get("usePlatformExit")));

			params.setUseSQExit(Integer.parseInt(sysMap.get("useSQExit") == null ? "1" : sysMap.get("useSQExit")));

			params.setIsPushDelay(Integer.parseInt(sysMap.get("isPushDelay") == null ? "1" : sysMap.get("isPushDelay")));

			params.setIsSDK202(Integer.parseInt(sysMap.get("isSDK202") == null ? "0" : sysMap.get("isSDK202")));

			params.setIsSDK210(Integer.parseInt(sysMap.get("isSDK210") == null ? "0" : sysMap.get("isSDK210")));

			params.setSplashId(sysMap.get("splashId") == null ? "0" : sysMap.get("splashId"));

			params.setMainActivityName(
					sysMap.get("mainActivityName") == null ? "0" : sysMap.get("mainActivityName"));

			// appSecret becomes "0" when missing, although its field initializer is "".
			params.setAppSecret(sysMap.get("appSecret") == null ? "0" : sysMap.get("appSecret"));
			params.setGuangAppid(sysMap.get("guangAppid") == null ? "0" : sysMap.get("guangAppid"));
			params.setPublicKey(sysMap.get("publicKey") == null ? "0" : sysMap.get("publicKey"));

			params.setGuaranteedId(sysMap.get("guaranteedId") == null ? "0" : sysMap.get("guaranteedId"));
			params.setGuaranteedRewordId(sysMap.get("guaranteedRewordId") == null ? "0" : sysMap.get("guaranteedRewordId"));
			params.setSilentLogin(Integer.parseInt(sysMap.get("silentLogin") == null ? "0" : sysMap.get("silentLogin")));

			params.setIsPrivacy(Integer.parseInt(sysMap.get("isPrivacy") == null ? "0" : sysMap.get("isPrivacy")));
			params.setPrivacyUrl(sysMap.get("privacyUrl") == null ? "0" : sysMap.get("privacyUrl"));
			params.setLoginType(Integer.parseInt(sysMap.get("loginType") == null ? "1" : sysMap.get("loginType")));

			String dataAppId = sysMap.get("dataAppid") == null ? "1" : sysMap.get("dataAppid");
			params.setDataAppId(dataAppId);

			// dataAppId and dataChannelName are the only String settings that default to "1".
			String dataChannelName = sysMap.get("dataChannelName") == null ? "1" : sysMap.get("dataChannelName");
			params.setDataChannelName(dataChannelName);

			String isPhonePermission = sysMap.get("isPhonePermission") == null ? "0" : sysMap.get("isPhonePermission");
			params.setIsPhonePermission(isPhonePermission);

		} else {
			// A null map creates no instance at all.
			LogUtil.w("sys json is null");
		}

		// The result is either a fully populated instance or null, because any parse failure
		// throws before this return.
		return params;
	}

	/**
	 * Setters assign directly, with no null or range checks, so inflactBean's defaults are the
	 * only place where missing values are replaced.
	 */
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDataAppId(String dataAppId) {
		this.dataAppId = dataAppId;
	}

	public void setDataChannelName(String dataChannelName) {
		this.dataChannelName = dataChannelName;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGuangAppid(String guangAppid) {
		this.guangAppid = guangAppid;
	}

	public void setGuaranteedId(String guaranteedId) {
		this.guaranteedId = guaranteedId;
	}

	public void setGuaranteedRewordId(String guaranteedRewordId) {
		this.guaranteedRewordId = guaranteedRewordId;
	}

	public void setIsFixed(int isFixed) {
		this.isFixed = isFixed;
	}

	public void setIsPhonePermission(String isPhonePermission) {
		this.isPhonePermission = isPhonePermission;
	}

	public void setIsPrivacy(int isPrivacy) {
		this.isPrivacy = isPrivacy;
	}

	public void setIsPushDelay(int isPushDelay) {
		this.isPushDelay = isPushDelay;
	}

	public void setIsSDK202(int isSDK202) {
		this.isSDK202 = isSDK202;
	}

	public void setIsSDK210(int isSDK210) {
		this.isSDK210 = isSDK210;
	}

	public void setIsSplashShow(int isSplashShow) {
		this.isSplashShow = isSplashShow;
	}

	public void setIsTencentPayTest(int isTencentPayTest) {
		this.isTencentPayTest = isTencentPayTest;
	}

	/**
	 * Target of the map key "isLandScape" in inflactBean.
	 */
	public void setLandScape(int landScape) {
		this.landScape = landScape;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setMainActivityName(String mainActivityName) {
		this.mainActivityName = mainActivityName;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public void setPaykey(String paykey) {
		this.paykey = paykey;
	}

	public void setPrivacyUrl(String privacyUrl) {
		this.privacyUrl = privacyUrl;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public void setReyunDebug(int reyundebug) {
		this.reyundebug = reyundebug;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerSeqNum(String serverSeqNum) {
		this.serverSeqNum = serverSeqNum;
	}

	public void setSilentLogin(int silentLogin) {
		this.silentLogin = silentLogin;
	}

	public void setSplashId(String splashId) {
		this.splashId = splashId;
	}

	public void setUMDebug(int umdebug) {
		this.umdebug = umdebug;
	}

	public void setUcDebug(int ucDebug) {
		this.ucDebug = ucDebug;
	}

	public void setUsePlatformExit(int usePlatformExit) {
		this.usePlatformExit = usePlatformExit;
	}

	public void setUseSQExit(int useSQExit) {
		this.useSQExit = useSQExit;
	}

	public void setUsesdk(int usesdk) {
		this.usesdk = usesdk;
	}

	public void setWxAppid(String wxAppid) {
		this.wxAppid = wxAppid;
	}

	public void setWxAppkey(String wxAppkey) {
		this.wxAppkey = wxAppkey;
	}
}
