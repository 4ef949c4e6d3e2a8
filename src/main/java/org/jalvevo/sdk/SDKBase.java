/*
 * Loads one SDK subclass, chosen at runtime by a class name in the app's metadata, and gives the
 * Unity activity a common set of lifecycle hooks, game actions and capability checks to forward to
 * it. Subclasses implement the abstract members, and the base adds app info getters and a server
 * helper. executeProtocol adds gameId and channelId to a protocol, encrypts it, sends it as a GET
 * on a new thread, decrypts the reply and hands it to a listener. parseSDKToken then turns such a
 * reply into an SDKToken. Both helpers reach the activity through getSDKUnityContext, which must
 * not return null when they run.
 */
package org.jalvevo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jalvevo.sdk.model.PayParams;
import org.jalvevo.sdk.model.SDKToken;
import org.jalvevo.sdk.model.UserExtraData;
import org.jalvevo.sdk.util.DataTranslator;
import org.jalvevo.sdk.util.PackageMetaData;
import org.jalvevo.sdk.util.StreamTool;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKBase {

	/**
	 * Shared by every caller of getInstance and set only there, once a subclass has been created.
	 */
	private static SDKBase instance;
	
	/**
	 * Used by genReqData for the game and channel IDs and by parseSDKToken to show failure
	 * messages.
	 */
	protected abstract SDKUnityContext getSDKUnityContext();
	
	/**
	 * Creates the subclass through its public no-argument constructor and caches it. Missing
	 * metadata, an unknown class, a failed constructor and a class that is not an SDKBase are all
	 * caught: the trace is printed, null is returned and instance stays null, so the next call
	 * tries again.
	 */
	public static SDKBase getInstance(Context context)
	{
		if (instance == null) {
			try {
				String className = getClassName(context);
				instance = (SDKBase) Class.forName(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * The key is SDKConstant.META_DATA_SDK, and the declared exception is caught by getInstance.
	 */
	private static String getClassName(Context context) throws PackageManager.NameNotFoundException {
		return PackageMetaData.getString(context, SDKConstant.META_DATA_SDK);
	}

	public abstract void onActivityCreate(SDKUnityContext activity, Bundle savedInstanceState);

	public abstract void onActivityRestart(SDKUnityContext activity);

	public abstract void onActivityStart(SDKUnityContext activity);

	public abstract void onActivityResume(SDKUnityContext activity);

	public abstract void onActivityPause(SDKUnityContext activity);

	public abstract void onActivityStop(SDKUnityContext activity);

	public abstract void onActivityDestroy(SDKUnityContext activity);

	public abstract void onActivityNewIntent(Intent intent);

	public abstract void onActivityConfigurationChanged(Configuration newConfig);

	public abstract void onActivityWindowFocusChanged(boolean hasFocus);

	public abstract void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onActivityBackPressed();

	public String bundleVersion(Context context) {
		return PackageMetaData.getVersionName(context);
	}

	public String shortBundleVersion(Context context) {
		return PackageMetaData.getVersionCode(context);
	}

	public String gameID(Context context) {
		return SDKPackage.getGameId(context);
	}

	public String bundleIdentifier(Context context) {
		return context.getPackageName();
	}
	
	/**
	 * onFinish receives the decrypted reply, or null if building, sending or decrypting the
	 * request failed.
	 */
	public interface ProtocolExecutionListener {
		void onFinish(String data);
	}
	
	public abstract void init();// 初始化sdk
	
	public abstract void login();// 登录
	
	public abstract void loginCustom(String nickname);// 自定义登录
	
	public abstract void switchLogin();// 切换帐号：游戏内切换帐号
	
	public abstract void showAccountCenter();// 显示SDK账号中心
	
	public abstract void logout(String serverId, String roleId, String roleName, String roleLevel);// 退出帐号
	
	public abstract void submitExtraData(UserExtraData extraData);// 提交游戏数据
	
	public abstract void exit();// 应用退出
	
	public abstract void pay(PayParams params);// 支付
	
	public abstract void FBShare();// facebook分享

	public abstract void playAD();// 广告

	public abstract void goToShop();// 商店

	public abstract void giveALike();// 点赞

	public abstract void Invite(String serverId, String roleId, String roleName, String roleLevel, String inviteCode);// 邀请

	/**
	 * Runs the request on a new background thread, so the listener is called on that thread and
	 * not the UI thread. On any exception the listener is called with null.
	 */
	protected final void executeProtocol(final SDKProtocol protocol, final ProtocolExecutionListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String reqData = genReqData(protocol);
					String resData = getResData(reqData);
					if (listener != null) {
						listener.onFinish(resData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFinish(null);
					}
				}
			}
		}).start();
	}

	private String getResData(String reqData) throws IOException {
		// The request string is appended as the value of the data parameter with no URL encoding
		// here. The system property sdk.server.url points the app at another server.
		URL url = new URL(System.getProperty("sdk.server.url", SDKConstant.SERVER_URL) + reqData);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Connecting and reading each time out after 5000 ms.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		//通过输入流获取服务器返回数据
		InputStream inStream = conn.getInputStream();
		// Reads the whole body, then decodes it with the platform default charset before
		// decryption.
		String result = new String(StreamTool.readInputStream(inStream));
		
		return DataTranslator.decrypt(result);
	}

	/**
	 * Adds gameId and channelId to the caller's protocol object itself, so the object still holds
	 * them after the call. They are added before encryption so that they are part of the sent
	 * data.
	 */
	private String genReqData(SDKProtocol protocol) throws JSONException {
		String gameId = SDKPackage.getGameId(getSDKUnityContext());
		String channelId = SDKPackage.getChannelId(getSDKUnityContext());
		protocol.put("gameId", gameId);
		protocol.put("channelId", channelId);
		Log.e("genReqData=============", protocol.toString());
		return DataTranslator.encrypt(protocol.toString());
	}

	/**
	 * A result of 1 means success, and then userId, sdkUserId, userName, sdkUserName, token and
	 * extension must all be present or a JSONException reaches the caller. For a reply with result
	 * 0 and msg x, x is shown as a toast and the token comes back with suc false and the other
	 * fields unset. A missing result key also throws.
	 */
	protected final SDKToken parseSDKToken(String data) throws JSONException {
		SDKToken token = new SDKToken();
		JSONObject json = new JSONObject(data);
		boolean suc = json.getInt("result") == 1;
		token.setSuc(suc);
		if (suc) {
			token.setUserID(json.getString("userId"));
			token.setSdkUserID(json.getString("sdkUserId"));
			token.setUsername(json.getString("userName"));
			token.setSdkUsername(json.getString("sdkUserName"));
			token.setToken(json.getString("token"));
			token.setExtension(json.getString("extension"));
		} else {
			// showToast posts to the UI thread, so this works from the worker thread where
			// executeProtocol's listener runs.
			getSDKUnityContext().showToast(json.getString("msg"));
		}
		return token;
	}

	/**
	 * The activity calls these capability checks directly on the caller's thread, not through the
	 * UI thread.
	 */
	public abstract boolean isSupportExit();

	public abstract boolean isSupportAccountCenter();

	public abstract boolean isSupportLogout();

	public abstract boolean dispatchTouchEvent(MotionEvent ev);
}
