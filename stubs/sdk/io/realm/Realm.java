/*
 * Stand-in of the Realm database SDK (io.realm): the real SDK needs its native Android engine.
 * This one keeps each RealmObject subclass's objects in creation order and saves all of them, at
 * each commitTransaction, as JSON to the configured file under the app's files folder;
 * getDefaultInstance loads that file, so a restarted app finds what was committed.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the store of the default configuration; all instances of one file share one store.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * The instance of the default configuration, with the objects last saved to its file.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        String path = defaultConfiguration.getFile().getAbsolutePath();
        synchronized (STORES) {
            RealmStore store = STORES.get(path);
            if (store == null) {
                store = new RealmStore(defaultConfiguration.getFile());
                STORES.put(path, store);
            }
            store.load();
            return new Realm(store);
        }
    }

    public void beginTransaction() {
        store.beginTransaction();
    }

    /**
     * Saves every object, the ones created in this transaction included, to the file.
     */
    public void commitTransaction() {
        store.commitTransaction();
    }

    /**
     * A new object of the class, added after the existing ones.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return store.createObject(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Removes every object of the class; the next commit saves the file without them.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        store.list(clazz).clear();
    }

    /**
     * Ends this instance's use of the store, which stays open for the other instances; nothing
     * native is held here.
     */
    public void close() {
    }
}
