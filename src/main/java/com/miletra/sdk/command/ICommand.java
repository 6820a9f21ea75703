package com.miletra.sdk.command;

import org.json.JSONObject;

/**
 * A command Unity sends, found by its code and run by UnityMsgHandler.
 */
public interface ICommand {
	/**
	 * The key UnityMsgHandler stores this command under. It must be unique among registered
	 * commands.
	 */
	int getCode();

	/**
	 * Receives the whole message, "code" included. Anything thrown is logged by
	 * UnityMsgHandler.onUnityMessage.
	 */
	void process(JSONObject json) throws Exception;
}
