/*
 * Holds a keyed set of string values, a keyed set of object values and the public fields of
 * subclasses, and converts them to and from JSON through EntityJsonHelper. parse and fromJson fill
 * an instance, and put and putObj add entries. get resolves a key by exact match, then by a
 * case-insensitive match across both maps, then by public field name, and turns the text into a
 * typed value when a default is given. copyFrom merges another entity into this one, and toString
 * lists fields first, then string entries, then object entries.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 由字符串参数、对象参数和公共字段组成的实体，可与JSON互相转换
 */
public class FNEntity {
    /**
     * String entries in insertion order; get checks this map first, so a key here hides the same
     * key in mMapObj.
     */
    private final Map<String, String> mMapStr = new LinkedHashMap<String, String>();
    private final Map<String, Object> mMapObj = new LinkedHashMap<String, Object>();
    /**
     * Computed per instance from the runtime class, so it holds only the fields that subclass
     * declares itself, not inherited ones.
     */
    private final Field[] FIELDS = getFields(getClass());

    private void fromJson(JSONObject o, String s) {
        EntityJsonHelper.fillFromJson(this, o, s);
    }

    private static Field[] getFields(Class cls) {
        if (cls != null) {
            return cls.getDeclaredFields();
        }

        return new Field[0];
    }

    /**
     * Returns null when cls is null or has no accessible no-arg constructor. Otherwise it returns
     * a new instance filled from json, which stays unfilled if json is blank or invalid.
     */
    public static <T extends FNEntity> T parse(Class<T> cls, String json) {
        T param = null;
        if (cls != null) {
            try {
                param = cls.newInstance();
            } catch (Exception e) {
                // InstantiationException
                // IllegalAccessException
                e.printStackTrace();
            }

            if (param != null) {
                param.fromJson(json);
            }
        }
        return param;
    }

    protected Field[] FIELDS() {
        // Callers get an empty array instead of null.
        return FIELDS == null ? new Field[0] : FIELDS;
    }

    public void clear() {
        mMapStr.clear();
        mMapObj.clear();
    }

