/*
 * Uses reflection to clear EventBus's default instance and EventBusHelper's installed flag,
 * creates SplashActivity, and checks that the bus it builds holds exactly one index; the earlier
 * values are restored afterwards. Then, for every class in EventSubscriberIndex, it compares the
 * handlers the index lists with those the class annotates with @Subscribe, each written as method
 * name, parameter type and thread mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.solvatix.freeCamera.home.SplashActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start hands EventSubscriberIndex to EventBus; EventBus then takes each listed class's
 * handlers from the index alone, so every entry must name a declared handler with its event type and
 * thread mode, and no @Subscribe handler of a listed class may be missing from it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSubscriberIndexTest {
    @Test
    public void theStartInstallsTheIndexAndItMatchesEverySubscriber() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        Field installed = EventBusHelper.class.getDeclaredField("installed");
        bus.setAccessible(true);
        installed.setAccessible(true);
        // The old values are saved so the finally block can restore whatever bus earlier tests
        // built.
        Object oldBus = bus.get(null);
        boolean oldInstalled = installed.getBoolean(null);
        try {
            // a first start: no bus yet
            bus.set(null, null);
            installed.setBoolean(null, false);
            Robolectric.buildActivity(SplashActivity.class).create();
            Field indexCount = EventBus.class.getDeclaredField("indexCount");
            indexCount.setAccessible(true);
            // indexCount 1 shows that exactly one index was added to the bus the start created.
            assertEquals(1, indexCount.getInt(EventBus.getDefault()));
        } finally {
            bus.set(null, oldBus);
            installed.setBoolean(null, oldInstalled);
        }
        for (SubscriberInfo info : EventSubscriberIndex.subscriberInfoMap.values()) {
            Set<String> indexed = new TreeSet<>();
            for (SubscriberMethod m : info.getSubscriberMethods()) {
                // method and threadMode are private fields of SubscriberMethod, so they are read
                // by reflection.
                indexed.add(describe((Method) field(m, "method"), field(m, "threadMode")));
            }
            Set<String> declared = new TreeSet<>();
            // getDeclaredMethods covers only the class itself, so inherited handlers are not part
            // of the comparison.
            for (Method m : info.getSubscriberClass().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s != null) {
                    declared.add(describe(m, s.threadMode()));
                }
            }
            // Sorted sets make the comparison independent of order, with the class name as the
            // failure message.
            assertEquals(info.getSubscriberClass().getName(), declared, indexed);
        }
    }

    private static String describe(Method m, Object threadMode) {
        // Only the first parameter type is used, since a handler takes one event; a method with no
        // parameters would throw here.
        return m.getName() + "(" + m.getParameterTypes()[0].getName() + ") " + threadMode;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
