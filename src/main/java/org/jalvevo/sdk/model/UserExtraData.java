/*
 * Mutable holder of one role report: the report type, the role's id, name, creation time and
 * level, its guild, the server's id and name, money and VIP level. Each field is set through its
 * own setter, and a field never set keeps null or zero.
 */
package org.jalvevo.sdk.model;

/**
 * The game's role report, filled from its JSON by SDKUnityContext. dataType tells which report it
 * is.
 */
public class UserExtraData {

	/**
	 * The tests send dataType 1 to 4 and expect, in that order, a select-server, create-role,
	 * enter-role and level-up report.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	private long roleCTime;
	/**
	 * roleLevel is held as a String, unlike PayParams.roleLevel, which is an int.
	 */
	private String roleLevel;
	private String guild;
	private int serverID;
	private String serverName;
	private long moneyNum;
	private int vipLevel;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMoneyNum(long moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
}
