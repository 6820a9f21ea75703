/*
 * Single-method callback that delivers a MemberInfo result to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

public interface ActivitysCallBack {
    void getCallBack(MemberInfo memberInfo);
}
