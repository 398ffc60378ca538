/*
 * Process-wide singleton that polls the P2P session on a background Timer thread. start() arms the
 * poll: the first run comes after PERIOD_MS, then every PERIOD_MS. When check() finds the session
 * lost, it stops the poll before reporting the failure, so one loss gives one report.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While the home screen's camera is connected, checks the P2P session every few seconds and
 * reports a lost one to the stream manager as failure -1111, which starts its reconnect.
 */
public class ConnectionMonitor {
    public static final long PERIOD_MS = 5000;
    public static volatile ConnectionMonitor instance;
    public Timer timer;

    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectionMonitor.class) {
                if (instance == null) {
                    instance = new ConnectionMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        // Cancelling any previous timer first keeps at most one poll running.
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    public final void check() {
        P2PStreamManager manager = P2PStreamManager.getInstance();
        // Skipped while a connect is in progress, so a reconnect under way is not reported as a
        // loss.
        if (!manager.isConnectingNow() && !manager.checkConnect2("ConnectionMonitor")) {
            stop();
            manager.onConnectfailed(-1111);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
