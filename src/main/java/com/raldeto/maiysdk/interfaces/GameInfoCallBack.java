/*
 * Single-method callback that delivers a GetGameInfo object to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.GetGameInfo;

public interface GameInfoCallBack {
    void getCallBack(GetGameInfo gameInfo);
}
