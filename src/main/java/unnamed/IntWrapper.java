/*
 * Mutable, serializable int holder whose text form is just the number.
 */
package unnamed;

import java.io.Serializable;

public final class IntWrapper implements Serializable {

  public int element;

  @Override
  public String toString() {
    return String.valueOf(element);
  }
}
