/* Stand-in for the Sina games platform SDK's request runner: only its listener type. */
package cn.sina.youxi.pay.sdk.util;

public class WyxAsyncRunner {
	public interface ResponseListener {
		void onComplete(String response);

		void onFail(Exception e);
	}
}
