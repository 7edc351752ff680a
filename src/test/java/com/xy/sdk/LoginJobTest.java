package com.xy.sdk;

import static org.junit.Assert.assertEquals;

import com.xy.sdk.data.BaseCache;

import org.junit.Test;

public class LoginJobTest extends SdkTestBase {

    @Test
    public void aNewAccountLogsInAndIsSaved() {
        Recorder login = loginNewAccount();
        assertEquals("onSuccess", login.last());
        System.out.println(login.bundle);
        assertEquals(1, BaseCache.CACHE.getPRElogins().size());
    }
}
