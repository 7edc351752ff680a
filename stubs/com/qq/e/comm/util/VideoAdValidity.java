// Stand-in for the ad SDK (an ad service that can't be had here): whether a loaded video can be shown.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("可以展示"), NONE_CACHE("素材未缓存"), OVERDUE("广告已过期"), SHOWED("广告已展示过");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
