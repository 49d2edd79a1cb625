/*
 * End-to-end tests of the game on a Robolectric device: title screen, intro video, shop restore
 * and pending purchase, background notification alarms, the lives dialog's share chooser, and the
 * download dialog. Helpers read the topmost content view and dispatch raw touches, idling the main
 * looper after each. They walk from the title to the payment screen and gather AlarmReceiver
 * alarms by request code. Game state is set through PreferencesUtil on the GL thread before the
 * step that reads it.
 */
package org.pelrirel.garratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garratec.GarraTecGame;
import com.garratec.screens.MainScreen;
import com.garratec.screens.MapScreen;
import com.garratec.screens.PaymentScreen;
import com.garratec.screens.WarRoomScreen;
import com.garratec.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.garratec.device.Device;
import org.pelrirel.garratec.dialog.DownloadDialog;
import org.pelrirel.garratec.notifications.AlarmReceiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theGameStartsAndReachesTheTitleScreen() {
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		assertTrue(device.errors.isEmpty());
	}

	private static VideoView video(Device device) {
		ViewGroup content = device.activity.findViewById(android.R.id.content);
		// Only the topmost child of the content frame counts; an empty frame asks for child -1,
		// which yields null and so null here.
		View top = content.getChildAt(content.getChildCount() - 1);
		return top instanceof VideoView ? (VideoView) top : null;
	}

	private static void touch(Device device, int action) {
		long now = SystemClock.uptimeMillis();
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state: a touch at
		// (100, 100) with no modifier keys.
		device.activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
		// Idling the main looper runs whatever the touch posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theIntroVideoPlaysOverTheGameAndClosesAtItsEndOrOnATouch() {
		Device device = Device.start();
		VideoView video = video(device);
		assertNotNull("no video over the game", video);
		// The URI is built from the package name and the raw resource id, so it matches only when
		// the video is loaded by that id.
		assertEquals("android.resource://org.pelrirel.garratec/" + R.raw.intro, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// Calling the completion listener directly acts as the video reaching its end; the video
		// view must then be gone.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertNull(video(device));

		// The title's intro button plays it again; a tap closes it.
		assertTrue(device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		device.tap("button_playintro");
		video = video(device);
		assertNotNull("no video after the intro button", video);
		touch(device, MotionEvent.ACTION_DOWN);
		// A full tap, down then up, closes the video; the old reference is kept to check it was
		// stopped.
		touch(device, MotionEvent.ACTION_UP);
		assertNull(video(device));
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertTrue(device.errors.isEmpty());
	}

	/** Title → Play → War Room → Get: the shop. */
	private static Device toShop() {
		Device device = Device.start();
		assertTrue(device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		// Each tap waits for its target screen first, since the button belongs to the screen that
		// must be showing.
		device.tap("button_play");
		assertTrue(device.runUntil(30, () -> device.currentScreen() instanceof MapScreen));
		device.tap("button_warroom");
		assertTrue(device.runUntil(30, () -> device.currentScreen() instanceof WarRoomScreen));
		device.tap("button_get");
		assertTrue(device.runUntil(30, () -> device.currentScreen() instanceof PaymentScreen));
		return device;
	}

	@Test
	public void theShopsRestoreAsksOnlyOnlineAndShowsAToast() {
		Device device = toShop();
		ConnectivityManager connectivity = (ConnectivityManager) device.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the restore must not contact the server; run(1) gives it time
		// before the request log is read.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		device.tap("restore_off");
		device.run(1);
		assertFalse(device.server.requests().toString().contains("restore_game_purchases"));

		// Putting the saved network info back lets the second tap reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		device.tap("restore_off");
		assertTrue(device.screen(), device.runUntil(30,
				() -> "Your purchases were successfully restored!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(device.errors.isEmpty());
	}

	@Test
	public void anUnpaidPurchaseCreditsNothingUntilThePaymentsServerReportsItPaid() {
		Device device = toShop();
		int gold = PreferencesUtil.getInteger("gold", 0);
		String deviceId = DeviceIdUtil.getDeviceId(device.activity);
		// The exact request line the payments check must send, with gameId 1 and this device's id.
		String check = "GET http://payments.example/_payments/checkIsPaid.php?gameId=1&userId=" + deviceId;
		device.server.takeRequests();
		device.tap(205, 250); // the 16000 gold tile
		device.tap("img_button_close_off"); // the War Room's show checks the pending purchase
		assertTrue(device.runUntil(30, () -> device.server.requests().contains(check)));
		device.run(1);
		// Until the payments server reports the purchase paid, the check credits nothing.
		assertEquals(gold, PreferencesUtil.getInteger("gold", 0));

		// Marks this device's purchase paid on the server, so the next check finds it.
		device.server.markPaid(deviceId, 1, "16000 gold", 0.99);
		device.tap("img_button_back_new_off"); // the map's show checks again
		// The response's thread posts the toast, then credits the gold: both are awaited.
		assertTrue(device.screen(), device.runUntil(30, () -> PreferencesUtil.getInteger("gold", 0) == gold + 16000
				&& "16000 gold, purchase successful".equals(ShadowToast.getTextOfLatestToast())));
		// Tracking names the same device as the payments check.
		assertTrue(device.runUntil(30, () -> device.server.events().stream().anyMatch(
				e -> e.optString("type").equals("iapPurchase") && e.optString("deviceId").equals(deviceId))));
		assertTrue(device.errors.isEmpty());
	}

	/** The AlarmReceiver alarms (the SDK sets its own), by request code. */
	private static Map<Integer, ScheduledAlarm> notificationAlarms() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Map<Integer, ScheduledAlarm> found = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
				// Map.put returns any earlier alarm with the same request code, so a duplicate
				// code fails the test instead of hiding one alarm.
				assertNull("two alarms of one code", found.put(shadowOf(alarm.operation).getRequestCode(), alarm));
			}
		}
		return found;
	}

	@Test
	public void theBackgroundSetsAlarmsWhoseNotificationOpensTheGameAndANewStartCancelsThem() throws Exception {
		Device device = Device.start();
		assertTrue(device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		// 5 of 7 lives missing; through the game's own store, which an earlier test's start may hold.
		long fullAt = System.currentTimeMillis() + 31 * 60000;
		device.onGlThread(() -> {
			PreferencesUtil.putInteger("totalLifes", 7);
			PreferencesUtil.putInteger("livesLeft", 2);
			PreferencesUtil.putLong("livesWillBeFullAt", fullAt);
			PreferencesUtil.putBoolean("sendNotifications", true);
		});
		// Taken just before the pause, so the reminder is expected at pausedAt plus 259200000 ms,
		// three days, within 60000 ms.
		long pausedAt = System.currentTimeMillis();
		device.pause();
		Map<Integer, ScheduledAlarm> alarms = notificationAlarms();
		// The pause sets exactly two AlarmReceiver alarms, lives and reminder; the screen dump is
		// the failure message.
		assertEquals(device.screen(), 2, alarms.size());

		ScheduledAlarm lives = alarms.get(GarraTecGame.LIVES_REQUST_CODE);
		assertEquals(AlarmManager.RTC_WAKEUP, lives.type);
		// RTC_WAKEUP triggers are wall-clock times, the same base as fullAt from
		// System.currentTimeMillis.
		assertEquals(fullAt, lives.triggerAtTime);
		Intent intent = shadowOf(lives.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals("Your lives are full. Get back in the fight!", intent.getStringExtra(AlarmReceiver.CONTENT));
		assertEquals("Your lives are replanished", intent.getStringExtra(AlarmReceiver.TICKER));

		ScheduledAlarm reminder = alarms.get(GarraTecGame.REMINDER_REQUST_CODE);
		assertTrue(Math.abs(reminder.triggerAtTime - pausedAt - 259200000L) < 60000);
		intent = shadowOf(reminder.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals("Uncle Feodor need`s you.", intent.getStringExtra(AlarmReceiver.TICKER));

		// The reminder goes off.
		reminder.operation.send();
		// Sending the PendingIntent delivers it to AlarmReceiver, and idling the main looper lets
		// the notification with id 123 be posted.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) device.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(notifications).getNotification(123);
		assertNotNull(note);
		assertEquals("Get back into the fight, uncle Feodor need`s you.", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Uncle Feodor need`s you.", note.tickerText.toString());
		// Tapping the notification must start MainActivity.
		assertTrue(shadowOf(note.contentIntent).isActivity());
		assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		device.resume();
		device.finish();
		// finish leaves both alarms in place; only the new start below cancels them.
		assertEquals(2, notificationAlarms().size());
		Device.start(device.server);
		assertEquals(0, notificationAlarms().size());
	}

	@Test
	public void theLivesDialogsShareStartsASendChooserWithText() {
		Device device = Device.start();
		assertTrue(device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		// The map shows the life indicator only without unlimited lives (the store may hold an earlier test's).
		device.onGlThread(() -> PreferencesUtil.putBoolean("hasUnlimitedLives", false));
		device.tap("button_play");
		assertTrue(device.runUntil(30, () -> device.currentScreen() instanceof MapScreen));
		device.tap("life_indicator_empty");
		assertTrue(device.runUntil(30, () -> device.find("facebook") != null));
		device.tap("facebook");
		// The facebook button starts a chooser whose EXTRA_INTENT is a plain-text send of the
		// app's share_text.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(device.screen(), chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(device.activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(device.errors.isEmpty());
	}

	@Test
	public void theReadmesDownloadDialogExampleShowsItsPercentAndHides() {
		Device device = Device.start();
		DownloadDialog dialog = new DownloadDialog(device.activity);
		dialog.show();
		dialog.update(42);
		// ShadowDialog's latest dialog is the AlertDialog that show opened, whose percent label
		// and bar both follow update(42).
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("42%", ((TextView) shown.findViewById(R.id.progress_percent)).getText().toString());
		assertEquals(42, ((ProgressBar) shown.findViewById(R.id.progress)).getProgress());
		// hide must leave the shown dialog not showing.
		dialog.hide();
		assertFalse(shown.isShowing());
	}
}
