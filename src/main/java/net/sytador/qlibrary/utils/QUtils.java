package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class QUtils {

    /**
     * Opens a mail app with the subject and text; a null recipient leaves the address to the user.
     */
    public static void sendEmail(Context ctx, String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Without FLAG_ACTIVITY_NEW_TASK, a ctx that is not an Activity makes startActivity throw.
        ctx.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Deletes the file, or the folder and everything in it.
     */
    public static void deleteFile(File file) {
        // Children go first, as a folder must be empty to delete. null means a plain file. Failed
        // deletes go unreported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
