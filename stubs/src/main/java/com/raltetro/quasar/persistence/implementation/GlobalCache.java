/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.GlobalCache (not served
 * by any registry): a cache shared by all transactions. When it holds size objects, putting another
 * first drops the purgeCount oldest (at least one).
 */
package com.raltetro.quasar.persistence.implementation;

import java.util.Iterator;

public class GlobalCache extends TransactionCache {
	private final int mSize;
	private final int mPurgeCount;

	public GlobalCache(int size, int purgeCount) {
		mSize = size;
		mPurgeCount = purgeCount;
	}

	public synchronized void put(Object key, Object object) {
		if (!mObjects.containsKey(key) && mObjects.size() >= mSize) {
			Iterator i = mObjects.keySet().iterator();
			for (int n = Math.max(mPurgeCount, 1); n > 0 && i.hasNext(); n--) {
				i.next();
				i.remove();
			}
		}
		super.put(key, object);
	}
}
