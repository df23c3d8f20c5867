package com.alnolia.hearts;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.hearts.activities.AmazonInappProductsActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.amazon.inapp.purchasing.PurchasingManager;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talk.xmpp.XmppSocket;

/**
 * The Amazon chips store, opened from the lobby's "Buy chips" on a device with the Amazon store,
 * against the stand-in server. The extra instrumented package (none of its name exists) gives this
 * class a sandbox of its own, where GameConfig decides the store anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "amazon.store")
public class AmazonChipsStoreTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServer server;
	private ActivityController<HeartsActivity> lobby;
	private ActivityController<AmazonInappProductsActivity> store;

	@Before
	public void openStore() throws Exception
	{
		// An app answering this view intent makes GameConfig choose the Amazon store in this
		// sandbox. The assertion checks that it did.
		ResolveInfo amazonStore = new ResolveInfo();
		amazonStore.activityInfo = new ActivityInfo();
		amazonStore.activityInfo.packageName = "com.amazon.venezia";
		amazonStore.activityInfo.name = "com.amazon.venezia.Store";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=dummy")), amazonStore);
		assertEquals(StoreType.Amazon, GameConfig.store);
		// start(0) returns the port in use, and the properties send XmppSocket there instead of to
		// the settings' host.
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		// Each store test class logs in with its own guest id.
		LoginSettings.getInstance().setGuestId("g9");
		lobby = Robolectric.buildActivity(HeartsActivity.class).setup();
		// Cleared so the next started activity is the one Buy chips opens.
		shadowOf(app).clearNextStartedActivities();
		MainApp.instance.loginAsGuest();
		waitFor(() -> MainApp.instance.isConnected());
		lobby.get().findViewById(R.id.buy_chips).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(AmazonInappProductsActivity.class.getName(), next.getComponent().getClassName());
		store = Robolectric.buildActivity(AmazonInappProductsActivity.class, next).setup();
		// Runs the pending main-thread work so the product list is filled before any test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() throws Exception
	{
		// The session is shut down before the screens and before the server stops.
		MainApp.instance.sessionManager.shutdown(false);
		store.pause().stop().destroy();
		lobby.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void theStoreListsTheServersProductsWithAmazonsTitles()
	{
		ListView products = (ListView) store.get().findViewById(R.id.products);
		// The server offers one product. Its row shows the product id as the name and an image 48
		// pixels wide.
		assertEquals(1, products.getAdapter().getCount());
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("chips_5000_amz", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
		assertEquals(48, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.product_image)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aFailedPurchaseAndARepeatedReceiptGiveNoChipsAndAnAcceptedOneDoes() throws Exception
	{
		// Before setBought the purchase fails, and the coins stay at the starting 1000.
		buy();
		waitFor(() -> "Item purchase failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1000", MainApp.instance.getCoins());

		// The receipt must be both bought and known to the server before chips are given: 1000 +
		// 5000 = 6000.
		PurchasingManager.setBought("chips_5000_amz", "amazon-1");
		server.addPurchase("amazon-1", "chips_5000_amz");
		buy();
		waitFor(() -> "6000".equals(MainApp.instance.getCoins()) && "Purchase Successful".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog money = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You bought 5000 Chips", ((TextView) money.findViewById(android.R.id.message)).getText().toString());

		// Buying again with the same receipt id is refused, and the coins stay at 6000.
		PurchasingManager.setBought("chips_5000_amz", "amazon-1");
		buy();
		// showedToast checks every toast shown, not only the latest.
		waitFor(() -> ShadowToast.showedToast("Receipt already processed"));
		assertEquals("6000", MainApp.instance.getCoins());
	}

	private void buy()
	{
		ListView products = (ListView) store.get().findViewById(R.id.products);
		products.getAdapter().getView(0, null, products).performClick();
	}
}
