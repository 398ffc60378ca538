/*
 * Routes all posting and subscribing through the default EventBus, so every screen shares one bus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's EventBus entry: init() installs the default bus once at start, with the app's
 * subscriber index (EventSubscriberIndex); register/unregister are safe to repeat, and reset()
 * drops the sticky events (the last PlayEvent) when home closes.
 */
public class EventBusHelper {
    private static boolean installed;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        // Set before the install attempt, so a failed install is never retried on a later call.
        installed = true;
        try {
            // installDefaultEventBus() throws once a default bus already exists, which is why the
            // call sits in a try.
            EventBus.builder().addIndex(new EventSubscriberIndex()).installDefaultEventBus();
        } catch (RuntimeException alreadyCreated) {
            // EventBus.getDefault() ran before init: that bus stays the default one.
        }
    }

    public static void register(Object subscriber) {
        // EventBus throws if the same object is registered twice, so this check makes repeated
        // register calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // The check skips the unregister call for an object that was never registered, or was
        // already removed.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void reset() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
