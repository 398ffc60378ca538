package com.ixlelio.common.base;

/**
 * Marker of the views (activities, fragments) that a {@link BasePresenter} reports to.
 */
public interface BaseView {
}
