/*
 * Groups four Long storage figures into one immutable value.
 */
package com.solvatix.freeCamera.home.entity

data class StorageInfoBean(
    val total: Long,
    val free: Long,
    val user: Long,
    val idle: Long
)
