/*
 * Runs the timed clear-link game on an x by y board built by ClearLayout, whose score events
 * update the title. A countdown of three units per cell decides the outcome when it runs out.
 * onCreate loads the preferences and wires the menus. It then calls onImageChanged, which fills
 * ClearCache.bitmaps before calling restartGame to build the first board.
 */
package app.game.link.clearlink;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.tools.filemanager.R;
import app.util.PrefUtil;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class ClearActivity extends BaseLinkActivity {
	
	private ClearPref clearPref;
	private int score = 0;
	
	@Override
	protected BaseScorePref getPref () {
		return clearPref;
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		setContentView (R.layout.game_common);
		clearPref = PrefUtil.loadPref (ClearPref.class);
		
		initTitle (GoogleMaterial.Icon.gmd_av_timer, CommunityMaterial.Icon.cmd_diamond, FontAwesome.Icon.faw_layer_group);
		
		titleRightTV.setOnClickListener (v -> titleTextColorClicked (null));
		
		initMenu (R.id.menu_restart, v -> restartGame ());
		
		
		showMoreMenu (R.id.more_root, R.id.more_title, R.id.more_title_text);
		
		initMenu (R.id.menu_setting, FontAwesome.Icon.faw_images, v -> chooseImagesDialog ());
		
		initMenu (R.id.more_setting, FontAwesome.Icon.faw_images, v -> chooseImagesDialog ());
		
		initMenu (R.id.menu_score, v -> {
			ScoreActivity.start (this, clearPref.levelScoreMap.get (clearPref.level));
		});
		
		initMenu (R.id.more_color_1, R.drawable.table_row_height, v -> {
			chooseLevel (clearPref.x, 3, ClearPref.MAX, x -> clearPref.x = x);
		});
		
		initMenu (R.id.more_color_2, R.drawable.table_column_width, v -> {
			chooseLevel (clearPref.y, 3, ClearPref.MAX, x -> clearPref.y = x);
		});
		
		
		onImageChanged ();
	}
	
	@Override
	protected void onImageChanged () {
		ClearCache.bitmaps = loadImage ();
		restartGame ();
	}
	
	@Override
	@SuppressLint ("SetTextI18n")
	protected void restartGame () {
		score = 0;
		
		// The level is the cell count, so a 4 by 5 board is level 20 with a timer of 60. Changing
		// x or y also changes which score list levelScoreMap returns for the menu.
		clearPref.level = clearPref.x * clearPref.y;
		
		LinearLayout linearLayout = findViewById (R.id.game_container);
		
		// Each restart discards the previous ClearLayout and creates a fresh one, so no board
		// state carries over.
		linearLayout.removeAllViews ();
		ClearLayout clearLayout = new ClearLayout (this, clearPref);
		linearLayout.addView (clearLayout);
		
		// Scores accumulate across bead events within one round and reset only at restart.
		clearLayout.setOnBeadScoreListener (value -> {
			score += value;
			titleMiddleTV.setText (score + "");
			titleRightTV.setText (clearPref.level + "");
		});
		
		updateColor ();
		startTimer (clearPref.level * 3);
	}
	
	
	@Override
	@SuppressLint ("SetTextI18n")
	protected void updateUsedTime (int used, int total) {
		super.updateUsedTime (used, total);
		// The left title shows the remaining time, e.g. 45 after 15 of 60 are used. The round is
		// judged only once used reaches total.
		titleLeftTV.setText ((total - used) + "");
		if (used < total) {
			return;
		}
		
		// Reaching this level's top ten counts as a pass and advances via nextLevel. Otherwise the
		// game-over dialog restarts the same level.
		if (BaseScorePref.isLevelTopTen (clearPref, score)) {
			DialogUtil.showNextLevelDialog (this, (dialog, which) -> {
				clearPref.nextLevel ();
				restartGame ();
			}, score);
		} else {
			DialogUtil.showGameOverDialogScore (this, (dialog, which) -> restartGame (), score);
		}
	}
	
	@Override
	protected String getConfigUrl () {
		return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a500e";
	}
}
