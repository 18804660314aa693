// Stand-in for the WeChat SDK's WXAPIFactory (sign-in with WeChat). No WeChat app is on the
// machine, so a sign-in request is never sent and no sign-in happens.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	/**
	 * Ignores context and checkSignature, which the WeChat SDK uses to reach and check WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}

	private static class LocalWXAPI implements IWXAPI {
		private final String appId;
		private String registeredAppId = null;

		LocalWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId != null ? appId : this.appId;
			return registeredAppId != null;
		}

		@Override
		public boolean sendReq(SendAuth.Req req) {
			// No WeChat app to hand the request to: nothing is sent and no sign-in follows.
			return false;
		}
	}
}
