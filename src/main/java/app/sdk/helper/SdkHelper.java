/*
 * Static helpers for an SDK layer. They read identifiers from the SDK's shared preferences, build
 * signed request parameter maps, copy server-sent endpoint settings into the static fields of
 * ApiUrl, and pass tracking events to an optional class loaded by name. Request data flows through
 * buildParams or buildQudaoParams into buildSign, which hashes the sorted non-empty entries plus
 * the app key, and the result is stored back as "sign". Shared mutable state is the static toast
 * and the ApiUrl fields written by the two config appliers. The file also holds fullscreen
 * helpers, file I/O under an "xy" folder on external storage, a byte-stream cipher and small
 * string utilities.
 */
package app.sdk.helper;

import app.config.AppInfo;
import app.progress.PrefsStore;
import app.device.DeviceInfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitEvent;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
	
	
	/**
	 * One Toast is reused for every call, so a new message replaces the text of the one on screen
	 * instead of queuing another. It is created lazily with the context of the first call.
	 */
	public static Toast toast;
	

	/**
	 * This getter and the ones below only read from SDKConstant.XY_PREFS and return "" when
	 * nothing was stored, so the values must be written elsewhere before requests are built.
	 */
	public static String getAppId(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.GAME_APPID, "");
	}

	public static String getDevId(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_DEV, "");
	}

	public static String getChannelId(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, "cchid", "");
	}

	public static String getMacAddress(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_MAC, "");
	}

	public static String getImei(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_IMEI, "");
	}

	public static String getMdid(Context context) {
		return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, "mdid", "");
	}

	/**
	 * Returns true only when an active network exists and reports itself available. A missing
	 * ConnectivityManager or no active network gives false, and unlike buildParams it does not
	 * also require isConnected.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}

		return false;
	}

	public static void showToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		}

	    toast.setText(message);
        toast.show();
	}

	/**
	 * For each key of ApiUrl.urls that is present and not null in the "api", "web" or "switch"
	 * section, copies its string value into the matching ApiUrl field. JSON keys absent from
	 * ApiUrl.urls are never read, and fields whose key is missing keep their value. A
	 * JSONException is logged and ends processing, leaving earlier assignments in place.
	 */
	public static void applyApiConfig(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A section is null when it is absent or JSON null, so its branch in the loop is
			// skipped entirely.
			JSONObject api = obj.isNull("api") ? null : obj.getJSONObject("api");
			JSONObject web = obj.isNull("web") ? null : obj.getJSONObject("web");
			JSONObject swi = obj.isNull("switch") ? null : obj.getJSONObject("switch");

			Iterator<String> it = ApiUrl.urls.keySet().iterator();

			String key = null;

			while (it.hasNext()) {
				key = it.next();
				if (api != null && api.isNull(key) == false && obj.isNull("api") == false) {
					String value = api.getString(key);
					if ("user_login".equals(key)) {
						ApiUrl.XY_USER_LOGON = value;
						LogUtil.w("user_login == >" + value);
					}
					if ("channel_login".equals(key)) {
						ApiUrl.XY_CHANNEL_LOGIN = value;
						LogUtil.w("channel_login == >" + value);
					}
					if ("device_register".equals(key)) {
						ApiUrl.XY_DEVICE_REGISTER = value;
						LogUtil.w("device_register == >" + value);
					}
					if ("user_register".equals(key)) {
						ApiUrl.XY_USER_REGISTER = value;
						LogUtil.w("user_register == >" + value);
					}
					if ("mobile_register".equals(key)) {
						ApiUrl.XY_MOBILE_REGISTER = value;
						LogUtil.w("mobile_register == >" + value);
					}
					if ("mobile_vcode".equals(key)) {
						ApiUrl.XY_MOBILE_VCODE = value;
						LogUtil.w("mobile_vcode == >" + value);
					}
					if ("mobile_bind".equals(key)) {
						ApiUrl.XY_MOBILE_BIND = value;
						LogUtil.w("mobile_bind == >" + value);
					}
					if ("find_password".equals(key)) {
						ApiUrl.XY_FIND_PASSWORD = value;
						LogUtil.w("find_password == >" + value);
					}
					if ("change_password".equals(key)) {
						ApiUrl.XY_CHANGE_PASSWORD = value;
						LogUtil.w("change_password == >" + value);
					}
					if ("user_identify".equals(key)) {
						ApiUrl.XY_USER_IDENTIFY = value;
						LogUtil.w("user_identify == >" + value);
					}
					if ("pay_order".equals(key)) {
						ApiUrl.XY_PAY_ORDER = value;
						LogUtil.w("pay_order == >" + value);
					}
					if ("collect_role".equals(key)) {
						ApiUrl.XY_COLLECT_ROLE = value;
						LogUtil.w("collect_role == >" + value);
					}
					if ("collect_push_target".equals(key)) {
						ApiUrl.XY_COLLECT_PUSH_TARGET = value;
						LogUtil.w("collect_push_target == >" + value);
					}

					// advert_info does not depend on the loop key, so it is applied whenever at
					// least one ApiUrl.urls key matched in "api".
					if (!api.optString("advert_info").isEmpty()) {
						ApiUrl.XY_ADVERT_INFO = api.getString("advert_info");
						LogUtil.w("advert_info=" + ApiUrl.XY_ADVERT_INFO);
					}
				}

				if (web != null && web.isNull(key) == false && obj.isNull("web") == false) {
					String value = web.getString(key);
					if ("pay_center".equals(key)) {
						ApiUrl.XY_PAY_CENTER = value;
						LogUtil.w("pay_center == >" + value);
					}
					if ("pay_referer".equals(key)) {
						ApiUrl.XY_PAY_REFERER = value;
						LogUtil.w("pay_referer == >" + value);
					}
					if ("user_agreement".equals(key)) {
						ApiUrl.XY_USER_AGREEMENT = value;
						LogUtil.w("user_agreement == >" + value);
					}
					if ("user_service".equals(key)) {
						ApiUrl.XY_USER_SERVICE = value;
						LogUtil.w("user_service == >" + value);
					}
					if ("ball_center".equals(key)) {
						ApiUrl.XY_BALL_CENTER = value;
						LogUtil.w("ball_center == >" + value);
					}
					if ("kefu_center".equals(key)) {
						ApiUrl.XY_KEFU_CENTER = value;
						LogUtil.w("kefu_center == >" + value);
					}
				}

				// user_identify and mobile_bind also appear in "api", but here they set the
				// separate XY_BOL_* fields, so the same key name drives two different settings
				// depending on its section.
				if (swi != null && swi.isNull(key) == false && obj.isNull("switch") == false) {
					String value = swi.getString(key);
					if ("app_update".equals(key)) {
						ApiUrl.XY_APP_UPDATE = value;
						LogUtil.w("app_update == >" + value);
					}
					if ("user_identify".equals(key)) {
						ApiUrl.XY_BOL_USER_IDENTIFY = value;
						LogUtil.w("user_bol_identify == >" + value);
					}
					if ("mobile_bind".equals(key)) {
						ApiUrl.XY_BOL_MOBILE_BIND = value;
						LogUtil.w("mobile_bol_bind == >" + value);
					}
					if ("user_ball".equals(key)) {
						ApiUrl.XY_BOL_USER_BALL = value;
						LogUtil.w("user_ball == >" + value);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.w("error=" + e);
		}
	}

	/**
	 * The "api" object and channel_login, collect_role and pay_order are required. All three are
	 * read before any assignment, so if one is missing the exception leaves every field unchanged.
	 * The other three keys are applied only when optString gives a non-empty value.
	 */
	public static void applyChannelConfig(String json) {
		try {
			JSONObject obj = new JSONObject(json);

			JSONObject api = obj.getJSONObject("api");
			LogUtil.w("api==" + api.toString());
			String channel_login = api.getString("channel_login");
			String collect_role = api.getString("collect_role");
			String pay_order = api.getString("pay_order");

			ApiUrl.XY_CHANNEL_LOGIN = channel_login;
			LogUtil.w("channel_login=" + ApiUrl.XY_CHANNEL_LOGIN);

			ApiUrl.XY_PAY_ORDER = pay_order;
			LogUtil.w("pay_order=" + ApiUrl.XY_PAY_ORDER);

			ApiUrl.XY_COLLECT_ROLE = collect_role;
			LogUtil.w("collect_role=" + ApiUrl.XY_COLLECT_ROLE);

			if (!api.optString("device_register").isEmpty()) {
				ApiUrl.XY_DEVICE_REGISTER = api.getString("device_register");
				LogUtil.w("device_register=" + ApiUrl.XY_DEVICE_REGISTER);
			}

			if (!api.optString("advert_info").isEmpty()) {
				ApiUrl.XY_ADVERT_INFO = api.getString("advert_info");
				LogUtil.w("advert_info=" + ApiUrl.XY_ADVERT_INFO);
			}

			if (!api.optString("collect_push_target").isEmpty()) {
				ApiUrl.XY_COLLECT_PUSH_TARGET = api.getString("collect_push_target");
				LogUtil.w("collect_push_target=" + ApiUrl.XY_COLLECT_PUSH_TARGET);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when external storage is not mounted or reading fails, and "" when the file
	 * does not exist. Otherwise it returns the lines joined with no separator, because readLine
	 * drops the line ends, so a file holding "a", a newline and "b" reads back as "ab".
	 */
	public static String readSdFile(String fileName) {
		String state = Environment.getExternalStorageState();

		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xy" + File.separator + fileName);
		if (!file.exists()) {
			return "";
		}

		try (FileInputStream stream = new FileInputStream(file);
			 BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
			String line = "";
			StringBuilder builder = new StringBuilder();
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The tracking class is optional. It is loaded by name and built with its no-arg constructor,
	 * and if it is absent the exception is only printed. Errors from the call itself are absorbed
	 * by invokeMethod. trackInit, trackPurchase and trackUpdateLevel use the same pattern.
	 */
	public static void trackLogin(String uid) {
		try {
			Class<?> clazz = Class.forName("com.xy.sdk.track.XYEvent");
			Object obj = clazz.newInstance();

			invokeMethod(obj, "eventLogin", new Class[]{
					String.class}, new Object[]{
					uid});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or null "code" becomes 0, and a missing "msg" or "data" becomes "". "data" is read
	 * with getString, so an object or array arrives as its JSON text. Invalid JSON or a
	 * non-numeric code returns null, so callers must check for null.
	 */
	public static ResponseData parseResponse(String jsonStr) {
		ResponseData data = null;

		try {
			JSONObject obj = new JSONObject(jsonStr);

			int code = obj.isNull("code") ? 0 : obj.getInt("code");
			String msg = obj.isNull("msg") ? "" : obj.getString("msg");
			String datas = obj.isNull("data") ? "" : obj.getString("data");

			data = new ResponseData(code, msg, datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Returns 0 when the resource does not exist, because getIdentifier returns 0 in that case.
	 * The exception path also leaves 0.
	 */
	public static int getResourceId(String name, String type, Context context) {
		int id = 0;

		try {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(" TYPE:" + type + ",RES:" + name + " NOT FOUND!");
		}
		return id;
	}

	/**
	 * Only edits the given LayoutParams, so the caller must apply them to a window. API 12 to 18
	 * get hide-navigation plus fullscreen, API 19 and up also get IMMERSIVE, and API 11 and below
	 * are left untouched.
	 */
	public static void setFullScreenFlags(WindowManager.LayoutParams attributes){
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) {
			attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		} else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
			attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
	}


	/**
	 * Sorts entries by key, appends "key=value&" for each non-null, non-empty value, then appends
	 * the app key and returns SDKUtils.md5 of that text. For example, {b=2, a=1, c=""} with app
	 * key K hashes "a=1&b=2&K", so empty values never affect the signature. Any Throwable, such as
	 * a null key rejected by TreeMap, yields "".
	 */
	public static String buildSign(HashMap<String, String> keys, Context context) {
		StringBuilder baseString = null;

		if (keys.equals("")) {
			return "";
		}

		try {

			// Copying into a TreeMap gives the natural, case-sensitive String order regardless of
			// how the caller's HashMap iterates, and leaves that map untouched.
			Map<String, String> sortedParams = new TreeMap<String, String>(keys);
			Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();

			baseString = new StringBuilder();

			for (Map.Entry<String, String> param : entrys) {
				if (param.getValue() != null && !param.getValue().equals("") && param.getValue() != "") {
					baseString.append(param.getKey()).append("=").append(param.getValue()).append("&");
				}
			}
			baseString.append(AppInfo.getAppKey(context));

			LogUtil.w("basestring === " + baseString.toString());

			return SDKUtils.md5(baseString.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "";
	}

    /**
     * Applies the flags directly instead of only editing attributes. Visibility goes on the decor
     * view and uses IMMERSIVE_STICKY on API 19 and up. The cutout mode is set only on API 28 and
     * up in landscape, so content may extend into the cutout area.
     */
    public static void setActivityFullscreen(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        int orientation = activity.getResources().getConfiguration().orientation;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The cutout change made on the attributes object takes effect only once it is set back on
        // the window.
        activity.getWindow().setAttributes(attributes);
    }
    
	// A negative beginIndex counts into the string from its start; a negative length takes the chars before beginIndex.
	public static String safeSubstring(String targetStr, int beginIndex, int length) {

		// Example: ("abcdef", -2, 5) shortens length to 3 and starts at 0, giving "abc". If both
		// are negative, the result is "".
		if (beginIndex < 0) {
			if (length < 0) {
				return "";
			} else {
				length += beginIndex;

				if (length <= 0) {
					return "";
				}
				beginIndex = 0;
			}
		} else {
			// Example: ("abcdef", 4, -2) becomes begin 2 and length 2, giving "cd". With (1, -3),
			// begin drops to -2, so length is cut to 1 from 0, giving "a".
			if (length < 0) {
				length *= -1;

				beginIndex -= length;

				if (beginIndex < 0) {
					length = beginIndex + length;
					beginIndex = 0;
				}
			} 
			if(beginIndex > targetStr.length()){
				return "";
			}
			
		}



		int targetStrLen = targetStr.length();

		// Clamps length to the characters left, so ("abcdef", 4, 10) returns "ef" instead of
		// throwing.
		length = targetStrLen - beginIndex < length ? targetStrLen - beginIndex : length;

		return targetStr.substring(beginIndex, beginIndex + length);
	}
	
	/**
	 * Mutates and returns the caller's map. It adds device and network details, OS and screen
	 * size, stored identifiers, a timestamp in seconds, and the app version name and code. It then
	 * signs every entry, including any the caller put in, and stores the result as "sign". Entries
	 * added after this call are not covered by the signature.
	 */
	public static HashMap<String, String> buildParams(Context context, HashMap<String, String> params) throws IOException {
		params.put(SDKConstant.DEV_ID, new SDKUtils(context).getDeviceId());
		// APP_DEV is the lower-case MD5 of the app id followed directly by the device id.
		params.put(SDKConstant.APP_DEV, SDKUtils.md5(getAppId(context) + new SDKUtils(context).getDeviceId()).toLowerCase());
		params.put(SDKConstant.OAID, PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_OIAD, ""));
		String string = Build.MANUFACTURER;
		params.put(SDKConstant.DEV_BRAND, string == null ? "" : string);
		String string2 = Build.MODEL;
		params.put(SDKConstant.DEV_MODEL, string2 == null ? "" : string2);
		int network = 0;
		try {
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo net = connManager.getActiveNetworkInfo() ; 
			// Only a network that is both available and connected counts. Anything else is treated
			// as no network and mapped from -1.
			NetworkInfo activeNetInfo = 
					(net != null && net.isAvailable() &&  net.isConnected()) ? 
							net : 
								null;
			if(activeNetInfo != null){
				int typeIns = activeNetInfo.getType();
				if(typeIns == ConnectivityManager.TYPE_WIFI){
					// Wifi is encoded as -101 and other non-mobile types as 0, which lets one int
					// carry every case into mapNetworkType next to the non-negative telephony type
					// codes.
					typeIns = -101;
				} else if(typeIns != ConnectivityManager.TYPE_MOBILE){
					typeIns = 0; 
				} else {
					// For mobile data, the TelephonyManager network type, such as
					// NETWORK_TYPE_LTE, decides the generation.
					typeIns = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
				}
				network  = mapNetworkType(typeIns);
			} else {
				network = mapNetworkType(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a null system service, is reported as "unKnow" through the
			// value 0.
			network = 0;
		}
		// Both -1 (no network) and 0 end up as "unKnow". string2 can be reused here because the
		// model name was already stored.
		if(network == -101){
			string2 = "wifi";
		} else if(network == 1){
			string2 = "2g";
		} else if(network == 2){
			string2 = "3g";
		} else if(network == 3){
			string2 = "4g";
		} else {
			string2 = "unKnow";
		}
		params.put(SDKConstant.NET, string2);
		params.put(SDKConstant.WOS, "android");
		string = "";
		// Numbers are turned into strings by concatenating them with "".
		string = string + Build.VERSION.SDK_INT;
		params.put(SDKConstant.OS_VER, string);
		string = "";
		string = string + DeviceInfo.getScreenSize(context).x;
		params.put(SDKConstant.WPI, string);
		string = "";
		string = string + DeviceInfo.getScreenSize(context).y;
		params.put(SDKConstant.HPI, string);
		params.put(SDKConstant.MAC, getMacAddress(context));
		params.put(SDKConstant.AZ_IMEI, getImei(context));
		params.put(SDKConstant.AZ_ADVID, "");
		params.put(SDKConstant.AZ_ID, "");
		string = "";
		params.put(SDKConstant.TM, string + System.currentTimeMillis() / 1000);
		params.put("cchid", getChannelId(context));
		params.put(SDKConstant.GAME_APPID, getAppId(context));
		params.put("mdid", getMdid(context));
		params.put(SDKConstant.SDK_VER, SDKConstant.SDKVER);
		try {
			 string2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			string2 = "1.0.0.0";
		}
		params.put(SDKConstant.APP_VER, string2);
		try {
			network = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			network = 0;
		}
		params.put(SDKConstant.APP_VERNO, network + "");
		
        LogUtil.w("map no sign=" + params.toString());
		
		// Signing comes after every field is set, and "sign" is added afterwards, so it is not
		// part of its own input.
		String sign = SdkHelper.buildSign(params, context);
		
		LogUtil.w("map=" + sign);
		
        params.put("sign", sign);
		
		
		
		return params;
	}
	
	// Maps -101 (wifi) and -1 (no network) through, and telephony network types to 1 (2g), 2 (3g), 3 (4g) or 0 (unknown).
    public static int mapNetworkType(int info){
		int network = -1;
		if((info == -1) || (info == -101)){
			network =  info;
		} else {
			switch (info) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				network = 3;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				network = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				network = 1;
				break;
			// NETWORK_TYPE_UNKNOWN and any type not listed above, such as NETWORK_TYPE_NR or
			// NETWORK_TYPE_GSM, map to 0.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				network = 0;
				break;
			default:
				network = 0;
				break;
			}
		}
		return network;
	}

	/**
	 * Below API 23 it returns true without any check. A null context throws only on API 23 and up.
	 * An empty permission list returns true, and checking stops at the first permission that is
	 * not granted.
	 */
	public static boolean hasPermissions(Context context, final String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.w("mira", "hasPermissions: API version < M, returning true by default");
			return true;
		}
		if (context == null) {
			throw new IllegalArgumentException("Can't check permissions for null context");
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void trackInit(final Context context, InitEvent status, String appKey, String channelId) {
		try {
			Class<?> clazz = Class.forName("com.xy.sdk.track.XYEvent");
			Object obj = clazz.newInstance();
			invokeMethod(obj, "init", new Class[]{
					Context.class,
					InitEvent.class,
					String.class,
					String.class}, new Object[]{
					context,
					status,
					appKey,
					channelId});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same base string as buildSign but hashes it inline. It uses the UTF-8 bytes and
	 * writes lower-case hex with two digits per byte, so byte 0x0A becomes "0a". Errors are not
	 * swallowed: a missing MD5 algorithm is wrapped in an IOException, and an encoding failure is
	 * already one.
	 */
	public static String buildMd5Sign(HashMap<String, String> keys, Context context) throws IOException{
		StringBuilder baseString = null;
		Map<String, String> sortedParams = new TreeMap<>(keys);
		Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();

		baseString = new StringBuilder();

		for (Map.Entry<String, String> param : entrys) {
			if (param.getValue() != null && !param.getValue().equals("") && param.getValue() != "") {
				baseString.append(param.getKey()).append("=").append(param.getValue()).append("&");
			}
		}
		baseString.append(AppInfo.getAppKey(context));

		LogUtil.w("basestring === " + baseString.toString());
		
				try {
				    final MessageDigest mdInst = MessageDigest.getInstance("MD5");
				    byte[] md = mdInst.digest(baseString.toString().getBytes("UTF-8"));
				    StringBuilder sb = new StringBuilder();
				    for (byte aMd : md) {
				        // Masking maps a negative byte to 0..255, so that -1 gives "ff" rather
				        // than the eight-digit form Integer.toHexString gives for negative ints.
				        int i = aMd & 0xFF;
				        String hex = Integer.toHexString(i);
				        if (hex.length() == 1) {
				            sb.append("0");
				        }
				        sb.append(hex);
				    }
				    return sb.toString();
				} catch (GeneralSecurityException e) {
				    throw new IOException(e);
				}
	}

	/**
	 * Joins entries in the map's own iteration order, with no sorting or filtering. A null value
	 * becomes "null" and a trailing "&" is left, so {a=1} gives "a=1&" and an empty map gives "".
	 */
	public static String joinParams(Map<String, String> keys) {
		StringBuilder baseString = null;
		Set<Map.Entry<String, String>> entrys = keys.entrySet();

		baseString = new StringBuilder();

		for (Map.Entry<String, String> param : entrys) {
			baseString.append(param.getKey()).append("=").append(param.getValue()).append("&");
		}
		return baseString.toString();
	}

	/**
	 * Prepends ch until the length reaches at least len. A multi-character ch can overshoot: ("7",
	 * 4, "ab") goes "ab7" and then "abab7". The empty-ch check keeps the loop from running
	 * forever.
	 */
	public static String padLeft(String src, int len, String ch) {
		String padded = src;
		if (padded.length() < len && !ch.isEmpty()) {
			while (padded.length() < len) {
				padded = new StringBuffer().append(ch).append(padded).toString();
			}
		}
		return padded;
	}
	/**
	 * Returns the 32-character lower-case hex MD5 of plainText's default-charset bytes, or "" if
	 * MD5 is unavailable.
	 */
	public static String md5(String plainText) {
		byte[] secretBytes = null;
		StringBuffer buf = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			secretBytes = md.digest();
			for(int offset = 0; offset < secretBytes.length; offset++){
				int i = secretBytes[offset] & 0xff;
				String hex = Integer.toHexString(i);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				buf.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return buf.toString();
	}

	/**
	 * A smaller variant of buildParams. It adds only the timestamp, channel, app id and mdid
	 * before signing, and it likewise mutates and returns the caller's map.
	 */
	public static HashMap<String, String> buildQudaoParams(Context context, HashMap<String, String> params) throws IOException {
		params.put(SDKConstant.TM, "" + System.currentTimeMillis() / 1000);
		params.put("cchid", getChannelId(context));
		params.put(SDKConstant.GAME_APPID, getAppId(context));
		params.put("mdid", getMdid(context));

		String sign = buildSign(params, context);

        LogUtil.w("qudao map=" + sign);

        params.put("sign", sign);
		return params;
	}

	/**
	 * All seven arguments are Strings and are matched by position. The lookup is by parameter
	 * types only, so swapping two of them would not fail and would reach the tracker silently.
	 */
	public static void trackPurchase(String payType, String orderId, String amount, String mOrderId, String orderTime, String mMoneyType, String mMoney){
		try {
			Class<?> clazz = Class.forName("com.xy.sdk.track.XYEvent");
			Object obj = clazz.newInstance();

			invokeMethod(obj, "eventPurchase", new Class[]{
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class,
					String.class}, new Object[]{
					payType,
					orderId,
					amount,
					mOrderId,
					orderTime,
					mMoneyType,
					mMoney});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the single-level "xy" directory and the file if needed, then overwrites the file
	 * with the UTF-8 bytes of text. It returns false when storage is not mounted or writing fails.
	 * A failed createNewFile is only printed, and FileOutputStream then tries to create the file
	 * itself.
	 */
	public static boolean writeSdFile(String text, String fileName) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		File sdCardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xy");
		if (!sdCardDir.exists()) {
			sdCardDir.mkdir();
		}

		File targetFile = new File(sdCardDir + File.separator + fileName);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try (FileOutputStream stream = new FileOutputStream(targetFile)) {
			byte b[] = text.getBytes("UTF-8");
			stream.write(b);
			stream.flush();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * RC4 stream cipher. It runs key scheduling over a 256-byte state using the key's
	 * default-charset bytes, then XORs each data byte with the keystream. Encrypting and
	 * decrypting are the same call, so applying it twice with one key restores the input. The
	 * output has the input's length, null data or key returns null, and the state is rebuilt on
	 * each call.
	 */
	public static byte[] rc4Crypt(byte[] data, String key) {
		if (data == null || key == null) {
			return null;
		}
		byte[] cipherBytes = new byte[data.length];
		byte[] s = new byte[256];
		byte[] keyBytes = key.getBytes();
		int x, y, n, m;
		byte tmp;
		for (n = 0; n < 256; n++) {
			s[n] = (byte) n;
		}
		for (y = x = 0; x < 256; x++) {
			// Java bytes are signed, so they are converted to 0..255 before being used as indices
			// and sums.
			y = (y + (toUnsigned(s[x])) + toUnsigned(keyBytes[x % keyBytes.length])) % 256;
			tmp = s[x];
			s[x] = s[y];
			s[y] = tmp;
		}
		x = y = 0;
		for (n = 0; n < data.length; n++) {
			// Equivalent to x = (x + 1) % 256, because the pre-increment happens before the
			// modulo.
			x = ++x % 256;
			y = (y + toUnsigned(s[x])) % 256;
			tmp = s[x];
			s[x] = s[y];
			s[y] = tmp;
			m = (toUnsigned(s[x]) + toUnsigned(s[y])) % 256;
			cipherBytes[n] = (byte) (data[n] ^ (byte) toUnsigned(s[m]));
		}
		return cipherBytes;
	}

	public static void trackUpdateLevel(HashMap<String, String> params) {
		try {
			Class<?> clazz = Class.forName("com.xy.sdk.track.XYEvent");
			Object obj = clazz.newInstance();
			invokeMethod(obj, "eventUpdateLevel", new Class[]{
					HashMap.class}, new Object[]{
					params});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws from a 35-character alphabet of lower-case letters without 'i', plus digits.
	 * nextInt(35) yields 0..34 and covers every index. A length of 0 or less returns "".
	 */
	public static String randomString(int length) {
		char[] keys = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
		Random random = new Random();
		String result = "";
		for (int i = 0; i < length; i++)
			result += keys[Math.abs(random.nextInt(35))];
		return result;
	}

	/**
	 * Maps a signed byte to its unsigned value: -128 becomes 128, -1 becomes 255, and 5 stays 5.
	 */
	public static int toUnsigned(byte i) {
		return (i + 256) % 256;
	}

	// Calls a method reflectively, falling back to declared (non-public) methods.
	public static Object invokeMethod(final Object object, final String methodName, final Class[] parameterTypes,
									   final Object[] parameterValues) {
		// object must be non-null, because getClass runs outside the try. getMethod finds public
		// methods, including inherited ones. After any exception, getDeclaredMethod retries with
		// non-public methods declared on the class itself. The result is null on failure and also
		// for void methods.
		final Class methodOwner = object.getClass();
		try {
			Method mth = methodOwner.getMethod(methodName, parameterTypes);
			mth.setAccessible(true);
			return mth.invoke(object, parameterValues);
		} catch (Exception e) {
			try {
				Method mth = methodOwner.getDeclaredMethod(methodName, parameterTypes);
				mth.setAccessible(true);
				return mth.invoke(object, parameterValues);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}
}
