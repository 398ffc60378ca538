/*
 * Static helpers that send each toast through one shared, lazily created ToastCompat, always with
 * Toast.LENGTH_SHORT. Each overload picks its own text colour, background drawable, gravity and
 * offsets. getCompat builds the instance on first use, and every later call reuses it.
 */
package com.ixlelio.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixlelio.common.R;

/**
 * Toast统一管理类
 */

public class ToastUtil {

    private static Toast mTextToast;
    /**
     * 解决自定义 toast 全局单例
     * */
    public static ToastCompat compat;

    /**
     * Creates the ToastCompat on the first call and returns that same object afterwards. Because
     * compat is public, assigning it from outside replaces the instance that every helper here
     * uses.
     */
    public static ToastCompat getCompat(){
        if(compat == null){
            compat = new ToastCompat();
        }
        return compat;
    }

    public static void show(String string,Context context){
        // Default look: c181818 text on the toast_bg drawable.
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,0f,R.color.c181818,R.drawable.toast_bg);
    }

    public static void show(Context context, String string,int textColor,int backgrond) {
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,0f,textColor,backgrond);
    }

    public static void showYellow(Context context,String text){
        getCompat().showToast(context,text,Toast.LENGTH_SHORT,0f,R.color.c000000
                ,R.drawable.toast_yellow_bg);
    }

    public static void showYellowYX(Context context,String text,int yOffset){
        getCompat().showToast(context,text,Toast.LENGTH_SHORT,0f,R.color.c000000
                ,R.drawable.toast_yellow_bg,0,yOffset);
    }

    public static void show(String string, Context context, float yOffset) {
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,yOffset);
    }

    public static void showToast(Context context,String string){
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,0f,R.color.c181818,R.drawable.toast_bg);
    }

    public static void showYX(Context context,String string,int yOffset){
        // Passes -1 for both text colour and background instead of resource ids, with an x offset
        // of 0 and the caller's y offset.
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,0f,-1,-1,0,yOffset);
    }

    /**
     * 按指定的 gravity 和偏移显示
     * */
    public static void show(String string, Context context, int gravity,int xOffset, int yOffset) {
        // Passes the caller's gravity and both offsets straight through, with no colour or
        // background arguments.
        getCompat().showToast(context,string,Toast.LENGTH_SHORT,gravity,xOffset,yOffset);
    }

    public static void show90(String string, Context context){
        getCompat().showToast90(context,string,Toast.LENGTH_SHORT);
    }

    public static void show180(String string, Context context){
        getCompat().showToast180(context,string,Toast.LENGTH_SHORT);
    }

    public static void showCenter(String string,Context context,float textSize){
        getCompat().showToast(context,string,Toast.LENGTH_SHORT);
    }

}
