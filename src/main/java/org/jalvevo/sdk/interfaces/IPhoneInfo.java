package org.jalvevo.sdk.interfaces;

/**
 * Device facts that the game asks for; each answer is a string.
 */
public interface IPhoneInfo {
	public String getDeviceID();

	public String getModel();

	public String getNetworkCode();

	public String getNetworkType();

	public String getResolution();

	public String getOS();

	public String getTotalMemory();

	public String getAvailMemory();
}
