/*
 * Either the history payload arrives or onHistoryError is called, with no detail.
 */
package unnamed;

/**
 * The monitor tab's view of its presenter: the device's latest recorded events.
 */
public interface MonitorView {
    void onHistoryLoaded(HistoryResponse historyResponse);

    void onHistoryError();
}
