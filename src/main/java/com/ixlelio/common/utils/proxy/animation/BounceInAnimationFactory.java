/*
 * Wraps a Perform in a java.lang.reflect.Proxy backed by AnimationInvocationHandler and calls
 * perform on it at once. The call therefore passes the duplicate check and the animation before it
 * reaches the target.
 */
package com.ixlelio.common.utils.proxy.animation;

import android.view.View;

import com.ixlelio.common.utils.proxy.Perform;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 工厂方法类。产生代理类
 */
public class BounceInAnimationFactory {
    public static void proxy(Perform perform, View view) {
        InvocationHandler handler = new AnimationInvocationHandler(perform, view);
        //使用动态代理调用目标Object的某个方法，所以最终被调用的方法在调用时，会将调用处理委托给实现InvocationHandler的类，即AnimationInvocationHandler完成
        Perform proxyPerform = (Perform) Proxy.newProxyInstance(perform.getClass().getClassLoader(),
                perform.getClass().getInterfaces(),
                handler);
        proxyPerform.perform();
    }
}
