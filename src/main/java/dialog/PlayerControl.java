package dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.FragmentActivity;

import com.zenlelor.library.entity.MusicPlayerEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import syrenex.DialogState;
import syrenex.PlaylistDialog;

/**
 * Opens the player chooser: a PlaylistDialog listing the installed apps that take media buttons.
 * While the chooser is open, the player card is blocked.
 */
public class PlayerControl {

    public static boolean isPlayerBlocked() {
        return DialogState.isDialogOpen();
    }

    public static void openPlayer(FragmentActivity activity, boolean fromPlayControl) {
        PackageManager packageManager = activity.getPackageManager();
        ArrayList<MusicPlayerEntity> players = new ArrayList<>();
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0)) {
            String packageName = info.activityInfo.packageName;
            // One row per app, even when it has several media-button receivers.
            if (!packageName.equals(activity.getPackageName()) && packages.add(packageName)) {
                players.add(new MusicPlayerEntity(packageName, info.activityInfo.applicationInfo.loadLabel(packageManager).toString()));
            }
        }
        DialogState.setDialogOpen(true);
        PlaylistDialog.newInstance(players, fromPlayControl).show(activity.getSupportFragmentManager(), null);
    }
}
