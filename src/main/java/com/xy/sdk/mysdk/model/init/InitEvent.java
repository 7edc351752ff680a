/*
 * Holds the event-report switch as a string that defaults to "0"; inEventBean builds it from a
 * key-value map.
 */
package com.xy.sdk.mysdk.model.init;

import android.content.Context;

import java.util.HashMap;

/**
 * 事件上报配置(读取游戏assets目录下的XYgame_event.json), isEvent 为 "1" 时上报事件
 */
public class InitEvent {
	public String isEvent = "0";

	public String getIsEvent() {
		return isEvent;
	}

	public void setIsEvent(String isEvent) {
		this.isEvent = isEvent;
	}

	/**
	 * eventMap 为 null(文件缺失或无法解析)时返回 null; 缺少 isEvent 时为 "0"
	 */
	public static InitEvent inEventBean(Context ctx, HashMap<String, String> eventMap) {
		if (eventMap == null) {
			return null;
		}
		InitEvent event = new InitEvent();
		// Only a missing or null value becomes "0"; an empty string is kept as is.
		event.setIsEvent(eventMap.get("isEvent") == null ? "0" : eventMap.get("isEvent"));
		return event;
	}
}
