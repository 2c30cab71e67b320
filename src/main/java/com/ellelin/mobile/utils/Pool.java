package com.ellelin.mobile.utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

/**
 * A Pool of PoolObjects, backed by an ArrayList.
 * T is your Pool Object type.
 */
public abstract class Pool<T extends Pool.PoolObject> {

	private final List<T> freeObjects;
	public final int max;

    /**
     * Abstract factory method.
     * You can use any type of object derived from the pool object.
     */
    public abstract T newObject();

    /**
     * Used to obtain a poolObject, for use.
     * Instance will be of type PoolObject.
     * If the freeObject pool is empty, uses the factory method to construct a new object.
     * If the freeObject pool is non-empty, uses any previously constructed
     * object from the freeObjects ArrayList.
     * @return PoolObject A new or reused object.
     */
    public T obtain(){
        // Hands back the most recently freed object first. Removing from the end of the list
        // avoids shifting.
        return (freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size()-1));
    }

    /**
     * Constructor, builds an empty ArrayList of T (PoolObjects).
     * @param maxSize max size of list
     */
    public Pool(int maxSize){
        this.max=maxSize;
        freeObjects = new ArrayList<T>();
    }

	public void clear() {
		freeObjects.clear();
	}

    /**
     * Frees the PoolObject, sending it back to the pool.
     * Adds PoolObject to freeObjects ArrayList while below max, then resets it.
     * @param obj PoolObject to free
     */
    public void free(T obj){
    	if ( obj != null ) {
		    // Once max objects are held, further frees are dropped but still reset. A max of 0 or
		    // less never retains anything.
		    if ( freeObjects.size() < max ) {
			    freeObjects.add( obj );
		    }
	    	reset(obj);
	    } else {
    		Logger2.illegalArgument("object cannot be null.");
	    }
    }

	public void freeWithDuplicateCheck(T obj) {
    	// contains() scans the list with equals(). Without this check, freeing one object twice
    	// lets obtain return it to two callers.
    	if(freeObjects.contains(obj)) {
    		return;
	    }

	    free(obj);
	}

	/**
	 * Override hook, called after the object is stored.
	 */
	public void reset(T obj) {
		obj.reset();
	}

    /**
     * Type of the objects held by the pool.
     */
    public interface PoolObject {
        default void reset(){}
        default void free(){}
    }
}
