/*
 * Converts maps between React Native bridge types, org.json objects and Java HashMaps, recursing
 * into nested values. Nested arrays go to ArrayUtil, which calls back here for maps inside them,
 * so one call converts a full nested structure. Keys are read in the source's iteration order, and
 * HashMap results keep no order.
 */
package com.solvatix.freeCamera.react.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
    /**
     * Builds a JSONObject key by key, with numbers read as double.
     */
    public static JSONObject toJSONObject(ReadableMap message) throws JSONException {
        JSONObject map = new JSONObject();
        ReadableMapKeySetIterator iterator = message.keySetIterator();
        while(iterator.hasNextKey()){
            String key = iterator.nextKey();
            ReadableType type = message.getType(key);
            switch(type){
                case Null:
                    // org.json's put with a null value removes the key, so bridge nulls leave the
                    // key out: {a: 1, b: null} becomes {"a":1.0}.
                    map.put(key,null);
                    break;
                case Boolean:
                    map.put(key,message.getBoolean(key));
                    break;
                case Number:
                    map.put(key,message.getDouble(key));
                    break;
                case String:
                    map.put(key,message.getString(key));
                    break;
                case Map:
                    map.put(key,MapUtil.toJSONObject(message.getMap(key)));
                    break;
                case Array:
                    map.put(key,ArrayUtil.toJSONArray(message.getArray(key)));
                    break;
            }
        }
        return map;
    }
    /**
     * Copies a JSONObject into a HashMap and replaces nested objects and arrays with HashMap and
     * Object[] copies. Other values, numbers included, are kept as org.json parsed them.
     */
    public static Map<String,Object> toMap(JSONObject message) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = message.keys();
        while(keys.hasNext()){
            String key = keys.next();
            Object value = message.get(key);
            if (value instanceof JSONObject) {
                value = MapUtil.toMap((JSONObject) value);
            }
            if (value instanceof JSONArray) {
                value = ArrayUtil.toArray((JSONArray) value);
            }
            map.put(key,value);
        }
        return map;
    }



    /**
     * Puts each entry according to its runtime type through an else-if chain, so each key is
     * written at most once. An entry of an unhandled type writes nothing, and its key is absent
     * from the result.
     */
    public static WritableMap toWritableMap(Map<String, Object> map){
        WritableMap writableMap = Arguments.createMap();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            Object object = entry.getValue();
            if (object == null){
                writableMap.putNull(entry.getKey());
            }else if (object instanceof Boolean){
                // The cast unboxes the Boolean, and the Double and Integer branches below unbox
                // the same way.
                writableMap.putBoolean(entry.getKey(), (boolean) object);
            }else if (object instanceof Double){
                writableMap.putDouble(entry.getKey(), (double) object);
            }else if (object instanceof Integer){
                writableMap.putInt(entry.getKey(), (int) object);
            }else if (object instanceof String){
                writableMap.putString(entry.getKey(),(String) object);
            }else if (object instanceof Map<?, ?>){
                writableMap.putMap(entry.getKey(),toWritableMap((Map<String, Object>)object));
            }else if (object.getClass()!=null && object.getClass().isArray()){
                writableMap.putArray(entry.getKey(),ArrayUtil.toWritableArray((Object[])object));
            }
        }
        return writableMap;
    }


    /**
     * Reads a bridge map into a HashMap with Double numbers, nested HashMaps and Object[] arrays.
     * Unlike toJSONObject, a null keeps its key with a null value, so {a: 1, b: null} becomes
     * {a=1.0, b=null}.
     */
    public static Map<String, Object> toMap(ReadableMap message) {
        Map<String, Object> map = new HashMap<>();
        ReadableMapKeySetIterator iterator = message.keySetIterator();
        while(iterator.hasNextKey()){
            String key = iterator.nextKey();
            ReadableType type = message.getType(key);
            switch(type){
                case Null:
                    map.put(key,null);
                    break;
                case Boolean:
                    map.put(key,message.getBoolean(key));
                    break;
                case Number:
                    map.put(key,message.getDouble(key));
                    break;
                case String:
                    map.put(key,message.getString(key));
                    break;
                case Map:
                    map.put(key,MapUtil.toMap(message.getMap(key)));
                    break;
                case Array:
                    map.put(key,ArrayUtil.toArray(message.getArray(key)));
                    break;
            }
        }
        return map;
    }
}
