/*
 * Stand-in for a protocol server of the framework (not served by any registry): carries the
 * channels of its communication manager over TCP sockets, at the "host" and "port" arguments of the
 * manager. When "tcp" is the default protocol it connects there to this process's server;
 * otherwise it accepts the connections of clients there.
 */
package com.raltetro.quasar.communication.implementation;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer {
	public SocketServer(final StandardCommunicationManager manager) throws IOException {
		ServerRegistry registry = manager.getServerRegistry();
		InetAddress host = InetAddress.getByName(registry.getArgument("host"));
		int port = Integer.parseInt(registry.getArgument("port"));
		if ("tcp".equals(registry.getDefaultProtocol())) {
			manager.open(open(new Socket(host, port)), true);
			return;
		}
		final ServerSocket server = new ServerSocket(port, 50, host);
		manager.start(new Runnable() {
			public void run() {
				for (;;) {
					try {
						manager.open(open(server.accept()), false);
					} catch (IOException e) {
						e.printStackTrace(Debug.getPrintStream());
					}
				}
			}
		});
	}

	private static Channel open(Socket socket) throws IOException {
		return new Channel(socket.getInputStream(), socket.getOutputStream());
	}
}
