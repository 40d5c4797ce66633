/*
 * Connects the plugin protocol to the HbApi singleton. initActivity asks for storage and
 * phone-state permissions on Android M and later, then starts HbApi with a callback that passes
 * pay, login, logout and exit results to ChannelSdkManager, ChannelListenerContainer or the stored
 * ExitListener. login only goes ahead after onInitResult has set isInit, and getLoginData returns
 * the uid and token saved by onLoginResult. uploadRole keeps level and vip, which pay reuses, so
 * pay sends "0" for both until a role has been uploaded. Most later HbApi calls use the Activity
 * saved in initActivity, so initActivity must run first.
 */
package com.jw.sdk.tanwan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordaro.PayParams;
import com.tordaro.SDKCallBack;
import com.tordaro.UserExtraData;
import com.tordaro.sdk.HbApi;
import com.tordaro.sdk.model.ExtensionBean;
import com.tordaro.sdk.model.SDKUser;
import com.jiuwan.sdk.callback.ExitListener;
import com.jiuwan.sdk.callback.OnSplashFinishListener;
import com.jiuwan.sdk.callback.RealNameCallBack;
import com.jiuwan.sdk.config.Configurationer;
import com.jiuwan.sdk.manager.ChannelSdkManager;
import com.jiuwan.sdk.plugin.PluginProtocol;
import com.jiuwan.sdk.wrapper.ChannelListenerContainer;
import com.u2020.sdk.permissions.Permission;
import com.u2020.sdk.permissions.Permissions;
import com.u2020.sdk.permissions.PermissionsObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TanWanPlugin implements PluginProtocol {

	private String uid;// 记录用户的uid
	private String token;// 登录返回的token（自己服务器校验需要）
	private Activity activity;
	private ExitListener exitListener;
	// 初始化是否成功
	private boolean isInit;
	/**
	 * Requested one at a time on Android M and later, before HbApi is initialised.
	 */
	private String[] mPermissionGroup = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Set by uploadRole and reused by pay, so both must stay numeric strings: pay parses level and
	 * uploadRole parses vip with Integer.parseInt.
	 */
	private String level = "0";
	private String vip = "0";
	// Time of the last "start" upload; "quit" sends the seconds since then.
	private long startTime = System.currentTimeMillis();
	/**
	 * Returns data.get(key) as a string, or def when the key is missing, maps to null or to the
	 * empty string, or when the lookup throws (a null map gives a NullPointerException that is
	 * caught here). Example: {level: 12} gives "12", while {level: ""} gives def.
	 */
	private String safelyGet(Map data, String key,
							 String def) {
		String val;
		try {
			Object raw = data.get(key);
			val = raw == null ? null : String.valueOf(raw);
			if (val == null || val.equals(""))
				val = def;
		} catch (Exception e) {
			val = def;
		}
		return val;
	}
	/**
	 * Turns a role event into UserExtraData, with the type choosing the data type: select_server
	 * 1, create 2, start 3, upgrade 4, quit 5. Any other type returns before anything is
	 * submitted, but level and vip have already been updated. Only upgrade sets a grade time, in
	 * seconds since the epoch.
	 */
	@Override
	public void uploadRole(Map data) {
		level = safelyGet(data, "level", "0");
		vip = safelyGet(data, "vip", "0");
		String type = safelyGet(data, "type", "unknow");
		String createTime = safelyGet(data, "create_time", "0");
		String power = safelyGet(data, "power", "0");
		UserExtraData extraData = new UserExtraData();
		if (type.equals("create")) {
			extraData.setDataType(2);
			extraData.setRoleGradeUTime(0);
		} else if (type.equals("start")){
			extraData.setDataType(3);
			extraData.setRoleGradeUTime(0);
			// Restarts the session clock that a later quit measures against.
			startTime = System.currentTimeMillis();
		} else if (type.equals("select_server")) {
			extraData.setDataType(1);
			extraData.setRoleGradeUTime(0);
		} else if (type.equals("upgrade")) {
			extraData.setDataType(4);
			extraData.setRoleGradeUTime(System.currentTimeMillis() / 1000);
		} else if (type.equals("quit")){
			extraData.setDataType(5);
			extraData.setRoleGradeUTime(0);
			// Session length in whole seconds. Example: start at 1,000,000 ms and quit at
			// 1,125,500 ms gives {"game_duration":125}.
			extraData.setAdditionalParameters("{\"game_duration\":"+((System.currentTimeMillis() - startTime) / 1000)+"}");
		} else {
			return;
		}
		extraData.setServerID(safelyGet(data, "server_id", "0"));
		extraData.setServerName(safelyGet(data, "server_name", ""));
		extraData.setRoleName(safelyGet(data, "role_name", ""));
		extraData.setRoleLevel(level);
		extraData.setRoleID(safelyGet(data, "role_id", "0"));
		extraData.setMoneyNum(safelyGet(data, "balancenum", "0"));
		// create_time, power and vip must be numeric strings; a non-numeric value throws
		// NumberFormatException and nothing is submitted.
		extraData.setRoleCreateTime(Long.parseLong(createTime));
		extraData.setGuildId(safelyGet(data, "partyid", ""));
		extraData.setGuildName(safelyGet(data, "partyname", ""));
		extraData.setGuildLevel("0");
		extraData.setGuildLeader("");
		extraData.setPower(Integer.parseInt(power));
		extraData.setOccupationId(safelyGet(data, "professionid", ""));
		extraData.setOccupationName(safelyGet(data, "profession", ""));
		extraData.setSex("MALE");
		extraData.setVip(Integer.parseInt(vip));
		extraData.setRoleGradeDesc("");
		extraData.setBalance("元宝");
		extraData.setTotalPayAmount("0");
		extraData.setTotalOnlineTime(0);
		HbApi.getInstance().submitExtendData(activity,extraData);
	}

	/**
	 * Builds PayParams from the JSON order. Every key read by getString must be present or
	 * JSONException is thrown, and amount must be an integer string. Role level and vip come from
	 * the last uploadRole, not from params.
	 */
	@Override
	public void pay(JSONObject params) throws JSONException {
		PayParams payParams = new PayParams();
		payParams.setBuyNum(1);// 购买游戏物品数量
		payParams.setCoinNum(100);// 必传字段,透传字段,游戏商品所需要的元宝数
		payParams.setExtension(params.getString("extend"));// 支付回调信息
		payParams.setPrice(Integer.parseInt(params.getString("amount")));// 支付金额
		payParams.setProductId(params.getString("product_id"));// 商品Id
		payParams.setProductName(params.getString("product_name"));// 商品名称
		payParams.setProductDesc(params.getString("product_name"));// 商品描述
		payParams.setRoleId(params.getString("role_id"));// 玩家角色id
		payParams.setRoleLevel(Integer.parseInt(level));// 玩家等级
		payParams.setRoleName(params.getString("role_name"));// 角色名称
		payParams.setServerId(params.getString("server_id"));// 游戏区服id
		payParams.setServerName(params.getString("server_name"));// 游戏区服名称
		payParams.setVip(vip);// 玩家vip等级
		HbApi.getInstance().pay(activity, payParams);
	}

	@Override
	public void initApplication(Context ctx) {

	}

	/**
	 * Opens this app's system settings page so the user can grant a permission by hand; the result
	 * comes back through onActivityResult with request code 7543.
	 */
	private void startSettingActivity() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		activity.startActivityForResult(intent, 7543);
	}

	/**
	 * Saves the Activity for later calls. On Android M and later HbApi is initialised only after
	 * the permissions are granted; on older versions it starts at once. Without onGranted,
	 * initActivity(context, null) is never reached and isInit stays false.
	 */
	@Override
	public void initActivity(Context context) {
		// 初始化sdk
		activity = (Activity) context;
		HbApi.getInstance().onLauncherCreate(activity);
		HbApi.getInstance().setScreenOrientation(1);
		Permissions permissions = new Permissions(activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissions.ensureEach(new PermissionsObserver() {
				@Override
				public void onComplete(String permission) {
					// A non-empty permission name here is taken as one still missing, so the user
					// gets a toast and is sent to settings.
					if(!TextUtils.isEmpty(permission)) {
						Toast.makeText(activity, "请给予"+permission+"权限", Toast.LENGTH_LONG).show();
						startSettingActivity();
					}
				}

				@Override
				public void onDenied() {
				}

				@Override
				public void onGranted() {
					initActivity(context,null);
				}

				@Override
				public void onNext(Permission permission) {
					// A denial with no rationale to show sends the user to the settings page.
					if(!permission.granted && !permission.shouldShowRequestPermissionRationale) {
						startSettingActivity();
					}
				}

			}, mPermissionGroup);
		} else {
			initActivity(context,null);
		}
	}

	/**
	 * Initialises HbApi with the Activity saved by initActivity(Context), not with the context
	 * argument, so that overload must run first.
	 */
	@Override
	public void initActivity(Context context, Bundle bundle) {
		HbApi.getInstance().initSDK(activity, bundle, new SDKCallBack() {
			@Override
			public void onPayResult(int code) {
				// Pay results map to 1 for success, 3 (cancel) for HbApi code 33, and 2 for any
				// other code.
				if (code == HbApi.PAY_SUCCESS) {
					ChannelSdkManager.getInstance().onChannelPay(1,
							"pay success", null);
				} else if (code == 33) {
					ChannelSdkManager.getInstance().onChannelPay(3,
							"pay cancel", null);
				} else {
					ChannelSdkManager.getInstance().onChannelPay(2,
							"pay failed", null);
				}
			}

			@Override
			public void onLogoutResult(int code) {
				// Every logout result, whatever its code, is reported as result 7.
				ChannelListenerContainer.getInstance().onResult(7, "", null);
			}

			@Override
			public void onLoginResult(SDKUser sdkUser) {
				// Saved for getLoginData.
				uid = sdkUser.getUserID(); // 获取用户uid（用户唯一标识）
				token = sdkUser.getToken(); // 获取登录返回的token
				ChannelSdkManager.getInstance().onChannelLogined(1,
						"login success", null);
			}

			@Override
			public void onInitResult(int code) {
				// 初始化完成
				isInit = true;
			}

			@Override
			public void onExtension(ExtensionBean bean) {
				// 渠道扩展数据返回，sdk未使用
			}

			// Confirms through the listener stored by onExit, whatever the exit flag is.
			@Override
			public void onExitResult(boolean exit) {
				// 退出游戏处理
				exitListener.onConfirm();
			}
		});
	}

	@Override
	public boolean isLogined() {
		return false;
	}

	@Override
	public void login(Context context) {
		// isInit is set only by HbApi's init callback. Before that, login is reported as failed
		// with code 2 and HbApi is not called.
		if (isInit) {
			login(context, 0);
		} else {
			ChannelSdkManager.getInstance().onChannelLogined(2,
					"init failed", null);
		}
	}

	@Override
	public void logout() {
		HbApi.getInstance().logout(activity);
	}

	@Override
	public void login(Context context, int i) {
		HbApi.getInstance().login((Activity) context);
	}

	@Override
	public void loginDataCallback(JSONObject jsonObject) {
	}

	/**
	 * Returns the uid and token from the last login. Before any login both are null, and
	 * JSONObject.put with a null value removes the key, so an empty object comes back.
	 */
	@Override
	public JSONObject getLoginData() {
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			data.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public JSONObject getPayData() {
		return null;
	}

	/**
	 * Reads channel_sdk_version from the channel configuration; a JSONException is logged and the
	 * map is returned empty.
	 */
	@Override
	public HashMap<String, Object> getLoginExt() {
		HashMap<String, Object> extField = new HashMap<String, Object>();
		try {
			extField.put(
					"channel_sdk_version",
					Configurationer.getChannelConf()
							.getValue("channel_sdk_version").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extField;
	}

	@Override
	public HashMap<String, Object> geyPayResult() {
		return null;
	}

	@Override
	public HashMap<String, Object> getLoginResult() {
		return null;
	}

	/**
	 * The listener must be stored before exit is requested, because HbApi reports the outcome
	 * through onExitResult.
	 */
	@Override
	public void onExit(ExitListener exitListener) {
		this.exitListener = exitListener;
		HbApi.getInstance().exit(activity);
	}

	/**
	 * Same content as getLoginExt.
	 */
	@Override
	public HashMap<String, Object> getPayExt() {
		HashMap<String, Object> extField = new HashMap<String, Object>();
		try {
			extField.put("channel_sdk_version", Configurationer.getChannelConf()
					.getValue("channel_sdk_version").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extField;
	}

	@Override
	public void splashAction(Context context) {
	}

	@Override
	public Map<String, Object> getIdentityInfo() {
		return null;
	}

	@Override
	public void verifyRealName(RealNameCallBack realNameCallBack) {

	}

	@Override
	public boolean isSupportLogout() {
		return false;
	}

	@Override
	public void startCustomService() {

	}

	@Override
	public boolean isSupportLogoutCallback() {
		return false;
	}

	@Override
	public void splashAction(Context context, OnSplashFinishListener onSplashFinishListener) {
	}

	@Override
	public boolean isNeedJump() {
		return false;
	}

	@Override
	public void jumpLeisureSubject() {

	}

	@Override
	public void ownLogined(JSONObject jsonObject) {

	}

	@Override
	public void accountSwitch(Context context) {

	}

	/**
	 * Uses the passed context, not the stored activity.
	 */
	@Override
	public void onDestory(Context context) {
		HbApi.getInstance().onDestroy((Activity) context);
	}

	@Override
	public void passPayInfo(Map map) {
	}
}
