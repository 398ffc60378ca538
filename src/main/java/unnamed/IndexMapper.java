/*
 * Maps an integer index to another index, and releases the mapper when it is done.
 */
package unnamed;

public interface IndexMapper {
  int mapIndex(int index);
  void release();
}
