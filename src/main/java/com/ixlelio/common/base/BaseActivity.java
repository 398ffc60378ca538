/*
 * Fixes the start-up order of the app's activities. onCreate sets the layout chosen by
 * getLayoutId, which by default asks layout(), and then calls init once. Subclasses override one
 * of the two layout methods and do their setup in init. The two window helpers switch the status
 * bar and navigation bar through window flags and system UI flags.
 */
package com.ixlelio.common.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: onCreate sets the content view from getLayoutId() (or the older layout()), then
 * calls init(), where subclasses find their views and start their work.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A 0 layout skips setContentView but init still runs, so a subclass can build its views
        // in code there.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        init();
    }

    /** The screen's layout; 0 for none. Defaults to layout(). */
    public int getLayoutId() {
        return layout();
    }

    /** Older name of getLayoutId(). */
    public int layout() {
        return 0;
    }

    /** Called once the content view is set. */
    public void init() {
    }

    /** Shows (true) or hides (false) the status bar. */
    public void setStatusBarEnabled(boolean enabled) {
        if (enabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the navigation bar (immersive, swiped back in); the status bar too unless kept. */
    public void hideBottomUIMenu(boolean keepStatusBar) {
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!keepStatusBar) {
            // Without FULLSCREEN only the navigation bar hides. IMMERSIVE_STICKY lets a swipe show
            // the bars briefly before they hide again.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
