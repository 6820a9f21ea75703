package com.miletra.sdk;

import android.app.Application;

import com.raldeto.maiysdk.util.Util;

/**
 * The game's application: keeps the application context and the game's app id (MAIY_APPID).
 */
public class GameAppProxy extends Application {

	public static Application app;

	public static String appId;

	@Override
	public void onCreate() {
		super.onCreate();
		// Toasts in MySdkMgr.login and CmdPlatformLogout use app, so it has to be set before any
		// command or login runs.
		app = this;
		appId = Util.getAppId(this);
	}
}
