/*
 * Stand-in for the framework's com.raltetro.quasar.communication.message.MessageHandler (not served
 * by any registry): the handler of a communication manager that runs the calls of peers.
 */
package com.raltetro.quasar.communication.message;

public interface MessageHandler {
	public MessageServiceRegistry getMessageServiceRegistry();
}
