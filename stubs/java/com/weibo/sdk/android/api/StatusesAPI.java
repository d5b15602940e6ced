/* Stand-in for the Weibo SDK's statuses API: statuses/upload logs the status and the picture's length. */
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (!checkToken(listener)) {
			return;
		}
		File picture = new File(file);
		if (!picture.isFile()) {
			listener.onIOException(new IOException("no picture at " + file));
			return;
		}
		Log.i("StatusesAPI", "statuses/upload " + content + " " + picture.length());
		// Calls back at once on the caller's thread; the Weibo SDK calls back later from a worker
		// thread.
		listener.onComplete("{\"text\":" + org.json.JSONObject.quote(content) + "}");
	}
}
