/*
 * Holds one setting entry's key, title, icon choices and title color.
 */
package com.solvatix.freeCamera.home.entity

data class SettingDialogBean(
    val key:String,
    val title:String,
    val showLeftIcon:Int,
    val showSecLeftIcon:Int,
    val showRightIcon:Int,
    val leftIconId: Int,
    val leftSecIconId:Int,
    var rightIconId: Int,
    var titleColorId: Int,
)
