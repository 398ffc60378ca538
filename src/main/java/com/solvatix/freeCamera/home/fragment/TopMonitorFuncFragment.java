/*
 * Monitor fragment fixed to menu mode 1 through the parent's mode constructor.
 */
package com.solvatix.freeCamera.home.fragment;

public class TopMonitorFuncFragment extends MonitorFuncFragment {
  public TopMonitorFuncFragment() {
    super(1);
  }
}
