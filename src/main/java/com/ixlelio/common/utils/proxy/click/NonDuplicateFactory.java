/*
 * Runs the action directly without creating a proxy, and skips it when the shared 700 ms
 * duplicate-click check flags the call.
 */
package com.ixlelio.common.utils.proxy.click;

import com.ixlelio.common.utils.proxy.NonDuplicateClickUtils;
import com.ixlelio.common.utils.proxy.Perform;

public class NonDuplicateFactory {
    public static void proxy(Perform perform) {
        if(NonDuplicateClickUtils.isDuplicateClick()) {
            return;
        }
        perform.perform();
    }
}
