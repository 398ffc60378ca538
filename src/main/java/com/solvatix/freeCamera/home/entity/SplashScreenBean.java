/*
 * Response wrapper that adds a list of Splash entries under data to BaseResponse; toString prints
 * that list through each Splash's own toString.
 */
package com.solvatix.freeCamera.home.entity;

import com.ixlelio.common.http.BaseResponse;

import java.util.ArrayList;

public class SplashScreenBean extends BaseResponse {

    public ArrayList<Splash> data;

    @Override
    public String toString() {
        return "SplashScreenBean{" +
                "data=" + data +
                '}';
    }
}
