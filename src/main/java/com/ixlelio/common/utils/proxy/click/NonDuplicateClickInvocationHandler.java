/*
 * Forwards each proxied call to the wrapped target, unless the call comes within the shared
 * duplicate-click interval. In that case it returns null and never touches the target.
 */
package com.ixlelio.common.utils.proxy.click;

import com.ixlelio.common.utils.proxy.NonDuplicateClickUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 点击的事件处理器
 * 实现InvocationHandler接口，构造方法带一个Object类型的参数,并且在invoke方法中，先判断是否重复点击，不重复时再调用method.invoke(proxy, args)调用原先的函数
 */
public class NonDuplicateClickInvocationHandler implements InvocationHandler {

    private Object mProxy;
    public NonDuplicateClickInvocationHandler(Object proxy) {
        this.mProxy = proxy;
    }

    // 重写调用处理器，防止重复点击
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if(NonDuplicateClickUtils.isDuplicateClick()) {
            // Null is returned whatever the method, so a method with a primitive return type makes
            // the proxy throw NullPointerException.
            return null;
        }
        return method.invoke(mProxy, args);
    }
}
