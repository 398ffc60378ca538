/*
 * Data class of settings for one dialog row; only rightIconId can be reassigned after
 * construction.
 */
package unnamed

data class SettingDialogBean(
    val key: String,
    val title: String,
    val showLeftIcon: Int,
    val showSecLeftIcon: Int,
    val showRightIcon: Int,
    val leftIconId: Int,
    val leftSecIconId: Int,
    var rightIconId: Int,
    val titleColorId: Int
)
