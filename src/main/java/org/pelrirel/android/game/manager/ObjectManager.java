/*
 * Recycles instances of a ManagedObject type through a libGDX Pool, and the supplied creator is
 * called only when the pool has no free instance. create takes an instance from the pool and
 * initialises it with the given parameters. destroy resets it and hands it back, so callers should
 * pair each create with one destroy.
 */
package org.pelrirel.android.game.manager;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

public class ObjectManager<T extends ManagedObject> {

	public interface ObjectCreator<T> {
		public T createObject();
	}

	private Pool<T> pool;

	public ObjectManager(ObjectCreator<T> creator) {
		this(16, Integer.MAX_VALUE, creator);
	}

	public ObjectManager(int initialCapacity, int maxCapacity, ObjectCreator<T> creator) {
		if (creator == null) {
			throw new NullPointerException("Required parameter creator is null");
		}

		pool = new Pool<T>(initialCapacity, maxCapacity) {
			@Override
			protected T newObject() {
				return creator.createObject();
			}
		};
	}

	public T create(ObjectMap<String,Object> parameters) {
		T obj = pool.obtain();
		if (obj == null) {
			throw new NullPointerException("Pooled object is null. Check creator implementation");
		}
		obj.init(parameters);
		return obj;
	}

	public void destroy(T obj) {
		if (obj != null) {
			obj.reset();
			pool.free(obj);
		}
	}
}
