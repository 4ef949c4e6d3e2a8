/*
 * Unity activity that links the game to the loaded SDK. It forwards each Android lifecycle
 * callback to the SDKBase subclass obtained in onCreate, and it exposes the ISDK actions the game
 * calls, posting those actions to the UI thread. Answers go back to the game through sendCallback,
 * which sends a method name and a string to one fixed Unity object. JSON from the game is turned
 * into UserExtraData or PayParams before it reaches the SDK. It also answers device queries
 * through PhoneInfo and can report mobile signal changes. sdk is set only in onCreate, so the
 * forwarding methods rely on it having run.
 */
package org.jalvevo.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.jalvevo.PhoneInfo;
import org.jalvevo.sdk.interfaces.IPhoneInfo;
import org.jalvevo.sdk.interfaces.ISDK;
import org.jalvevo.sdk.model.PayParams;
import org.jalvevo.sdk.model.UserExtraData;
import org.jalvevo.sdk.util.APNUtil;
import org.jalvevo.sdk.util.CpuUtils;
import org.json.JSONObject;

public class SDKUnityContext extends UnityPlayerActivity implements ISDK, IPhoneInfo {

	/**
	 * Name of the Unity GameObject that receives every callback; it must exist in the scene and
	 * have methods named by the constants below.
	 */
	public static final String CALLBACK_GAMEOBJECT_NAME = "Main Camera";
	public static final String CALLBACK_INIT = "OnInitSuc";
	public static final String CALLBACK_LOGIN = "OnLoginSuc";
	public static final String CALLBACK_PAY = "OnPaySuc";
	public static final String CALLBACK_LOGOUT = "OnLogout";
	public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";

	/**
	 * CALLBACK_MOBILE_CHANGED is sent by monitorPhoneStatus with a level from 0 to 4.
	 */
	public static final String CALLBACK_BATTERY_CHANGED = "OnBatteryChanged";
	public static final String CALLBACK_MOBILE_CHANGED = "OnMobileSignalChanged";
	public static final String CALLBACK_WIFI_CHANGED = "OnWifiSignalChanged";

