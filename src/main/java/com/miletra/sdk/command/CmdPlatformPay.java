/*
 * Handles Unity command 104: it packs the order fields, the app ID and channel 9998 into an extras
 * string and starts payment through MySdkMgr.
 */
package com.miletra.sdk.command;

import com.miletra.sdk.GameAppProxy;
import com.miletra.sdk.MySdkMgr;

import org.json.JSONObject;

public class CmdPlatformPay implements ICommand {

	@Override
	public int getCode() {
		return 104;
	}

	@Override
	public void process(JSONObject json) throws Exception {
		JSONObject jsonPayParam = new JSONObject();
		jsonPayParam.put("appid", GameAppProxy.appId);// 游戏appID
		jsonPayParam.put("cpinfo", json.getString("cpInfo"));
		jsonPayParam.put("cporderid", json.getString("orderId"));
		jsonPayParam.put("serverid", json.getString("sid"));
		jsonPayParam.put("channelID", "9998");

		//Extra 参数需要的JSON字符串
		MySdkMgr.I.pay(json.getString("roleID"), json.getString("money"),
				json.getString("sid"), json.getString("cpinfo"),
				json.getString("title"), jsonPayParam.toString());
	}

}
