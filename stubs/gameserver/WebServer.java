/*
 * Part of the stand-in game server: its web side, the hosts the client reaches over HTTP (the web
 * host www.cardgame.example and cdn.example for the files it downloads, the product icons and the
 * gift sheet) and over HTTPS (the outside services PromoHttpService stands in for). An HTTP server
 * and an HTTPS server on loopback, started and stopped with GameServer, which points the JVM's
 * standard proxy settings at them (http.proxyHost, http.proxyPort; https.proxyHost, https.proxyPort
 * at a tunnel that joins the client's CONNECT to the HTTPS server), so the code's host names stay.
 * The HTTPS server's key is made once a run by the JDK's keytool, with a certificate that names the
 * hosts of the HTTPS handlers, and the JVM's standard trust store setting (javax.net.ssl.trustStore)
 * names it. A request's path names a file of the folder www beside users.txt; more handlers can be
 * added by path.
 */
package gameserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServer
{
	/** The hosts of the HTTPS handlers, which the certificate names. */
	private static final String TLS_HOSTS = "dns:notify-service.example,dns:referral.example";
	private static final String PASSWORD = "stand-in";
	private static File keys;

	private final HttpServer http = HttpServer.create();
	private final HttpsServer https = HttpsServer.create();
	private ServerSocket tunnel;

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

	/** Adds a handler of the HTTPS server, for a path of the hosts in TLS_HOSTS. */
	public void addTlsHandler(String path, HttpHandler handler)
	{
		https.createContext(path, handler);
	}

	/** Listens on a free loopback port and returns it. */
	public int start() throws IOException
	{
		http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.start();
		return http.getAddress().getPort();
	}

	/** Starts the HTTPS server and the tunnel to it, each on a free loopback port; returns the tunnel's. */
	public int startTls() throws Exception
	{
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(KeyStore.getInstance(keys(), PASSWORD.toCharArray()), PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket client = tunnel.accept();
					Thread join = new Thread(() -> connect(client), "web tunnel");
					join.setDaemon(true);
					join.start();
				}
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}, "web tunnel");
		accept.setDaemon(true);
		accept.start();
		return tunnel.getLocalPort();
	}

	/** Reads a CONNECT request up to its blank line, answers 200 and joins the client to the HTTPS server. */
	private void connect(Socket client)
	{
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort()))
		{
			InputStream in = client.getInputStream();
			for (int c, ends = 0; ends < 4 && (c = in.read()) != -1;)
				ends = c == '\r' || c == '\n' ? ends + 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> {
				try (client)
				{
					server.getInputStream().transferTo(client.getOutputStream());
				}
				catch (IOException e)
				{
					// the client is gone
				}
			}, "web tunnel");
			back.setDaemon(true);
			back.start();
			in.transferTo(server.getOutputStream());
		}
		catch (IOException e)
		{
			// either side closed
		}
	}

	/** The HTTPS server's key store, made once a run, which the JVM's trust store setting names. */
	private static synchronized File keys() throws Exception
	{
		if (keys == null)
		{
			File folder = Files.createTempDirectory("webserver").toFile();
			File file = new File(folder, "keys.p12");
			folder.deleteOnExit();
			file.deleteOnExit();
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "web",
					"-keyalg", "EC", "-dname", "CN=web side stand-in", "-ext", "SAN=" + TLS_HOSTS, "-validity", "2")
					.redirectErrorStream(true).start();
			String said = new String(keytool.getInputStream().readAllBytes());
			if (keytool.waitFor() != 0)
				throw new IOException("keytool: " + said);
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			keys = file;
		}
		return keys;
	}

	public void stop() throws IOException
	{
		http.stop(0);
		tunnel.close();
		https.stop(0);
	}
}
