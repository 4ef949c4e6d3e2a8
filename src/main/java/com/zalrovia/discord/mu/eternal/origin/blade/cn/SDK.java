/*
 * Connects a Unity game, reached through SDKUnityContext, to the UnlockSDK singleton. It forwards
 * Android activity lifecycle events, runs login, role reporting, payment, ads and link sharing,
 * and reports outcomes back to the game as named sendCallback messages such as OnInitSuc,
 * OnLoginSuc, OnActiveAd, OnADComplete and OnPaySuc. onActivityCreate stores the context that
 * every other method and callback uses, so it has to run before any of them. Login flows from
 * UnlockSDK.login through a server check to loginListener, which answers the game and keeps the
 * SDK user id that pay later sends as extra data. submitExtraData records the server name that
 * logout and Invite reuse.
 */
package com.zalrovia.discord.mu.eternal.origin.blade.cn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;

import java.util.Currency;

import org.jalvevo.sdk.SDKBase;
import org.jalvevo.sdk.SDKProtocol;
import org.jalvevo.sdk.SDKUnityContext;
import org.jalvevo.sdk.model.PayParams;
import org.jalvevo.sdk.model.SDKToken;
import org.jalvevo.sdk.model.UserExtraData;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK extends SDKBase{
	/**
	 * Holds null until onActivityCreate runs; every forwarding method and anonymous callback reads
	 * this field instead of a parameter.
	 */
	private SDKUnityContext context;
	/**
	 * Starts true and is checked by init before it answers the game.
	 */
	private boolean isInit = true;
	private String inviteLink = "";
	/**
	 * Written only when loginListener sees a successful token; after a failed login it keeps the
	 * id from the last success, and pay sends it as ext_data.
	 */
	private String strUserId = "";
	/**
	 * Set by each submitExtraData call, so logout and Invite send the server name from the latest
	 * reported role event rather than one passed to them.
	 */
	private String strServerName = "";

	private static final String TAG = "unlock";
	/**
	 * Compared with UserExtraData.getDataType in submitExtraData; any other value makes no report.
	 */
	public static final int DATATYPE_SELECT_SERVER = 1;
	public static final int DATATYPE_CREATE_ROLE = 2;
	public static final int DATATYPE_ENTER_GAME = 3;
	public static final int DATATYPE_LEVEL_UP = 4;
	@Override
	protected SDKUnityContext getSDKUnityContext(){
		return context;
	}
	@Override
	public void onActivityCreate(SDKUnityContext context, Bundle savedInstanceState)
	{

		this.context = context;
		// onCreate runs before init and splash, all against the same context; OnInitSuc is then
		// sent at once, without waiting for any result from the SDK.
		UnlockSDK.getInstance().onCreate(context,savedInstanceState);
		// 初始化sdk
		UnlockSDK.getInstance().init(context,true);

		UnlockSDK.getInstance().splash(context, true);
		context.sendCallback("OnInitSuc",null);
	}
	// android activity生命周期函数,onRestart里不需调接入接口
	@Override
	public void onActivityRestart(SDKUnityContext context)
	{
	}
	// android activity生命周期函数
	@Override
	public void onActivityStart(SDKUnityContext context)
	{
		// onStart
		UnlockSDK.getInstance().onStart(context);
	}
	// android activity生命周期函数
	@Override
	public void onActivityResume(SDKUnityContext context)
	{
		// onResume
		UnlockSDK.getInstance().onResume(context);
	}
	// android activity生命周期函数
	@Override
	public void onActivityPause(SDKUnityContext context)
	{
		// onPause
		UnlockSDK.getInstance().onPause(context);
	}
	// android activity生命周期函数
	@Override
	public void onActivityStop(SDKUnityContext context)
	{
		// onStop
		UnlockSDK.getInstance().onStop(context);
	}
	// android activity生命周期函数
	@Override
	public void onActivityDestroy(SDKUnityContext context)
	{
		// onDestroy
		UnlockSDK.getInstance().onDestroy(context);
	}
	// android activity生命周期函数
	@Override
	public void onActivityNewIntent(Intent intent)
	{
		// The Intent is forwarded with the stored context, since this callback receives no context
		// of its own.
		UnlockSDK.getInstance().onNewIntent(context,intent);
	}

	@Override
	public void onActivityConfigurationChanged(Configuration newConfig) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 接入UnlockSDK的接口
		UnlockSDK.getInstance().onActivityResult(context,requestCode, resultCode, data);
	}

	@Override
	public void onActivityBackPressed() {
		UnlockSDK.getInstance().onBackPressed(context);
		Log.e(TAG, "onActivityBackPressed: ======================back==============" );
	}

	@Override
	public void init() {
		// Each call sends OnInitSuc again while isInit is true, so the game can receive it twice:
		// once from onActivityCreate and once from init.
		if (isInit){
			// 获取相应的回调(此处没对接其他渠道的可直接发送初始化回调消息)
			context.sendCallback("OnInitSuc",null);
		}
	}

	@Override
	public void login() {
		// Success, failure and cancel all end with an OnLoginSuc message. Success reaches it only
		// after the server check in loginListener.
		UnlockSDK.getInstance().login(context, new UnlockInterface.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				Log.e(TAG, "onSuccess: 登陆成功============");
				// A new ad listener is registered on every successful login, before the server
				// check starts. OnActiveAd tells the game that an ad is loaded and that playAD can
				// show it.
				UnlockSDK.getInstance().advertReady(context, new UnlockInterface.AdsListener() {
					@Override
					public void onAdsStart() {
						Log.e(TAG, "onAdsStart: ============");
					}

					@Override
					public void onAdsReady(boolean isLoaded) {
						Log.e(TAG, "onAdsReady: " + isLoaded + "================");
						if (isLoaded){
							context.sendCallback("OnActiveAd",null);
						}
					}

					@Override
					public void onAdsFinish(boolean isCompleted) {
						Log.e(TAG, "onAdsFinish: " + isCompleted + "=================");
						// Only a completed ad sends OnADComplete; an unfinished ad or an error
						// sends nothing to the game.
						if (isCompleted){
							context.sendCallback("OnADComplete",null);
						}
					}

					@Override
					public void onAdsError() {
						Log.e(TAG, "onAdsError: error");
					}
				});
				// The server check answers the game with OnLoginSuc; a failed or cancelled login
				// answers it with isSuc false.
				try {
					// 用登录返回的 token 向服务端校验
					SDKProtocol protocol = new SDKProtocol("20007");
					// The login token goes under the sessionId key, and the protocol result
					// arrives in loginListener.onFinish. If put throws JSONException, the trace is
					// printed and no OnLoginSuc reaches the game.
					protocol.put("sessionId",token);
					executeProtocol(protocol, loginListener);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFail(int error_state, String error_msg) {
				Log.e(TAG, "onFail: 登陆失败error_state:" + error_state + error_msg);
				context.sendCallback("OnLoginSuc", "{\"isSuc\":false,\"isSwitchAccount\":false}");

			}

			@Override
			public void onCancel() {
				Log.e(TAG, "onCancel: UnlockSDK Login cancel");
				context.sendCallback("OnLoginSuc", "{\"isSuc\":false,\"isSwitchAccount\":false}");
			}
		});
	}
	@Override
	public void loginCustom(String customData) {

	}
	@Override
	public void switchLogin() {

	}

	@Override
	public void showAccountCenter() {

	}

	// 游戏退出时调用
	@Override
	public void logout(String serverId, String roleId, String roleName, String roleLevel) {
		// Integer.parseInt throws NumberFormatException unless roleLevel is a decimal integer; for
		// example, "12" becomes 12. The server name comes from strServerName. Results are only
		// logged, and nothing is sent back to the game.
		UnlockSDK.getInstance().reportQuitRole(context, "命运之遗",serverId,strServerName,roleId,roleName,Integer.parseInt(roleLevel),new UnlockInterface.Callback<String>() {
			@Override
			public void onSuccess(String s) {
				Log.e(TAG, "onSuccess: logout success" + s);
			}

			@Override
			public void onFail(int i, String s) {
				Log.e(TAG, "onFail: logout fail " + i + " " + s);
			}

			@Override
			public void onCancel() {
				Log.e(TAG, "onCancel: logout cancel" );
			}
		});

	}

	@Override
	public void submitExtraData(UserExtraData data) {
		// This is stored before the role level is parsed, so the server name is updated even when
		// parsing throws later.
		strServerName = data.getServerName();
		String game_name = "命运之遗";
		// Appending an empty string turns the server ID into its text form, whatever its type.
		String server_id = data.getServerID() + "";
		String server_name = data.getServerName();
		String role_id = data.getRoleID();
		String role_name = data.getRoleName();
		// Parsing happens before the switch, so a non-numeric level throws for every data type,
		// including server selection, which never uses the level.
		int role_level = Integer.parseInt(data.getRoleLevel());
		int dataType = data.getDataType();
		// Every branch reports to UnlockSDK and only logs the result; no callback goes to the
		// game.
		switch (dataType) {
			case DATATYPE_SELECT_SERVER:
				UnlockSDK.getInstance().reportSelectServer(context, game_name,server_id,server_name, new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess: 选择服务器成功" + s);
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail: 选择服务器失败" + i + " " + s);
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel: 选择服务器取消");
					}
				});
				break;
			case DATATYPE_CREATE_ROLE:
				UnlockSDK.getInstance().reportCreateRole(context, game_name, server_id, server_name, role_id, role_name, role_level, new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess: 创建角色成功" + s.toString());
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail: 创建角色失败" + s + " " + i);

					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel: 创建角色取消");
					}
				});
				break;
			case DATATYPE_ENTER_GAME:
				UnlockSDK.getInstance().reportEnterRole(context,game_name,server_id,server_name,role_id,role_name,role_level, new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess: 进入游戏成功" + s.toString());
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail: 进入游戏取消" + s + " " + i);
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel: 进入游戏取消");

					}
				});
				break;
			case DATATYPE_LEVEL_UP:
				UnlockSDK.getInstance().reportLevelUp(context, game_name,server_id,server_name,role_id,role_name,role_level, new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess: 角色升级成功" + s.toString());
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail: 角色升级失败" + s + " " + i);
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel: 角色升级取消");

					}
				});
				break;
		}
	}

	@Override
	public void exit() {
		// The dialog is built on the context, so SDKUnityContext is used here as an Android
		// Context; the negative button has no listener and only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("退出")
				.setMessage("是否退出游戏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// 游戏退出
						context.finish();
						// The process ends right after the activity is asked to finish.
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void pay(PayParams data) {
		double price = data.getPrice();
		String product_gold_id = "";
		String product_gold_name = "";
		// 按价格的整数部分对应商店商品
		switch ((int)price) {
			case 0 :
				product_gold_id = "unlock_lodcn_google_1";
				product_gold_name = "60钻石";
				break;
			case 4:
				product_gold_id = "unlock_lodcn_google_2";
				product_gold_name = "300钻石";
				break;
			case 9:
				product_gold_id = "unlock_lodcn_google_3";
				product_gold_name = "600钻石";
				break;
			case 19:
				product_gold_id = "unlock_lodcn_google_4";
				product_gold_name = "1200钻石";
				break;
			case 49:
				product_gold_id = "unlock_lodcn_google_6";
				product_gold_name = "3200钻石";
				break;
			case 99:
				product_gold_id = "unlock_lodcn_google_7";
				product_gold_name = "6480钻石";
				break;
		}
		Log.e(TAG, "pay: price = ==================== " + data.getPrice());
		// The full price, fraction included, is charged in US dollars; the truncation above only
		// chooses the product.
		Currency amount_currency = Currency.getInstance("USD");
		String game_name = "命运之遗";
		String server_id = data.getServerId();
		String server_name = data.getServerName();
		String role_id = data.getRoleId();
		String role_name = data.getRoleName();
		int role_level = data.getRoleLevel();
		String product_id = data.getProductId();
		String product_name = data.getProductName();
		String product_desc = data.getProductDesc();
		String cp_trade_sn = data.getOrderID();
		String ext_data = strUserId;
		// is_game_currency is always true here, so every purchase is passed to UnlockSDK as game
		// currency.
		boolean is_game_currency = true;
		Log.e(TAG, "pay: " + product_gold_id + " " + product_gold_name);
		UnlockSDK.getInstance().pay(context, price ,amount_currency,game_name,server_id,server_name,role_id,role_name,
                role_level,product_id,product_name,product_desc,product_gold_id,product_gold_name,cp_trade_sn,ext_data,
				is_game_currency,new UnlockInterface.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess: 充值成功" + s);
				// Only success notifies the game; failure and cancel are logged and nothing more.
				context.sendCallback("OnPaySuc",null);
            }

            @Override
            public void onFail(int i, String s) {
                Log.e(TAG, "onFail: 充值失败error_state" + i + s);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: 充值取消");
            }
        });
	}

	@Override
	public boolean isSupportExit() {
		return true;
	}

	@Override
	public boolean isSupportAccountCenter() {
		return true;
	}

	@Override
	public boolean isSupportLogout() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		UnlockSDK.getInstance().dispatchTouchEvent(context,ev);
		// Every touch event is forwarded to UnlockSDK and reported as handled by returning true.
		return true;
	}

	@Override
	public void onActivityWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		UnlockSDK.getInstance().onRequestPermissionsResult(context,requestCode,permissions,grantResults);
	}

	/**
	 * Receives the server's answer to the login check started in login's onSuccess.
	 */
	private SDKBase.ProtocolExecutionListener loginListener = new SDKBase.ProtocolExecutionListener() {
		@Override
		public void onFinish(String result) {
			JSONObject json = new JSONObject();

			try {
				// OnLoginSuc is always sent, whatever the outcome, so the game must read isSuc. A
				// missing (null) or unparsable result leaves isSuc false.
				json.put("isSuc", false);
				json.put("isSwitchAccount", false);
				SDKToken token = parseSDKToken(result);
				json.put("isSuc", token.isSuc());
				Log.e(TAG, "onFinish: authResult.isSuc()================" + token.isSuc());
				// The user fields and strUserId are added only for a successful token, so a failed
				// check leaves the previous strUserId in place.
				if (token.isSuc()) {
					json.put("userID", token.getUserID());
					json.put("sdkUserID", token.getSdkUserID());
					json.put("username", token.getUsername());
					json.put("sdkUsername", token.getSdkUsername());
					json.put("token", token.getToken());
					strUserId = token.getSdkUserID();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This send sits after the try, so the game gets OnLoginSuc even when an exception was
			// caught while building the JSON.
			context.sendCallback("OnLoginSuc", json.toString());
		}
	};
	@Override
	public void FBShare(){
		final String prefix = "http://downloads.example/download/game.php";
		String linkContentTitle = "";
		String linkContentUrl = prefix;
		String linkContentDescription = "";
		String linkImageUrl = "";
		// The title, description and image are empty, so only the fixed link URL is shared;
		// results are only logged.
		UnlockSDK.getInstance().fbShareLink(context, linkContentTitle,linkContentUrl,linkContentDescription,linkImageUrl,
				new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess:2 " + s);
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail:  ===2=" + i + " " + s);
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel:2 cancel");
					}
				});
	}
	@Override
	public void playAD(){
		// Shows the ad that the listener registered in login reported as loaded through
		// OnActiveAd.
		UnlockSDK.getInstance().advertShow(context);
	}
	@Override
	public void goToShop() {
		UnlockSDK.getInstance().openGooglePlayStore(context);
	}
	@Override
	public void giveALike() {
		String url = "https://page.example/gamepage/";
		UnlockSDK.getInstance().openFacebookPage(context,url);
	}
	@Override
	public void Invite(String serverId, String roleId,String roleName, String roleLevel, String inviteCode) {
		// The link combines the given role data and invite code with strServerName and is kept in
		// inviteLink. A non-numeric roleLevel makes parseInt throw before anything is shared.
		inviteLink = UnlockSDK.getInstance().getGameInviteShareLink(context,serverId,strServerName,roleId,roleName,Integer.parseInt(roleLevel),inviteCode);
		Log.e(TAG, "Invite: link ============= " + inviteLink);
		String linkContentTitle = "";
		String linkContentUrl = inviteLink;
		String linkContentDescription = "";
		String linkImageUrl = "";
		// Shared through the same fbShareLink call as FBShare, with only the invite link filled
		// in.
		UnlockSDK.getInstance().fbShareLink(context, linkContentTitle,linkContentUrl,linkContentDescription,linkImageUrl,
				new UnlockInterface.Callback<String>() {
					@Override
					public void onSuccess(String s) {
						Log.e(TAG, "onSuccess: " + s);
					}

					@Override
					public void onFail(int i, String s) {
						Log.e(TAG, "onFail:  ====" + i + " " + s);
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "onCancel: cancel");
					}
				});
	}
}
