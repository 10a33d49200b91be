/*
 * Keeps a static flag that startTimer clears; a one-shot Timer sets it back to true after ten
 * seconds and then cancels its own thread.
 */
package all.qoo10.android.qstore.common.network;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkTimer {

	public static boolean canVisibleNetworkDialog = true;

	public static void startTimer() {

		canVisibleNetworkDialog = false;

		final Timer timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				canVisibleNetworkDialog = true;
				timer.cancel();
			}
		};
		timer.schedule(task, 10 * 1000);
	}
}
