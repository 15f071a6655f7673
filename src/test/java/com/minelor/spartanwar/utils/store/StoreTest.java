/*
 * Tests StoreUtils purchases, with StoreBillingService acting as the store: it lists products,
 * records payments and answers buy intents. Each test starts the activity and drives StoreUtils as
 * the engine does. It then checks the calls Engine records, the inventory, and the logs of the
 * billing and tracking classes.
 */
package com.minelor.spartanwar.utils.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.store.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String P = "com.minelor.ros.pearls.";
    GameActivity activity;

    /**
     * Also updates activity, so buy and the dialog checks use the newest one.
     */
    ActivityController<GameActivity> start() {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        activity = c.get();
        return c;
    }

    /** buy as the engine does; the store's purchase screen answers. */
    void buy(String sku, boolean paid) throws Exception {
        // Without pay, the answered buy ends in no owned purchase, as the unpaid-buy test checks.
        if (paid)
            StoreBillingService.pay(sku);
        StoreUtils.buy(sku);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(sku, buy.getStringExtra("sku"));
        Intent answer = StoreBillingService.answer(buy);
        // Hands the answer to the activity as the result of the purchase screen it started.
        shadowOf(activity).receiveResult(buy, StoreBillingService.resultCode(answer), answer);
    }

    static void idle() {
        // Runs main-looper work due within the next 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    static String log(String tag) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag))
            s.append(i.msg).append('\n');
        return s.toString();
    }

    @Test
    public void inventoryPricesReachEngineAndUnknownSkuIsLogged() {
        StoreBillingService.addProduct(P + "tier10.120", "9,99 EUR");
        StoreBillingService.addProduct(P + "tier20.250", "19,99 EUR");
        start();
        // The unknown sku is dropped from both lists and logged. The ordered set keeps the
        // remaining skus and their prices in matching order.
        StoreUtils.requestProductData(new LinkedHashSet<>(Arrays.asList(P + "tier10.120", "no.such", P + "tier20.250")));
        assertTrue(Engine.await("StoreUtils.productDataReceived").startsWith("StoreUtils.productDataReceived(["
                + P + "tier10.120," + P + "tier20.250], [9,99 EUR,19,99 EUR])"));
        assertTrue(log("StoreUtils").contains("requestProductData not exist, sku: no.such"));
    }

    @Test
    public void unpaidBuyStopsLoadingAndDisposeReleasesThenStoreWorksAgain() throws Exception {
        // Destroying the activity calls releaseJNI on the GL thread; a new activity can then buy
        // again.
        start().pause().stop().destroy();
        assertTrue(Engine.await("StoreUtils.releaseJNI()").contains(" on GLThread"));
        start();
        buy(P + "tier5.55", false);
        assertTrue(Engine.await("StoreUtils.stopLoading()").contains(" on GLThread"));
        assertFalse(StoreUtils.inventory.hasPurchase(P + "tier5.55"));
    }

    @Test
    public void purchaseCompletesIsConsumedAndOnlyRealOnesTracked() throws Exception {
        String sku = P + "tier30.400";
        start();
        // Test purchases skip tracking; real ones log one MobileAppTracker event and one
        // AppsFlyerLib event.
        for (boolean test : new boolean[] { true, false }) {
            // Reset so that each round's logs are read on their own.
            ShadowLog.reset();
            buy(sku, true);
            assertTrue(StoreUtils.inventory.hasPurchase(sku));
            assertTrue(shadowOf(activity).getDialogById(7).isShowing());
            assertTrue(Engine.await("StoreUtils.verifyGPV3Purchase(" + sku + ", {").contains(" on GLThread"));
            StoreUtils.consumePurchase(sku, test);
            idle();
            assertTrue(log("StoreBillingService").contains("consume "));
            assertFalse(StoreUtils.inventory.hasPurchase(sku));
            // The price arrives as a float widened to double, so the expected text is built the
            // same way.
            assertEquals(test ? "" : "measureAction(purchase, " + (double) 29.99f + ", USD)\n", log("MobileAppTracker"));
            assertEquals(test ? "" : "sendTrackingWithEvent(Sale, 29.99)\n", log("AppsFlyerLib"));
        }
    }

    @Test
    public void ownedPurchaseIsVerifiedAgainAfterLoading() throws Exception {
        String sku = P + "tier50.710";
        // Paid and answered before the activity starts, so the purchase is already owned when the
        // store loads. It is sent for verification again once loading finishes.
        StoreBillingService.pay(sku);
        StoreBillingService.answer(StoreBillingService.getBuyIntent("com.minelor.rosandroid", sku));
        start();
        assertTrue(StoreUtils.inventory.hasPurchase(sku));
        CommonUtils.onGameLoadingFinished();
        idle();
        assertTrue(Engine.await("StoreUtils.verifyGPV3Purchase(" + sku + ", {").contains(" on GLThread"));
        StoreUtils.consumePurchase(sku, true);
        idle();
        assertFalse(StoreUtils.inventory.hasPurchase(sku));
    }
}
