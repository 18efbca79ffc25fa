/*
 * Static reflection helpers that read a class annotation, set or read a field by name, and call a
 * no-argument method by name, using setAccessible to bypass access checks. Failures inside the try
 * blocks are swallowed and reported as false or null; a null object fails before them and throws.
 */
package com.calrerex.easify.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflector {

    public static <T extends Annotation> T getAnnotationOrNull(Object object, Class<T> annotationClass) {
        Class<?> clazz = object.getClass();
        return clazz.getAnnotation(annotationClass);
    }


    public static boolean bindField(Object object, String name, Object value) {
        Class<?> clazz = object.getClass();

        Field field = null;
        try {
            field = clazz.getDeclaredField(name);
        } catch (Throwable ex) {
            // ignore it
        }
        try {
            if (field == null) {
                // Only the direct superclass is tried; deeper ancestors are not searched, and on
                // Object getSuperclass() is null, so the lookup fails and false is returned.
                field = clazz.getSuperclass().getDeclaredField(name);
            }
            if (field != null) {
                field.setAccessible(true);
                field.set(object, value);
                return true;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        return false;
    }

    public static boolean callMethod(Object object, String name) {

        Class<?> clazz = object.getClass();
        try {
            // Only finds a parameterless method declared on the runtime class itself; an inherited
            // one fails here and yields false.
            Method method = clazz.getDeclaredMethod(name);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(object);
            }
            // An exception thrown by the invoked method is also caught, so false can mean the
            // method ran and failed.
            return true;
        } catch (Throwable ignore) {
            // ignore
        }
        return false;
    }

    @SuppressWarnings("unchecked")
	public static <T> T getFieldOrNull(Object object, String name) {
        Class<?> clazz = object.getClass();
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            // The unchecked cast means a wrong T surfaces as a ClassCastException at the caller,
            // not here.
            return (T) field.get(object);
        } catch (Throwable ignore) {
            // ignore
        }
        return null;
    }

}
