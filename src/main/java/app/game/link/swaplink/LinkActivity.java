/*
 * Runs a tile-matching game inside a GL surface view, using the stored image-set preference to
 * choose the sprite sheet and tile count on the shared ControlCenter singleton. onCreate loads the
 * preference, builds the title bar and menus, then calls onImageChanged, which rebuilds the view
 * and starts a round. Each round resets ControlCenter, lives, score and the countdown timer. The
 * title bar text views double as game state: the right one shows lives, the middle one shows the
 * score, and the left one shows the seconds left. When time runs out, gameOver reads the score
 * back from the middle view and shows a dialog that restarts the game.
 */
package app.game.link.swaplink;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.link.swaplink.core.ControlCenter;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.res.R;
import app.util.PrefUtil;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class LinkActivity extends BaseLinkActivity {


    /**
     * Replaced with a new view on every initGame call; onPause and onResume forward to whichever
     * view is current.
     */
    private LinkGLSurfaceView glSurfaceView;


    /**
     * Must be loaded before onImageChanged runs, because initGame switches on its imageType.
     */
    private LinkPref linkPref;


    /**
     * For an imageType other than the three cases, neither imageResId nor imageNum is set here.
     */
    private void initGame() {
        ControlCenter.getInstance().init(LinkActivity.this);
        switch (linkPref.imageType) {
            case "animal":
                ControlCenter.getInstance().imageResId = app.tools.filemanager.R.drawable.animal;
                ControlCenter.getInstance().imageNum = 8;
                break;
            case "diamond":
                ControlCenter.getInstance().imageResId = R.drawable.diamonds;
                ControlCenter.getInstance().imageNum = 10;
                break;
            case "fruit":
                ControlCenter.getInstance().imageResId = R.drawable.fruit;
                ControlCenter.getInstance().imageNum = 8;
                break;
        }

        // removeAllViews first, so the container holds only the newest surface and not one per
        // image change.
        glSurfaceView = new LinkGLSurfaceView(this);
        ((LinearLayout) findViewById(app.tools.filemanager.R.id.game_container)).removeAllViews();
        ((LinearLayout) findViewById(app.tools.filemanager.R.id.game_container)).addView(glSurfaceView);
        glSurfaceView.requestFocus();//获取焦点
        glSurfaceView.setFocusableInTouchMode(true);//设置为可触控
    }

    public void gameOver() {
        glSurfaceView.setVisibility(View.GONE);
        endTimer();
        // The score is parsed from the displayed text, so it depends on updateScore having written
        // a plain integer.
        int score = Integer.parseInt(titleMiddleTV.getText().toString());
        // A top-ten score gets the win dialog; either dialog restarts the game from its button.
        if (BaseScorePref.isLevelTopTen(linkPref, score)) {
            DialogUtil.showWinDialogScore(LinkActivity.this, (dialog, which) -> restartGame(), score);
        } else {
            DialogUtil.showGameOverDialogScore(LinkActivity.this, (dialog, which) -> restartGame(), score);
        }
    }

    @Override
    protected BaseScorePref getPref() {
        return linkPref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(app.tools.filemanager.R.layout.game_common);
        linkPref = PrefUtil.loadPref(LinkPref.class);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, CommunityMaterial.Icon.cmd_diamond, FontAwesome.Icon.faw_gripfire);
        titleRightTV.setOnClickListener(v -> titleTextColorClicked(null));
        initMenu(app.tools.filemanager.R.id.menu_setting, FontAwesome.Icon.faw_images, v -> chooseImagesDialog());
        initMenu(app.tools.filemanager.R.id.more_setting, FontAwesome.Icon.faw_images, v -> chooseImagesDialog());
        showMoreMenu(app.tools.filemanager.R.id.menu_score, app.tools.filemanager.R.id.menu_restart,
                app.tools.filemanager.R.id.more_root, app.tools.filemanager.R.id.more_title,
                app.tools.filemanager.R.id.more_title_text);
        // Builds the surface and starts the first round through the same path used when the image
        // set changes.
        onImageChanged();
    }

    @Override
    protected void onImageChanged() {
        // initGame must run first because restartGame makes the new glSurfaceView visible.
        initGame();
        restartGame();
    }


    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    @Override
    protected void restartGame() {
        // Each round re-initialises the shared ControlCenter before resetting lives to LIFE_NUM,
        // score to 0 and the timer to MAX_TIME.
        ControlCenter.getInstance().init(this);
        updateLife(LinkConstant.LIFE_NUM);
        updateScore(0);
        startTimer(LinkConstant.MAX_TIME);
        glSurfaceView.setVisibility(View.VISIBLE);
        updateColor();
    }

    @Override
    protected void updateColor() {
        super.updateColor();
    }

    public void updateLife(int life) {
        titleRightTV.setText(String.valueOf(life));
    }

    public void updateScore(int score) {
        titleMiddleTV.setText(String.valueOf(score));
    }

    @Override
    protected void updateUsedTime(int usedTime, int total) {
        super.updateUsedTime(usedTime, total);
        // Shows the seconds remaining; for example, if MAX_TIME were 120 and 45 seconds were used,
        // 75 would be shown.
        titleLeftTV.setText(String.valueOf(LinkConstant.MAX_TIME - usedTime));
        // Using >= ends the game on the tick where the used time reaches the limit, even if that
        // tick overshoots it.
        if (usedTime >= LinkConstant.MAX_TIME) {
            gameOver();
        }
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5f0e";
    }

}
