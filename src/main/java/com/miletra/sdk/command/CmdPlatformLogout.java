/*
 * Handles Unity command 102 by recycling the SDK manager instance obtained with the application
 * context.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.GameAppProxy;
import com.raldeto.maiysdk.Manager.MaiySDKManager;

import org.json.JSONObject;

public class CmdPlatformLogout implements ICommand {

	@Override
	public int getCode() {
		return 102;
	}

	@Override
	public void process(JSONObject json) throws Exception {
		MaiySDKManager.getInstance(GameAppProxy.app).recycle();
	}

}
