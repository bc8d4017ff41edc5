/*
 * Stand-in of the Realm database SDK (io.realm): the query Realm.where(...) returns; it only
 * finds all objects of one class.
 */
package io.realm;

/**
 * A query over the objects of one class.
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> clazz;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Every object of the class, in creation order.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store.list(clazz));
    }
}
