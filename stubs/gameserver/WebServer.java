/*
 * Part of the stand-in game server: the web host www.cardgame.example, for the files the client
 * downloads (the product icons), served from the folder www beside this file on loopback. The
 * client reaches it through the JVM's standard proxy settings (http.proxyHost, http.proxyPort),
 * which a test points at this server's port; the request's path names the file.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServer
{
	/** Starts serving the files of folder on a free loopback port; getAddress().getPort() gives it. */
	public static HttpServer start(String folder) throws IOException
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		return http;
	}
}
