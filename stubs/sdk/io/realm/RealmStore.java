/*
 * Stand-in of the Realm database SDK (io.realm): the objects of one file. Each object is saved
 * through reflection as a JSON object of its class's declared fields (String, int, long,
 * boolean, float, double), under its class name, in creation order.
 */
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The objects of one file, by class name. Classes are read from the loaded JSON the first time
 * they are used.
 */
final class RealmStore {

    private final File file;
    /** What the file held at load, plus what later commits saved. */
    private JSONObject saved = new JSONObject();
    /** The objects of each class used since the load. */
    private final Map<String, List<RealmObject>> objects = new HashMap<>();
    private boolean inTransaction;

    RealmStore(File file) {
        this.file = file;
    }

    /**
     * Reads the file again, unless a transaction is open (its new objects are not saved yet).
     */
    synchronized void load() {
        if (inTransaction) {
            return;
        }
        objects.clear();
        if (!file.exists()) {
            saved = new JSONObject();
            return;
        }
        try {
            saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * A second call while a transaction is open only leaves the flag set, unlike Realm, which
     * throws IllegalStateException when a write transaction is begun inside another.
     */
    synchronized void beginTransaction() {
        inTransaction = true;
    }

    synchronized void commitTransaction() {
        inTransaction = false;
        try {
            JSONObject out = new JSONObject();
            Iterator<String> names = saved.keys();
            while (names.hasNext()) {
                String name = names.next();
                out.put(name, saved.get(name));
            }
            for (Map.Entry<String, List<RealmObject>> entry : objects.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    rows.put(toJson(object));
                }
                out.put(entry.getKey(), rows);
            }
            write(out.toString());
            saved = out;
        } catch (JSONException | IllegalAccessException | IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    /**
     * Creates the object whether or not a transaction is open, unlike Realm, which throws
     * IllegalStateException when createObject is called outside a write transaction.
     */
    synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newObject(clazz);
        list(clazz).add(object);
        return object;
    }

    /**
     * The live list of the class's objects, oldest first.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> list(Class<E> clazz) {
        List<RealmObject> list = objects.get(clazz.getName());
        if (list == null) {
            list = new ArrayList<>();
            JSONArray rows = saved.optJSONArray(clazz.getName());
            if (rows != null) {
                try {
                    for (int i = 0; i < rows.length(); i++) {
                        list.add(fromJson(clazz, rows.getJSONObject(i)));
                    }
                } catch (JSONException | IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read " + clazz.getName() + " from " + file, e);
                }
            }
            objects.put(clazz.getName(), list);
        }
        return (List<E>) list;
    }

    private void write(String text) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot rename " + tmp + " to " + file);
        }
    }

    private static <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-arg constructor", e);
        }
    }

    /**
     * The fields that are saved: the class's own non-static, non-transient fields.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static JSONObject toJson(RealmObject object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            checkType(field);
            Object value = field.get(object);
            json.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    private static <E extends RealmObject> E fromJson(Class<E> clazz, JSONObject json)
            throws JSONException, IllegalAccessException {
        E object = newObject(clazz);
        for (Field field : fields(clazz)) {
            String name = field.getName();
            if (!json.has(name)) {
                continue;
            }
            Class<?> type = field.getType();
            if (json.isNull(name)) {
                if (!type.isPrimitive()) {
                    field.set(object, null);
                }
            } else if (type == String.class) {
                field.set(object, json.getString(name));
            } else if (type == int.class || type == Integer.class) {
                field.set(object, json.getInt(name));
            } else if (type == long.class || type == Long.class) {
                field.set(object, json.getLong(name));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(object, json.getBoolean(name));
            } else if (type == double.class || type == Double.class) {
                field.set(object, json.getDouble(name));
            } else if (type == float.class || type == Float.class) {
                field.set(object, (float) json.getDouble(name));
            } else {
                checkType(field);
            }
        }
        return object;
    }

    private static void checkType(Field field) {
        Class<?> type = field.getType();
        if (type != String.class && type != int.class && type != Integer.class && type != long.class
                && type != Long.class && type != boolean.class && type != Boolean.class
                && type != double.class && type != Double.class && type != float.class
                && type != Float.class) {
            throw new IllegalArgumentException("Field type not stored: " + field);
        }
    }
}
