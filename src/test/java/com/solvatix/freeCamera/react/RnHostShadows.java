/*
 * Runs the React Native host under Robolectric without its native runtime. SoLoader and
 * ReactInstanceManager become no-ops. Native maps and arrays store what is written to them in Java
 * collections and hand the same collections back when read. A writable shadow extends its readable
 * shadow, so both sides share one collection. typeOf derives the type arrays the read side reports
 * from each stored value's Java class.
 */
package com.solvatix.freeCamera.react;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.jni.HybridData;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of React Native that needs its native runtime, which can't load here (registered
 * in robolectric.properties): native libraries are not loaded, the JS engine is not started (a
 * root view keeps its component name and initial props, nothing renders), and native maps and
 * arrays keep their values in Java, as JavaOnlyMap / JavaOnlyArray do.
 */
public class RnHostShadows {

    /**
     * init does nothing and loadLibrary always reports success, so callers go on as if every
     * library had loaded.
     */
    @Implements(SoLoader.class)
    public static class ShadowSoLoader {
        @Implementation
        public static void init(Context context, boolean nativeExopackage) {
        }

        @Implementation
        public static boolean loadLibrary(String shortName) {
            return true;
        }
    }

    /**
     * Both context-building entry points return without doing anything, so a React context is
     * never created.
     */
    @Implements(ReactInstanceManager.class)
    public static class ShadowReactInstanceManager {
        @Implementation
        public void createReactContextInBackground() {
        }

        @Implementation
        public void recreateReactContextInBackground() {
        }
    }

    /**
     * The checks run in order, and null comes first. Anything that is not a Boolean, Number,
     * String or ReadableNativeMap is reported as Array, which covers stored ReadableNativeArray
     * values.
     */
    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        return value instanceof ReadableNativeMap ? ReadableType.Map : ReadableType.Array;
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap {
        /**
         * A LinkedHashMap keeps insertion order, so keys[i], values[i] and types[i] from the three
         * import methods describe the same entry. Putting an existing key again replaces its value
         * but keeps its original position.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            // Built from the same iteration as importValues, so the type at each index matches the
            // value at that index.
            return values.values().stream().map(RnHostShadows::typeOf).toArray();
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        /**
         * No native peer is made; the shadow's values collection holds all the state.
         */
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Implementation
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Implementation
        public void putInt(String key, int value) {
            // Ints are widened before storing, so putInt("n", 3) reads back as the Double 3.0,
            // typed Number, the same as putDouble("n", 3.0).
            values.put(key, (double) value);
        }

        @Implementation
        public void putNull(String key) {
            // The key stays present with a null value, which typeOf reports as Null.
            values.put(key, null);
        }

        @Implementation
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeMap(String key, ReadableNativeMap value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeArray(String key, ReadableNativeArray value) {
            values.put(key, value);
        }
    }

    @Implements(ReadableNativeArray.class)
    public static class ShadowReadableNativeArray {
        /**
         * Elements are kept in push order. importArray and importTypeArray are parallel, one entry
         * per element.
         */
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected Object[] importArray() {
            return values.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            return values.stream().map(RnHostShadows::typeOf).toArray();
        }
    }

    @Implements(WritableNativeArray.class)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation
        public void pushNull() {
            values.add(null);
        }

        @Implementation
        public void pushBoolean(boolean value) {
            values.add(value);
        }

        @Implementation
        public void pushDouble(double value) {
            values.add(value);
        }

        @Implementation
        public void pushInt(int value) {
            // As with the map, ints are stored as doubles, so pushInt(5) reads back as 5.0.
            values.add((double) value);
        }

        @Implementation
        public void pushString(String value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeArray(ReadableNativeArray value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeMap(ReadableNativeMap value) {
            values.add(value);
        }
    }
}
