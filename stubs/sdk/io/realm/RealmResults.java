/*
 * Stand-in of the Realm database SDK (io.realm): the objects a query found, in creation order.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of one class as they were when {@link RealmQuery#findAll()} ran, oldest first.
 */
public class RealmResults<E extends RealmObject> {

    private final List<E> list;

    RealmResults(List<E> list) {
        this.list = new ArrayList<>(list);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int size() {
        return list.size();
    }

    public E get(int location) {
        return list.get(location);
    }

    /**
     * The newest object; throws IndexOutOfBoundsException when there is none.
     */
    public E last() {
        return list.get(list.size() - 1);
    }
}
