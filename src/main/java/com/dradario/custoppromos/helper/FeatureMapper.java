/*
 * Builds the instance reflectively through a no-argument constructor of any visibility. value()
 * then converts each JSON value to the field's declared type, recursing into arrays and nested
 * objects.
 */
package com.dradario.custoppromos.helper;

import com.dradario.custompromos.annotations.model.NamePolicy;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FieldFlag;
import unnamed.FieldValue;
import unnamed.NameMatcher;
import unnamed.TypeMatch;

/**
 * Fills a feature class from its JSON object: each field marked @FieldValue("key") takes the value
 * under that key. A missing key is an error unless the field is marked @FieldFlag, which keeps the
 * field's initial value. Enums match by the @TypeMatch policy of the enum type.
 */
final class FeatureMapper {
    private FeatureMapper() {
    }

    static <T> T map(JSONObject json, Class<T> type) throws Exception {
        // Without a no-argument constructor, NoSuchMethodException propagates to the caller.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T target = constructor.newInstance();
        // Walks up the superclasses so that inherited annotated fields are filled as well; the
        // subclass's own fields are set first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FieldValue key = field.getAnnotation(FieldValue.class);
                // Static fields are skipped even when annotated.
                if (key == null || Modifier.isStatic(field.getModifiers())) continue;
                if (!json.has(key.value())) {
                    if (field.isAnnotationPresent(FieldFlag.class)) continue;
                    throw new IllegalArgumentException(type.getSimpleName() + ": no \"" + key.value() + "\"");
                }
                field.setAccessible(true);
                field.set(target, value(json.get(key.value()), field.getType()));
            }
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Object json, Class<?> type) throws Exception {
        // A JSON null becomes null for object types and is an error for primitives.
        if (json == JSONObject.NULL) {
            if (type.isPrimitive()) throw new IllegalArgumentException("null for " + type);
            return null;
        }
        // Any JSON value becomes its text, for example 5 becomes "5".
        if (type == String.class) return String.valueOf(json);
        if (type == boolean.class || type == Boolean.class) {
            // A non-Boolean value goes through Boolean.valueOf: "TRUE" gives true, while "yes" or
            // 1 give false.
            return json instanceof Boolean ? json : Boolean.valueOf(String.valueOf(json));
        }
        // Strings are parsed as Double and then narrowed, so "3.9" becomes 3 for an int, and 300
        // becomes 44 for a byte because of wraparound.
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            Number n = json instanceof Number ? (Number) json : Double.valueOf(String.valueOf(json));
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
        }
        if (type.isEnum()) {
            TypeMatch match = type.getAnnotation(TypeMatch.class);
            // Without @TypeMatch the EQUALS policy applies; the first matching constant in
            // declaration order wins.
            NameMatcher policy = match != null ? match.policy() : NamePolicy.EQUALS;
            for (Object constant : type.getEnumConstants()) {
                if (policy.check((Enum) constant, String.valueOf(json))) return constant;
            }
            throw new IllegalArgumentException(type.getSimpleName() + ": no constant for \"" + json + "\"");
        }
        if (type.isArray()) {
            // Throws ClassCastException if the value is not a JSON array; each element is
            // converted by the same rules.
            JSONArray array = (JSONArray) json;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, value(array.get(i), type.getComponentType()));
            }
            return result;
        }
        // Any other type is treated as a nested feature object and mapped recursively; a
        // non-object value throws ClassCastException.
        return map((JSONObject) json, type);
    }
}
