/*
 * MIME type patterns, kept only in source, not in class files.
 */
package com.solvatix.freeCamera.utils.systemshare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {

    String IMAGE = "image/*";
    String VIDEO = "video/*";
    String AUDIO = "audio/*";
    String TEXT = "text/plain";
    /**
     * Wildcard type and subtype, matching any content.
     */
    String FILE = "*/*";

}
