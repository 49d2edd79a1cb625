package org.pelrirel.garratec.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.garratec.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device around the game, under Robolectric: the display (1136x640), the GL
 * thread that runs the game's frames, the touch screen and keys, and the activity going to the
 * background and back. Errors the game throws on its thread are printed and kept.
 */
public class Device {

	public static final int WIDTH = 1136;
	public static final int HEIGHT = 640;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GameServer server;
	public final List<Throwable> errors = new ArrayList<Throwable>();
	private final AndroidGraphics graphics;
	private final GLSurfaceView view;
	private final javax.microedition.khronos.opengles.GL10 gl10 = StubGL.gl10();
	private long clock = System.currentTimeMillis();
	private int shownToasts;
	private int shownDialogs;

	private Device(GameServer server) {
		this.server = server;
		// The theme is played by Robolectric's MediaPlayer, which must be told what each source
		// holds: a day long, so that no play here reaches the end of the looping theme.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		useThisAppsPreferences();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.setGL20(StubGL.gl20());
		view = (GLSurfaceView) graphics.getView();
		onGlThread(() -> graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT));
		idle();
	}

	/**
	 * The game keeps its preferences in a static field, made once per JVM: this launch's app
	 * store is put behind it, as a new process would have it.
	 */
	private void useThisAppsPreferences() {
		try {
			Field prefs = PreferencesUtil.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			Object store = prefs.get(null);
			Field shared = store.getClass().getDeclaredField("sharedPrefs");
			shared.setAccessible(true);
			shared.set(store, activity.getSharedPreferences("com.garratec.shared_preferences", Context.MODE_PRIVATE));
			Field editor = store.getClass().getDeclaredField("editor");
			editor.setAccessible(true);
			editor.set(store, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the server stand-in and MainActivity as a launch does.
	 */
	public static Device start() {
		newProcess();
		return start(GameServer.start());
	}

	/**
	 * A launch is a new process: the SDK's singletons, which may hold the application context of
	 * an earlier test, are made anew.
	 */
	public static void newProcess() {
		for (String name : new String[] { "org.pelrirel.android.sdk.VolleySingleton",
				"org.pelrirel.android.sdk.tracker.TrackerServiceFactory",
				"org.pelrirel.android.sdk.tracker.TrackerServiceLibGDXAndroidFactory" }) {
			try {
				Field instance = Class.forName(name).getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Starts MainActivity again, as a later launch does, with the same servers.
	 */
	public static Device start(GameServer server) {
		return new Device(server);
	}

	/** The activity is closed. */
	public void finish() {
		controller.pause().stop().destroy();
		idle();
	}

	/** Runs work on the game's GL thread, between frames. */
	public void onGlThread(Runnable work) {
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(() -> {
			try {
				work.run();
			} catch (Throwable error) {
				error.printStackTrace();
				errors.add(error);
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(60, TimeUnit.SECONDS)) {
				throw new IllegalStateException("The GL thread did not answer");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs what waits on the main thread, as Android would: due alarms go off and started services
	 * run.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.triggerAtTime <= System.currentTimeMillis()) {
				alarms.cancel(alarm.operation);
				try {
					alarm.operation.send();
				} catch (PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			try {
				Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs one frame on the GL thread, then what the frame posted to the main thread. Frames come
	 * as fast as they are drawn; the game reads Android's clock, which Robolectric holds still, so
	 * it is moved on as real time goes.
	 */
	public void frame() {
		onGlThread(() -> graphics.onDrawFrame(gl10));
		idle();
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
		clock = now;
	}

	public void run(float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			frame();
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Runs frames until the condition holds or the seconds have passed; tells whether it holds.
	 */
	public boolean runUntil(float seconds, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
		}
		return true;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.runOnUiThread(() -> view.dispatchTouchEvent(event));
		idle();
	}

	/** A touch in the game's coordinates, y down. */
	public void tap(float x, float y) {
		hold(x, y, 0);
	}

	public void hold(float x, float y, float seconds) {
		drag(x, y, x, y, seconds);
	}

	public void drag(float x1, float y1, float x2, float y2, float seconds) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		long start = System.currentTimeMillis();
		long millis = (long) (seconds * 1000);
		while (System.currentTimeMillis() - start < millis) {
			float part = (System.currentTimeMillis() - start) / (float) millis;
			if (x1 != x2 || y1 != y2) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * part, y1 + (y2 - y1) * part);
			}
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	/** Taps the centre of the first visible actor that draws the given region or shows the text. */
	public void tap(String drawn) {
		Actor actor = find(drawn);
		if (actor == null) {
			throw new IllegalStateException("Nothing on the screen shows " + drawn + "\n" + screen());
		}
		tap(actor);
	}

	/** Taps the centre of the actor. */
	public void tap(Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(centre.x, centre.y);
	}

	public void back() {
		activity.runOnUiThread(() -> {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
		idle();
		frame();
	}

	/** The activity goes to the background. */
	public void pause() {
		controller.pause().stop();
		idle();
	}

	/** The activity comes back. */
	public void resume() {
		controller.restart().resume();
		idle();
		frame();
	}

	public Object currentScreen() {
		return ScreenManager.getInstance().getGame().getScreen();
	}

	public Stage stage() {
		Object screen = currentScreen();
		for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField("stage");
				field.setAccessible(true);
				return (Stage) field.get(screen);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	public Actor find(String drawn) {
		List<Actor> found = findAll(drawn);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every visible actor that draws the given region or shows the text, in drawing order. */
	public List<Actor> findAll(String drawn) {
		List<Actor> found = new ArrayList<Actor>();
		onGlThread(() -> {
			Stage stage = stage();
			if (stage != null) {
				find(stage.getRoot(), drawn, found);
			}
		});
		return found;
	}

	private void find(Actor actor, String drawn, List<Actor> found) {
		if (!actor.isVisible()) {
			return;
		}
		if (drawn.equals(drawn(actor)) || actor instanceof Label && drawn.contentEquals(((Label) actor).getText())) {
			found.add(actor);
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren().toArray()) {
				find(child, drawn, found);
			}
		}
	}

	/**
	 * What the screen shows: the game screen, each visible actor on its stage, and on the Android
	 * side since the last look: toasts, started activities, notifications, alarms, dialogs and the
	 * requests the server stand-in received.
	 */
	public String screen() {
		StringBuilder out = new StringBuilder();
		onGlThread(() -> {
			out.append("screen ").append(currentScreen() == null ? null : currentScreen().getClass().getSimpleName()).append('\n');
			Stage stage = stage();
			if (stage != null) {
				for (Actor actor : stage.getActors()) {
					describe(actor, "  ", out);
				}
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (Toast toast : toasts.subList(shownToasts, toasts.size())) {
			// Robolectric keeps each toast's text in its shadow, with no getter for it.
			out.append("toast ").append((String) ReflectionHelpers.getField(shadowOf(toast), "text")).append('\n');
		}
		shownToasts = toasts.size();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			out.append("activity ").append(intent).append(' ').append(intent.getExtras()).append('\n');
		}
		for (android.app.Notification note : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			out.append("notification ").append(note.extras.get(android.app.Notification.EXTRA_TEXT)).append('\n');
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			out.append("alarm at ").append(alarm.getTriggerAtMs()).append(' ')
					.append(shadowOf(alarm.operation).getSavedIntent()).append(' ').append(shadowOf(alarm.operation).getSavedIntent().getExtras()).append('\n');
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog dialog : dialogs.subList(shownDialogs, dialogs.size())) {
			out.append("android dialog ").append(shadowOf(dialog).getTitle()).append(dialog.isShowing() ? " (showing)" : "").append('\n');
		}
		shownDialogs = dialogs.size();
		for (String request : server.takeRequests()) {
			out.append("request ").append(request).append('\n');
		}
		return out.toString();
	}

	private void describe(Actor actor, String indent, StringBuilder out) {
		if (!actor.isVisible()) {
			return;
		}
		Vector2 corner = actor.localToStageCoordinates(new Vector2());
		out.append(indent).append(actor instanceof Window ? "dialog " : "").append(actor.getClass().getSimpleName())
				.append(String.format(" [%.0f,%.0f %.0fx%.0f]", corner.x, corner.y, actor.getWidth(), actor.getHeight()));
		String drawn = drawn(actor);
		if (drawn != null) {
			out.append(' ').append(drawn);
		}
		if (actor instanceof Label) {
			out.append(" \"").append(((Label) actor).getText()).append('"');
		}
		out.append('\n');
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				describe(child, indent + "  ", out);
			}
		}
	}

	private static String drawn(Actor actor) {
		Drawable drawable = null;
		if (actor instanceof Image) {
			drawable = ((Image) actor).getDrawable();
		} else if (actor instanceof ImageButton) {
			drawable = ((ImageButton) actor).getStyle().imageUp;
		}
		if (drawable == null && actor instanceof Button) {
			drawable = ((Button) actor).getStyle().up;
		}
		if (!(drawable instanceof TextureRegionDrawable)) {
			return null;
		}
		TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
		if (region instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion) region).name;
		}
		Texture texture = region.getTexture();
		return texture.getTextureData() instanceof FileTextureData
				? ((FileTextureData) texture.getTextureData()).getFileHandle().path() : null;
	}

	/** The game's preferences, sorted by key. */
	public Map<String, ?> prefs() {
		return new TreeMap<String, Object>(Gdx.app.getPreferences("com.garratec.shared_preferences").get());
	}
}
