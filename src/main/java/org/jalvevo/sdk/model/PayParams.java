/*
 * Mutable holder for one purchase: the product, its price and amounts, the game server and role,
 * and the order id. Each field is written only by its own setter. A field whose setter never runs
 * keeps its Java default, null for strings and zero for numbers.
 */
package org.jalvevo.sdk.model;

/**
 * The game's purchase request, filled from its JSON by SDKUnityContext.
 */
public class PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * price is a double, so an amount such as 4.99 is held as the nearest binary value rather than
	 * exactly.
	 */
	private double price;
	private int ratio;
	private int buyNum;
	private int coinNum;
	/**
	 * serverId is a String here, whereas the role report's serverID is an int.
	 */
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String vip;
	private String guild;
	private long balance;
	/**
	 * orderID stays null until setOrderID runs.
	 */
	private String orderID;
	private String extension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
