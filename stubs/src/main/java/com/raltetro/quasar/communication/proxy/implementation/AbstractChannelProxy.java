/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.proxy.implementation.AbstractChannelProxy (not served by any
 * registry), written from its callers: a proxy whose state, made by the subclass, is kept in step
 * with the proxy of the same identity on the far side of its proxy server's channel. Without a
 * server (until it is first sent on a channel) it has no peer to synchronize with. The keyword
 * "children" extends a synchronization to the proxies its state holds.
 */
package com.raltetro.quasar.communication.proxy.implementation;

import com.raltetro.quasar.communication.proxy.ProxyServer;
import com.raltetro.quasar.lang.Keywords;

public abstract class AbstractChannelProxy {
	private ProxyServer mProxyServer;
	private AbstractProxyState mProxyState;

	public AbstractChannelProxy() {
	}

	public AbstractChannelProxy(ProxyServer proxyServer) {
		mProxyServer = proxyServer;
	}

	public ProxyServer getProxyServer() {
		return mProxyServer;
	}

	public void setProxyServer(ProxyServer proxyServer) {
		mProxyServer = proxyServer;
	}

	public abstract AbstractProxyState makeProxyState();

	public synchronized AbstractProxyState getProxyState() {
		if (mProxyState == null)
			mProxyState = makeProxyState();
		return mProxyState;
	}

	public void setModified(boolean modified) {
		getProxyState().setModified(modified);
	}

	/**
	 * Has the peer synchronized before the next call goes out on the channel.
	 */
	public void markForSynchronize() {
		if (mProxyServer != null)
			mProxyServer.mark(this);
	}

	public void synchronizePeer() throws Exception {
		synchronizePeer(Keywords.NONE);
	}

	public void synchronizePeer(Keywords arguments) throws Exception {
		if (mProxyServer != null)
			mProxyServer.synchronizePeer(this, Boolean.TRUE.equals(arguments.getValue("children")));
	}

	public void synchronizeThis() throws Exception {
		synchronizeThis(Keywords.NONE);
	}

	public void synchronizeThis(Keywords arguments) throws Exception {
		if (mProxyServer != null)
			mProxyServer.synchronizeThis(this, Boolean.TRUE.equals(arguments.getValue("children")));
	}

	public void waitForSynchronize() throws Exception {
		if (mProxyServer != null)
			mProxyServer.waitForSynchronize(this);
	}

	/**
	 * Loads the state from the peer when it is not loaded.
	 */
	public void prepareGet() throws Exception {
		if (!getProxyState().isLoaded()) {
			synchronizeThis();
			waitForSynchronize();
			if (!getProxyState().isLoaded())
				throw new IllegalStateException("the peer has no state for the proxy");
		}
	}
}
