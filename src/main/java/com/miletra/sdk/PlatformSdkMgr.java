package com.miletra.sdk;

import java.util.HashMap;

/**
 * Base of the game's SDK manager: the SDK's init state and the arguments sent to Unity.
 */
public class PlatformSdkMgr {

	/**
	 * UNKNOWN until OnCreate, then LOADING for the duration of init and SUCCEED after it. login
	 * acts only on SUCCEED.
	 */
	public enum SdkInitState {
		UNKNOWN, LOADING, SUCCEED, FAILED
	}

	protected SdkInitState sdkInitState = SdkInitState.UNKNOWN;

	/**
	 * Arguments of the next message to Unity; UnityMsgHandler sends them as the message's "data".
	 */
	protected HashMap<String, Object> args = new HashMap<String, Object>();
}
