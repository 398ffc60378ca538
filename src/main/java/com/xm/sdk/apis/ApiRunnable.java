/*
 * A Runnable whose run method has an empty body, so running it performs no work.
 */
package com.xm.sdk.apis;

class ApiRunnable implements Runnable {
    @Override
    public void run() {
    }
}
