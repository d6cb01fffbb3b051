/*
 * Keeps the login token, the printer flag and a few shared values in memory for any screen that
 * calls getInstance(). It creates one BLESer on first request and hands the same one to every
 * caller. Its main-thread handler logs the user out when it receives MSG_LOGIN_EXPIRED.
 */
package com.renbera.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altaro.zuilemep.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbera.bluetooth.ble.BLESer;
import com.renbera.utils.MySharePre;

/**
 * The registered Application. Holds the token, the courier shown on the order detail, the printer
 * state and the shared Bluetooth printer service.
 */
public class App extends MyApplication {

	/**
	 * 登录失效：清除本地 token 并回到登录页
	 */
	public static final int MSG_LOGIN_EXPIRED = 10000;

	private String token;
	private String markiPhone;
	private String markiName;
	private String avgScore;
	private String riderFilePath;
	/**
	 * 打印机是否已连接，由 BLESer 设置
	 */
	private boolean printerStatus;
	private BLESer mBleser;

	/**
	 * Bound to the main looper, so a message posted from any thread is handled on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOGIN_EXPIRED) {
				// Both the saved copy under "userInfo" and the in-memory field are cleared.
				MySharePre.removeSharepre(App.this, "userInfo", "token");
				token = null;
				Intent intent = new Intent(App.this, LoginActivity.class);
				// NEW_TASK is required because the activity is started from the Application
				// context; CLEAR_TASK drops the existing activities so back cannot return to them.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	};

	/**
	 * Both overloads return the same cast singleton; the context argument is not consulted.
	 */
	public static App getInstance() {
		return (App) BaseApplication.getInstance();
	}

	public static App getInstance(Context context) {
		return getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Universal Image Loader has to be initialised before any image is displayed through it;
		// this uses its default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public Handler getHandler() {
		return handler;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMarkiPhone() {
		return markiPhone;
	}

	public void setMarkiPhone(String markiPhone) {
		this.markiPhone = markiPhone;
	}

	public String getMarkiName() {
		return markiName;
	}

	public void setMarkiName(String markiName) {
		this.markiName = markiName;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public String getRiderFilePath() {
		return riderFilePath;
	}

	public boolean isPrinterStatus() {
		return printerStatus;
	}

	public void setPrinterStatus(boolean printerStatus) {
		this.printerStatus = printerStatus;
	}

	public BLESer getmBleser() {
		// Created on the first call and kept, so all callers share one printer connection and one
		// worker thread.
		if (mBleser == null) {
			mBleser = new BLESer(this);
		}
		return mBleser;
	}
}
