/*
 * Static helpers that build and show MaterialDialog popups for loss, win, next level and restart,
 * plus a colour chooser. Most win and next-level variants pass their message into the
 * five-argument showWinDialog, which inflates the win layout, hides the title and writes the
 * message into its score TextView. The loss and win dialogs call ToolsApplication.displayAd after
 * showing, while the reset and colour dialogs do not. The callback passed in is attached only to
 * the positive button, so the negative button just dismisses.
 */
package app.game.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ToolsApplication;
import app.game.solitaire.BaseAppCompatActivity;
import app.tools.filemanager.R;
import app.util.ShareUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

public class DialogUtil {

    public static MaterialDialog showGameOverDialogScore(Activity activity, MaterialDialog.SingleButtonCallback callback, long score) {
        // Content reads as the score label, a colon and the number; the restart button runs the
        // callback.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.score).content(
                activity.getString(R.string.score) + ":" + score).positiveText(R.string.restart).onPositive(
                callback).negativeText(R.string.cancel).show();
        ToolsApplication.getInstance().displayAd();
        return dialog;
    }

    public static MaterialDialog showGameOverDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        // The same game_loss string serves as both title and body.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.game_loss).content(
                R.string.game_loss).positiveText(R.string.restart).onPositive(callback).negativeText(
                R.string.cancel).show();
        ToolsApplication.getInstance().displayAd();
        return dialog;
    }

    public static MaterialDialog showGameOverDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, String content) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.game_loss).content(
                content).positiveText(R.string.restart).onPositive(callback).negativeText(
                R.string.cancel).show();
        ToolsApplication.getInstance().displayAd();
        return dialog;
    }

    /**
     * Confirmation for a restart, with a question mark after the label and no ad.
     */
    public static MaterialDialog showResetDialog(BaseAppCompatActivity activity, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(activity).title(R.string.restart).content(
                activity.getString(R.string.restart) + "?").positiveText(R.string.restart).onPositive(
                callback).negativeText(R.string.cancel).show();
    }


    public static MaterialDialog showWinDialogScore(Activity activity, MaterialDialog.SingleButtonCallback callback, long score) {
        // Message takes the form of the score label, " : " and the number.
        return showWinDialog(activity, callback, activity.getString(R.string.score) + " : " + score);
    }

    public static MaterialDialog showWinDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, String message) {
        return showWinDialog(activity, callback, message, R.string.restart);
    }

    public static MaterialDialog showWinDialogTime(Activity activity, MaterialDialog.SingleButtonCallback callback, int time) {
        // The time is shown as the raw int after "Time:", with no formatting.
        return showWinDialog(activity, callback, "Time:" + time);
    }

    public static MaterialDialog showNextLevelDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, long score) {
        // Same score text as showWinDialogScore, but the button reads as next level and a share
        // button is added.
        return showWinDialog(activity, callback, activity.getString(R.string.score) + " : " + score, R.string.next_level, true);
    }

    public static MaterialDialog showWinShareDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, String message) {
        return showWinDialog(activity, callback, message, R.string.next_level, true);
    }

    public static MaterialDialog showNextLevelDialogTime(Activity activity, MaterialDialog.SingleButtonCallback callback, int time) {
        return showWinDialog(activity, callback, "Time : " + time, R.string.next_level, true);
    }

    public static MaterialDialog showNextLevelDialog(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        return showWinDialog(activity, callback, activity.getString(R.string.game_win), R.string.next_level);
    }

    public static MaterialDialog showWinDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, String message, int positiveText) {
        return showWinDialog(activity, callback, message, positiveText, false);
    }

    /**
     * Any exception while building or filling the dialog is printed and null is returned, so
     * callers get either a shown dialog or null.
     */
    public static MaterialDialog showWinDialog(Activity activity, MaterialDialog.SingleButtonCallback callback, String message, int positiveText, boolean withShare) {
        try {
            // The custom win layout carries the message text; the positive and negative buttons
            // are white to stand out on the highlight background set below.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(R.string.game_win).negativeText(android.R.string.cancel).customView(
                            R.layout.win, true).onPositive(callback).positiveColorRes(R.color.white).negativeColorRes(
                            R.color.white)
                    .positiveText(positiveText);
            if (withShare) {
                // Share saves a screenshot to share.jpg in the app's files directory, replacing
                // the last one, and opens the share sheet only when saving returned non-null.
                builder.neutralText(R.string.share).onNeutral((dialog1, which1) -> {
                    String filePath = activity.getFilesDir().getPath() + "/share.jpg";
                    if (ShareUtil.saveCurrentScreen(activity, filePath) != null) {
                        ShareUtil.shareImage(activity, filePath);
                    }
                });
            }
            MaterialDialog dialog = builder.show();
            // The title is hidden once shown, leaving the custom view's message as the visible
            // heading.
            dialog.getTitleView().setVisibility(View.GONE);
            dialog.getView().setBackgroundColor(activity.getResources().getColor(R.color.highlight));
            final TextView scoreTv = dialog.getCustomView().findViewById(R.id.score);
            scoreTv.setText(message);
            scoreTv.setTextColor(activity.getResources().getColor(R.color.white));
            ToolsApplication.getInstance().displayAd();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ColorChooserDialog showColorSelect(BaseAppCompatActivity activity, int preselectColor) {
        // Shows the primary palette only, with no typed colour or alpha input, and the given
        // colour preselected.
        return new ColorChooserDialog.Builder(activity, R.string.color)
                .accentMode(false).allowUserColorInput(false).allowUserColorInputAlpha(false).preselect(preselectColor).show(
                        activity);
    }
}
