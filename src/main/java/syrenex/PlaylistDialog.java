/*
 * Lets the user pick a music player from a list passed in the arguments. newInstance stores the
 * list and a flag that says whether the dialog was opened from play control. createContentView
 * sizes the list container to between one and seven rows and fills a RecyclerView through
 * PlaylistAdapter. Tapping a bound row saves that player's package as the custom player, posts
 * PlaylistChangedEvent and dismisses. It then shows SingleOptionDialog when notification access is
 * not granted. Otherwise, when opened from play control in EqualizerActivity with the package not
 * installed, it shows that activity's first toast.
 */
package syrenex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.CollectionUtils;
import common.DebugConfig;

import event.PlaylistChangedEvent;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.entity.MusicPlayerEntity;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

import base.BaseDialogFragment;

import app.res.DimenIds;
import app.res.IdRes;
import app.res.LayoutRes;

import app.theme.ThemeManager;

public class PlaylistDialog extends BaseDialogFragment {
    private boolean fromPlayControl;

    public static PlaylistDialog newInstance(List playerList, boolean fromPlayControl) {
        PlaylistDialog dialog = new PlaylistDialog();
        Bundle args = new Bundle();
        // The cast means playerList must be an ArrayList, and its items must be Parcelable to go
        // into the Bundle.
        args.putParcelableArrayList("music_player_list", (ArrayList) playerList);
        args.putBoolean("from_play_control", fromPlayControl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the shared open flag before the base dismiss runs.
        DialogState.setDialogOpen(false);
        super.onDismiss(dialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List playerList = getArguments() != null ? getArguments().getParcelableArrayList("music_player_list") : null;
        fromPlayControl = getArguments() != null && getArguments().getBoolean("from_play_control", false);

        View view = inflater.inflate(LayoutRes.playerListDialog, container);

        View recyclerContainer = view.findViewById(IdRes.playerListContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerContainer.getLayoutParams();
        // The row count is clamped to the range 1 to 7. Example: 3 players give 3 rows, an empty
        // list gives 1, and 12 give 7 with the rest scrolling.
        int itemCount = Math.min(7, Math.max(1, CollectionUtils.size(playerList)));
        // The context is assumed to be a BaseActivity here and in the view holder.
        layoutParams.height = itemCount * ((BaseActivity) context).getResources().getDimensionPixelSize(DimenIds.playerItemHeight);
        recyclerContainer.setLayoutParams(layoutParams);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(IdRes.playerRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        PlaylistAdapter adapter = new PlaylistAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setItems(playerList);

        return view;
    }

    /**
     * Holds the raw list and casts each item to MusicPlayerEntity at bind time.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter {
        private List items;

        public void setItems(List newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PlaylistViewHolder.
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
            viewHolder.bindEntity((MusicPlayerEntity) items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(context).inflate(LayoutRes.playerListItem, parent, false));
        }
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;
        private ImageView playingIcon;
        private MusicPlayerEntity entity;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(IdRes.playerIcon);
            titleView = (TextView) itemView.findViewById(IdRes.playerName);
            playingIcon = (ImageView) itemView.findViewById(IdRes.playerSelectedIcon);
            itemView.setOnClickListener(this);
        }

        public void bindEntity(MusicPlayerEntity musicPlayerEntity) {
            try {
                entity = musicPlayerEntity;

                // Binding is skipped once the activity is destroyed. Any exception is logged and
                // leaves the row as it was.
                if (context != null && !((BaseActivity) context).isDestroyed()) {
                    // A row is marked selected when its package equals the saved custom player;
                    // the playing icon is shown only for that row.
                    boolean isSelected = entity.getPackageName().equals(AppPreferences.getInstance().getCustomMusicPlayer());
                    titleView.setSelected(isSelected);
                    playingIcon.setSelected(isSelected);

                    iconView.setImageDrawable(DeviceUtil.getAppIcon(entity.getPackageName()));
                    titleView.setText(entity.getName());
                    playingIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                    ThemeManager.getInstance().applyTheme(itemView);
                }
            } catch (Exception e) {
                DebugConfig.logError("MusicPlayerViewHolder", e);
            }
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before anything is saved or dismissed.
            if (ClickDebounce.isRapidClick()) return;

            if (entity != null) {
                AppPreferences.getInstance().setCustomMusicPlayer(entity.getPackageName());
                EventBus.getDefault().post(new PlaylistChangedEvent());
            }

            dismiss();

            // The notification access prompt takes priority. The first-toast branch runs only when
            // access is granted.
            if (!MyApplication.notificationAccessGranted) {
                SingleOptionDialog.newInstance().show(((BaseActivity) context).getSupportFragmentManager(), null);
            } else if (fromPlayControl && !DeviceUtil.isPackageInstalled(context, entity.getPackageName()) && context instanceof EqualizerActivity) {
                ((EqualizerActivity) context).showFirstToast();
            }
        }
    }
}
