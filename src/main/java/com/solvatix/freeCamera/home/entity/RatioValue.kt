/*
 * Pairs two integers, w and h, as one immutable value.
 */
package com.solvatix.freeCamera.home.entity

data class RatioValue(val w: Int, val h: Int)
