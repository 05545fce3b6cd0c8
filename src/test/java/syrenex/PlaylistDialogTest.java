/*
 * Checks the player chooser of EqualizerActivity against packages installed in Robolectric's
 * package manager. Setup installs two players that answer media-button intents, plus a receiver in
 * the app's own package, and then starts the activity. Tests open the chooser from the
 * selectPlayer view and tap its rows. The pick is read back from AppPreferences, the drawer icon
 * and the fragment stack. A second test removes a package between listing and tapping to reach the
 * not-installed tip.
 */
package syrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.service.EqualizerRemoteService;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.DeviceUtil;
import app.res.IdRes;
import app.res.ResIds;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity main;

    @Before
    public void installPlayersAndStart() {
        AppProcess.restart();
        // Alpha has two receivers, yet the first test expects it only once in the list; the Self
        // receiver in the app's own package is expected not to appear at all.
        install("com.player.alpha", "Alpha", "Receiver", "Widget");
        install("com.player.beta", "Beta", "Receiver");
        addMediaButtonReceiver(new ComponentName(app, "Self"));
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void theChooserListsInstalledPlayersAndThePickIsKeptAndReachesTheDrawer() {
        RecyclerView rows = openChooser();
        assertEquals(Arrays.asList("Alpha", "Beta"), names(rows));

        // Row 1 is Beta. Picking it stores its package name and puts into the drawer the very icon
        // object cached for that package, not just an equal one.
        tap(rows.getChildAt(1));
        assertEquals("com.player.beta", AppPreferences.getInstance().getCustomMusicPlayer());
        ImageView drawerIcon = main.findViewById(IdRes.morePlayerIcon);
        assertNotNull(drawerIcon.getDrawable());
        assertSame(DeviceUtil.getCachedIcon("com.player.beta"), drawerIcon.getDrawable());
        // The last fragment is still a SingleOptionDialog after the pick.
        assertTrue(last() instanceof SingleOptionDialog);

        rows = openChooser();
        // On reopening, only the stored player's row shows its selected icon; Alpha's stays
        // INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(IdRes.playerSelectedIcon).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(IdRes.playerSelectedIcon).getVisibility());
        // The stored package name is still returned after AppProcess.restart.
        AppProcess.restart();
        assertEquals("com.player.beta", AppPreferences.getInstance().getCustomMusicPlayer());
    }

    @Test
    public void withAccessAPlayerRemovedWhileTheListShowsIsToldNotInstalled() {
        // The notification-listener entry for the app's EqualizerRemoteService is written before
        // the pause and resume, so the activity resumes with it in place.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + EqualizerRemoteService.class.getName());
        controller.pause().resume();
        RecyclerView rows = openChooser();
        // Beta is deleted after its row is bound, so the tap reaches a package that no longer
        // exists.
        shadowOf(app.getPackageManager()).deletePackage("com.player.beta");
        tap(rows.getChildAt(1));
        // No chooser dialog is on top afterwards. Instead, the last child of the content view is
        // the tip, visible and holding firstToastMessage.
        assertFalse(last() instanceof SingleOptionDialog);
        ViewGroup content = main.findViewById(android.R.id.content);
        View tip = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(main.getString(ResIds.firstToastMessage), ((TextView) tip.findViewById(IdRes.tv_float_tip_content)).getText().toString());
    }

    private RecyclerView openChooser() {
        tap(main.findViewById(IdRes.selectPlayer));
        // The chooser is taken to be the newest fragment, and its list is the playerRecyclerView
        // in that fragment's view.
        return last().getView().findViewById(IdRes.playerRecyclerView);
    }

    private void tap(View view) {
        // The static lastClickTime in ClickDebounce is zeroed through reflection before every
        // click, so each tap starts with no earlier click time recorded.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads only the rows the RecyclerView has attached as children.
     */
    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(IdRes.playerName)).getText().toString());
        }
        return names;
    }

    private Fragment last() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Throws when no fragment is attached, since index -1 is then asked for.
        return fragments.get(fragments.size() - 1);
    }

    private void install(String packageName, String label, String... receivers) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The nonLocalizedLabel is the name the chooser rows are checked against.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each package gets its own ColorDrawable, colored by the label's hashCode.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(label.hashCode()));
        for (String receiver : receivers) {
            // Receiver names are joined to the package; for example, com.player.alpha plus Widget
            // gives com.player.alpha.Widget.
            addMediaButtonReceiver(new ComponentName(packageName, packageName + "." + receiver));
        }
    }

    private void addMediaButtonReceiver(ComponentName component) {
        PackageManager packageManager = app.getPackageManager();
        shadowOf(packageManager).addReceiverIfNotPresent(component);
        // The ACTION_MEDIA_BUTTON filter is added once the component is sure to exist, so the
        // package answers a media-button receiver query.
        shadowOf(packageManager).addIntentFilterForReceiver(component, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }
}
