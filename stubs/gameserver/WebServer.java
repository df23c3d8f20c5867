/*
 * Part of the stand-in game server: its web side, the hosts the client reaches over HTTP (the web
 * host www.cardgame.example and cdn.example for the files it downloads, the product icons and the
 * gift sheet; the outside services PromoHttpService stands in for). One HTTP server on loopback,
 * started and stopped with GameServer, which points the JVM's standard proxy settings
 * (http.proxyHost, http.proxyPort) at it, so the code's host names stay. A request's path names a
 * file of the folder www beside users.txt; more handlers can be added by path.
 */
package gameserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServer
{
	private final HttpServer http = HttpServer.create();

	public WebServer(String folder) throws IOException
	{
		addHandler("/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	public void addHandler(String path, HttpHandler handler)
	{
		http.createContext(path, handler);
	}

	/** Listens on a free loopback port and returns it. */
	public int start() throws IOException
	{
		http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}
}
