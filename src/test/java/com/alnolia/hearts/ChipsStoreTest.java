package com.alnolia.hearts;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.android.billing.BillingActivity;
import com.alnolia.android.billing.BillingHistoryActivity;
import com.alnolia.android.billing.BillingService;
import com.alnolia.android.billing.PurchaseDatabase;
import com.alnolia.android.billing.TransactionDetailsActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.android.vending.billing.IMarketBillingService;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talk.xmpp.XmppSocket;

/**
 * The Google Play chips store, opened from the lobby's "Buy chips" against the stand-in server.
 * The stand-in market never sells; where a test needs a sale, it sends the market's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipsStoreTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private GameServer server;

	@Before
	public void openLobby() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		LoginSettings.getInstance().setGuestId("g8");
		MainApp.instance.loginAsGuest();
		waitFor(() -> MainApp.instance.isConnected());
		open(HeartsActivity.class, null).findViewById(R.id.buy_chips).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	@After
	public void stop() throws Exception
	{
		// The response code is static, so it is reset to 3 after each test. The unpaid-market test
		// relies on starting from that value, not 0.
		IMarketBillingService.Stub.setResponseCode(3);
		MainApp.instance.sessionManager.shutdown(false);
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void theStoreListsTheServersProductsWithTheirIcons() throws Exception
	{
		// Code 0 makes billing supported, so the store lists its products.
		IMarketBillingService.Stub.setResponseCode(0);
		BillingActivity store = open(BillingActivity.class, next());
		ListView products = (ListView) store.findViewById(R.id.products);
		// Both the adapter and the downloaded icon file must exist before the rows are counted.
		waitFor(() -> products.getAdapter() != null && app.getFileStreamPath("chips_25000.png").exists());
		// There are two products. Row 1 is the 25000 one, with an icon 16 pixels wide.
		assertEquals(2, products.getAdapter().getCount());
		View row = products.getAdapter().getView(1, null, products);
		assertEquals("25000 Chips", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
		assertEquals(16, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.product_image)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUnpaidMarketIsNotSupportedAndOnlyAnAcceptedReceiptGivesChips() throws Exception
	{
		BillingActivity store = open(BillingActivity.class, next());
		// With the code still at 3, the store shows the not-supported dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(store.getString(R.string.billing_not_supported_message), message());
		// The guest starts with 1000 chips.
		waitFor(() -> "1000".equals(MainApp.instance.getCoins()));

		IMarketBillingService.Stub.setResponseCode(0);
		// The paid sale adds 5000, so 1000 + 5000 = 6000, and the database holds one chips_5000.
		marketSells("order1", true);
		waitFor(() -> "Money information:".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("You bought 5000 Chips", message());
		assertEquals("6000", MainApp.instance.getCoins());
		PurchaseDatabase database = new PurchaseDatabase(app);
		Cursor verified = database.queryPurchased();
		assertTrue(verified.moveToFirst());
		assertEquals("chips_5000 x1", verified.getString(0) + " x" + verified.getInt(1));
		verified.close();
		database.close();
		// Confirming the money dialog finishes the store screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(store.isFinishing());

		// An order the server was never told about gives no chips.
		marketSells("order2", false);
		waitFor(() -> "Unknown purchase".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6000", MainApp.instance.getCoins());
	}

	@Test
	public void theHistoryListsTheOrdersAndARowOpensItsDetails() throws Exception
	{
		BillingActivity store = open(BillingActivity.class, next());
		marketSells("order1", true);
		marketSells("order2", false);
		// Waits for the second order's outcome so both orders are recorded before the history
		// opens.
		waitFor(() -> "Unknown purchase".equals(ShadowToast.getTextOfLatestToast()));
		ViewGroup screen = (ViewGroup) store.findViewById(R.id.products).getParent();
		// The second child of the store screen opens the history.
		screen.getChildAt(1).performClick();
		BillingHistoryActivity history = open(BillingHistoryActivity.class, next());
		ListView rows = (ListView) history.findViewById(R.id.history);
		// Row 0 is order2, which the server doesn't know and which is still pending. Row 1 is
		// order1, which is verified.
		assertEquals("Purchased-Zentrix pending", status(rows, 0));
		assertEquals("Purchased verified ", status(rows, 1));
		// Clicking row 1 opens the details for order1.
		rows.performItemClick(null, 1, 1);
		TransactionDetailsActivity details = open(TransactionDetailsActivity.class, next());
		assertEquals("order1", ((TextView) details.findViewById(R.id.transaction)).getText().toString());
		assertEquals("chips_5000", ((TextView) details.findViewById(R.id.product)).getText().toString());
	}

	/** The market's notice of a sale of chips_5000, handed as the market would to BillingService; a paid one the server knows. */
	private void marketSells(String orderId, boolean paid)
	{
		// The notification id and purchase time are both derived from the order id, so each sale
		// differs from the others.
		String signedData = "{\"orders\":[{\"orderId\":\"" + orderId + "\",\"productId\":\"chips_5000\",\"purchaseState\":0,\"purchaseTime\":"
				+ orderId.hashCode() + ",\"notificationId\":\"n-" + orderId + "\"}]}";
		// The server is given the exact signed data, so only paid orders verify.
		if (paid)
			server.addPurchase(signedData, "chips_5000");
		// Cleared so getNextStartedService returns the service started by this broadcast.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signedData)
				.putExtra("inapp_signature", "signature"));
		// The receiver runs on the main looper, and idling it delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric doesn't run started services on its own, so this one is built and started by
		// hand.
		Robolectric.buildService(BillingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private static String status(ListView rows, int position)
	{
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.status)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		// A null intent builds the screen without the check, as for the lobby.
		if (intent != null)
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Kept so that stop tears down every screen the test opened.
		screens.add(controller);
		return controller.get();
	}

	private static Intent next()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String message()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
