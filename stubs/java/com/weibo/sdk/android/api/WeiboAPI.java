/* Stand-in for the Weibo SDK's API base: no server; a call needs a valid token. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

abstract class WeiboAPI {
	private final Oauth2AccessToken mAccessToken;

	WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	boolean checkToken(RequestListener listener) {
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			return true;
		}
		listener.onError(new WeiboException("access token missing or expired"));
		return false;
	}
}
