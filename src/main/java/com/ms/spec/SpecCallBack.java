/*
 * Single-method callback; SpecService hands it parsed downloadImage replies as SpecResModel.
 */
package com.ms.spec;

public interface SpecCallBack {
    void onCallBackResult(SpecResModel<?> args);
}
