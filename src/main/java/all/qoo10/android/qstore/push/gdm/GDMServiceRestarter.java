/*
 * Brings the push service back after it stops: the receiver starts it on the restart action or on
 * boot, and two static helpers schedule and cancel the repeating restart alarm.
 * GDMService.onDestroy schedules the alarm and onCreate cancels it, so the broadcasts keep coming
 * until the service is created again.
 */
package all.qoo10.android.qstore.push.gdm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.sytador.qlibrary.Log.QLog;

/*
 * 서비스 종료 시, 재시작.
 */
public class GDMServiceRestarter extends BroadcastReceiver {
    public static final String TAG = GDMServiceRestarter.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        QLog.i(TAG, "Restart Service" );

        // Any other action is ignored.
        if( intent.getAction().equals(GDMService.ACTION_RESTART_SERVICE)||intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            GDMRegistrationHelper.startPushMessageService(context);
        }
    }

    public static void registerRestartAlram( Context context) {
        QLog.i(TAG, "registerRestartAlram" );

        Intent intentAlram = new Intent( GDMService.ACTION_RESTART_SERVICE );
        // Request code 0 and an intent with the same action give the same PendingIntent in both
        // helpers, which is what lets cancel find this alarm.
        PendingIntent sender = PendingIntent.getBroadcast( context, 0, intentAlram, 0 );

        // 5초 후부터 10초마다 울리게 된다.
        long firstTime = SystemClock.elapsedRealtime()+ 5000;
        AlarmManager am = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        // A wakeup alarm on elapsed time, first at now + 5,000 ms and then every 10,000 ms.
        am.setRepeating( AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10000, sender );
    }

    public static void unregisterRestartAlram( Context context ) {
        QLog.i(TAG, "unregisterRestartAlarm" );

        Intent intentAlram = new Intent( GDMService.ACTION_RESTART_SERVICE );
        PendingIntent sender = PendingIntent.getBroadcast( context, 0, intentAlram, 0 );
        AlarmManager am = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        // Cancels every alarm that uses a matching PendingIntent, so one call stops the whole
        // repeating series.
        am.cancel( sender );
    }
}
