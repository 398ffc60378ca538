/*
 * Drops calls that arrive within the shared duplicate-click interval. Otherwise it starts the
 * bounce animation on mView and invokes the method on the wrapped target from the animation-end
 * callback. invoke returns whatever mResult holds when it exits, so the value comes from an
 * earlier completed call unless bounceIn runs the callback synchronously.
 */
package com.ixlelio.common.utils.proxy.animation;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.ixlelio.common.utils.proxy.NonDuplicateClickUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 动画的事件处理器
 * 实现InvocationHandler接口，构造方法带一个Object类型的参数,并且在invoke方法中，先调用动画，然后在动画监听事件
 * onAnimationEnd方法中使用method.invoke(proxy, args)调用原先的函数
 */
public class AnimationInvocationHandler implements InvocationHandler {

    /**
     * The real target object, not the generated proxy passed into invoke.
     */
    private Object mProxy;
    private View mView;
    private Object mResult;
    public AnimationInvocationHandler(Object proxy, View view) {
        this.mProxy = proxy;
        this.mView  = view;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) {
        // The click timestamp is global, so a click on any other guarded view within 700 ms also
        // cancels this call.
        if(NonDuplicateClickUtils.isDuplicateClick()) {
            return null;
        }
        BounceInAnimation.bounceIn(mView, new BounceInAnimation.OnAnimationEndListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onAnimationEnd() {
                try {
                    // Reflection failures are printed and swallowed, which leaves mResult holding
                    // its previous value.
                    mResult = method.invoke(mProxy, args);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        return mResult;
    }
}
