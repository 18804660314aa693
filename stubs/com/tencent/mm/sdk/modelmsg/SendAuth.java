// Stand-in for the WeChat SDK's SendAuth (sign-in request), with only the members the app uses.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

	private SendAuth() {
	}

	/**
	 * Has no base class, where the WeChat SDK's SendAuth.Req extends BaseReq.
	 */
	public static class Req {
		public String scope;
		public String state;
	}
}
