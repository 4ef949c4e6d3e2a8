package org.jalvevo.sdk.interfaces;

/**
 * Every implementer must supply all of these methods, since none has a default body, so adding a
 * method here breaks each existing implementation until it gets one.
 */
public interface ISDK {
	public void initSDK();

	public String gameID();

	public void login();

	public void exit();

	public void pay(String money);

	public boolean isSupportExit();

	public boolean isSupportLogout();

	public boolean isSupportAccountCenter();

	public String getChannelID();

	public void playAD();

	public void FBShare();

	public void Invite(String appLink, String appIcon, String appName,
			String groupName, String textContents);

	public void switchLogin();

	public void goToShop();

	public void giveALike();

	public void submitExtraData(String extra_data_json);

	public void loginCustom(String platformType);

	public void logout(String playerName, String zoneId, String level, String vipLevel);

	public void showAccountCenter();

	public String bundleIdentifier();

	public String bundleVersion();

	public String shortBundleVersion();
}
