/*
 * Wraps an ArrayList in Collections.synchronizedList so each single call is atomic; however, a
 * size() followed by get() is two calls, and another thread can change the list between them.
 */
package com.p2p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncList<T> {
   private List<T> items = Collections.<T>synchronizedList(new ArrayList<>());

   public T get(int index) {
      return this.items.get(index);
   }

   public int size() {
      return this.items.size();
   }

   public void clear() {
      this.items.clear();
   }

   public void removeAt(int index) {
      this.items.remove(index);
   }

   public void add(T item) {
      this.items.add(item);
   }
}
