/* Stand-in for the Weibo SDK's users API: users/show answers the user's id. */
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		Log.i("UsersAPI", "users/show uid=" + uid);
		if (checkToken(listener)) {
			// Answers synchronously, unlike the Weibo SDK, which replies from a worker thread.
			listener.onComplete("{\"id\":" + uid + "}");
		}
	}
}
