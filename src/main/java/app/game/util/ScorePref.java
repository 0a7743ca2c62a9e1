/*
 * Score-screen preferences: all BaseScorePref fields, with highlight and text colours as the
 * defaults for root background and title text.
 */
package app.game.util;

import app.ToolsApplication;
import app.tools.filemanager.R;

public class ScorePref extends BaseScorePref {

    public ScorePref() {
        rootBgColor = ToolsApplication.getInstance().getResources().getColor(R.color.highlight);
        titleTextColor = ToolsApplication.getInstance().getResources().getColor(R.color.text);
    }
}
