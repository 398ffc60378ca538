/*
 * Renderer contract: copy itself, draw one Day on a Canvas, refresh content.
 */
package com.ixlelio.common.view.calendar.interf;

import android.graphics.Canvas;

import com.ixlelio.common.view.calendar.view.Day;

public interface IDayRenderer {
    IDayRenderer copy();
    void drawDay(Canvas canvas, Day itemDay);
    void refreshContent();
}
