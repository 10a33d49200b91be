/*
 * Builds and shows an AlertDialog from a DialogConfiguration, adding only the parts that are set.
 * A null configuration shows nothing.
 */
package all.qoo10.android.qstore.common.utils;

import android.app.AlertDialog;
import android.text.TextUtils;

public class AlertDialogHelper {
	public static void showDialog(DialogConfiguration dc) {
		if(dc != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(dc.con);
			builder.setCancelable(dc.cancelable);
			
			if(!TextUtils.isEmpty(dc.title)) {
				builder.setTitle(dc.title);
			}
			
			if(!TextUtils.isEmpty(dc.message)) {
				builder.setMessage(dc.message);
			}
			
			// Button titles are string resource ids, so 0 means no button. The right button is the
			// positive one and the left button is the negative one.
			if(dc.rightButtonTitle != 0) {
				builder.setPositiveButton(dc.rightButtonTitle, dc.rightButtonListener);
			}
			
			if(dc.leftButtonTitle != 0) {
				builder.setNegativeButton(dc.leftButtonTitle, dc.leftButtonListener);
			}
			
			builder.show();
		}
	}
}
