/*
 * Tests local pushes, push notifications, notice dialogs and GCM registration against a
 * Robolectric GameActivity. Local pushes are queued first; startLocalPushService then starts
 * LocalNotificationService with them, and the service posts each one at its time and stops itself.
 * The shadow NotificationManager shows what was posted. GCM steps are read from the GCMRegistrar
 * log tag while the main looper is idled through the registration delay.
 */
package com.minelor.spartanwar.utils.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.minelor.spartanwar.Engine;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.google.gcm.GCMUtils;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    GameActivity a;
    ShadowNotificationManager nm;

    @Before
    public void start() {
        a = Robolectric.buildActivity(GameActivity.class).setup().get();
        nm = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void localPushesPostedAtTheirTimesWhileASwitchIsOn() throws Exception {
        long now = System.currentTimeMillis();
        // Due in 0.3 s and 2.5 s; the sleep below wakes at 1.4 s, between the two.
        NotificationUtils.addLocalPush("one", now + 300);
        NotificationUtils.addLocalPush("two", now + 2500);
        NotificationUtils.startLocalPushService();
        Intent i = shadowOf(a).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), i.getComponent().getClassName());
        LocalNotificationService s = Robolectric.buildService(LocalNotificationService.class, i).create().startCommand(0, 1).get();
        Thread.sleep(Math.max(0, now + 1400 - System.currentTimeMillis()));
        assertEquals(1, nm.size());
        // The first push is posted with id 200 and the second with id 201.
        assertEquals("one", text(nm.getNotification(200), Notification.EXTRA_TEXT));
        assertFalse(shadowOf(s).isStoppedBySelf());
        // Polls for up to 200 × 20 ms = 4 s, long enough for the second push, after which the
        // service stops itself.
        for (int t = 0; t < 200 && !shadowOf(s).isStoppedBySelf(); t++)
            Thread.sleep(20);
        assertEquals("two", text(nm.getNotification(201), Notification.EXTRA_TEXT));
        assertEquals("Spartan Wars", text(nm.getNotification(201), Notification.EXTRA_TITLE));
        assertTrue(shadowOf(s).isStoppedBySelf());

        // Stopping also clears the posted notifications and stops the service.
        NotificationUtils.stopLocalPushService();
        assertEquals(0, nm.size());
        assertEquals(i.getComponent(), shadowOf(a).getNextStoppedService().getComponent());

        NotificationUtils.addLocalPush("x", now);
        // Cancelling empties the queue, so starting has nothing to run and starts no service.
        NotificationUtils.cancelAllLocalPush();
        NotificationUtils.startLocalPushService();
        assertNull(shadowOf(a).getNextStartedService());

        // With both switches off, a queued push starts no service, and a redelivered start command
        // makes the service stop itself at once.
        NotificationUtils.setLocalPushSwitch("BUILD", false);
        NotificationUtils.setLocalPushSwitch("COMBAT", false);
        assertFalse(DataUtils.getPrefs().getBoolean("BUILD", true) || DataUtils.getPrefs().getBoolean("COMBAT", true));
        NotificationUtils.addLocalPush("x", now);
        NotificationUtils.startLocalPushService();
        assertNull(shadowOf(a).getNextStartedService());
        s = Robolectric.buildService(LocalNotificationService.class, i).create().startCommand(Service.START_FLAG_REDELIVERY, 2).get();
        assertTrue(shadowOf(s).isStoppedBySelf());
        // One switch turned back on is enough. The queued contents travel as the
        // NOTIFICATION_CONTENTS string array.
        NotificationUtils.setLocalPushSwitch("COMBAT", true);
        NotificationUtils.startLocalPushService();
        assertArrayEquals(new String[] { "x" }, shadowOf(a).getNextStartedService().getStringArrayExtra("NOTIFICATION_CONTENTS"));
    }

    @Test
    public void pushNotificationOpensItsUrl() {
        // HTML tags are stripped from the text, the title is fixed, and tapping opens the URL
        // through an ACTION_VIEW intent.
        NotificationUtils.showNotification(a, "<b>Big</b> news", "http://example.com/n");
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Spartan Wars", text(n, Notification.EXTRA_TITLE));
        assertEquals("Big news", text(n, Notification.EXTRA_TEXT));
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://example.com/n", i.getDataString());
    }

    @Test
    public void noticeDialogOpensItsUrlOnOk() {
        // Dialog 7 is the purchase notice: its message is purchase_done, its negative button is
        // not visible, and OK opens nothing because it has no URL.
        a.showDialog(7);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(com.minelor.rosandroid.R.string.purchase_done), shadowOf(d).getMessage().toString());
        assertEquals("OK", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNotEquals(0, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());

        // No opens nothing and leaves the dialog able to be shown again. Only the positive button
        // opens the URL.
        d = NotificationUtils.createDialog(a, "Go?", "http://example.com/u");
        d.show();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        d.show();
        assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://example.com/u", i.getDataString());
    }

    private List<String> gcm() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("GCMRegistrar"))
            l.add(i.msg);
        return l;
    }

    /**
     * Registration waits 120 s: nothing is logged after 119 s, and one more second passes the due
     * time.
     */
    private void afterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(List.of(), gcm());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void registrationReachesTheEngineAfterItsDelay() {
        afterDelay();
        assertTrue(gcm().contains("register(YOUR_SENDER_ID)"));

        GCMRegistrar.onRegistered(a, "rid7");
        // Clears the earlier log so that afterDelay's check that nothing has happened yet starts
        // from empty.
        ShadowLog.clear();
        GCMUtils.scheduleRegistration();
        afterDelay();
        // Once an id is known, the delayed step hands it to the engine on the GL thread.
        assertTrue(Engine.await("CommonUtils.callRegisterGcmId(rid7)").contains(" on GLThread"));
        Engine.idleFor(100);
        assertEquals("rid7", GCMRegistrar.getRegistrationId(a));

        GCMUtils.stopGcmService();
        assertTrue(gcm().contains("onDestroy"));
    }

    @Test
    public void unregisterPostsToTheGateway() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", x -> {
            seen.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes()));
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        srv.start();
        // Acting as proxy for plain HTTP, the local server receives the gateway request with its
        // absolute URI, so no request leaves the machine. The request has been recorded by the
        // time unregisterDevice returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + srv.getAddress().getPort());
        try {
            GCMRegistrar.setRegisteredOnServer(a, true);
            GCMUtils.unregisterDevice(a, "rid9");
            String r = seen.get(0);
            assertTrue(r, r.startsWith("POST http://push.gateway.example/gcm/unregister.json "));
            assertTrue(r, r.contains("register_id=rid9") && r.contains("project=spartanwars2_example"));
            // The registered flag is cleared even though the gateway answered 500.
            assertFalse(GCMRegistrar.isRegisteredOnServer(a));

            srv.stop(0);
            GCMRegistrar.setRegisteredOnServer(a, true);
            // With the server stopped, the request fails and the registered flag stays set.
            GCMUtils.unregisterDevice(a, "rid9");
            assertTrue(GCMRegistrar.isRegisteredOnServer(a));
        } finally {
            srv.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
