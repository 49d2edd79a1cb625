/*
 * Turns an incoming broadcast into a status-bar notification. The intent's extras supply the body
 * text and ticker under the two key constants, while the title, icons, light pattern, sound and
 * tap action are fixed. Tapping the notification opens MainActivity the same way the launcher
 * does, and the notification removes itself after the tap.
 */
package org.pelrirel.garratec.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import org.pelrirel.garratec.MainActivity;
import org.pelrirel.garratec.R;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String CONTENT = "notification_content";
	public static final String TICKER = "notification_tiker";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.push_icon);
		builder.setContentTitle("Mad Moles");
		// The intent must carry an extras bundle; if the key is absent, getString returns null and
		// the body is left empty.
		String content = intent.getExtras().getString(CONTENT);
		builder.setContentText(content);
		String ticker = intent.getExtras().getString(TICKER);
		builder.setTicker(ticker);
		// The LED blinks green, on for 1000 ms and then off for 3000 ms.
		builder.setLights(Color.GREEN, 1000, 3000);
        
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_icon);
        builder.setLargeIcon(bigIcon);
        
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
  
        // Make something interesting happen when the user clicks on the notification.
        // In this case, opening the app is sufficient.
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and flags 0 are the same on every call, so repeated alarms share one
        // matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        
        builder.setContentIntent(contentIntent);
        
        Notification note = builder.build();
        note.defaults = 0; // no default sound, vibration or lights
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 123, each new alarm replaces the notification already shown
        // instead of adding another one.
        manager.notify(123, note);
	}

}
