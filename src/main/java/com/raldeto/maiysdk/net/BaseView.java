/*
 * Empty interface that declares no methods and can serve as a common view type.
 */
package com.raldeto.maiysdk.net;

public interface BaseView {
}
