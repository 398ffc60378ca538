package com.solvatix.freeCamera.utils.h5page;

/**
 * Web screen for the guide, tutorial and advertising pages.
 */
public class AdvertisingActivity extends H5BasePageActivity {
}
