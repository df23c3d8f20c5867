package com.alnolia.events;

import java.util.Vector;
import com.alnolia.hearts.MainApp;

/**
 * Carries the in-app product list, or null, to MainApp. Runs on the UI thread.
 */
public class GetInAppProductListEvent implements Runnable {
    private Vector products;

    public GetInAppProductListEvent(Vector products) {
        this.products = products;
    }

    @Override
    public void run() {
        // Only null means failure; an empty Vector still goes to onProductsRetrieved.
        if (products != null)
            MainApp.instance.onProductsRetrieved(products);
        else
            MainApp.instance.onProductsError();
    }
}
