/*
 * Pooled objects implement init on checkout and reset before returning to the pool.
 */
package org.pelrirel.android.game.manager;

import com.badlogic.gdx.utils.ObjectMap;

public interface ManagedObject {

	public void init(ObjectMap<String,Object> parameters);
	public void reset();

}
