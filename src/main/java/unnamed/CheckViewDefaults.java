/*
 * Static no-op helpers that an implementer can call from its own onListLoaded and onListFailed,
 * since CheckView declares them abstract.
 */
package unnamed;

import java.util.List;

/**
 * Default bodies of CheckView's splash-list callbacks: the check screen routes by account state
 * only, so a splash list result changes nothing there.
 */
public class CheckViewDefaults {

    public static void onListLoaded(CheckView view, List list) {
    }

    public static void onListFailed(CheckView view) {
    }
}
