package talk.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talk.game.UserProfile;
import talk.tasks.KeepAliveTask;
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
	private static final String ALICE = "fb_1001@game.xmpp.cardgame.example";
	private static final String GUEST = "g42@visitor.game.xmpp.cardgame.example";

	private final List<String> calls = new CopyOnWriteArrayList<>();
	private final List<EngineController> engines = new ArrayList<>();
	private GameServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
	}

	@After
	public void stop() throws Exception
	{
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

	private EngineController loginOnline(String user, String domain, String password)
	{
		EngineController engine = login(user, domain, password);
		await("setStatusCode[5]", 5000);
		return engine;
	}

	/** Runs the UI thread until a call starting with prefix has arrived; returns it. */
	private String await(String prefix, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : calls)
			{
				if (call.startsWith(prefix))
				{
					calls.remove(call);
					return call;
				}
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		fail("no " + prefix + " in " + calls);
		return null;
	}

	@Test
	public void guestLogsInSendsPresenceAndKeepsAlive() throws Exception
	{
		CountDownLatch pinged = new CountDownLatch(1);
		server.addHandler("urn:xmpp:ping", (session, iq, query) -> {
			pinged.countDown();
			session.reply(iq, "result", "");
		});
		KeepAliveTask.interval = 1;
		try
		{
			EngineController engine = login("g42", "visitor.game.xmpp.cardgame.example", "g42");
			await("setStatusCode[1]", 5000);
			await("setStatusCode[2]", 5000);
			await("setStatusCode[5]", 5000);
			assertEquals(GUEST, engine.client.getJid().getBareJid().asString());
			assertTrue(server.isAvailable(GUEST));
			assertTrue(pinged.await(12, TimeUnit.SECONDS));
		}
		finally
		{
			KeepAliveTask.interval = 60;
		}
	}

	@Test
	public void wrongPasswordEndsWithCode4AndNoRetry()
	{
		EngineController engine = login("fb_1001", "game.xmpp.cardgame.example", "wrong");
		await("setStatusCode[6]", 5000);
		assertEquals("setProgress[4, 0]", await("setProgress", 1000));
		assertTrue(engine.loggedOut);
	}

	@Test
	public void logsOutAndInAgain()
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.disconnect(true);
		await("setStatusCode[6]", 5000);
		assertEquals("setProgress[0, 0]", await("setProgress", 1000));
		assertFalse(server.isAvailable(ALICE));
		engine.shutdown(false);
		engine.connect(false);
		await("setStatusCode[5]", 5000);
		assertEquals(ALICE, engine.client.getJid().getBareJid().asString());
	}

	@Test
	public void chatMessageGoesOutAndComesIn()
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.sendToJid(new Jid(ALICE), "hello <you> & me");
		assertTrue(await("updatePresence", 5000).matches("updatePresence\\[" + ALICE + "/\\w+, hello <you> & me, 0, false\\]"));
	}

	@Test
	public void contactsAdminMessageAndVCardReachTheListener() throws Exception
	{
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.requestFriendList();
		assertEquals("updateRoster[[Alice/1001/online, Bob/1002/offline, Carol/1003/offline, Dave/1004/], true]", await("updateRoster", 5000));
		server.pushAdminMessage(ALICE, "Server restarts at noon");
		assertEquals("joinRoom[Server restarts at noon]", await("joinRoom", 5000));
		engine.requestVCard("1002", null, null);
		assertEquals("sendMessage[1002, 1002.png, Bob]", await("sendMessage", 5000));
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1002.png");
		assertArrayEquals(Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4oaEBAALUARkFUI+kAAAAAElFTkSuQmCC"), Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void receiptsGetTheServersAnswerOrErrorCode()
	{
		server.addPurchase("tok-1");
		EngineController engine = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		engine.sendReceipt("device", "android", "1001", "tok-1");
		assertEquals("renameContact[1001, tok-1]", await("renameContact", 5000));
		engine.sendReceipt("device", "android", "1001", "tok-1");
		assertEquals("sendGroupMessage[1001, tok-1, Receipt already processed, 409]", await("sendGroupMessage", 5000));
		engine.sendSignedReceipt("1001", "chips-1", "device", "tok-2", "signature");
		assertEquals("sendGroupMessage[1001, chips-1, Unknown purchase, 402]", await("sendGroupMessage", 5000));
	}

	@Test
	public void newerLoginReplacesTheConnectionWithSubcode100()
	{
		EngineController first = loginOnline("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		login("fb_1001", "game.xmpp.cardgame.example", "token-1001");
		assertEquals("setProgress[2, 100]", await("setProgress", 5000));
		assertEquals(6, first.getState());
		assertTrue(first.loggedOut);
	}

	@Test
	public void missingServerEndsInTheConnectTimeout() throws Exception
	{
		// A listener whose backlog is full drops new connections, as an absent host does.
		try (ServerSocket deaf = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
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
			await("setStatusCode[1]", 5000);
			await("setStatusCode[6]", 20000);
			assertEquals("setProgress[0, 0]", await("setProgress", 1000));
			assertFalse(engine.loggedOut);
			assertFalse(calls.toString(), calls.contains("setStatusCode[2]"));
			for (Socket socket : queued)
				socket.close();
		}
	}
}
