/*
 * Declares an empty class with no fields or methods.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class XMDeviceExistDateList {
}
