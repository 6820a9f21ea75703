/*
 * Single-method callback that delivers a MemberInfo object to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

public interface MemberInfoCallBack  {
    void getCallBack(MemberInfo info);

}
