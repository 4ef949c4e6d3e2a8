/*
 * Declares the operations a game's platform SDK layer must provide: initialization, login, logout
 * and account switching, payment, sharing, ads, invites and extra data submission, plus queries
 * for channel, game and bundle identifiers, bundle versions, and support for optional features.
 */
package org.jalvevo.sdk.interfaces;

public interface ISDK {
	public void initSDK();

	public String gameID();

	public void login();

	public void exit();

	public void pay(String jsonData);

	/**
	 * Reports whether exit is supported; the next two methods report the same for logout and the
	 * account center.
	 */
	public boolean isSupportExit();

	public boolean isSupportLogout();

	public boolean isSupportAccountCenter();

	public String getChannelID();

	public void playAD();

	public void FBShare();

	public void Invite(String serverId, String roleId, String roleName,
			String roleLevel, String inviteCode);

	public void switchLogin();

	public void goToShop();

	public void giveALike();

	public void submitExtraData(String extra_data_json);

	public void loginCustom(String platformType);

	public void logout(String serverId, String roleId, String roleName, String roleLevel);

	public void showAccountCenter();

	public String bundleIdentifier();

	public String bundleVersion();

	public String shortBundleVersion();
}
