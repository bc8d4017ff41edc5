/*
 * Stand-in of the Realm database SDK (io.realm): the base class of every stored model class.
 * The stand-in stores a subclass's own declared fields (see RealmStore).
 */
package io.realm;

/**
 * Base class of the objects kept by {@link Realm}. Subclasses need a no-arg constructor.
 */
public abstract class RealmObject {
}
