/*
 * Provides digest, text and configuration helpers used around SDK requests. The static helpers
 * stand alone: shortMd5 builds on md5Hex, and readAssetMap parses an asset through jsonToMap and
 * merges a nested channel object. encryptParams and getDeviceId need the Context given to the
 * constructor, which also reads the channel id once. getDeviceId keeps its id both in PrefsStore
 * and in a file, checking them in that order.
 */
package com.xy.sdk.mysdk.utils;

import app.sdk.helper.SdkHelper;
import app.config.AppInfo;
import app.progress.PrefsStore;
import app.sdk.core.data.store.CipherUtil;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.xy.sdk.mysdk.model.SDKConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {
    public Context context;
    public String dcid;

    public SDKUtils(Context context) {
        this.context = context;
        this.dcid = SdkHelper.getChannelId(context);
    }
    /**
     * Hex-encodes the MD5 of the string's default-charset bytes as 32 lowercase characters;
     * returns an empty string if MD5 is unavailable, and a null argument throws
     * NullPointerException.
     */
    public static String md5(String string) {
        byte[] hash = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(string.getBytes());
            StringBuffer sb = new StringBuffer();
            hash = instance.digest();
            for (int i = 0; i < hash.length; i++) {
                int devi = hash[i];
                if (devi < 0) {
                    devi += 256;// 当小于0时，在原基础上+256
                }
                // For example byte -1 becomes 255 and prints as ff, while byte 10 is below 16 and
                // prints as 0a.
                if (devi < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(devi));// 转换成16进制
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String unescapeUnicode(String text) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");// 将\\uXXXX转义还原为字符
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            text = text.replace(matcher.group(1), ((char) Integer.parseInt(matcher.group(2), 16)) + "");
        }
        return text;
    }
    /**
     * Same 32-character lowercase digest as md5, but null or empty input is returned unchanged,
     * and so is the input when MD5 is unavailable; & 0xff maps a signed byte to 0..255.
     */
    public static String md5Hex(String str) {
        try {
            if (TextUtils.isEmpty(str))
                return str;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder strBuilder = new StringBuilder("");
            if (bytes == null || bytes.length <= 0)
                return null;
            int ib = 0;
            for (int i = 0; i < bytes.length; i++) {
                ib = bytes[i];
                ib = ib & 0xff;
                String temp = Integer.toHexString(ib);
                if (temp.length() < 2) {
                    strBuilder.append(0);
                }
                strBuilder.append(temp);
            }
            return strBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            return str;
        }
    }

    /**
     * Keeps characters 8 through 23 of the digest, a 16-character key; when the digest is empty or
     * 24 characters or shorter, the url itself is returned.
     */
    public static String shortMd5(String url){
        String urlMd5 = md5Hex(url);
        if (!TextUtils.isEmpty(urlMd5) && urlMd5.length() > 24) {
            urlMd5 = urlMd5.substring(8, 24);
        }else{
            urlMd5 = url;
        }

        return urlMd5;
    }
    /**
     * Flattens the top level of a JSON object into strings; getString renders numbers and nested
     * objects as text, which lets readAssetMap parse a nested object again. A key named sign is
     * always left out; null, empty or unparsable input yields null, not an empty map.
     */
    public  static HashMap<String, String > jsonToMap(String content){
        //使用迭代器
        try {
            HashMap<String, String> map = null;
            if(content != null && !content.equals("")){
                JSONObject json = new JSONObject(content);
                Iterator<String> it = json.keys();
                map = new HashMap<String, String>();
                while(it.hasNext()) {
                    String key = it.next();
                    String values = json.getString(key);
                    if(key.equals("sign")){
                        LogUtil.w( "sign not in map");
                    }else{
                        map.put(key, values);
                    }
                }
                return  map;
            }else{
                LogUtil.w("string is null");
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.w("tomap fail");
        }
        return null;
    }

    public String removeBackslashes(String string)
    {
        return string.replace("\\", "");
    }

    /**
     * 参数加密
     */
    public String encryptParams(String params) {
        // Keys come from the channel name: m1 and m2 are SdkHelper.md5 of two slices of its
        // digest. The plaintext is ten '0' characters, the first 16 characters of md5(params +
        // m2), then params; it is RC4-encrypted with key m1 + md5(m1 + radNum), and the four
        // random radNum characters lead the encoded output.
        String encryptData = "";
        String channelName = AppInfo.getChannel(context);
        if (params != null && channelName != null) {
            try {
                String md5CName = SdkHelper.md5(channelName);
                String m1 = SdkHelper.md5(SdkHelper.safeSubstring(md5CName, 0, 16));
                String m2 = SdkHelper.md5(SdkHelper.safeSubstring(md5CName, 16, 16));
                String radNum = SdkHelper.randomString(4);
                byte[] rc4Byte = SdkHelper.rc4Crypt(("0000000000" + SdkHelper.safeSubstring(SdkHelper.md5(params + m2), 0, 16) + params).getBytes("UTF-8"), m1 + SdkHelper.md5(m1 + radNum));

                encryptData = radNum + CipherUtil.encode(rc4Byte);
            } catch (Exception e) {

            }
        }
        // Null params, a null channel or any exception above leave this empty. The replacements
        // drop '=' and map '/' to '_' and '+' to '-', so the text needs no escaping for those
        // characters in a URL.
        String encryptDeataBak = encryptData.replaceAll("=", "");
        encryptDeataBak = encryptDeataBak.replaceAll("/", "_");
        encryptDeataBak = encryptDeataBak.replaceAll("\\+", "-");
        return encryptDeataBak;
    }
    /**
     * Merges the top level with the object under channel, whose values win on duplicate keys; for
     * example {"a":"1","channel":{"a":"2","b":"3"}} gives a=2 and b=3. Lines are joined with no
     * separator.
     */
    public static HashMap<String, String > readAssetMap(Context context,String localFile){
        String result = "";
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(localFile))))
        {
            String line;
            while ((line = bf.readLine()) != null)
            {
                stringBuilder.append(line);
            }
        } catch (IOException e)
        {
            // A failed read leaves the text read so far; an empty result makes new JSONObject
            // throw below, and the method returns null.
            e.printStackTrace();
        }
        result += stringBuilder.toString();
        HashMap<String, String > assetMap = jsonToMap(result);
        try {
            JSONObject resultJson = new JSONObject(result);
            HashMap<String, String > channelMap =null;
            if (!resultJson.isNull("channel")) {
                channelMap = jsonToMap(resultJson.getString("channel"));
                assetMap.remove("channel");
            }
            HashMap<String, String> mergedMap = new HashMap<>();
            mergedMap.putAll(assetMap);
            if (channelMap != null)
                mergedMap.putAll(channelMap);
            return mergedMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Looks up the id in order: cached preference, then the id file, then a new md5 of IMEI, MAC
     * address and a fixed suffix, which is written to the file. The preference is stored whenever
     * it was empty, so later calls return at the first check.
     */
    public   String getDeviceId(){
        String deviceId  =PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_DEV, "");
        if(!TextUtils.isEmpty(deviceId))
        {
            return  deviceId;
        }
        Context c = context;
        String sdcard = SDKConstant.XY_DEVID_FILEPATH;
        String xydevice = SdkHelper.readSdFile(sdcard);
        if(TextUtils.isEmpty(xydevice))
        {
            String  imei =  SdkHelper.getImei(c);
            LogUtil.w("DeviceUtils---->getDeviceID="+imei );
            String mac = SdkHelper.getMacAddress(c);
            xydevice =  md5(imei+ mac+ "wLbbq3oxsr");
            SdkHelper.writeSdFile(xydevice,sdcard);
            LogUtil.w("dev_id==" + xydevice);
        }
        PrefsStore.putStringData(SDKConstant.XY_PREFS,context,SDKConstant.XY_GAME_DEV,xydevice);

        return xydevice;
    }

}
