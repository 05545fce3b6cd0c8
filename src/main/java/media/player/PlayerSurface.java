/*
 * A Renderable that hosts player output and exposes its View, visibility and background, attaching
 * to an owner through a WeakReference container.
 */
package media.player;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import render.Renderable;

/**
 * 媒体载体
 */
public interface PlayerSurface extends Renderable {

    View getView();

    void invalidate();

    void setVisible(boolean visible);

    void setBackground(Drawable drawable);

    void detach();

    void attachHost(Object owner, WeakReference container, boolean isFullscreen);
}
