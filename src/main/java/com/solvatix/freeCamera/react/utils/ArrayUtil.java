/*
 * Converts arrays between React Native bridge types, org.json arrays and plain Java Object arrays,
 * recursing into nested values. Maps found inside are passed to MapUtil, and MapUtil hands nested
 * arrays back here, so the two classes together walk a whole nested structure. Bridge numbers
 * always come out as Double.
 */
package com.solvatix.freeCamera.react.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayUtil {

    /**
     * Walks a parsed JSON array and replaces nested JSONObject and JSONArray values with HashMap
     * and Object[] copies, depth first. Other values, numbers included, are kept as org.json
     * parsed them.
     */
    public static Object[] toArray(JSONArray message) throws JSONException {
        Object[] array = new Object[message.length()];
        for (int i = 0; i < message.length(); i++) {
            Object value = message.get(i);
            if (value instanceof JSONObject) {
                value = MapUtil.toMap((JSONObject) value);
            }
            if (value instanceof JSONArray) {
                value = ArrayUtil.toArray((JSONArray) value);
            }
            array[i] = value;
        }
        return array;
    }

    /**
     * Copies a bridge array into a JSONArray index by index. Every Number is read with getDouble,
     * so [1, "a"] becomes [1.0, "a"].
     */
    public static JSONArray toJSONArray(ReadableArray message) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i=0;i<message.size();i++){
            ReadableType type = message.getType(i);
            switch(type){
                case Null:
                    array.put(i,null);
                    break;
                case Boolean:
                    array.put(i,message.getBoolean(i));
                    break;
                case Number:
                    array.put(i,message.getDouble(i));
                    break;
                case String:
                    array.put(i,message.getString(i));
                    break;
                case Map:
                    array.put(i,MapUtil.toJSONObject(message.getMap(i)));
                    break;
                case Array:
                    array.put(i,ArrayUtil.toJSONArray(message.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /**
     * Pushes each element according to its runtime type. Null, Boolean, Double, Integer, String,
     * Map and Object[] are handled, and a value of any other type pushes nothing. Nested maps and
     * arrays are converted recursively.
     */
    public static WritableArray toWritableArray(Object[] array){
        WritableArray writableArray = Arguments.createArray();
        for (int i=0;i<array.length;i++){
            Object object = array[i];
            if(object == null){
                writableArray.pushNull();
            }
            if (object instanceof Boolean){
                writableArray.pushBoolean((Boolean)object);
            }
            if (object instanceof Double){
                writableArray.pushDouble((Double)object);
            }
            if (object instanceof Integer){
                writableArray.pushInt((Integer)object);
            }
            if (object instanceof String){
                writableArray.pushString((String)object);
            }
            if (object instanceof Map<?, ?>){
                writableArray.pushMap(MapUtil.toWritableMap((Map<String, Object>)object));
            }
            // The null check keeps getClass from being called on null, which was already pushed
            // above.
            if (object != null && object.getClass().isArray()){
                writableArray.pushArray(toWritableArray((Object[])object));
            }
        }
        return writableArray;
    }

    /**
     * Reads a bridge array into Object[] with Double for numbers, HashMap for maps and Object[]
     * for arrays, which are the same shapes toWritableArray accepts, so the result can be pushed
     * back; for example [2, [true]] becomes {2.0, {true}}.
     */
    public static Object[] toArray(ReadableArray message){
        Object[] array = new Object[message.size()];
        for(int i=0;i<message.size();i++){
            ReadableType type = message.getType(i);
            switch(type){
                case Null:
                    array[i] = null;
                    break;
                case Boolean:
                    array[i] = message.getBoolean(i);
                    break;
                case Number:
                    array[i] = message.getDouble(i);
                    break;
                case String:
                    array[i] =message.getString(i);
                    break;
                case Map:
                    array[i] = MapUtil.toMap(message.getMap(i));
                    break;
                case Array:
                    array[i] = ArrayUtil.toArray(message.getArray(i));
                    break;
            }
        }
        return array;
    }


}
