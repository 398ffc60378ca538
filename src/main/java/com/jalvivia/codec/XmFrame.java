/*
 * Mutable holder that XmCodec passes to its native getVideoInfo and getH26xData calls, with public
 * fields and matching accessors.
 */
package com.jalvivia.codec;

public class XmFrame {
  public byte[] array;
  public int flag;
  public int width;
  public int height;
  public int ret;

  public byte[] getArray() {
    return array;
  }

  public int getFlag() {
    return flag;
  }

  public int getHeight() {
    return height;
  }

  public int getRet() {
    return ret;
  }

  public int getWidth() {
    return width;
  }

  public void setArray(byte[] array) {
    this.array = array;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  @Override
  public String toString() {
    // Prints the array length rather than its bytes, with 0 for a null array. Width and height are
    // left out.
    return "XmFrame{" +
        "array size=" + (array == null ? 0 : array.length) +
        ", flag=" + flag +
        ", ret=" + ret +
        '}';
  }
}
