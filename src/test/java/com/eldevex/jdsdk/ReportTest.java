/*
 * Checks the role reports and tracker events the SDK sends by driving JDSDK, the channel plug-in
 * and HodoTrack, then reading what the server received. Role reports all go to the route
 * "pay/upGradeGameUserRoles" and are collected with roleReports. Tracker events are read through
 * eventNames and server.events. Each test starts from the state that SdkTestSupport resets, so
 * counts such as four installs or eight reports are totals within that one test.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

public class ReportTest extends SdkTestSupport {

    /**
     * Waits until at least count role reports have arrived, then reads the list again, so the
     * result may hold more than count; callers index into it, as subList(4, 8) does after eight.
     */
    private List<StandInServer.Received> roleReports(int count) throws InterruptedException {
        await(() -> requests("pay/upGradeGameUserRoles").size() >= count);
        return requests("pay/upGradeGameUserRoles");
    }

    @Test
    public void roleReportsCarryTokenRouteAndRoleWhileLoggedIn() throws Exception {
        startSdk();
        JDSDK.CreateRoleReport("Hero", "s1", "zone one", "role9");
        // Nobody is logged in yet, so the call only shows the login prompt toast; the 200 ms sleep
        // gives a wrongly started send time to show up before checking that none did.
        assertEquals("请先登录！", toast());
        Thread.sleep(200);
        assertTrue(requests("pay/upGradeGameUserRoles").isEmpty());

        channelLogin();
        // cb appends to codes and answers together, so the index of code 0 (the login answer) in
        // codes is also the index of its JSON in answers.
        String token = answers.get(codes.indexOf(0)).getString("token");
        JDSDK.CreateRoleReport("Hero", "s1", "zone one", "role9");
        // Only one report exists at this point, so get(0) is the create report; the three calls
        // after it raise the total to four.
        Map<String, String> create = roleReports(1).get(0).params;
        JDSDK.LoginReport("Hero", "s1");
        JDSDK.UpGradeReport("Hero", "s1", "12");
        JDSDK.ChangePlayerName("Hero", "s1", "Hero2");
        List<StandInServer.Received> sent = roleReports(4);
        assertEquals(token, create.get("access_token"));
        assertEquals("create", create.get("route"));
        assertEquals("Hero", create.get("player_id"));
        assertEquals("s1", create.get("server_id"));
        assertEquals("zone one", create.get("server_name"));
        assertEquals("role9", create.get("player_name"));
        assertTrue(create.containsKey("device_id"));
        for (StandInServer.Received report : sent) {
            assertEquals(token, report.params.get("access_token"));
        }
        // The routes are looked for with anyMatch rather than by position in the list.
        assertTrue(sent.stream().anyMatch(r -> "login".equals(r.params.get("route"))));
        assertTrue(sent.stream().anyMatch(r -> "levelup".equals(r.params.get("route")) && "12".equals(r.params.get("player_level"))));
        assertTrue(sent.stream().anyMatch(r -> "rename".equals(r.params.get("route")) && "Hero2".equals(r.params.get("player_name"))));

        // a saved token that no longer decrypts is sent empty, without crashing the game
        SharedPrefs.getInstance(app).putString("token", AESUtils.encrypt("ANOTHER_KEY", token));
        // The token is encrypted again under a different key, so the saved value is still
        // non-empty and only its decryption fails; the four reports must still go out.
        JDSDK.CreateRoleReport("Hero", "s1", "zone one", "role9");
        JDSDK.LoginReport("Hero", "s1");
        JDSDK.UpGradeReport("Hero", "s1", "12");
        JDSDK.ChangePlayerName("Hero", "s1", "Hero2");
        // Reports 4 to 7 are the second round, and each must carry an empty access_token.
        assertTrue(roleReports(8).subList(4, 8).stream().allMatch(r -> "".equals(r.params.get("access_token"))));
    }

    /**
     * Each upload gets its own copy of role through toString, so the action added to one call
     * never reaches another.
     */
    @Test
    public void uploadUserDataSendsItsActionAndStopsOnMissingField() throws Exception {
        startSdk();
        channelLogin();
        JSONObject role = new JSONObject().put("serverID", "s2").put("serverName", "zone two").put("roleID", "r1")
                .put("roleName", "Mage").put("roleLevel", 30).put("role_create_time", 1700000000L);
        channel.uploadUserData(game, new JSONObject(role.toString()).put("action", 1));
        channel.uploadUserData(game, new JSONObject(role.toString()).put("action", 2));
        channel.uploadUserData(game, new JSONObject(role.toString()).put("action", 3));
        List<StandInServer.Received> sent = roleReports(3);
        // player_id comes out as "7001", the uid that channelLogin gives player01's account, not
        // the roleID "r1" in the JSON.
        assertTrue(sent.stream().anyMatch(r -> "login".equals(r.params.get("route")) && "7001".equals(r.params.get("player_id"))
                && "s2".equals(r.params.get("server_id"))));
        assertTrue(sent.stream().anyMatch(r -> "create".equals(r.params.get("route")) && "Mage".equals(r.params.get("player_name"))
                && "zone two".equals(r.params.get("server_name"))));
        assertTrue(sent.stream().anyMatch(r -> "levelup".equals(r.params.get("route")) && "30".equals(r.params.get("player_level"))));

        // An action 2 upload without roleName must send nothing: after 200 ms the count stays at
        // the three from before.
        JSONObject noName = new JSONObject(role.toString()).put("action", 2);
        noName.remove("roleName");
        channel.uploadUserData(game, noName);
        Thread.sleep(200);
        assertEquals(3, requests("pay/upGradeGameUserRoles").size());
    }

    @Test
    public void eventsCarryTheirFieldsAndRefusedInstallIsSentAgainAtMostThreeTimes() throws Exception {
        // The server refuses the first four install events; the first send plus at most three
        // resends gives 1 + 3 = 4, so a fifth must never come.
        server.trackerRefusals.set(4);
        HodoTrack.initReport(game, "hodo-demo-key", "2001");
        await(() -> eventNames().stream().filter("install"::equals).count() == 4);
        // The sleeps and the main looper idle give any further resend time to arrive before the
        // count is checked to still be four.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(4, eventNames().size());
        JSONObject install = server.events.get(0);
        assertEquals("hodo-demo-key", install.getString("app_key"));
        assertEquals("2001", install.getString("packageId"));
        assertFalse(install.getString("when").isEmpty());
        // Only the presence of each context field is checked, not its value.
        for (String field : new String[]{"system", "tz", "device_type", "device_id", "resolution", "imei", "imsi"}) {
            assertTrue(field, install.getJSONObject("context").has(field));
        }

        // The order number holds an "&", and it must arrive whole in ordernum.
        HodoTrack.startpayReport(game, "6.5", "order-1&2", "7001");
        await(() -> eventNames().contains("startpay"));
        // The last event received is the startpay one waited for above.
        JSONObject pay = server.events.get(server.events.size() - 1).getJSONObject("other_params");
        assertEquals("6.5", pay.getString("amount"));
        assertEquals("order-1&2", pay.getString("ordernum"));
        assertEquals("7001", pay.getString("game_user_id"));
        assertFalse(pay.has("pay_status"));
    }

    @Test
    public void withoutPhoneStatePermissionItAsksAndSendsAfterTheAnswer() throws Exception {
        // Without READ_PHONE_STATE, initReport must ask for the permission instead of sending.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HodoTrack.initReport(game, "hodo-demo-key", "2001");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        // A denied answer shows the toast and sends no event, even after the sleep and the looper
        // idle.
        HodoTrack.onRequestPermissionsResult(game, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", toast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.events.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting the permission and answering again must lead to the install event.
        HodoTrack.onRequestPermissionsResult(game, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> eventNames().contains("install"));
    }
}
