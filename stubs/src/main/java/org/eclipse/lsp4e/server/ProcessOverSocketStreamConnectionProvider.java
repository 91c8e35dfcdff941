/*
 * Stand-in for lsp4e's process-over-socket provider: start() listens on the port on loopback,
 * starts the server process with the commands, accepts its connection and hands out its streams.
 */
package org.eclipse.lsp4e.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public abstract class ProcessOverSocketStreamConnectionProvider implements StreamConnectionProvider {

	private final List<String> commands;
	private final int port;
	private Process process;
	private Socket socket;

	protected ProcessOverSocketStreamConnectionProvider(List<String> commands, int port) {
		this.commands = commands;
		this.port = port;
	}

	@Override
	public void start() throws IOException {
		try (ServerSocket serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			serverSocket.setSoTimeout(60_000);
			process = new ProcessBuilder(commands).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			socket = serverSocket.accept();
		}
	}

	@Override
	public InputStream getInputStream() {
		try {
			return socket.getInputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public OutputStream getOutputStream() {
		try {
			return socket.getOutputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public InputStream getErrorStream() {
		return process.getErrorStream();
	}

	@Override
	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// the connection is gone already
		}
		process.destroy();
	}
}
