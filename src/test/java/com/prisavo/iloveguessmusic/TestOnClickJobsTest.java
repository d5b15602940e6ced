/*
 * Robolectric tests that drive the testOnClick activity through sign-in, ordering, feed, upload,
 * link and static entry points. setUp marks storage mounted and builds a fully started activity.
 * signIn then answers the Weibo sign-in that onClick2 opens, with a chosen result code and token
 * lifetime. Wyx, UsersAPI and StatusesAPI log their calls, so many checks read ShadowLog rather
 * than a return value.
 */
package com.prisavo.iloveguessmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.sina.youxi.pay.sdk.Wyx;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestOnClickJobsTest {
	private testOnClick activity;

	@Before
	public void setUp() {
		// Set before the activity is built, because its start-up copies pictures into
		// mnt/sdcard/iloveguessmusic (see TestOnClickStartTest), and the upload test needs one of
		// those copies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(testOnClick.class).setup().get();
	}

	/** Answers the sign-in that onClick2() starts, as the Weibo client does. */
	private void signIn(int resultCode, String expiresIn) {
		activity.onClick2();
		// Runs what onClick2 left on the main looper, so a sign-in started from a posted task is
		// recorded before it is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Wyx.SSO_REQUEST_CODE, started.requestCode);
		// On RESULT_OK, Wyx.authorizeCallBack stores userName and userPic and passes these extras
		// to the listener's onComplete; any other code goes to onCancel. An expires_in of "0"
		// gives an Oauth2AccessToken with expiry 0, which isSessionValid rejects.
		shadowOf(activity).receiveResult(started.intent, resultCode, new Intent()
				.putExtra("uid", "1234567").putExtra("access_token", "tok")
				.putExtra("expires_in", expiresIn).putExtra("userName", "Ann")
				.putExtra("userPic", "http://pic.example/ann.png"));
	}

	private static boolean logged(String tag, String message) {
		// Matches the whole message exactly, so extra text or a different byte count in the line
		// fails the check.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
	}

	@Test
	public void signInKeepsTheUserAndTheSessionKey() {
		signIn(Activity.RESULT_OK, "3600");

		assertEquals(1, activity.getIsLog());
		assertEquals(1, activity.isLoginWeibo());
		assertEquals("{\"id\":1234567}", activity.getJoninfo());
		assertEquals("Ann", activity.getUserName());
		assertEquals("http://pic.example/ann.png", activity.getUserPic());
		// Wyx.exchangeSessionKey builds the key as token_uid, here "tok_1234567".
		assertTrue(activity.wyx.getSessionKey().endsWith("_1234567"));
	}

	@Test
	public void cancelledOrExpiredSignInSignsNobodyIn() {
		signIn(Activity.RESULT_CANCELED, "3600");
		assertEquals(0, activity.getIsLog());
		assertEquals(0, activity.isLoginWeibo());

		// A second sign-in in the same test: the result is OK, but the token has no lifetime, so
		// the user still counts as signed out.
		signIn(Activity.RESULT_OK, "0");
		assertEquals(0, activity.getIsLog());
		assertEquals(0, activity.isLoginWeibo());
	}

	@Test
	public void authDialogToastsACodeAndSignsInWithAToken() {
		Bundle values = new Bundle();
		values.putString("code", "c1");
		activity.activityListener.onComplete(values);
		assertEquals("认证code成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.getIsLog());

		values = new Bundle();
		values.putString("access_token", "tok");
		values.putString("expires_in", "3600");
		values.putString("uid", "42");
		activity.activityListener.onComplete(values);
		assertEquals(1, activity.getIsLog());
	}

	@Test
	public void placeOrderOpensThePaymentPage() {
		signIn(Activity.RESULT_OK, "3600");

		String url = activity.placeOrder(10, 600);
		assertTrue(url.startsWith("https://"));
		// Each value is checked with its trailing "&", so it must end there rather than merely
		// start the same way.
		assertTrue(url.contains("order_id=" + activity.getOrderId() + "&"));
		assertTrue(url.contains("sessionkey=" + activity.wyx.getSessionKey() + "&"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Wyx", "openPaymentWebView " + url));
	}

	@Test
	public void placeOrderSignedOutStartsTheSignIn() {
		assertNull(activity.placeOrder(10, 600));
		assertNull(activity.getOrderId());
		// Wyx.placeOrder logs before its own session check, so no "placeOrder" line means the
		// activity never called it.
		assertTrue(ShadowLog.getLogsForTag("Wyx").stream().noneMatch(l -> l.msg.startsWith("placeOrder")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Wyx.SSO_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void queryOrderDropsTheFirstReplyAndStopsOnDelete() throws Exception {
		signIn(Activity.RESULT_OK, "3600");
		activity.placeOrder(10, 600);

		assertNull(activity.queryOrder());
		JSONObject order = new JSONObject(activity.queryOrder());
		assertEquals(activity.getOrderId(), order.getString("order_id"));
		assertEquals("unpaid", order.getString("status"));

		activity.deleteOrderId();
		assertNull(activity.getOrderId());
		assertNull(activity.queryOrder());
	}

	@Test
	public void sendFeedPostsTheTextWithTheAssetPicture() throws Exception {
		// Wyx.sendFeed logs the image's byte count, which must equal the size of asset
		// 480x800_2.png, the one picked by the second argument.
		activity.sendFeed("hi", 2);

		try (InputStream in = activity.getAssets().open("480x800_2.png")) {
			assertTrue(logged("Wyx", "sendFeed hi " + in.readAllBytes().length));
		}
	}

	@Test
	public void sendContent2UploadsTheCopiedPictureOnlyWithAToken() {
		// accessToken is static and may still hold a token from an earlier test, so it is cleared
		// here.
		testOnClick.accessToken = null;
		// The result is 1 with or without a token, so only the StatusesAPI log tells the two cases
		// apart.
		assertEquals(1, activity.sendContent2("hi", 3));
		assertTrue(ShadowLog.getLogsForTag("StatusesAPI").isEmpty());

		signIn(Activity.RESULT_OK, "3600");
		assertEquals(1, activity.sendContent2("hi", 3));
		// The length is taken from the copy made at start-up, through the same relative path,
		// which resolves against the working directory.
		long length = new File("mnt/sdcard/iloveguessmusic/480x800_3.png").length();
		assertTrue(logged("StatusesAPI", "statuses/upload hi " + length));
	}

	@Test
	public void onInterOpensThePromoPage() {
		activity.onInter();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://promo.example/", intent.getDataString());
	}

	@Test
	public void getAndroidImeiGivesTheDeviceId() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");

		assertEquals("356938035643809", testOnClick.getAndroidImei());
	}

	@Test
	public void staticsHandTheActivityToTheNativeSide() {
		assertSame(activity, testOnClick.getActivity());
		assertSame(activity, testOnClick.share());
	}
}
