package com.selvolio.telematics.ui.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Android keeps its own copy of the Intent a PendingIntent is made from; Robolectric's shadow keeps the caller's
 * object, which NotificationServiceManager changes afterwards (one Intent for both of its actions). This copies it.
 */
@Implements(PendingIntent.class)
public class CopyingShadowPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
