package com.miletra.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: starts the SDK and hands its lifecycle on to MySdkMgr.
 */
public class GTGameMain extends UnityPlayerActivity {

	public static GTGameMain I;

	public Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set before MySdkMgr.I.OnCreate, because MySdkMgr.login reads
		// GTGameMain.I.activity to retry init.
		I = this;
		activity = this;
		MySdkMgr.I.OnCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MySdkMgr.I.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MySdkMgr.I.onStop();
	}

	@Override
	protected void onDestroy() {
		// The SDK is recycled before super.onDestroy, while this Activity is still alive.
		MySdkMgr.I.onDestroy();
		super.onDestroy();
	}
}
