/*
 * Offers one shared instance, and its working method is toString. toString walks an object's class
 * chain with reflection and writes the instance fields as JSON after the simple class name.
 * getTime always returns an empty string.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

// Log output is disabled: the logging methods only validate the tag.
public final class Log {

    public static final Log INSTANCE;

    public final void v(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    public final void i(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    public final void t(String tag, long timing, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    /**
     * Produces "SimpleName:{json}", so a class Foo with a field int x = 1 gives Foo:{"x":1}. Any
     * exception, including the one from a null argument, yields an empty string.
     */
    public final String toString(Object any) {
        String result;
        try {
            JSONObject object = new JSONObject();
            StringBuilder buf = new StringBuilder();
            String className = any.getClass().getSimpleName();
            buf.append(className).append(":");
            // Goes from the subclass upward and stops before Object. JSONObject.put overwrites, so
            // a superclass field with the same name replaces the subclass value.
            for (Class clazz = any.getClass(); clazz != null && !Intrinsics.areEqual(clazz, Object.class); clazz = clazz.getSuperclass()) {
                INSTANCE.collectFields(any, clazz, object);
            }
            result = buf.append(object.toString()).toString();
            Intrinsics.checkExpressionValueIsNotNull(result, "buffer.toString()");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public final void d(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    public final String getTime() {
        return "";
    }

    public final void w(String tag, String msg, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    public final void e(String tag, String msg, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
    }

    private Log() {
    }

    private final void collectFields(Object obj, Class<?> clazz, JSONObject object) {
        try {
            // A failure on any field skips the rest of that class only; the other classes in the
            // chain are still read.
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                Field f = field;
                int modifiers = f.getModifiers();
                // Skips static, final and transient fields; setAccessible lets private fields be
                // read.
                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers)) {
                    f.setAccessible(true);
                    object.put(f.getName(), f.get(obj));
                }
            }
        } catch (Throwable ignored) {
        }

    }

    static {
        Log instance = new Log();
        INSTANCE = instance;
    }
}
