/*
 * The single-method action that the click and animation helpers run after their duplicate-click
 * checks.
 */
package com.ixlelio.common.utils.proxy;

/**
 * Interface需要动态代理的接口
 */
public interface Perform {
    void perform();
}
