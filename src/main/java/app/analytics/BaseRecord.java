package app.analytics;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A JSON record: its fields annotated with {@link Column} (or {@link FieldName}) are the record's
 * keys, and keys it does not declare are kept aside. The record is a map of its non-null keys, so
 * Gson writes it under the column names and fills it back through {@link #put}, converting the
 * JSON values (numbers, numeric strings, nested objects) to the fields' types.
 */
public class BaseRecord extends AbstractMap<String, Object> implements Cloneable {

    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new ConcurrentHashMap<>();

    private Map<String, Object> unknownKeys = new LinkedHashMap<>();

    /** Sets the column with this key, or keeps the value as an unknown key. */
    public BaseRecord set(String name, Object value) {
        Field field = columns(getClass()).get(name);
        if (field == null) {
            unknownKeys.put(name, value);
            return this;
        }
        try {
            field.set(this, convert(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public Object put(String key, Object value) {
        Object previous = get(key);
        set(key, value);
        return previous;
    }

    @Override
    public Object get(Object key) {
        Field field = columns(getClass()).get(key);
        if (field == null) {
            return unknownKeys.get(key);
        }
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A snapshot of the set columns (in declaration order) followed by the unknown keys. */
    @Override
    public Set<Entry<String, Object>> entrySet() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : columns(getClass()).keySet()) {
            Object value = get(key);
            if (value != null) {
                values.put(key, value);
            }
        }
        values.putAll(unknownKeys);
        return Collections.unmodifiableMap(values).entrySet();
    }

    @Override
    public BaseRecord clone() {
        try {
            BaseRecord copy = (BaseRecord) super.clone();
            copy.unknownKeys = new LinkedHashMap<>(unknownKeys);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = COLUMNS.get(type);
        if (columns == null) {
            columns = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != BaseRecord.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String key = keyOf(field);
                    if (key != null && !Modifier.isStatic(field.getModifiers()) && !columns.containsKey(key)) {
                        field.setAccessible(true);
                        columns.put(key, field);
                    }
                }
            }
            COLUMNS.put(type, columns);
        }
        return columns;
    }

    private static String keyOf(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            if (!column.value().isEmpty()) {
                return column.value();
            }
            return column.name().isEmpty() ? field.getName() : column.name();
        }
        FieldName fieldName = field.getAnnotation(FieldName.class);
        return fieldName != null ? fieldName.name() : null;
    }

    /** Brings a parsed JSON value to the field's type; values of other shapes are left as they are. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) {
                return number.longValue();
            } else if (type == Integer.class || type == int.class) {
                return number.intValue();
            } else if (type == Double.class || type == double.class) {
                return number.doubleValue();
            } else if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
        } else if (value instanceof String) {
            String text = (String) value;
            if (type == Long.class || type == long.class) {
                return Long.valueOf(text);
            } else if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text);
            } else if (type == Double.class || type == double.class) {
                return Double.valueOf(text);
            } else if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text);
            }
        } else if (value instanceof Map && BaseRecord.class.isAssignableFrom(type)) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                BaseRecord record = (BaseRecord) constructor.newInstance();
                for (Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    record.set(String.valueOf(entry.getKey()), entry.getValue());
                }
                return record;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
