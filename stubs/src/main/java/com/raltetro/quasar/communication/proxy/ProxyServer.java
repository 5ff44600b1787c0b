/*
 * Stand-in for the framework's com.raltetro.quasar.communication.proxy.ProxyServer (not served by
 * any registry): serves the state of channel proxies over its channel. A proxy written to the
 * channel travels as a reference; the peer's server resolves it to the proxy it has for it, or
 * makes one through the no-argument constructor of the proxy's class, not yet loaded. Pushing a
 * proxy sends its state (and with its children, first the states of the loaded proxies it holds);
 * fetching asks the peer to push it.
 */
package com.raltetro.quasar.communication.proxy;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.communication.proxy.implementation.AbstractChannelProxy;
import com.raltetro.quasar.communication.proxy.implementation.AbstractProxyState;
import com.raltetro.quasar.communication.proxy.implementation.ProxyHandler;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.UUID;

public class ProxyServer {
	private static class Reference implements Serializable {
		final String mId;
		final String mClass;

		Reference(String id, String proxyClass) {
			mId = id;
			mClass = proxyClass;
		}
	}

	private static final String KIND = ProxyHandler.class.getName();

	private final Channel mChannel;
	private final HashMap mProxies = new HashMap();
	private final IdentityHashMap mIds = new IdentityHashMap();
	private final IdentityHashMap mPending = new IdentityHashMap();
	private final LinkedHashSet mMarked = new LinkedHashSet();
	private boolean mClosed;

	public ProxyServer(Channel channel) {
		mChannel = channel;
	}

	/**
	 * A proxy sent without a server of its own is served by this one from then on.
	 */
	public synchronized Object replace(Object object) {
		if (!(object instanceof AbstractChannelProxy))
			return object;
		AbstractChannelProxy proxy = (AbstractChannelProxy) object;
		String id = (String) mIds.get(proxy);
		if (id == null) {
			mIds.put(proxy, id = UUID.randomUUID().toString());
			mProxies.put(id, proxy);
			if (proxy.getProxyServer() == null)
				proxy.setProxyServer(this);
		}
		return new Reference(id, proxy.getClass().getName());
	}

	public synchronized Object resolve(Object object) throws IOException {
		if (!(object instanceof Reference))
			return object;
		Reference reference = (Reference) object;
		AbstractChannelProxy proxy = (AbstractChannelProxy) mProxies.get(reference.mId);
		if (proxy == null) {
			try {
				proxy = (AbstractChannelProxy) Class.forName(reference.mClass).newInstance();
			} catch (Exception e) {
				throw new InvalidClassException(reference.mClass, e.toString());
			}
			proxy.setProxyServer(this);
			proxy.getProxyState().setLoaded(false);
			mProxies.put(reference.mId, proxy);
			mIds.put(proxy, reference.mId);
		}
		return proxy;
	}

	public void synchronizePeer(AbstractChannelProxy proxy, boolean children) throws IOException {
		ArrayList proxies = new ArrayList();
		collect(proxy, children, new HashSet(), proxies);
		proxies.add(proxy);
		for (int i = 0; i < proxies.size(); i++) {
			AbstractProxyState state = ((AbstractChannelProxy) proxies.get(i)).getProxyState();
			synchronized (this) {
				mMarked.remove(proxies.get(i));
			}
			mChannel.send(new Object[] { KIND, Boolean.TRUE, proxies.get(i), state.isLoaded() ? state.getContents() : null });
			state.setModified(false);
		}
	}

	private void collect(AbstractChannelProxy proxy, boolean children, HashSet seen, ArrayList into) {
		seen.add(proxy);
		Object[] contents = proxy.getProxyState().isLoaded() ? proxy.getProxyState().getContents() : null;
		for (int i = 0; children && contents != null && i < contents.length; i++)
			if (contents[i] instanceof AbstractChannelProxy && !seen.contains(contents[i])
				&& ((AbstractChannelProxy) contents[i]).getProxyState().isLoaded()) {
				collect((AbstractChannelProxy) contents[i], true, seen, into);
				into.add(contents[i]);
			}
	}

	public void synchronizeThis(AbstractChannelProxy proxy, boolean children) throws IOException {
		synchronized (this) {
			Integer pending = (Integer) mPending.get(proxy);
			mPending.put(proxy, Integer.valueOf(pending == null ? 1 : pending.intValue() + 1));
		}
		mChannel.send(new Object[] { KIND, Boolean.FALSE, proxy, Boolean.valueOf(children) });
	}

	/**
	 * Waits until the peer has pushed the proxy for each fetch of it.
	 */
	public synchronized void waitForSynchronize(AbstractChannelProxy proxy) throws IOException, InterruptedException {
		while (mPending.containsKey(proxy)) {
			if (mClosed)
				throw new IOException("channel closed");
			wait();
		}
	}

	/**
	 * Pushes the marked proxies; called before each call sent on the channel.
	 */
	public void mark(AbstractChannelProxy proxy) {
		synchronized (this) {
			mMarked.add(proxy);
		}
	}

	public void flush() throws IOException {
		Object[] marked;
		synchronized (this) {
			marked = mMarked.toArray();
		}
		for (int i = 0; i < marked.length; i++)
			synchronizePeer((AbstractChannelProxy) marked[i], false);
	}

	/**
	 * Takes a message of the peer's server: a proxy's state, or a request to push it.
	 */
	public void receive(Object[] message) throws IOException {
		AbstractChannelProxy proxy = (AbstractChannelProxy) message[2];
		if (Boolean.FALSE.equals(message[1])) {
			synchronizePeer(proxy, Boolean.TRUE.equals(message[3]));
			return;
		}
		if (message[3] != null) {
			proxy.getProxyState().setContents((Object[]) message[3]);
			proxy.getProxyState().setLoaded(true);
			proxy.getProxyState().setModified(false);
		}
		synchronized (this) {
			Integer pending = (Integer) mPending.remove(proxy);
			if (pending != null && pending.intValue() > 1)
				mPending.put(proxy, Integer.valueOf(pending.intValue() - 1));
			notifyAll();
		}
	}

	public synchronized void close() {
		mClosed = true;
		notifyAll();
	}
}
