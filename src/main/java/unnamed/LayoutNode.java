/*
 * Base tree node with depth, state and index fields and a lazily created child list. Subclasses
 * react to update, attach and detach through hooks that do nothing here. addChild appends the node
 * and then notifies it, while removeChild notifies first and then removes.
 */
package unnamed;

import androidx.core.util.Preconditions;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

abstract public class LayoutNode {
  public int depth = 0;
  public int state = 0;
  public int index = -1;

  @Nullable
  public List<LayoutNode> children;

  public final void addChild(LayoutNode node) {
    if (children == null) {
      children = new ArrayList<>(1);
    }
    Preconditions.checkNotNull(children).add(node);
    node.onAttached(this);
  }
  public final void removeChild(LayoutNode node) {
    // A node that never had children ignores removal, and the child's onDetached is not called.
    if (children == null) {
      return;
    }
    node.onDetached(this);
    children.remove(node);
  }

  public void onUpdate() {
    // do nothing by default
  }

  public void onAttached(LayoutNode parent) {
    // do nothing by default
  }

  public void onDetached(LayoutNode parent) {
    // do nothing by default
  }

  /**
   * Lists child indices after the type name. For example, typeName "Row" with children indexed 3
   * and 5 gives "Row children:  3 5", with a double space because each index is prefixed by a
   * space. With no children it gives just the type name.
   */
  public String describe() {
    String childrenDesc = "";
    if (children != null && children.size()>0) {
      for (LayoutNode child : children) {
        childrenDesc+=" "+child.index;
      }
    }
    return typeName()+ (childrenDesc.length()>0?(" children: "+childrenDesc):"");
  }

  public abstract String typeName();
}
