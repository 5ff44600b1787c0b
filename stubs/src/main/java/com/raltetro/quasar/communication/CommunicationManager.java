/*
 * Stand-in for the framework's com.raltetro.quasar.communication.CommunicationManager (not served by
 * any registry), written from its callers: the channels of a process to its peers.
 */
package com.raltetro.quasar.communication;

public interface CommunicationManager {
	/**
	 * The channel of the call being handled in this thread; outside a call, the channel this
	 * process opened to its server, or null.
	 */
	public Channel getChannel();
}
