/*
 * Singleton reached through the getInstance field. It holds the game activity and a single
 * XYChannel created with the manager.
 */
package com.xy.sdk.gamesdk.module.manager;

import android.app.Activity;

import com.xy.sdk.gamesdk.module.channel.Channel;
import com.zalbetix.group.XYChannel;

/**
 * 持有唯一的渠道对象，所有 XYGame 调用都经它转到渠道
 */
public class SdkManager {
    public static final SdkManager getInstance = new SdkManager();

    public Activity activity;
    /**
     * final, so every caller gets this same channel object.
     */
    public final Channel channel = new XYChannel();

    public void initActivity(Activity activity) {
        this.activity = activity;
    }

    public Channel getChannel() {
        return channel;
    }
}
