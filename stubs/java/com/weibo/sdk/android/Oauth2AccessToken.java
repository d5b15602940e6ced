/* Stand-in for the Weibo SDK's OAuth2 access token: a token and the time it expires. */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String mToken;
	private long mExpiresTime = 0;

	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
