/* Stand-in for the Sina games platform's statistics agent: logs the events. */
package cn.sina.youxi.stat;

import android.content.Context;
import android.util.Log;

public class StatClickAgent {
	private static final String TAG = "StatClickAgent";

	public static void onLoginSuccess(Context context) {
		Log.i(TAG, "onLoginSuccess");
	}

	public static void onLoginError(Context context) {
		Log.i(TAG, "onLoginError");
	}
}
