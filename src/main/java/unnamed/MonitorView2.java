/*
 * Both extra callbacks default to empty. showBackConnectDevice is routed to onConnectResult with
 * its m_handleSession value unchanged, so screens override only onConnectResult.
 */
package unnamed;

import com.solvatix.freeCamera.monitor.presenter.MonitorContract;

/**
 * View of the monitor screens (MonitorBaseActivity, MonitorFragment) on the monitor presenter: the
 * connect result reaches onConnectResult.
 */
public interface MonitorView2 extends MonitorContract.View {

    default void onConnectResult(int result) {
    }

    default void onIndexChanged(int id) {
    }

    @Override
    default void showBackConnectDevice(int m_handleSession) {
        onConnectResult(m_handleSession);
    }
}
