/*
 * Tests role reporting. Each of the four role calls sends its own collect_role request, whose
 * rinfo JSON holds the role and its action and whose uinfo JSON holds the login token. Without a
 * login token nothing is sent and only a toast is shown.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class RoleReportTest extends SdkTestBase {

    /**
     * A new map is built for each call, so no two reports share one map.
     */
    static HashMap<String, String> role() {
        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "剑客");
        role.put("role_level", "12");
        role.put("server_id", "s1");
        return role;
    }

    @Test
    public void eachRoleReportIsSentWithItsAction() throws Exception {
        loginNewAccount();
        XYGameSDK sdk = XYGameSDK.getInstance();
        sdk.createRoleInfo(role());
        sdk.upgradeRoleInfo(role());
        sdk.enterGameInfo(role());
        sdk.fixRoleNameInfo(role());
        // The reports can arrive in any order, so they are gathered into a sorted set. Four
        // distinct names out of four requests means each action was sent exactly once.
        drainUntil(() -> server.received("collect_role").size() == 4);
        TreeSet<String> actions = new TreeSet<>();
        for (Map<String, String> report : server.received("collect_role")) {
            JSONObject rinfo = new JSONObject(report.get("rinfo"));
            assertEquals("r1", rinfo.getString("role_id"));
            assertEquals(LoginDataConfig.getLoginToken(app), new JSONObject(report.get("uinfo")).getString("access_token"));
            actions.add(rinfo.getString("action"));
        }
        // The set sorts alphabetically, so this order does not follow the order of the calls.
        assertEquals("[create, enter, up_level, update]", actions.toString());
    }

    @Test
    public void withoutALoginTokenNothingIsSent() {
        initSdk(APP_KEY);
        XYGameSDK.getInstance().enterGameInfo(role());
        settle();
        assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("collect_role").isEmpty());
    }
}
