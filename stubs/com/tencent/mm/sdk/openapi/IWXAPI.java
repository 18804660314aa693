// Stand-in for the WeChat SDK's IWXAPI (sign-in with WeChat), with only the members the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * sendReq here takes only a SendAuth.Req, where the WeChat SDK's takes any BaseReq.
 */
public interface IWXAPI {

	// Remembers the app id; true once registered.
	boolean registerApp(String appId);

	// Asks WeChat to sign the user in; false when no request could be sent.
	boolean sendReq(SendAuth.Req req);
}
