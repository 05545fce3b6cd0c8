/*
 * Single-method callback that binds a PlayerSurface to a View.
 */
package media.player;

import android.view.View;

/**
 * 视图绑定器
 */
public interface ViewBinder {
    void bindView(PlayerSurface surface, View view);
}
