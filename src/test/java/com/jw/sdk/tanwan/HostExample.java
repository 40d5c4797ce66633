/*
 * Orders the calls as a host would: the application and activity hooks come first, then
 * initActivity and a click on the agreement, then login, role upload, pay, logout, exit and
 * teardown. Each network step is followed by settle() so its answer is handled before the next
 * call. Nothing is asserted, so a failure shows only as an exception or as missing printed lines.
 */
package com.jw.sdk.tanwan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jiuwan.sdk.config.Configurationer;
import com.tordaro.sdk.dialog.TemporaryAgreementDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: stands in for the game and the jiuwan framework, loads the plug-in on a plain
 * activity and drives each job against the server stand-in (stubs/server, port 8765).
 * Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to stdout, so the SDK's own log lines appear among the
        // HOST lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Static channel configuration, which getLoginExt reads when it builds its extras map.
        Configurationer.getChannelConf().put("channel_sdk_version", "1.0.3");
        // Granting these up front keeps initActivity from starting a permission request, which
        // would stop the flow before any agreement request is sent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TanWanPlugin plugin = new TanWanPlugin();
        TanWanPluginActivity pluginActivity = new TanWanPluginActivity(activity);

        plugin.initApplication(app);
        pluginActivity.onCreate();
        pluginActivity.onStart();
        pluginActivity.onResume();
        plugin.initActivity(activity);
        settle();
        // The dialog is found by its fragment tag. It exists only once the agreement answer has
        // been handled during settle().
        TemporaryAgreementDialog dialog = (TemporaryAgreementDialog) activity.getFragmentManager()
                .findFragmentByTag("tordaro_agreement");
        View view = dialog.getView();
        System.out.println("HOST agreement: " + text(view, "tordaro_tv_dialog_title") + " / "
                + text(view, "tordaro_tv_dialog_content"));
        System.out.println("HOST agrees");
        // The right button is the agree button, and clicking it sends init.
        view.findViewById(id(view, "tordaro_tv_dialog_right")).performClick();
        settle();

        plugin.login(activity);
        settle();
        System.out.println("HOST getLoginData: " + plugin.getLoginData());

        Map<String, Object> role = new HashMap<String, Object>();
        role.put("type", "create");
        role.put("server_id", "1");
        role.put("server_name", "一区");
        role.put("role_id", "1001");
        role.put("role_name", "Hero");
        role.put("level", 12);
        role.put("vip", "3");
        plugin.uploadRole(role);
        settle();

        JSONObject order = new JSONObject();
        order.put("extend", "order-1");
        order.put("amount", "6");
        order.put("product_id", "gem60");
        order.put("product_name", "60 gems");
        order.put("role_id", "1001");
        order.put("role_name", "Hero");
        order.put("server_id", "1");
        order.put("server_name", "一区");
        plugin.pay(order);
        settle();

        System.out.println("HOST getLoginExt: " + plugin.getLoginExt());
        plugin.logout();
        plugin.onExit(() -> System.out.println("HOST exit confirmed"));
        pluginActivity.onPause();
        pluginActivity.onStop();
        pluginActivity.onDestroy();
    }

    private static String text(View view, String name) {
        return String.valueOf(((TextView) view.findViewById(id(view, name))).getText());
    }

    private static int id(View view, String name) {
        return view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
    }

    /** Lets the server's answers arrive and reach their callbacks. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 25 ms allow about one second for answers from the network thread to be
        // posted to the main looper and run. A slower server lets the next step start before the
        // answer arrives.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
