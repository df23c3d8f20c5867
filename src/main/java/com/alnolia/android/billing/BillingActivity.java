package com.alnolia.android.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.BaseActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The Google Play chips store: the server's products, once the market says billing is supported;
 * a row opens the buy dialog. The chips themselves come from the server after it checked the
 * receipt.
 */
public class BillingActivity extends BaseActivity
{
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is never cleared by an older one.
     */
    private static BillingActivity instance;

    BillingService purchaseManager;
    String developerPayload;
    String selectedSku;
    String selectedTitle;
    Button buyButton;
    Vector inAppProducts;
    Set ownedItems = new HashSet();
    private Handler handler;
    private BillingResponseHandler responseHandler;
    private PurchaseDatabase purchaseDatabase;
    private ProductAdapter adapter;
    private Dialog buyDialog;

    public static BillingActivity getInstance()
    {
        return instance;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.billing);
        this.handler = new Handler();
        this.responseHandler = new BillingResponseHandler(this, this.handler);
        this.purchaseManager = new BillingService();
        // This BillingService is made with new, so it has no context until it borrows this one to
        // bind to the market and read the package name.
        this.purchaseManager.setContext(this);
        this.purchaseDatabase = new PurchaseDatabase(this);
        // The buy dialog is made once; its buy button stays disabled until billing is supported.
        this.buyDialog = new Dialog(this);
        this.buyDialog.setContentView(R.layout.buy_dialog);
        this.buyButton = (Button) this.buyDialog.findViewById(R.id.buy);
        this.buyButton.setEnabled(false);
        this.buyButton.setOnClickListener(new BuyClickListener(this, this.buyDialog));
        this.buyDialog.findViewById(R.id.cancel).setOnClickListener(new DialogDismissListener(this, this.buyDialog));
        // Posted, so it runs on the UI thread after onCreate returns.
        this.handler.post(new BillingActivityTask(this));
    }

    protected void onStart()
    {
        super.onStart();
        // While stopped, no handler is registered and ResponseDispatcher drops the market's
        // answers.
        ResponseDispatcher.register(this.responseHandler);
    }

    protected void onStop()
    {
        super.onStop();
        ResponseDispatcher.unregister(this.responseHandler);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        this.purchaseDatabase.close();
        // unbind copes with a service that never bound.
        this.purchaseManager.unbind();
        if (instance == this)
        {
            instance = null;
        }
    }

    void startBillingCheck()
    {
        if (!this.purchaseManager.checkBillingSupported())
        {
            // Dialog 2 is the billing-not-supported alert built in onCreateDialog. It is shown
            // only when the check could not be sent at all.
            showDialog(2);
        }
    }

    /**
     * Lists the products the server sent, takes the owned items from the database and, on the
     * first run, asks the market to restore earlier orders.
     */
    void loadProducts()
    {
        this.inAppProducts = MainApp.instance.getInAppProducts();
        // A null product list gives an empty store.
        int count = this.inAppProducts == null ? 0 : this.inAppProducts.size();
        Product[] products = new Product[count];
        for (int i = 0; i < count; i++)
        {
            InAppProduct product = (InAppProduct) this.inAppProducts.get(i);
            products[i] = new Product(product.getProductId(), product.getTitle(), ProductType.UNMANAGED);
        }
        this.adapter = new ProductAdapter(this, this, products);
        ((ListView) findViewById(R.id.products)).setAdapter(this.adapter);

        Set owned = new HashSet();
        Cursor cursor = this.purchaseDatabase.queryPurchased();
        // Column 1 is read as a count; only products whose count is above zero go into the owned
        // set.
        while (cursor.moveToNext())
        {
            if (cursor.getInt(1) > 0)
            {
                owned.add(cursor.getString(0));
            }
        }
        cursor.close();
        this.handler.post(new SetAddRunnable(this, owned));

        // Until db_initialized is set, every load asks the market to send earlier orders again.
        if (!getPreferences(0).getBoolean("db_initialized", false))
        {
            this.purchaseManager.restoreTransactions();
        }
    }

    void showBuyDialog(String title, Bitmap bitmap)
    {
        ((TextView) this.buyDialog.findViewById(R.id.buy_title)).setText(title);
        ImageView image = (ImageView) this.buyDialog.findViewById(R.id.buy_image);
        // Reopened from the history, there is no bitmap and the default chips image is shown.
        if (bitmap != null)
        {
            image.setImageBitmap(bitmap);
        }
        else
        {
            image.setImageResource(R.drawable.ic_product_chips);
        }
        this.buyDialog.show();
    }

    static void showPurchaseStatus(BillingActivity activity, String sku, String message)
    {
        Log.i("billing", "BillingActivity==>" + sku + ": " + message);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void onDownloadComplete()
    {
        // A download can finish before loadProducts has made the adapter.
        if (this.adapter != null)
        {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The history button (android:onClick in the layout).
     */
    public void openHistory(View view)
    {
        // Request code 1; on return only the result code is checked.
        startActivityForResult(new Intent(this, BillingHistoryActivity.class), 1);
    }

    /**
     * Result 2 from the history asks to buy that order's product again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means the history closed without asking to buy again. The product id comes
        // in the productId extra.
        if (resultCode == 2 && data != null && this.adapter != null)
        {
            for (int i = 0; i < this.adapter.getCount(); i++)
            {
                Product product = this.adapter.getProduct(i);
                // The loop does not stop at a match, so with a duplicate sku the last match stays
                // selected. A product no longer in the store opens nothing.
                if (product.sku.equals(data.getStringExtra("productId")))
                {
                    this.selectedSku = product.sku;
                    this.selectedTitle = product.title;
                    showBuyDialog(product.title, null);
                }
            }
        }
    }

    protected Dialog onCreateDialog(int id)
    {
        // Only id 2 is built here.
        if (id != 2)
        {
            return super.onCreateDialog(id);
        }
        return new AlertDialog.Builder(this).setTitle(R.string.billing_not_supported_title)
            .setMessage(R.string.billing_not_supported_message).setPositiveButton(android.R.string.ok, null).create();
    }
}
