/*
 * Base for screens that want a translucent or light status bar: subclasses set the protected
 * flags, and onPostCreate applies them to the window afterwards. A static list, fed by addActivity
 * and pruned in onDestroy, lets exit finish every registered screen at once. finish can also drop
 * the exit transition when asked.
 */
package com.ky.clean.cleanmore;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity with an immersive status bar. Subclasses call setContentView before
 * super.onCreate and set the flags; they are applied to the window once creation is done.
 */
public class ImmersiveActivity extends FragmentActivity {
    /**
     * Static, so it outlives any one screen; entries come only from addActivity.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Content is drawn under a translucent status bar.
     */
    protected boolean hasVirtualStatusBar = false;
    /**
     * Dark status bar icons, for a light background.
     */
    protected boolean isDarkStatusBar = false;
    protected boolean isClearAll = false;
    private boolean noFinishAnimation = false;

    /**
     * Runs after the subclass's onCreate has returned, so flags set there are seen here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasVirtualStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The light status bar flag exists from API 23; on older versions isDarkStatusBar has no
        // effect.
        if (isDarkStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // ORed with the current bits so system UI flags that are already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen leaves the list, so the static list holds no dead activities.
        activities.remove(this);
    }

    /**
     * Finishes every activity added with addActivity.
     */
    public static void exit() {
        for (Activity activity : activities) {
            // Screens already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once because onDestroy of the finished screens runs later; removing an entry
        // that is already gone then does nothing.
        activities.clear();
    }

    public void noFinishAnimation(boolean noFinishAnimation) {
        this.noFinishAnimation = noFinishAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        if (noFinishAnimation) {
            // Passing zero for both animations right after finish replaces the exit transition
            // with none; with the flag false the default transition plays.
            overridePendingTransition(0, 0);
        }
    }
}
