/*
 * Immutable: the four strings are set once by the constructor, and each is read through a pair of
 * getters, one giving a fixed key name and one giving the value. The constructor checks nothing,
 * so a null or empty value passes through unchanged.
 */
package com.belvilio.rely.data;

/**
 * The four session parameters that Adjust is started with: the device's IMEI and ANDROID_ID, the
 * signed-in user's open id and the Unlock game id.
 */
public class UnlockAdjustBean {
    private final String imei;
    private final String androidId;
    private final String openId;
    private final String unlockGameid;

    public UnlockAdjustBean(String imei, String androidId, String openId, String unlockGameid) {
        this.imei = imei;
        this.androidId = androidId;
        this.openId = openId;
        this.unlockGameid = unlockGameid;
    }

    /**
     * The _Key getters return constants, so their answers never depend on the instance.
     */
    public String getIMEI_Key() {
        return "IMEI";
    }

    public String getIMEI_Value() {
        return imei;
    }

    public String getAndroidId_Key() {
        return "AndroidId";
    }

    public String getAndroidId_Value() {
        return androidId;
    }

    public String getOpenId_Key() {
        return "OpenId";
    }

    public String getOpenId_Value() {
        return openId;
    }

    public String getUnlockGameid_Key() {
        return "UnlockGameid";
    }

    public String getUnlockGameid_Value() {
        return unlockGameid;
    }

    @Override
    public String toString() {
        // The same four key names as the _Key getters are used here, and a null value prints as
        // "null".
        return "UnlockAdjustBean{IMEI=" + imei + ", AndroidId=" + androidId
                + ", OpenId=" + openId + ", UnlockGameid=" + unlockGameid + "}";
    }
}
