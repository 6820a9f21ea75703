/*
 * Single-method callback that delivers a GiftBagListInfo object to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.GiftBagListInfo;

public interface GiftBagCallBack {
    void getCallBack(GiftBagListInfo giftBagListInfo);
}
