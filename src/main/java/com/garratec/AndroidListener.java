package com.garratec;

/**
 * Platform callbacks for the game. GarraTecGame skips each call when no listener is set.
 */
public interface AndroidListener {

	void runVideo();

	void loadPayment(int paymentId);

	String getDeviceId();

	void showToast(String text);

	void shareOnFacebook();

	void cancelNotifications();

	void addNotification(long startTime, String text, String title,
			int requestCode);

	boolean isConnected(boolean checkAgain);

}
