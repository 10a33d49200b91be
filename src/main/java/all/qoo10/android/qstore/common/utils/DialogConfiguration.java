/*
 * Plain holder of the settings that AlertDialogHelper.showDialog reads to build a dialog. Dialogs
 * are cancelable unless cancelable is set to false.
 */
package all.qoo10.android.qstore.common.utils;

import android.content.Context;
import android.content.DialogInterface;

public class DialogConfiguration {
	public boolean cancelable = true;
	public String title;
	public String message;
	public int rightButtonTitle;
	public int leftButtonTitle;
	public DialogInterface.OnClickListener rightButtonListener;
	public DialogInterface.OnClickListener leftButtonListener;
	public Context con;
}
