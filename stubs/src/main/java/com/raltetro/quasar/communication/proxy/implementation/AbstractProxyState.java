/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.proxy.implementation.AbstractProxyState (not served by any
 * registry), written from its callers: the state of a channel proxy, with its loaded and modified
 * flags. A state starts loaded: it is its proxy's own until the proxy is known to stand for a peer's.
 */
package com.raltetro.quasar.communication.proxy.implementation;

public abstract class AbstractProxyState {
	private boolean mLoaded = true;
	private boolean mModified;

	public AbstractProxyState(AbstractChannelProxy proxy) {
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setLoaded(boolean loaded) {
		mLoaded = loaded;
	}

	public boolean isModified() {
		return mModified;
	}

	public void setModified(boolean modified) {
		mModified = modified;
	}

	/**
	 * The values that travel to the peer.
	 */
	public abstract Object[] getContents();

	public abstract void setContents(Object[] contents);
}
