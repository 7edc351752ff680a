/*
 * The constructor does all the work: it opens the asset file named by SDKConstant.XY_GAME_CONFIG
 * and pull-parses it. For each appid, cchid or mdid start tag it stores the trimmed element text
 * in the SDKConstant.XY_PREFS store, keyed by the tag name. The listener is only called on
 * failure, with code 203; a read that succeeds reports nothing.
 */
package com.xy.sdk.mysdk.module.init;

import android.content.Context;
import android.util.Xml;

import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import app.progress.PrefsStore;

/**
 * 读取游戏配置(assets/XYgame_config.xml)中的 appid、cchid、mdid, 存入 xygame_prefs 供请求参数与签名使用
 */
public class GetGameConfig {

    public GetGameConfig(Context context, XYResultListener listener) {
        try {
            InputStream stream = context.getAssets().open(SDKConstant.XY_GAME_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName is null for events that are not tags; the literal-first equals calls
                // below handle that without throwing.
                String name = parser.getName();
                // Matching tags are taken at any depth in the document. A tag that appears twice
                // is stored twice, so the later value replaces the earlier one.
                if (event == XmlPullParser.START_TAG && ("appid".equals(name) || "cchid".equals(name) || "mdid".equals(name))) {
                    // nextText leaves the parser on the matching end tag, which the loop's next()
                    // then steps past.
                    String value = parser.nextText().trim();
                    PrefsStore.putStringData(SDKConstant.XY_PREFS, context, name, value);
                    LogUtil.w("GetGameConfig--->" + name + "=" + value);
                }
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception lands here, whether the asset is missing or malformed, and all give
            // the same 203 message. Values stored before a parse error stay in the prefs.
            listener.onFail(203, "assets缺少或无法读取" + SDKConstant.XY_GAME_CONFIG + "文件");
        }
    }
}
