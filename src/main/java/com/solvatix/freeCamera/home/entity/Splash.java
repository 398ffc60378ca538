/*
 * Carries one splash entry: id, title, image URL and link. It is Serializable, and toString prints
 * all four fields with strings in quotes.
 */
package com.solvatix.freeCamera.home.entity;

import java.io.Serializable;

public class Splash implements Serializable {

    public int id;

    public String title;

    //图片地址
    public String imageUrl;

    //跳转链接
    public String link;

    @Override
    public String toString() {
        return "Splash{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