    public void copyFrom(FNEntity other) {
        if (other == null) {
            return;
        }

        // Merges rather than replaces: keys found only here survive, and keys in both maps take
        // the other entity's values.
        mMapStr.putAll(other.mMapStr);
        mMapObj.putAll(other.mMapObj);

        if (FIELDS != null) {
            for (Field field : FIELDS) {
                int modifier = field.getModifiers();
                if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier)) {
                    continue;
                }

                try {
                    // If other is a different subclass, the field is not its own, so get throws
                    // and the field is silently skipped; access failures are skipped the same way.
                    field.set(this, field.get(other));
                } catch (Exception e) {
                }
            }
        }
    }

    public void fromJson(String json) {
        // Blank input leaves the entity unchanged.
        if(json == null || json.trim().length() <= 0) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The raw text is passed along with the parsed object; the JSONObject overload passes
            // null instead.
            fromJson(jsonObject, json);
        } catch (Exception e) {
            //JSONException
            e.printStackTrace();
        }
    }

    public void fromJson(JSONObject o) {
        fromJson(o, null);
    }

    /**
     * @param defaultValue 默认值不能为null，因为null无法识别类型，导致返回值也返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (defaultValue == null) {
            LogUtil.e("FNParam 的 get 默认值不能为null，因为null无法识别类型，导致返回值也返回null -> FNParam.get(" + key + ", " + defaultValue + ")");
        }

        String value = get(key);
        // The blank check trims, but parsing uses the raw text, so " 5" with default 0 fails
        // Integer.valueOf and 0 is returned.
        if(value != null && value.trim().length() > 0) {
            try {
                // The runtime class of defaultValue picks the parser. For example, get("age", 0)
                // turns "12" into 12, while "12a" throws, the exception is swallowed and 0 comes
                // back. Types not listed here return the default untouched.
                if(defaultValue instanceof Integer) {
                    defaultValue = (T)Integer.valueOf(value);
                } else if(defaultValue instanceof Boolean) {
                    // Only "true" or "1", in any case, give true; "yes" or "2" give false rather
                    // than the default.
                    defaultValue = (T)Boolean.valueOf("true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value));
                } else if(defaultValue instanceof Long) {
                    defaultValue = (T)Long.valueOf(value);
                } else if(defaultValue instanceof Float) {
                    defaultValue = (T)Float.valueOf(value);
                } else if(defaultValue instanceof Double) {
                    defaultValue = (T)Double.valueOf(value);
                } else if(defaultValue instanceof Short) {
                    defaultValue = (T)Short.valueOf(value);
                } else if(defaultValue instanceof Byte) {
                    defaultValue = (T)Byte.valueOf(value);
                } else if(defaultValue instanceof String) {
                    defaultValue = (T)value;
                }
            } catch(Exception e) {
            }
        }
        return defaultValue;
    }

    public String get(String key) {
        if (key == null) {
            return null;
        }

        // Lookup order: the exact key in the string map, then the exact key in the object map (as
        // toString), then a case-insensitive scan of each map in insertion order, where the first
        // match wins.
        String value = mMapStr.get(key);
        if (value == null) {
            Object o = mMapObj.get(key);
            if (o != null) {
                value = o.toString();
            } else {
                Set<Map.Entry<String, String>> entries = mMapStr.entrySet();
                if (entries != null) {
                    for (Map.Entry<String, String> e : entries) {
                        if (key.equalsIgnoreCase(e.getKey())) {
                            value = e.getValue();
                            break;
                        }
                    }
                }

                if (value == null) {
                    Set<Map.Entry<String, Object>> entries2 = mMapObj.entrySet();
                    if (entries2 != null) {
                        for (Map.Entry<String, Object> e2 : entries2) {
                            // Null object values are skipped, so the scan can go on to a later key
                            // that differs only in case.
                            if (key.equalsIgnoreCase(e2.getKey()) && e2.getValue() != null) {
                                value = e2.getValue().toString();
                                break;
                            }
                        }
                    }
                }
            }
        }


        // Fields are consulted only when neither map contains the exact key; a key stored with a
        // null value blocks this fallback.
        if (value == null && !mMapStr.containsKey(key) && !mMapObj.containsKey(key)) {
            try {
                Field field = null;
                try {
                    // getField finds public fields only, inherited ones included, and throws when
                    // none matches; the exception just leaves field null.
                    field = getClass().getField(key);
                } catch (Exception e) {
                }

                if (field != null) {
                    int modifier = field.getModifiers();
                    if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier)) {
                        // An exact-name field that is static or final ends the lookup with null,
                        // without trying a case-insensitive match.
                        return value;
                    }

                    Object obj = field.get(this);
                    if (obj != null) {
                        // Concatenation turns the value into text, so an int field holding 3
                        // becomes "3".
                        value = obj + "";
                    }
                } else {
                    // With no exact public field, the first public instance field whose name
                    // matches ignoring case is used.
                    Field[] fields = getClass().getFields();
                    if (fields != null && fields.length > 0) {
                        for (Field field1 : fields) {
                            int modifier = field1.getModifiers();
                            if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier)) {
                                continue;
                            }
                            if (key.equalsIgnoreCase(field1.getName())) {
                                field = field1;
                                break;
                            }
                        }
                    }

                    if (field != null) {
                        Object obj = field.get(this);
                        if (obj != null) {
                            value = obj + "";
                        }
                    }
                }
            } catch (Throwable e) {
                // NoSuchFieldException
                // IllegalAccessException
            }
        }


        return value;
    }

    public Object getObj(String key) {
        if (key == null) {
            return null;
        }

        // Unlike get, only the object map is searched, with no field fallback and no conversion.
        Object obj = mMapObj.get(key);
        if (obj == null) {
            Set<Map.Entry<String, Object>> entries = mMapObj.entrySet();
            if (entries != null) {
                for (Map.Entry<String, Object> e : entries) {
                    if (key.equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
                        obj = e.getValue();
                        break;
                    }
                }
            }
        }
        return obj;
    }

    public List<String> keys() {
        List<String> list = new ArrayList<String>();
        // A new list is built on each call, so changing it does not affect the entity.
        list.addAll(mMapStr.keySet());
        return list;
    }
    public Map<String, String> map() {
        // Returns the live map, not a copy, so writes through it change this entity.
        return mMapStr;
    }

    public Map<String, Object> mapObj() {
        return mMapObj;
    }

    public List<String> objKeys() {
        List<String> list = new ArrayList<String>();
        list.addAll(mMapObj.keySet());
        return list;
    }

    public void put(String key, String value) {
        // Null keys are ignored; null values are stored, and such a key stops get from falling
        // back to fields.
        if (key != null) {
            mMapStr.put(key, value);
        }
    }

    public void putObj(String key, Object obj) {
        if (key != null) {
            mMapObj.put(key, obj);
        }
    }

    public String toJson() {
        JSONObject jsonObject = toJsonObject();
        return jsonObject.toString();
    }
    public JSONObject toJsonObject() {
        return EntityJsonHelper.toJsonObject(this, true);
    }

    @Override
    public String toString() {
        // Starts with room for 1024 characters; the builder grows if more is needed.
        StringBuilder builder = new StringBuilder(1 << 10);
        builder.append("[");
        String value;

        Field[] fields = FIELDS;
        if (fields == null || fields.length == 0) {
            // Falls back to all public fields, inherited included, when the subclass declares
            // none.
            fields = getClass().getFields();
        }

        if (fields != null) {
            for (Field field : fields) {
                int modifier = field.getModifiers();
                if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier)) {
                    continue;
                }
                try {
                    Object oo = field.get(this);
                    // A null field value prints as "null".
                    value = oo + "";
                    builder.append(field.getName());
                    builder.append("=");
                    builder.append(value);
                    builder.append(", ");
                } catch (Throwable e) {
                // For safety
                e.printStackTrace();
                }
            }
        }

        Set<Map.Entry<String, String>> entries = map().entrySet();
        if (entries != null) {
            for (Map.Entry<String, String> entry : entries) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append(", ");
            }
        }

        Set<Map.Entry<String, Object>> entries2 = mapObj().entrySet();
        if (entries != null) {
            for (Map.Entry<String, Object> entry : entries2) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append(", ");
            }
        }

        // Drops the trailing ", ", so an entity with field a=1 and entry k=v prints "[a=1, k=v]"
        // and an empty one prints "[]".
        if (builder.length() > 2 && builder.charAt(builder.length()-2) == ',') {
            builder.delete(builder.length()-2, builder.length());
        }
        builder.append("]");
        return builder.toString();
    }
}
