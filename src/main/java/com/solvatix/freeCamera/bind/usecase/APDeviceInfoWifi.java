/*
 * Empty class with no fields or methods.
 */
package com.solvatix.freeCamera.bind.usecase;

public class APDeviceInfoWifi {

}
