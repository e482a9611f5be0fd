/*
 * Drives the u/notifications method channel as Dart would, through a DartSide wrapped around a
 * Robolectric host activity's engine, and checks the results in the shadow notification and alarm
 * managers. Show must post notification 7 with a text-reply action and a plain action whose
 * intents target UNotificationReceiver. Schedules must fire, re-arm daily or be spent, and on
 * cancel leave both AlarmManager and ScheduleManager's store empty. Presses and dismissals become
 * event maps on the u/notifications/events stream, held until the next listen. Every channel call
 * and intent send is followed by idling the main looper, so replies and receivers have run before
 * the asserts.
 */
package com.zallatia.u.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import dartside.DartSide;
import unnamed.HostActivity;
import unnamed.NotificationEvents;
import unnamed.ScheduleManager;

@RunWith(RobolectricTestRunner.class)
public class UNotificationReceiverTest {
    /**
     * Fixture request for notification 7: its first action asks for typed input through "reply":
     * true and the second is a plain button, so both kinds of action intent can be checked.
     */
    private static final Map<String, Object> TEA = Map.of("id", 7, "title", "Tea", "body", "It is ready", "actions", List.of(
            Map.of("id", "reply", "title", "Reply", "reply", true), Map.of("id", "done", "title", "Done")));

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the app's own system services, used to read back what the receiver posted and
     * which alarms are set.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private DartSide dart;

    @Before
    public void startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Setting up the host activity with the package's launch intent starts its Flutter engine;
        // DartSide wraps that engine's Dart executor so tests can make channel calls and listen to
        // streams as Dart code would.
        dart = new DartSide(Robolectric.buildActivity(HostActivity.class, launch).setup().get().getFlutterEngine().getDartExecutor());
    }

    @After
    public void stopListening() {
        // The sink is a static field and outlives each test; clearing it stops a later test's
        // events from reaching this test's listener.
        NotificationEvents.sink = null;
    }

    private DartSide.Reply call(String method, Object arguments) {
        DartSide.Reply reply = dart.call("u/notifications", method, arguments);
        // Idling the main looper runs the handler work the call queued, so the reply and any
        // posted notification exist when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private static void send(PendingIntent intent, Intent fillIn) throws PendingIntent.CanceledException {
        // A null fill-in sends the intent as built; a non-null one adds extras such as
        // remote-input results, the way the system does for a typed reply.
        intent.send(RuntimeEnvironment.getApplication(), 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showPostsTheNotificationWithItsActionsAndReply() {
        // A successful show replies with no value, which the reply prints as the string null.
        assertEquals("null", call("show", TEA).toString());
        Notification tea = notifications.getNotification(7);
        assertEquals("It is ready", tea.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("u_input", tea.actions[0].getRemoteInputs()[0].getResultKey());
        // Only the reply action carries a RemoteInput, keyed u_input; the plain Done action has
        // none.
        assertNull(tea.actions[1].getRemoteInputs());
        Intent done = shadowOf(tea.actions[1].actionIntent).getSavedIntent();
        assertEquals("com.zallatia.u.notification.ACTION", done.getAction());
        assertEquals(UNotificationReceiver.class.getName(), done.getComponent().getClassName());
        // Each action intent carries its event already encoded as JSON under u_notification, with
        // the notification id, the type and the action id.
        assertEquals("{\"id\":7,\"type\":\"action\",\"action\":\"done\"}", done.getStringExtra("u_notification"));
        assertEquals("com.zallatia.u.notification.DISMISS", shadowOf(tea.deleteIntent).getSavedIntent().getAction());
    }

    @Test
    public void aScheduleShowsItsNotificationWhenItsAlarmFiresOnceOrDaily() throws Exception {
        long now = System.currentTimeMillis();
        call("schedule", Map.of("id", 1, "time", now + 60_000, "repeat", "none", "request", Map.of("id", 1, "title", "Once")));
        call("schedule", Map.of("id", 2, "time", now - 60_000, "repeat", "daily", "request", TEA));
        // The alarm list is copied before firing, because firing the daily alarm sets a new one
        // and so changes the shadow's list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            send(alarm.operation, null);
        }
        assertEquals("Once", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, notifications.getNotification(7).actions.length);
        // The one-shot is spent; the daily one is set for tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(now - 60_000);
        // A daily schedule set one minute in the past is re-armed one calendar day after its
        // original time, not one day after now: now - 60000 ms plus one day.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(tomorrow.getTimeInMillis(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        // Stored schedules are keyed by their id as a string, and only the daily one survives its
        // firing.
        assertEquals(Set.of("2"), ScheduleManager.loadSchedules(app).keySet());

        call("cancel", Map.of("id", 2));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(ScheduleManager.loadSchedules(app).isEmpty());
        // A stale alarm shows nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        // Schedule 1 is no longer stored, so firing its id directly, after the tray has been
        // cleared, must post nothing.
        app.sendBroadcast(new Intent("com.zallatia.u.notification.FIRE").setPackage(app.getPackageName()).putExtra("id", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void aScheduleWithAnUnknownRepeatIsRefusedAndNotStored() throws Exception {
        DartSide.Reply refused = call("schedule", Map.of("id", 55, "time", 1893456000000L, "repeat", "monthly", "request", TEA));
        // The refusal names the bad repeat value, and nothing is stored, so a later load finds no
        // schedule 55.
        assertEquals("Unknown repeat: monthly", refused.message);
        assertTrue(ScheduleManager.loadSchedules(app).isEmpty());
    }

    @Test
    public void pressesAndDismissalsReachDartOrWaitForTheNextListen() throws Exception {
        call("show", TEA);
        Notification tea = notifications.getNotification(7);
        send(tea.actions[1].actionIntent, null);
        // Pressing Done removes notification 7 from the tray.
        assertNull(notifications.getNotification(7));
        List<Object> events = dart.listen("u/notifications/events");
        // The press came before any listener existed; once listening and idle, the held event is
        // delivered and the preference key that held it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Map.of("id", 7, "type", "action", "action", "done")), events);
        assertFalse(app.getSharedPreferences("u_notifications", 0).contains("events"));

        // tea still holds the first posted notification; its intents are reused after each re-show
        // and still reach the receiver.
        call("show", TEA);
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("u_input", "On my way");
        // Typed text is added with the reply action's own RemoteInput under u_input, as the system
        // would add it, and the event then carries it as input.
        RemoteInput.addResultsToIntent(tea.actions[0].getRemoteInputs(), typed, text);
        send(tea.actions[0].actionIntent, typed);
        assertEquals(Map.of("id", 7, "type", "action", "action", "reply", "input", "On my way"), events.get(1));
        call("show", TEA);
        send(tea.deleteIntent, null);
        assertEquals(Map.of("id", 7, "type", "dismiss"), events.get(2));
        // Unlike the Done press, a dismiss event leaves notification 7 posted.
        assertNotNull(notifications.getNotification(7));
    }
}
