package com.jw.sdk.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class PayRoleTest extends PluginTestBase {

    /**
     * Sends one role upload with a fixed role_name and an empty power, and returns the form the
     * server received. No server_id is set, so its default can be checked.
     */
    private Map<String, String> upload(String type, String level, String vip) throws Exception {
        Map<String, Object> role = new HashMap<String, Object>();
        role.put("type", type);
        role.put("level", level);
        role.put("vip", vip);
        role.put("role_name", "Hero");
        role.put("power", "");
        plugin.uploadRole(role);
        return next();
    }

    private JSONObject order(String amount) throws JSONException {
        JSONObject order = new JSONObject();
        for (String key : new String[]{"extend", "product_id", "product_name", "role_id", "role_name",
                "server_id", "server_name"}) {
            order.put(key, key + "-1");
        }
        return order.put("amount", amount);
    }

    @Test
    public void eachRoleTypeSendsItsDataType() throws Exception {
        startAndAgree();
        String[] types = {"select_server", "create", "start", "upgrade"};
        for (int i = 0; i < types.length; i++) {
            // select_server, create, start and upgrade map to dataType 1 to 4 in that order. Only
            // upgrade sets roleGradeUTime, to the current time in seconds; the others send 0. The
            // missing server_id and the empty power are both sent as 0.
            Map<String, String> role = upload(types[i], "9", "2");
            assertEquals("role", role.get("do"));
            assertEquals(String.valueOf(i + 1), role.get("dataType"));
            assertEquals("Hero", role.get("roleName"));
            assertEquals("9", role.get("roleLevel"));
            assertEquals("missing server_id", "0", role.get("serverID"));
            assertEquals("empty power", "0", role.get("power"));
            long gradeTime = Long.parseLong(role.get("roleGradeUTime"));
            // Five seconds of slack cover the time between the upload and this check.
            assertTrue(types[i].equals("upgrade") ? Math.abs(gradeTime - System.currentTimeMillis() / 1000) < 5
                    : gradeTime == 0);
        }
    }

    @Test
    public void quitSendsSecondsSinceLastStart() throws Exception {
        startAndAgree();
        long before = System.currentTimeMillis();
        upload("start", "1", "0");
        // At least 2 s pass between start and quit, so game_duration must be at least 2. Since
        // elapsed is measured from before the start upload to after quit, game_duration can be at
        // most elapsed.
        Thread.sleep(2000);
        Map<String, String> quit = upload("quit", "1", "0");
        long elapsed = (System.currentTimeMillis() - before) / 1000;
        assertEquals("5", quit.get("dataType"));
        assertTrue(quit.get("additionalParameters").matches("\\{\"game_duration\":\\d+}"));
        long duration = Long.parseLong(quit.get("additionalParameters").replaceAll("\\D", ""));
        assertTrue(duration + " of " + elapsed, duration >= 2 && duration <= elapsed);
    }

    @Test
    public void payCarriesLastRoleAndEndsByStatus() throws Exception {
        startAndAgree();
        // An unknown type sends no request, since the next one taken is pay. Its level and vip
        // still reach the pay request.
        plugin.uploadRole(new HashMap<String, Object>() {{
            put("type", "unknown");
            put("level", "30");
            put("vip", "5");
        }});
        answer("{\"code\":1,\"order_id\":\"o1\",\"status\":\"unpaid\"}", "{\"code\":1,\"order_id\":\"o2\",\"status\":\"paid\"}");
        plugin.pay(order("6"));
        Map<String, String> pay = next();
        assertEquals("pay", pay.get("do"));
        assertEquals("30", pay.get("roleLevel"));
        assertEquals("5", pay.get("vip"));
        assertEquals("6", pay.get("price"));
        assertEquals("product_id-1", pay.get("productId"));
        // Three answers: the two from startAndAgree and the first pay. An unpaid status is
        // reported as code 2 and a paid one as code 1.
        awaitAnswers(3);
        plugin.pay(order("6"));
        awaitAnswers(4);
        assertEquals("[onChannelPay code=2 msg=pay failed, onChannelPay code=1 msg=pay success]", hostLog().toString());
    }

    @Test
    public void badPayJsonThrowsBeforeAnyRequest() throws Exception {
        startAndAgree();
        JSONObject missing = order("6");
        missing.remove("server_name");
        try {
            // A missing order key throws JSONException, and an amount such as 6.00 throws
            // NumberFormatException. Both are thrown before any request is sent.
            plugin.pay(missing);
            fail();
        } catch (JSONException expected) {
        }
        try {
            plugin.pay(order("6.00"));
            fail();
        } catch (NumberFormatException expected) {
        }
        assertNoRequest();
    }
}