	/**
	 * Delivers funcName with args to the Unity object, and the game sees a null args as an empty
	 * string.
	 */
	public void sendCallback(String funcName, String args) {
		if (args == null) {
			args = "";
		}
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, funcName, args);
	}

	/**
	 * Set once in onCreate from SDKBase.getInstance, and every forwarding method below reads it.
	 */
	private SDKBase sdk;

	/**
	 * Shows the dialog only when no network is available and does not wait for it, so onCreate
	 * goes on to load the SDK. The settings screen is opened with request code 0, and its result
	 * reaches onActivityResult and the SDK like any other result.
	 */
	private void checkNetwork() {
		if (!APNUtil.isNetworkAvailable(this)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetwork();
		// Needs SDK_CLASS metadata naming a loadable SDKBase subclass. If getInstance returns
		// null, the next line throws, and so would every later forward.
		sdk = SDKBase.getInstance(this);
		sdk.onActivityCreate(this, savedInstanceState);
	}

	@Override
	protected void onRestart() {
		// In each lifecycle forward the Unity player's handling runs first, then the SDK hook for
		// the same event.
		super.onRestart();
		sdk.onActivityRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onActivityDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onActivityNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onActivityConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		sdk.onActivityWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		sdk.onActivityRequestPermissionsResult(requestCode, permissions,grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sdk.onActivityBackPressed();
	}

	@Override
	public void initSDK() {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise posts
		// it. From another thread this returns before the SDK starts, and the other actions behave
		// the same way.
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.init();
			}
		});
	}

	@Override
	public void login() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.login();
			}
		});
	}

	@Override
	public void loginCustom(final String customData) {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.loginCustom(customData);
			}
		});
	}

	@Override
	public void switchLogin() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.switchLogin();
			}
		});
	}

	@Override
	public void showAccountCenter() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.showAccountCenter();
			}
		});
	}

	@Override
	public void logout(final String serverId, final String roleId, final String roleName, final String roleLevel) {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.logout(serverId, roleId, roleName, roleLevel);
			}
		});
	}

	@Override
	public void submitExtraData(final String jsonData) {
		// Parsing runs on the caller's thread before posting. A bad or incomplete JSON is not
		// passed to the SDK.
		final UserExtraData extraData = parseGameData(jsonData);
		if (extraData == null) {
			return;
		}
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.submitExtraData(extraData);
			}
		});
	}

	@Override
	public void exit() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.exit();
			}
		});
	}

	@Override
	public void pay(final String jsonData) {
		// A parse failure still passes a partly filled PayParams to the SDK.
		final PayParams params = parsePayParams(jsonData);
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.pay(params);
			}
		});
	}

	@Override
	public boolean isSupportExit() {
		// Unlike the actions, these checks and the bundle getters below run on the caller's thread
		// and return the SDK's answer directly.
		return sdk.isSupportExit();
	}

	@Override
	public boolean isSupportAccountCenter() {
		return sdk.isSupportAccountCenter();
	}

	@Override
	public boolean isSupportLogout() {
		return sdk.isSupportLogout();
	}

	@Override
	public String bundleVersion() {
		return sdk.bundleVersion(this);
	}

	@Override
	public String shortBundleVersion() {
		return sdk.shortBundleVersion(this);
	}

	@Override
	public String gameID() {
		return sdk.gameID(this);
	}

	@Override
	public String bundleIdentifier() {
		return sdk.bundleIdentifier(this);
	}

	@Override
	public void FBShare() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.FBShare();
			}
		});
	}

	@Override
	public void playAD() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.playAD();
			}
		});
	}

	@Override
	public void goToShop() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.goToShop();
			}
		});
	}

	@Override
	public void giveALike() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.giveALike();
			}
		});
	}

	@Override
	public void Invite(final String serverId, final String roleId, final String roleName, final String roleLevel, final String inviteCode) {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.Invite(serverId, roleId, roleName, roleLevel, inviteCode);
			}
		});
	}

	/**
	 * Returns null if a key is missing or mistyped. serverID is read as an int, unlike the string
	 * server IDs used elsewhere.
	 */
	private UserExtraData parseGameData(String jsonData) {
		UserExtraData data = new UserExtraData();
		try {
			// A null or non-object jsonData also ends in the catch and gives null.
			JSONObject json = new JSONObject(jsonData);
			data.setDataType(json.getInt("dataType"));
			data.setRoleID(json.getString("roleID"));
			data.setRoleName(json.getString("roleName"));
			data.setRoleCTime(json.getLong("roleCTime"));
			data.setRoleLevel(json.getString("roleLevel"));
			data.setGuild(json.getString("guild"));
			data.setServerID(json.getInt("serverID"));
			data.setServerName(json.getString("serverName"));
			data.setMoneyNum(json.getLong("moneyNum"));
			data.setVipLevel(json.getInt("vipLevel"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * The first failing key stops parsing and later fields stay at their defaults. roleLevel is an
	 * int here but a string in UserExtraData.
	 */
	private PayParams parsePayParams(String jsonData) {
		PayParams params = new PayParams();
		try {
			// For a null or unparsable jsonData every field keeps its default, and that empty
			// PayParams is still passed to sdk.pay.
			JSONObject json = new JSONObject(jsonData);
			params.setProductId(json.getString("productId"));
			params.setProductName(json.getString("productName"));
			params.setProductDesc(json.getString("productDesc"));
			params.setPrice(json.getDouble("price"));
			params.setRatio(json.getInt("ratio"));
			params.setBuyNum(json.getInt("buyNum"));
			params.setCoinNum(json.getInt("coinNum"));
			params.setServerId(json.getString("serverId"));
			params.setServerName(json.getString("serverName"));
			params.setRoleId(json.getString("roleId"));
			params.setRoleName(json.getString("roleName"));
			params.setRoleLevel(json.getInt("roleLevel"));
			params.setVip(json.getString("vip"));
			params.setGuild(json.getString("guild"));
			params.setBalance(json.getLong("balance"));
			params.setOrderID(json.getString("orderID"));
			params.setExtension(json.getString("extension"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Posting to the UI thread lets background code call this, such as parseSDKToken running
	 * inside an executeProtocol listener.
	 */
	public void showToast(final String msg) {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Battery and Wi-Fi signal broadcasts go to SDKBroadcastReceiver, and mobile signal changes
	 * are turned into a level here.
	 */
	public void monitorPhoneStatus() {
		SDKUnityContext.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				// The battery change broadcast is sticky, so the receiver gets the current battery
				// state right after registering.
				SDKUnityContext.this.registerReceiver(new SDKBroadcastReceiver(), filter);

				TelephonyManager tm = (TelephonyManager) SDKUnityContext.this.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(new PhoneStateListener() {
					@Override
					public void onSignalStrengthsChanged(SignalStrength signalStrength) {
						super.onSignalStrengthsChanged(signalStrength);

						// getGsmSignalStrength gives asu, normally 0 to 31. The mapping is: 0 to 2
						// or 99 gives 0, 3 to 4 gives 1, 5 to 7 gives 2, 8 to 11 gives 3, and 12
						// and up gives 4. For example, asu 10 fails the first two tests and passes
						// asu >= 8, so level is 3.
						int asu = signalStrength.getGsmSignalStrength();
						int level = 0;

						// asu 99 表示信号未知
						if (asu <= 2 || asu == 99) {
							level = 0;
						} else if (asu >= 12) {
							level = 4;
						} else if (asu >= 8) {
							level = 3;
						} else if (asu >= 5) {
							level = 2;
						} else {
							level = 1;
						}

						SDKUnityContext.this.sendCallback(CALLBACK_MOBILE_CHANGED, String.valueOf(level));
					}
				}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}
		});
	}

	/**
	 * finish only schedules closing, and System.exit then ends the process at once, so onDestroy
	 * and its forward to the SDK may not run.
	 */
	public void quitApplication() {
		this.finish();
		System.exit(0);
	}

	@Override
	public String getDeviceID() {
		return PhoneInfo.getDeviceID(this);
	}

	@Override
	public String getModel() {
		return PhoneInfo.getModel();
	}

	@Override
	public String getNetworkCode() {
		return PhoneInfo.getNetworkCode(this);
	}

	@Override
	public String getNetworkType() {
		return PhoneInfo.getNetworkType(this);
	}

	@Override
	public String getResolution() {
		return PhoneInfo.getResolution(this);
	}

	@Override
	public String getOS() {
		return PhoneInfo.getOS();
	}

	@Override
	public String getTotalMemory() {
		return PhoneInfo.getTotalMemory(this);
	}

	@Override
	public String getAvailMemory() {
		return PhoneInfo.getAvailMemory(this);
	}

	@Override
	public String getChannelID() {
		// Read from package data through SDKPackage, not through the loaded SDK.
		return SDKPackage.getChannelId(this);
	}
	
	public String getCpuModelName() {
		return CpuUtils.getModelName();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The SDK's boolean is ignored, so the event always goes on to normal dispatch, and the
		// activity's own result is returned.
		sdk.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
