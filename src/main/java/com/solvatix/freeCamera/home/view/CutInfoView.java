/*
 * View type that adds no methods to BaseView.
 */
package com.solvatix.freeCamera.home.view;

import com.ixlelio.common.base.BaseView;

public interface CutInfoView extends BaseView {
}
