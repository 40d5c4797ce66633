/*
 * Tests that a successful login stores the user for getLoginData and later role uploads until
 * logout, and that a refused login only toasts and tells the host nothing.
 */
package com.jw.sdk.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PluginTestBase {

    private static final String USER = "{\"code\":1,\"msg\":\"ok\",\"user_id\":\"42\",\"user_name\":\"guest_42\",\"token\":\"tk\"}";

    private Map<String, String> uploadStart() throws Exception {
        Map<String, Object> role = new HashMap<String, Object>();
        role.put("type", "start");
        plugin.uploadRole(role);
        return next();
    }

    @Test
    public void loginKeepsUserUntilLogout() throws Exception {
        startAndAgree();
        // Queues the login answer and the answers to the two role uploads. awaitAnswers counts
        // from the start of the test, so 3 means the two startAndAgree answers plus login.
        answer(USER, OK, OK);
        plugin.login(activity);
        awaitAnswers(3);
        Map<String, String> login = next();
        assertEquals("login", login.get("do"));
        assertEquals("[onChannelLogined code=1 msg=login success]", hostLog().toString());
        // uid and token come from the login answer's user_id and token.
        assertEquals("{\"uid\":\"42\",\"token\":\"tk\"}", plugin.getLoginData().toString());

        Map<String, String> role = uploadStart();
        assertEquals("42", role.get("user_id"));
        assertEquals("guest_42", role.get("user_name"));
        assertEquals("same device, same uuid", login.get("uuid"), role.get("uuid"));

        plugin.logout();
        // Index 1 is used because index 0 holds the login callback. Logout reports code 7 with an
        // empty msg.
        assertEquals("onResult code=7 msg=", hostLog().get(1));
        assertFalse(uploadStart().containsKey("user_id"));
    }

    @Test
    public void refusedLoginShowsServerMsg() throws Exception {
        startAndAgree();
        answer("{\"code\":0,\"msg\":\"账号已封禁\"}");
        plugin.login(activity);
        awaitAnswers(3);
        assertEquals("账号已封禁", ShadowToast.getTextOfLatestToast());
        assertEquals(0, hostLog().size());
        assertEquals("{}", plugin.getLoginData().toString());
    }
}
