/*
 * Hosts the tile-matching link game drawn by GameView, with menus and a boom menu for hints,
 * shuffling, tile sets, colors, levels and pausing. onCreate builds the view, gives it pictures
 * from loadImage, registers for EventBus and schedules restartGame. restartGame sizes the board
 * from the view's measured size and the current Level before starting. Progress arrives as
 * UpdateUiEvent, LinkLinkGameWinEvent and LinkLinkGameOverEvent, handled on the main thread to
 * update the titles or to show dialogs whose buttons restart or advance.
 */
package app.game.link.linklink;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.link.linklink.event.LinkLinkGameOverEvent;
import app.game.link.linklink.event.LinkLinkGameWinEvent;
import app.game.link.linklink.event.UpdateUiEvent;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkLinkActivity extends BaseLinkActivity {
	
	private LinkLinkPref linkLinkPref;
	private GameView gameView;
	
	/**
	 * Wraps each tile bitmap in a Picture, keeping the sprite-sheet order from loadImage.
	 */
	private ArrayList<Picture> load () {
		ArrayList<Picture> pictures = new ArrayList<> ();
		ArrayList<Bitmap> bitmaps = loadImage ();
		for (Bitmap bitmap : bitmaps) {
			pictures.add (new Picture (bitmap));
		}
		return pictures;
	}
	
	@Override
	protected BaseScorePref getPref () {
		return linkLinkPref;
	}
	
	@Override
	protected void initBoom () {
		super.initBoom ();
		
		addBoom (R.drawable.theme_light_dark, "Ground Color", () -> rootBgColorClicked (null));
		addBoomButtonColor ();
		addBoom (R.drawable.format_color_text, "Title Text Color", () -> titleTextColorClicked (null));
		addBoom (R.drawable.palette, "Title Bg Color", () -> titleBgColorClicked (null));
		
		addBoom (R.drawable.trophy, "Board", () -> ScoreActivity.startTime (this, linkLinkPref.levelScoreMap.get (linkLinkPref.level), false));
		addBoom (R.drawable.menu, "Level", () -> onChooseLevel (null));
		addBoom (R.drawable.pause, R.string.action_play_pause, () -> onPause (null));
		addBoom (R.drawable.restart, R.string.restart, () -> restartGame ());
		
		boomMenuButton.setButtonPlaceEnum (ButtonPlaceEnum.SC_8_1);
		boomMenuButton.setPiecePlaceEnum (PiecePlaceEnum.DOT_8_1);
	}
	
	@Override
	protected void initMenu () {
		initMenu (R.id.menu_restart, FontAwesome.Icon.faw_images, v -> chooseImagesDialog ());
		
		initMenu (R.id.menu_hint, v -> {
			gameView.hint ();
		});
		
		
		initMenu (R.id.menu_setting, GoogleMaterial.Icon.gmd_shuffle, v -> {
			gameView.breakGameCards ();
		});
		
		initMenu (R.id.more_setting, FontAwesome.Icon.faw_images, v -> chooseImagesDialog ());
		initMenu (R.id.more_color_1, R.drawable.pause, v -> onPause (null));
		
		showMoreMenu (R.id.more_restart, R.id.more_root, R.id.more_level);
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		linkLinkPref = PrefUtil.loadPref (LinkLinkPref.class);
		
		setContentView (R.layout.game_common);
		
		initTitle (GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_layer_group);
		
		initMenu ();
		initBoom ();
		
		gameView = new GameView (this, linkLinkPref);
		
		
		LinearLayout container = findViewById (R.id.game_container);
		container.addView (gameView, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		gameView.initWithPictures (load ());
		
		// Registration happens before the delayed first restart, so events from the first game
		// reach the handlers. onDestroy unregisters to match.
		EventBus.getDefault ().register (this);
		
		// Deferred so the game view has been measured before sizing the board
		new Handler ().postDelayed (this::restartGame, 100);
	}
	
	@Override
	protected void onDestroy () {
		EventBus.getDefault ().unregister (this);
		super.onDestroy ();
	}
	
	@Override
	protected void onImageChanged () {
		// Swaps the pictures in the existing view and restarts, discarding the current round.
		gameView.setPictures (load ());
		restartGame ();
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onLinkLinkGameOverEvent (LinkLinkGameOverEvent event) {
		// Restarts with gameView.startGame directly, keeping the board size already computed for
		// the current level.
		DialogUtil.showGameOverDialog (this, (dialog, which) -> gameView.startGame ()).setCancelable (false);
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onLinkLinkGameWinEvent (LinkLinkGameWinEvent event) {
		// The elapsed time scaled by 1000 is recorded as this level's score. The top-ten result is
		// not used, because the next step depends only on the level.
		BaseScorePref.isLevelTopTen (linkLinkPref, 1000 * event.currentTime);
		// Below levelMax the player advances one level. At the top level, the win dialog restarts
		// the same level.
		if (linkLinkPref.level < linkLinkPref.levelMax) {
			DialogUtil.showNextLevelDialog (this, (dialog, which) -> {
				linkLinkPref.level++;
				restartGame ();
			}).setCancelable (false);
		}
		else {
			DialogUtil.showWinDialogTime (this, (dialog, which) -> restartGame (), event.currentTime).setCancelable (false);
		}
	}
	
	/**
	 * Button-driven pause, separate from the lifecycle onPause below. The game stays paused until
	 * the dialog's single button, which cannot be dismissed otherwise, resumes it.
	 */
	public void onPause (View view) {
		gameView.pauseGame ();
		new MaterialDialog.Builder (this)
						.title (R.string.action_play_pause)
						.content (R.string.action_play_pause)
						.positiveText (R.string.start)
						.cancelable (false)
						.onPositive ((dialog1, which) -> gameView.resumeGame ())
						.show ();
	}
	
	@Override
	public void onResume () {
		// Resumes the view before the base class resumes. The lifecycle onPause mirrors this by
		// pausing the view first.
		gameView.resume ();
		super.onResume ();
	}
	
	@Subscribe (threadMode = ThreadMode.MAIN)
	@SuppressLint ("SetTextI18n")
	public void onUpdateUiEvent (UpdateUiEvent event) {
		titleLeftTV.setText (String.valueOf (event.currentTime));
		titleRightTV.setText (String.valueOf (linkLinkPref.level));
	}
	
	@Override
	protected void restartGame () {
		float width = gameView.getWidth ();
		float height = gameView.getHeight ();
		// Levels are indexed from levelMin upward, so levelMin maps to index 0. The view's current
		// size is read here, which is why onCreate delays the first call.
		Level level = Level.LEVELS.get (linkLinkPref.level - linkLinkPref.levelMin);
		Config.initGameSize (width, height, level);
		gameView.startGame ();
		updateColor ();
	}
	
	@Override
	protected void updateBoomColor () {
		// Colors are applied by builder position, so reordering the color entries in initBoom
		// changes which button shows which color.
		boomMenuButton.getBuilder (0).normalColor (getPref ().rootBgColor);
		boomMenuButton.getBuilder (1).normalColor (getPref ().fabColor);
		boomMenuButton.getBuilder (2).normalColor (getPref ().titleTextColor);
		boomMenuButton.getBuilder (3).normalColor (getPref ().titleBgColor);
	}
	
	@Override
	protected void updateColor () {
		super.updateColor ();
		// Also paints the game view so the board matches the root background color.
		gameView.setBackgroundColor (linkLinkPref.rootBgColor);
	}
	
	@Override
	protected void onPause () {
		gameView.pause ();
		super.onPause ();
	}
	
	@Override
	protected String getConfigUrl () {
		return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5e0e";
	}
}
