/*
 * Holds the settings that XmCodec.initEncode passes unchanged to native encoder setup: codec
 * choice, width, height and rote. The fields are package-private so XmCodec reads them directly,
 * and no values are checked.
 */
package com.jalvivia.codec;

public class XmEncodeConfig {
  boolean h265;
  int width;
  int height;
  int rote;

  public int getHeight() {
    return height;
  }

  public int getRote() {
    return rote;
  }

  public int getWidth() {
    return width;
  }

  public boolean isH265() {
    return h265;
  }

  public void setH265(boolean h265) {
    this.h265 = h265;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setRote(int rote) {
    this.rote = rote;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
