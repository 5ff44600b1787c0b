/*
 * Stand-in for the framework's com.raltetro.quasar.communication.proxy.implementation.ProxyHandler
 * (not served by any registry): the handler of a communication manager that keeps each channel's
 * proxy server under the channel's ProxyServer symbol and hands it the proxy messages of the peer,
 * as they come in.
 */
package com.raltetro.quasar.communication.proxy.implementation;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;

import java.io.IOException;

public class ProxyHandler implements StandardCommunicationManager.ServiceHandler {
	public void open(StandardCommunicationManager manager, Channel channel) {
		channel.setLocal(Channel.PROXY_SERVER, channel.getProxyServer());
	}

	public void receive(Channel channel, Object[] message) throws IOException {
		channel.getProxyServer().receive(message);
	}

	public void close(Channel channel) {
	}
}
