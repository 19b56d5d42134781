/*
 * Base for screens that sell premium access. Subclasses implement onProductsLoaded, and
 * purchaseDefaultProduct feeds it the product list that LicenseManager holds statically. The
 * receiver is registered for the billing purchases-updated broadcast in onResume and unregistered
 * in onPause, so it listens only while the screen is in the foreground. After resuming,
 * onPostResume shows PremiumActivatedDialog once when purchaseRequested is set, passing
 * purchaseType as an argument.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.AppLogger;
import app.analytics.CrashLogger;
import app.analytics.LicenseManager;
import app.analytics.PremiumActivatedDialog;
import app.analytics.Purchase;
import app.analytics.PurchasePeriod;
import app.analytics.StringUtils2;

public abstract class BuyActivity extends BaseActivity {
    private final String tag = "BuyActivity";
    private BroadcastReceiver purchaseReceiver;
    private String purchaseType;
    private boolean purchaseRequested;

    protected void purchase2(Context context, PurchasePeriod period, String from) {
        AppLogger.logError(tag, "purchase() invoked in pro version");
    }

    protected void purchaseDefaultProduct() {
        onProductsLoaded(LicenseManager.products);
    }

    public abstract void onProductsLoaded(List<Purchase> list);

    /**
     * Prefixes the screen name with the source page, giving "from/screen"; a blank from leaves
     * just the screen name.
     */
    protected String appendPageName(String from) {
        String title = getScreenName();
        if (!StringUtils2.isBlank(from)) {
            title = from + "/" + title;
        }

        return title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // A failure to unregister is logged through CrashLogger instead of escaping from
            // onPause.
            unregisterReceiver(purchaseReceiver);
        } catch (RuntimeException e) {
            CrashLogger.error(tag, e);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (purchaseRequested) {
            // The flag is cleared before the dialog is shown so the dialog appears only once per
            // request.
            purchaseRequested = false;
            PremiumActivatedDialog d = new PremiumActivatedDialog();
            Bundle args = new Bundle();
            args.putString("purchaseType", purchaseType);
            d.setArguments(args);
            d.show(getSupportFragmentManager(), PremiumActivatedDialog.class.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(purchaseReceiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
    }
}
