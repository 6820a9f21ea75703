package com.miletra.sdk;

import android.util.Log;

import com.miletra.sdk.command.CmdPlatformLogout;
import com.miletra.sdk.command.CmdPlatformPay;
import com.miletra.sdk.command.ICommand;
import com.miletra.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge to Unity: messages to the game go as JSON {"code":..., "data":{...}} to
 * SDKManager.OnSdkMessage; commands from the game come in through onUnityMessage as JSON
 * {"code":..., ...} and run the ICommand registered for that code.
 */
public class UnityMsgHandler {
	private static final String TAG = UnityMsgHandler.class.getSimpleName();

	public static final String GAME_OBJECT_NAME = "SDKManager";
	public static final String METHOD_NAME = "OnSdkMessage";

	/**
	 * Keyed by getCode. If two commands are registered with the same code, the later one replaces
	 * the earlier.
	 */
	private static final Map<Integer, ICommand> commands = new HashMap<Integer, ICommand>();

	static {
		register(new CmdPlatformLogout());
		register(new CmdPlatformPay());
	}

	private static void register(ICommand command) {
		commands.put(command.getCode(), command);
	}

	/**
	 * With no args, the message has no "data" key at all, for example {"code":105}.
	 */
	public static void sendMessageToUnity(int code) {
		sendMessageToUnity(code, null);
	}

	public static void sendMessageToUnity(int code, Map<String, Object> args) {
		try {
			JSONObject message = new JSONObject();
			message.put("code", code);
			if (args != null) {
				// Nested under "data", so Unity reads the login result as data.info.account,
				// data.info.userName and data.info.token.
				message.put("data", new JSONObject(args));
			}
			// Delivered to the Unity GameObject named SDKManager and its OnSdkMessage method.
			// Renaming either on the Unity side stops all messages.
			UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, METHOD_NAME, message.toString());
		} catch (JSONException e) {
			// On failure this only logs, and Unity receives nothing for this code.
			LogUtil.i(TAG, "sendMessageToUnity " + code + " failed: " + e);
		}
	}

	/**
	 * Called by Unity with a command's JSON, e.g. {"code":104, "roleID":..., ...}.
	 */
	public static void onUnityMessage(String json) {
		try {
			JSONObject message = new JSONObject(json);
			// getInt throws if "code" is missing or not numeric. That is caught below and only
			// logged.
			ICommand command = commands.get(message.getInt("code"));
			if (command == null) {
				LogUtil.i(TAG, "no command for " + json);
				return;
			}
			command.process(message);
		} catch (Exception e) {
			// Exceptions from parsing and from process are logged here and never reach Unity.
			Log.e(TAG, "command failed: " + json, e);
		}
	}
}
