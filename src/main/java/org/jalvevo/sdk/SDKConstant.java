/*
 * Shared constants: the server base URL ending in the data parameter, and manifest metadata keys.
 */
package org.jalvevo.sdk;

interface SDKConstant {

	String SERVER_URL = "https://api.sdk-server.example/api?data=";

	String META_DATA_SDK = "SDK_CLASS";// 对应SDK的类名
	
	String META_DATA_LOGIN_PROTOCOL = "SDK_LOGIN_PROTOCOL";// 登录协议
	
	String META_DATA_CHANNEL_ID = "SDK_CHANNEL_ID";// 渠道ID
	
	String META_DATA_GAME_ID = "SDK_GAME_ID";// 游戏ID
}
