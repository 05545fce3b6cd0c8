package keepalive;

import android.content.Context;
import android.content.Intent;

import com.prisario.equalizer.service.EqualizerRemoteService;

import common.App;

/**
 * The app's keep-alive: the notification-listener service that the main screen starts while
 * notification access is held. stop() ends it when the app shuts down.
 */
public class KeepAliveHelper {
    private static volatile KeepAliveHelper instance;

    public static KeepAliveHelper getInstance() {
        if (instance == null) {
            synchronized (KeepAliveHelper.class) {
                if (instance == null) {
                    instance = new KeepAliveHelper();
                }
            }
        }
        return instance;
    }

    private KeepAliveHelper() {
    }

    public void stop() {
        Context context = App.getInstance().getContext();
        context.stopService(new Intent(context, EqualizerRemoteService.class));
    }
}
