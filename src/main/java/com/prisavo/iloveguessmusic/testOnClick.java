/*
 * Hosts the cocos2d-x game activity and connects it to the Wyx account and payment calls and to
 * the Weibo APIs. onCreate prepares storage, copies five share images from assets to external
 * storage, and builds two runnables: one runs authorization, session-key exchange and a user
 * lookup, and the other opens a payment web view for jsonResponse. Public getters expose state
 * that asynchronous listeners write: the login flag, the user info JSON, the order id and the
 * order query result. Callers start login through onClick2 and payment through placeOrder, which
 * posts onClickMoney once an order id is parsed. After onCreate, share, activity and actInstance
 * all point at the same instance.
 */
package com.prisavo.iloveguessmusic;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sina.youxi.pay.sdk.Wyx;
import cn.sina.youxi.pay.sdk.util.WyxAsyncRunner.ResponseListener;
import cn.sina.youxi.stat.StatClickAgent;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class testOnClick extends Cocos2dxActivity {

	private static final String ASSET_PATH1 = "480x800_1.png";
	private static final String ASSET_PATH2 = "480x800_2.png";
	private static final String ASSET_PATH3 = "480x800_3.png";
	private static final String ASSET_PATH4 = "480x800_4.png";
	private static final String ASSET_PATH5 = "480x800_5.png";
	/**
	 * Shared by sendFeed and sendContent2 and keeps the last chosen image name, so an index
	 * outside 1 to 5 reuses the previous choice, or null if no valid index has been given yet.
	 */
	private static String ASSET_PATH = null;

	/**
	 * Relative path; onCreate creates the folder only when external storage is mounted, and both
	 * the copied assets and the upload paths are built from it.
	 */
	private String FilepathMusic = "mnt/sdcard/iloveguessmusic/";
	public Wyx wyx;
	public static Oauth2AccessToken accessToken;
	public Handler handler;// Main线程队列
	public Runnable thread;
	public Handler handler2;
	public Runnable thread2;
	/**
	 * Payment page address built in placeOrder's listener and read by thread2.
	 */
	public String jsonResponse;
	public static testOnClick actInstance = null;
	public static testOnClick activity = null;

	public boolean islog = false;
	public AuthDialogListener activityListener;

	public String joninfo = null;

	public String userName = null;
	public String userPic = null;

	public String order_id = null;
	public String queryOrderStr = null;

	/**
	 * Counts completed order queries since the last reset; queryOrder discards the result while
	 * this is below 1.
	 */
	public int isorder = 0;

	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog";

	static {
		// Loads the native game library when the class is first initialized, before any activity
		// code runs.
		System.loadLibrary("game");
	}

	public String getOrderId() {
		return order_id;
	}
	
	/**
	 * Resets order state; because isorder returns to 0, the next completed queryOrder result is
	 * discarded once.
	 */
	public void deleteOrderId(){

		if( order_id != null)
			order_id = null;
		
		if(queryOrderStr != null)
			queryOrderStr = null;
		
		isorder = 0;
		Log.i("deletequery","queryOrderStr");
	}

	/**
	 * Returns whatever queryOrderStr holds at return time, since the listener writes the field
	 * only when the query completes. With isorder at 0, the first response is replaced by null and
	 * isorder becomes 1, so later calls see the second and following responses. With no order id
	 * it clears the stored result and returns null.
	 */
	public String queryOrder() {
		if (order_id != null) {
			wyx.queryOrder(order_id, new ResponseListener() {

				@Override
				public void onFail(Exception e) {
				}

				@Override
				public void onComplete(String response) {
					queryOrderStr = response;
					if(isorder < 1){
						queryOrderStr = null;
						isorder ++;
					}
					Log.i("queryOrderStr", response);
				}
			});
		} else {
			queryOrderStr = null;
		}

		return queryOrderStr;
	}

	public String placeOrder(int desc, int amount) {
		// Refreshes queryOrderStr for any existing order before a new one is placed; unlike
		// queryOrder, this listener keeps the first response.
		if (order_id != null) {
			Log.i("order_id", order_id);
			wyx.queryOrder(order_id, new ResponseListener() {

				@Override
				public void onFail(Exception e) {
				}

				@Override
				public void onComplete(String response) {
					queryOrderStr = response;
					Log.i("queryOrderStr", response);
				}
			});

		}

		// Without a user id, the login runnable is posted and the previous jsonResponse is
		// returned, and no order is placed.
		if (wyx.getUserId() == null) {
			onClick2();
			return jsonResponse;
		}
		// The order label is the prefix followed by desc, so desc 100 gives the prefix plus "100".
		wyx.placeOrder(amount, "金币" + desc, new ResponseListener() {
			@Override
			public void onComplete(String response) {
				if (response != null) {
					try {
						JSONTokener j = new JSONTokener(response);
						JSONObject order = (JSONObject) j.nextValue();
						// A response that lacks order_id or is not JSON ends the callback here,
						// leaving jsonResponse and the payment view untouched.
						order_id = order.getString("order_id");
						response = order_id;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// Combines the new order id with the current session key; thread2 is posted
					// only after this is set, so the web view opens this order.
					jsonResponse = "https://i.game.weibo.cn/pay.php?method=page&order_id="
							+ response
							+ "&sessionkey="
							+ wyx.getSessionKey()
							+ "&ru="
							+ "http://www.baidu.com/";
					Log.i("response", response);
					Log.i("getUserId", wyx.getUserId());
					onClickMoney();

				}
			}

			@Override
			public void onFail(Exception e) {
			}
		});
		// Returns the value present at return time, which may still belong to an earlier order if
		// the listener has not yet run.
		return jsonResponse;
	}

	/**
	 * Handles an authorization bundle: a code-only result just shows a toast, while a valid token
	 * is stored, used to fetch user info into joninfo, and sets islog.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onComplete(Bundle values) {
			String code = values.getString("code");
			if (code != null) {
				Toast.makeText(testOnClick.this, "认证code成功", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");

			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(testOnClick.this, accessToken);

				final RequestListener requestListener = new RequestListener() {
					public void onComplete(String info) {
						joninfo = info;
					}

					@Override
					public void onError(WeiboException arg0) {
					}

					@Override
					public void onIOException(IOException arg0) {

					}
				};

				final UsersAPI usersAPI = new UsersAPI(accessToken);
				// uid must be numeric; Long.parseLong throws on null or on other text.
				usersAPI.show(Long.parseLong(uid), requestListener);

				// islog is set as soon as the request is issued, not when the user info arrives.
				islog = true;
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(WeiboDialogError e) {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginWrapper.init(this);

		// All three static references are set here, so static helpers such as getAndroidImei need
		// onCreate to have run first.
		share = this;
		activity = this;
		actInstance = this;
		islog = false;

		// Folder creation is skipped when storage is not mounted, and the asset copies below then
		// fail and only log.
		if ((Environment.MEDIA_MOUNTED).equals(Environment
				.getExternalStorageState())) {
			File Musicfoder = new File(FilepathMusic);
			if (!Musicfoder.exists()) {
				boolean result = Musicfoder.mkdirs();
				Log.v("nononono111", result + "");
			}
		}

		// Copies the five share images so that sendContent2 can upload them by file path.
		copyFileOrDir(ASSET_PATH1);
		copyFileOrDir(ASSET_PATH2);
		copyFileOrDir(ASSET_PATH3);
		copyFileOrDir(ASSET_PATH4);
		copyFileOrDir(ASSET_PATH5);

		wyx = Wyx.getInstance();
		Log.i("aaaaaaaaaaaaa", "aaaaaaaaaaaaa");
		wyx.checkVersion(testOnClick.this);

		activityListener = new AuthDialogListener();

		// A Handler made here is tied to the thread running onCreate, so the posted runnables run
		// on that thread.
		handler = new Handler();
		thread = new Runnable() {
			public void run() {
				wyx.authorize(testOnClick.this, new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onError(WeiboDialogError arg0) {
					}

					@Override
					public void onComplete(Bundle values) {
						// The uid is stored before the token is checked, so it is kept even if the
						// session turns out to be invalid.
						wyx.setUserId(values.getString("uid"));
						String token = values.getString("access_token");
						String expires_in = values.getString("expires_in");
						final String uid = values.getString("uid");
						accessToken = new Oauth2AccessToken(token, expires_in);

						if (accessToken.isSessionValid()) {
							// Trades the Weibo token for a session key; on failure it logs a stat
							// event and shows a toast on the UI thread.
							wyx.exchangeSessionKey(testOnClick.this, uid,
									accessToken.getToken(),
									new ResponseListener() {

										@Override
										public void onFail(Exception e) {
											StatClickAgent
													.onLoginError(testOnClick.this);
											// 如果授权失败,toast错误提示
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast toast = Toast
															.makeText(
																	testOnClick.this,
																	"登录失败！",
																	Toast.LENGTH_SHORT);
													toast.show();
												}
											});
										}

										@Override
										public void onComplete(String response) {
											JSONObject jsonObject = null;
											try {
												jsonObject = new JSONObject(
														response);
											} catch (JSONException e) {
												e.printStackTrace();
												// A malformed response is handled as a failure, so
												// the same stat event and toast appear.
												onFail(e);
												return;
											}
											String sessionKey = jsonObject
													.optString("access_token");
											if (!TextUtils.isEmpty(sessionKey)) {
												StatClickAgent
														.onLoginSuccess(testOnClick.this);
												// 记录下用户ID和sessionkey
												String expires_in = jsonObject
														.optString("expires_in");
												// Takes the text after the last underscore as the
												// raw id, so "abc_123" gives "123"; with no
												// underscore, lastIndexOf returns -1 and the whole
												// key is kept.
												String rawId = sessionKey
														.substring(sessionKey
																.lastIndexOf("_") + 1,
																sessionKey.length());
												wyx.saveData(sessionKey,
														expires_in, rawId);

												AccessTokenKeeper
														.keepAccessToken(
																testOnClick.this,
																accessToken);

												final RequestListener requestListener = new RequestListener() {
													public void onComplete(
															String info) {
														 Log.i("onComplete",
														 info);
														joninfo = info;
														// Here islog is set only once the user info has
														// arrived, unlike in AuthDialogListener.
														islog = true;
													}

													@Override
													public void onError(
															WeiboException arg0) {
													}

													@Override
													public void onIOException(
															IOException arg0) {

													}
												};

												final UsersAPI usersAPI = new UsersAPI(
														accessToken);
												usersAPI.show(
														Long.parseLong(uid),
														requestListener);

											}
										}
									});
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}
		};

		handler2 = new Handler();
		thread2 = new Runnable() {
			public void run() {
				// Opens whatever jsonResponse holds at the moment the runnable runs.
				wyx.openPaymentWebView(testOnClick.this, jsonResponse,
						new ResponseListener() {

							@Override
							public void onFail(Exception arg0) {

							}

							@Override
							public void onComplete(String arg0) {

							}
						});
			}
		};
	}

	/**
	 * Converts the login check to 1 or 0.
	 */
	public int isLoginWeibo() {
		int isLogin = 0;
		if (wyx.isLogin(this) == true)
			isLogin = 1;
		return isLogin;
	}

	/**
	 * Reads user fields from the data map held by wyx.
	 */
	public String getUserName() {
		return wyx.getData().get("userName");
	}

	public String getUserPic() {
		return wyx.getData().get("userPic");
	}

	public String getUserName2() {
		return userName;
	}

	public String getUserPic2() {
		return userPic;
	}

	/**
	 * An index from 1 to 5 picks the image; the bytes come straight from assets, not from the
	 * copied files.
	 */
	public void sendFeed(String FeedText, int i) {
		if (i == 1)
			ASSET_PATH = ASSET_PATH1;
		if (i == 2)
			ASSET_PATH = ASSET_PATH2;
		if (i == 3)
			ASSET_PATH = ASSET_PATH3;
		if (i == 4)
			ASSET_PATH = ASSET_PATH4;
		if (i == 5)
			ASSET_PATH = ASSET_PATH5;

		byte[] image = openImgFile(ASSET_PATH);
		wyx.sendFeed(FeedText, image, 1, new ResponseListener() {

			@Override
			public void onFail(Exception arg0) {
			}

			@Override
			public void onComplete(String arg0) {
			}
		});
	}

	public static Object getActivity() {
		return activity;
	}

	public static Object share() {
		return share;
	}
	public static testOnClick share = null;

	public void onClick2() {
		handler.post(thread);
	}

	public void onClickMoney() {
		handler2.post(thread2);
	}

	public int getIsLog() {
		int isLog = 0;
		if (islog == true)
			isLog = 1;
		return isLog;
	}

	public String getJoninfo() {
		return joninfo;
	}

	public void onInter() {
		Intent intent = new Intent();
		intent.setData(Uri.parse("http://promo.example/"));
		intent.setAction("android.intent.action.VIEW");
		startActivity(intent);
	}

	/**
	 * Depends on actInstance, which is set in onCreate.
	 */
	public static String getAndroidImei() {
		TelephonyManager tm = (TelephonyManager) actInstance.getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Unlike sendFeed, uploads by file path from the external copy made in onCreate and uses the
	 * static accessToken; it always returns 1, whatever the upload outcome.
	 */
	public int sendContent2(String FeedText, int i) {

		if (i == 1)
			ASSET_PATH = ASSET_PATH1;
		if (i == 2)
			ASSET_PATH = ASSET_PATH2;
		if (i == 3)
			ASSET_PATH = ASSET_PATH3;
		if (i == 4)
			ASSET_PATH = ASSET_PATH4;
		if (i == 5)
			ASSET_PATH = ASSET_PATH5;
		String f = FilepathMusic + ASSET_PATH;

		StatusesAPI api = new StatusesAPI(accessToken);
		api.upload(FeedText, f, "", "", new listener());
		return 1;
	}

	/**
	 * Upload listener that ignores every result.
	 */
	class listener implements RequestListener {

		@Override
		public void onComplete(String arg0) {
		}

		@Override
		public void onError(WeiboException arg0) {
		}

		@Override
		public void onIOException(IOException arg0) {
		}

	}

	// recursively copy files from assets folder
	private void copyFileOrDir(String path) {
		// A path with no asset entries is treated as a file and copied; otherwise a matching
		// directory is made and each entry is copied recursively. Errors are only logged, so a
		// failed entry does not stop onCreate.
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = FilepathMusic + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}
	}

	// copy files from assets folder
	@SuppressWarnings("null")
	private byte[] copyFile(String filename) {
		AssetManager assetManager = this.getAssets();
		byte[] buffer = new byte[1024];

		try {
			InputStream in = assetManager.open(filename);
			String newFileName = FilepathMusic + "/" + filename;
			OutputStream out = new FileOutputStream(newFileName);

			int read;
			// Streams in 1 KB chunks and writes only the bytes each read returned.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

		return buffer;
	}

	@SuppressWarnings("null")
	private byte[] openImgFile(String filename) {
		AssetManager assetManager = this.getAssets();
		byte[] buffer = null;
		try {
			InputStream in = assetManager.open(filename);
			// Sizes the buffer from available() and fills it with a single read; any exception is
			// logged and the method returns null.
			int size = in.available();
			buffer = new byte[size];
			in.read(buffer);
			in.close();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			buffer = null;
		}
		return buffer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on without filtering by request code.
		wyx.authorizeCallBack(requestCode, resultCode, data);
	}

}
