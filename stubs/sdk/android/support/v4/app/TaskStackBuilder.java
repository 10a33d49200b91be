/*
 * Stand-in for support-v4's TaskStackBuilder, in front of the served r7's older class of the same
 * name (target/classes comes first on the classpath, so this one replaces r7's entirely): hands each
 * call on to the platform's android.app.TaskStackBuilder.
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {

    private final android.app.TaskStackBuilder mStack;

    private TaskStackBuilder(Context context) {
        mStack = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /** Adds the parents that the manifest names for the activity (parentActivityName). */
    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        mStack.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        mStack.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return mStack.getPendingIntent(requestCode, flags);
    }
}
