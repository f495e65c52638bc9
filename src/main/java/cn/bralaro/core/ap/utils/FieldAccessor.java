/*
 * Reads or writes a named field on an object by reflection, turning off access checks just around
 * each get or set and turning them back on afterwards. The field is looked up with
 * getDeclaredField on the object's runtime class. Only fields declared on that exact class are
 * found, so an inherited field throws NoSuchFieldException.
 */
package cn.bralaro.core.ap.utils;

import java.lang.reflect.Field;

public class FieldAccessor {

    public static Object getFieldValue(Object instance, String field_name) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        Field field = clazz.getDeclaredField(field_name);
        field.setAccessible(true);
        Object value = field.get(instance);
        field.setAccessible(false);
        return value;
    }

    public static void setFieldInt(Object instance, String field_name, int v) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        Field field = clazz.getDeclaredField(field_name);
        field.setAccessible(true);
        // Field.setInt throws IllegalArgumentException when the field is not a primitive that can
        // take an int.
        field.setInt(instance, v);
        field.setAccessible(false);
    }

    public static void setFieldString(Object instance, String field_name, String v) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        Field field = clazz.getDeclaredField(field_name);
        field.setAccessible(true);
        field.set(instance, v);
        field.setAccessible(false);
    }
}
