// Stand-in for media3's MediaNotificationManager, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import androidx.media3.session.MediaSession;
import media.mp4.ValueHolder;

public class ForegroundStarter {
    public int generation;
    public ServiceHost host;
    public Context context;
    public boolean foreground;

    /** Whether the service should be in the foreground, or is asked to be. */
    public boolean acquire(boolean startInForegroundRequired) {
        return startInForegroundRequired || foreground;
    }

    /** Posts the notification (id in size, notification in payload). */
    public void start(MediaSession session, ValueHolder notification, boolean startInForeground) {
        foreground = startInForeground;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(notification.size, (Notification) notification.payload);
    }
}
