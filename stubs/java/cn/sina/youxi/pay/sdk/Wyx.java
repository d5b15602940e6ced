/*
 * Stand-in for the Sina games platform SDK (sign-in, billing, feed): no server. Sign-in goes
 * through the Weibo client's activity; the session lives in the app's SharedPreferences; orders
 * are kept here and stay unpaid.
 */
package cn.sina.youxi.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sina.youxi.pay.sdk.util.WyxAsyncRunner.ResponseListener;

import com.weibo.sdk.android.WeiboAuthListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Wyx {
	public static final int SSO_REQUEST_CODE = 32973;
	private static final String TAG = "Wyx";
	private static Wyx sInstance;

	private final Map<String, String> mOrders = new HashMap<String, String>();
	private SharedPreferences mPrefs;
	private WeiboAuthListener mAuthListener;

	public static synchronized Wyx getInstance() {
		if (sInstance == null) {
			sInstance = new Wyx();
		}
		return sInstance;
	}

	public void checkVersion(Activity activity) {
		mPrefs = activity.getSharedPreferences("wyx_session", Context.MODE_PRIVATE);
		Log.i(TAG, "checkVersion: up to date");
	}

	public void authorize(Activity activity, WeiboAuthListener listener) {
		mAuthListener = listener;
		Intent intent = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		activity.startActivityForResult(intent, SSO_REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != SSO_REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			mPrefs.edit().putString("userName", data.getStringExtra("userName"))
					.putString("userPic", data.getStringExtra("userPic")).commit();
			mAuthListener.onComplete(data.getExtras());
		} else {
			mAuthListener.onCancel();
		}
	}

	public void exchangeSessionKey(Context context, String uid, String token, ResponseListener listener) {
		Log.i(TAG, "exchangeSessionKey uid=" + uid);
		listener.onComplete(json("access_token", token + "_" + uid, "expires_in", "86400"));
	}

	public void saveData(String sessionKey, String expiresIn, String userId) {
		mPrefs.edit().putString("sessionKey", sessionKey).putString("expiresIn", expiresIn)
				.putString("userId", userId)
				.putString("savedAt", String.valueOf(System.currentTimeMillis())).commit();
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			data.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return data;
	}

	public String getSessionKey() {
		return mPrefs.getString("sessionKey", null);
	}

	public boolean isLogin(Context context) {
		if (getSessionKey() == null) {
			return false;
		}
		long expiresAt = Long.parseLong(mPrefs.getString("savedAt", "0"))
				+ Long.parseLong(mPrefs.getString("expiresIn", "0")) * 1000;
		return System.currentTimeMillis() < expiresAt;
	}

	public String getUserId() {
		return mPrefs.getString("userId", null);
	}

	public void setUserId(String userId) {
		mPrefs.edit().putString("userId", userId).commit();
	}

	public void placeOrder(int amount, String desc, ResponseListener listener) {
		Log.i(TAG, "placeOrder " + amount + " " + desc);
		if (getSessionKey() == null) {
			listener.onFail(new Exception("not signed in"));
			return;
		}
		String orderId = UUID.randomUUID().toString();
		mOrders.put(orderId, "unpaid");
		listener.onComplete(json("order_id", orderId, "amount", String.valueOf(amount), "desc", desc));
	}

	public void queryOrder(String orderId, ResponseListener listener) {
		Log.i(TAG, "queryOrder " + orderId);
		String status = mOrders.get(orderId);
		if (status == null) {
			listener.onFail(new Exception("unknown order " + orderId));
		} else {
			listener.onComplete(json("order_id", orderId, "status", status));
		}
	}

	public void openPaymentWebView(Activity activity, String url, ResponseListener listener) {
		Log.i(TAG, "openPaymentWebView " + url);
		listener.onFail(new Exception("unpaid"));
	}

	public void sendFeed(String text, byte[] image, int type, ResponseListener listener) {
		if (image == null) {
			listener.onFail(new Exception("no image"));
			return;
		}
		Log.i(TAG, "sendFeed " + text + " " + image.length);
		listener.onComplete(json("text", text));
	}

	private static String json(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}
}
