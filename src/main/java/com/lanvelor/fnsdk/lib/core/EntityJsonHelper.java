package com.lanvelor.fnsdk.lib.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON conversion of an FNEntity: its string map, its object map and its own public fields.
 */
final class EntityJsonHelper {

    private EntityJsonHelper() {
    }

    private static boolean isValueField(Field field) {
        int modifier = field.getModifiers();
        return !(Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier));
    }

    /**
     * Every key goes into the string map; a nested array also goes into the object map as a List.
     * A key naming a field of the entity also sets that field, converted to its type.
     */
    static void fillFromJson(FNEntity e, JSONObject o, String raw) {
        if (e == null || o == null) {
            return;
        }

        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = o.opt(key);
            e.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
            if (value instanceof JSONArray) {
                e.putObj(key, toList((JSONArray) value));
            }
        }

        for (Field field : e.FIELDS()) {
            if (!isValueField(field) || !o.has(field.getName())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = o.opt(field.getName());
                Class<?> type = field.getType();
                if (value == null || value == JSONObject.NULL) {
                    if (!type.isPrimitive()) {
                        field.set(e, null);
                    }
                } else if (FNEntity.class.isAssignableFrom(type)) {
                    FNEntity sub = (FNEntity) type.newInstance();
                    if (value instanceof JSONObject) {
                        sub.fromJson((JSONObject) value);
                    } else {
                        sub.fromJson(value.toString());
                    }
                    field.set(e, sub);
                } else if (type == String.class) {
                    field.set(e, value.toString());
                } else if (type == int.class || type == Integer.class) {
                    field.set(e, Integer.valueOf(value.toString()));
                } else if (type == long.class || type == Long.class) {
                    field.set(e, Long.valueOf(value.toString()));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(e, "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
                } else if (type == float.class || type == Float.class) {
                    field.set(e, Float.valueOf(value.toString()));
                } else if (type == double.class || type == Double.class) {
                    field.set(e, Double.valueOf(value.toString()));
                } else if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
                    field.set(e, toList((JSONArray) value));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static List<Object> toList(JSONArray a) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < a.length(); i++) {
            Object v = a.opt(i);
            list.add(v instanceof JSONArray ? toList((JSONArray) v) : v == JSONObject.NULL ? null : v);
        }
        return list;
    }

    /**
     * The string map, then (with objects) the JSON-representable entries of the object map, then
     * the non-null public fields. Objects such as an Activity are left out.
     */
    static JSONObject toJsonObject(FNEntity e, boolean objects) {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : e.map().entrySet()) {
                o.put(entry.getKey(), entry.getValue());
            }
            if (objects) {
                for (Map.Entry<String, Object> entry : e.mapObj().entrySet()) {
                    Object value = toJsonValue(entry.getValue());
                    if (value != null) {
                        o.put(entry.getKey(), value);
                    }
                }
            }
            for (Field field : e.FIELDS()) {
                if (!isValueField(field)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = toJsonValue(field.get(e));
                if (value != null) {
                    o.put(field.getName(), value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return o;
    }

    private static Object toJsonValue(Object v) {
        if (v instanceof FNEntity) {
            return ((FNEntity) v).toJsonObject();
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object item : (List<?>) v) {
                Object value = toJsonValue(item);
                a.put(value == null ? JSONObject.NULL : value);
            }
            return a;
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof JSONObject || v instanceof JSONArray) {
            return v;
        }
        return null;
    }
}
