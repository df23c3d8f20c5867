package talk.engine;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talk.game.UserProfile;
import talk.xmpp.ConnectionSettings;
import talk.xmpp.Jid;
import talk.xmpp.XmppSocket;

/**
 * The XMPP jobs through EngineController, against the stand-in game server on loopback. What
 * reaches the UI is recorded from the EngineListener, after the main looper has run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EngineControllerTest
{
	/**
	 * Bare JIDs that fb_1001 and the guest g42 end up with; tests compare them with the client's
	 * bare JID and the server's presence.
	 */
	private static final String ALICE = "fb_1001@game.xmpp.cardgame.example";
	private static final String GUEST = "g42@visitor.game.xmpp.cardgame.example";

	/**
	 * The copy-on-write list lets await remove a call while it iterates over a snapshot, and lets
	 * the listener add calls from another thread in the meantime.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private final List<EngineController> engines = new ArrayList<>();
	private GameServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		// The settings in login still name port 5222 on a public host. These properties send the
		// socket to the loopback server instead. Port 0 lets the server pick a free port, which
		// start returns. @Before sets both again for every test, so a test that changes the port
		// affects only itself.
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
	}

	@After
	public void stop() throws Exception
	{
		// This covers every engine a test made, including one it has already shut down and
		// connected again.
		for (EngineController engine : engines)
			engine.shutdown(false);
		server.stop();
	}

	private EngineController login(String user, String domain, String password)
	{
		ConnectionSettings settings = new ConnectionSettings();
		settings.setServer("xmpp.cardgame.example", 5222);
		settings.setUsername(user);
		settings.setPassword(password);
		settings.setDomain(domain);
		EngineListener listener = (EngineListener) Proxy.newProxyInstance(EngineListener.class.getClassLoader(),
				new Class[] { EngineListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("getContext"))
						return RuntimeEnvironment.getApplication();
					// Each call is recorded as its name followed by its arguments in brackets, or
					// just the name when there are none, e.g. setStatusCode[5].
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(Arrays.stream(args).map(this::show).toArray())));
					return null;
				});
		// As HeartsSession does, requests for the game go to the hearts server.
		EngineController engine = new EngineController(settings, listener)
		{
			@Override
			public Jid getJid()
			{
				return new Jid("hearts.game.example");
			}
		};
		engines.add(engine);
		engine.connect(false);
		return engine;
	}

	/** Friends as name/facebook id/status. */
	private Object show(Object arg)
	{
		if (!(arg instanceof List))
			return arg;
		List<String> shown = new ArrayList<>();
		for (Object item : (List<?>) arg)
		{
			UserProfile p = (UserProfile) item;
			shown.add(p.fullName + "/" + p.emailAddress + "/" + p.getSessionToken());
		}
		return shown;
	}

	private EngineController loginOnline(String user, String domain, String password) throws InterruptedException
	{
		EngineController engine = login(user, domain, password);
		// Login reports status 1, then 2, then 5, as guestLogsInAndSendsPresence checks, so 5
		// means the session is up.
		await("setStatusCode[5]", 5);
		return engine;
	}

	/** Runs the UI thread until a call starting with prefix has arrived; returns it. */
	private String await(String prefix, int seconds) throws InterruptedException
	{
		// The lambda cannot assign a local variable, so the match goes out through this array.
		String[] found = new String[1];
		waitFor(() -> {
			for (String call : calls)
				if (call.startsWith(prefix))
				{
					found[0] = call;
					// The matched call is removed, so a later await on the same prefix needs a new
					// call. Because the prefix carries the closing bracket, setStatusCode[1]
					// matches no other code.
					return calls.remove(call);
				}
			return false;
		}, seconds);
		return found[0];
	}

	@Test
	public void guestLogsInAndSendsPresence() throws Exception
	{
		EngineController engine = login("g42", "visitor.game.xmpp.cardgame.example", "g42");
		await("setStatusCode[1]", 5);
		await("setStatusCode[2]", 5);
		await("setStatusCode[5]", 5);
		assertEquals(GUEST, engine.client.getJid().getBareJid().asString());
		assertTrue(server.isAvailable(GUEST));
	}

	@Test
	public void logsOutAndInAgain() throws Exception
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.disconnect(true);
		await("setStatusCode[6]", 5);
		assertEquals("onLoggedOut[0, 0]", await("onLoggedOut", 1));
		assertFalse(server.isAvailable(ALICE));
		// The same engine must be able to connect again after a shutdown.
		engine.shutdown(false);
		engine.connect(false);
		await("setStatusCode[5]", 5);
		assertEquals(ALICE, engine.client.getJid().getBareJid().asString());
	}

	@Test
	public void shutdownLetsTheJobUnderWayFinish() throws Exception
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		CountDownLatch handling = new CountDownLatch(1);
		// The worker is asking for the active table (job 137) when the session shuts down.
		engine.worker.postJob(job -> {
			handling.countDown();
			LockSupport.parkNanos(300_000_000L);
			job.code = 137;
			engine.handle(job);
		}, 0);
		handling.await();
		// Shutdown runs in a daemon thread so that a hang fails the assert after 5 s, instead of
		// blocking the run and keeping the JVM alive.
		Thread shutdown = new Thread(() -> engine.shutdown(false));
		shutdown.setDaemon(true);
		shutdown.start();
		shutdown.join(5000);
		assertFalse(shutdown.isAlive());
	}

	@Test
	public void chatMessageGoesOutAndComesIn() throws Exception
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.sendToJid(new Jid(ALICE), "hello <you> & me");
		// The markup characters must come back as plain text, with no escaping left in them.
		assertTrue(await("onChatMessage", 5).matches("onChatMessage\\[" + ALICE + "/\\w+, hello <you> & me, 0, false\\]"));
	}

	@Test
	public void contactsAndVCardReachTheListener() throws Exception
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.requestFriendList();
		assertEquals("updateRoster[[Alice/1001/online, Bob/1002/offline, Carol/1003/offline, Dave/1004/], true]", await("updateRoster", 5));
		engine.requestVCard("1002", null, null);
		assertEquals("onVCardLoaded[1002, 1002.png, Bob]", await("onVCardLoaded", 5));
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1002.png");
		assertArrayEquals(Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4oaEBAALUARkFUI+kAAAAAElFTkSuQmCC"), Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void missingServerEndsInTheConnectTimeout() throws Exception
	{
		// A listener whose backlog is full drops new connections, as an absent host does.
		try (ServerSocket deaf = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// Every socket stays in this list, the one that timed out too, so the backlog stays
			// full until they are closed below.
			List<Socket> queued = new ArrayList<>();
			try
			{
				while (true)
				{
					Socket socket = new Socket();
					queued.add(socket);
					socket.connect(deaf.getLocalSocketAddress(), 300);
				}
			}
			catch (SocketTimeoutException expected)
			{
				// the backlog is full
			}
			System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(deaf.getLocalPort()));
			EngineController engine = login("fb_1001", "game.xmpp.cardgame.example", "token-1001");
			await("setStatusCode[1]", 5);
			// 20 s leaves room for the client's own connect timeout. Status 2 must never come,
			// since no connection was made.
			await("setStatusCode[6]", 20);
			assertEquals("onLoggedOut[0, 0]", await("onLoggedOut", 1));
			assertFalse(engine.loggedOut);
			assertFalse(calls.toString(), calls.contains("setStatusCode[2]"));
			for (Socket socket : queued)
				socket.close();
		}
	}
}
