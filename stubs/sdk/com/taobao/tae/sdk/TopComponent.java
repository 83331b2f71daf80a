// Stand-in for the Taobao cloud SDK's API gateway (com.taobao.tae.sdk), written for this project from the app's
// calls: no cloud is reached. A call made after init whose "input" is JSON is kept in calls and answered with its
// number; any other call is answered with "".
package com.taobao.tae.sdk;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopComponent {
	private static final TopComponent INSTANCE = new TopComponent();
	public final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

	public static TopComponent getInstance() {
		return INSTANCE;
	}

	public synchronized String invoke(Map<String, String> params) {
		if (!TaeSDK.initialized || params.get("method") == null) {
			return "";
		}
		try {
			JSON.parse(params.get("input"));
		} catch (RuntimeException e) {
			return "";
		}
		calls.add(new HashMap<String, String>(params));
		return "{\"result\":{\"success\":true,\"call\":" + calls.size() + "}}";
	}
}
