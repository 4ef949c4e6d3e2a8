package org.jalvevo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the SDK server: a JSON object that carries its protocol number under "protocol".
 */
public class SDKProtocol extends JSONObject {

	public SDKProtocol(String protocol) throws JSONException {
		put("protocol", protocol);
	}
}
