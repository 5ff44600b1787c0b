/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.CommunicationViewGetter
 * (not served by any registry): how a view server manager reaches views over a communication
 * adapter. The views of servers are reached through the manager's communication delegate.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.view.server.ViewGetter;

public class CommunicationViewGetter implements ViewGetter {
}
