/*
 * Callback contract that receives the affected non-null TreeItem when a tree node is added or
 * removed.
 */
package unnamed;

import androidx.annotation.NonNull;

/****************************
 * @Description: 节点状态监听接口
 ****************************/
public interface ItemListener {
    void onItemAdded(@NonNull TreeItem treeItem);
    void onItemRemoved(@NonNull TreeItem treeItem);
}
