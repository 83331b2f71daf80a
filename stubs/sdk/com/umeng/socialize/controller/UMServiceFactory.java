// Stand-in for the social share SDK (com.umeng.socialize), written for this project from the calls the app makes: one share service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		if (!SERVICES.containsKey(descriptor)) {
			SERVICES.put(descriptor, new UMSocialService(descriptor));
		}
		return SERVICES.get(descriptor);
	}
}
