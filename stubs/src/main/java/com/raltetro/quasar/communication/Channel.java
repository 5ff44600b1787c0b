/*
 * Stand-in for the framework's com.raltetro.quasar.communication.Channel (not served by any
 * registry): a connection to a peer process carrying messages, arrays of serializable objects,
 * over a pair of streams. A channel proxy in a message travels as a reference that the peer's proxy
 * server resolves to its own proxy of the same identity. The channel keeps values under symbols:
 * its session, its message controller and its proxy server.
 */
package com.raltetro.quasar.communication;

import com.raltetro.quasar.communication.proxy.ProxyServer;
import com.raltetro.quasar.lang.Symbol;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Channel {
	public static final Symbol SESSION = Symbol.forName("com.raltetro.quasar.runtime.server.ChannelSession");
	public static final Symbol CONTROLLER = Symbol.forName("com.raltetro.quasar.runtime.server.ChannelController");
	public static final Symbol PROXY_SERVER = Symbol.forName("com.raltetro.quasar.runtime.server.ProxyServer");

	private final HashMap mLocals = new HashMap();
	private final ProxyServer mProxyServer = new ProxyServer(this);
	private final ObjectOutputStream mOut;
	private final ObjectInputStream mIn;

	public Channel(InputStream in, OutputStream out) throws IOException {
		mOut = new ObjectOutputStream(out) {
			{
				enableReplaceObject(true);
			}

			protected Object replaceObject(Object object) {
				return mProxyServer.replace(object);
			}
		};
		mOut.flush();
		mIn = new ObjectInputStream(in) {
			{
				enableResolveObject(true);
			}

			protected Object resolveObject(Object object) throws IOException {
				return mProxyServer.resolve(object);
			}
		};
	}

	public synchronized Object getLocal(Symbol name) {
		return mLocals.get(name);
	}

	public synchronized void setLocal(Symbol name, Object value) {
		mLocals.put(name, value);
	}

	public ProxyServer getProxyServer() {
		return mProxyServer;
	}

	public void send(Object[] message) throws IOException {
		synchronized (mOut) {
			mOut.writeObject(message);
			mOut.reset();
			mOut.flush();
		}
	}

	/**
	 * The next message from the peer; waits for it.
	 */
	public Object[] read() throws IOException, ClassNotFoundException {
		return (Object[]) mIn.readObject();
	}

	public void close() {
		mProxyServer.close();
		try {
			mIn.close();
			mOut.close();
		} catch (IOException e) {
		}
	}
}
