package com.bi.mutabaah.bgprocess;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bi.mutabaah.R;
import com.bi.mutabaah.activity.Login;

/**
 * Started by the reminder alarm that Setting sets. Posts the reminder under id 1, the id Login
 * cancels when the app opens, then stops.
 */
public class NotifyingService extends Service {
	public static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, Login.class), 0);
		Notification notification = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(getString(R.string.notification_text))
			.setContentIntent(openApp)
			.setAutoCancel(true)
			.build();
		NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notif.notify(NOTIFICATION_ID, notification);
		
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
