/*
 * Builds the update download directory once, when the class loads, from Contacts.DOWNLOAD_PATH,
 * the external storage root and the app folder name.
 */
package com.solvatix.freeCamera.utils;

import android.os.Environment;

import com.solvatix.freeCamera.utils.updateapp.Contacts;

/**
 * Fixed paths of the app: the directory update downloads go to.
 */
public class Constants {
    public static String apk_down_filedetail = String.format(Contacts.DOWNLOAD_PATH,
            Environment.getExternalStorageDirectory().getPath(), "freeCamera");
}
