/*
 * Holds the saved score and look settings shared by the games: the current level, colour fields
 * taken from app resources, level bounds, and a map from each level to its best scores.
 * isLevelTopTen both tests a score and records it in the list for the current level, keeping no
 * more than ten entries once the list is full.
 */
package app.game.util;

import android.annotation.SuppressLint;

import app.ToolsApplication;
import app.tools.filemanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BaseScorePref {

    public int level = 0;//游戏等级

    /**
     * These defaults are read from the application's resources when the object is built, so the
     * ToolsApplication instance must already exist.
     */
    public int rootBgColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_900);
    public int titleBgColor = ToolsApplication.getInstance().getResources().getColor(R.color.black);//标题背景颜色
    public int titleTextColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_500);
    public int fabColor = ToolsApplication.getInstance().getResources().getColor(R.color.highlight);//按钮颜色

    /**
     * levelMax is the ceiling used by levelUp; it starts at 0, so levelUp does nothing until it is
     * set.
     */
    public int levelMax, levelMin;//最大，最小等级

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, ArrayList<Integer>> levelScoreMap = new HashMap<>();

    /**
     * 是否是排行榜前十,高分
     */
    @SuppressLint("UseSparseArrays")
    public static boolean isLevelTopTen(BaseScorePref pref, int score) {
        return isLevelTopTen(pref, score, true);
    }

    /**
     * @param isHigherScore 是否高分
     */
    @SuppressLint("UseSparseArrays")
    public static boolean isLevelTopTen(BaseScorePref pref, int score, boolean isHigherScore) {
        // Recreates the map if the field is null, so a pref whose map field is null still works.
        if (pref.levelScoreMap == null) {
            pref.levelScoreMap = new HashMap<>();
        }
        ArrayList<Integer> levelList = pref.levelScoreMap.get(pref.level);
        if (levelList == null) {
            levelList = new ArrayList<>();
            pref.levelScoreMap.put(pref.level, levelList);
        }
        // For an empty list a score of zero or less is rejected, and the first positive score
        // always counts.
        if (levelList.isEmpty()) {
            if (score <= 0) {
                return false;
            }
            levelList.add(score);
        } else {
            Collections.sort(levelList);
            // With fewer than ten entries any score is appended without comparison; the list is
            // sorted again on the next call.
            if (levelList.size() < 10) {
                levelList.add(score);
            } else if (isHigherScore) {
                // Higher-is-better mode: after sorting, index 0 holds the lowest entry. For ten
                // entries from 100 to 1000, a score of 150 replaces 100, while 100 or less returns
                // false.
                if (levelList.get(0) >= score) {
                    return false;
                }
                levelList.remove(0);
                levelList.add(score);
                Collections.sort(levelList);
            } else {//低分
                // Lower-is-better mode, used for times: the last entry is the worst and is
                // replaced only by a strictly smaller score.
                int last = levelList.size() - 1;
                if (levelList.get(last) <= score) {
                    return false;
                }
                levelList.remove(last);
                levelList.add(score);
                Collections.sort(levelList);
            }
        }
        return true;
    }

    public void levelUp() {
        // Level never goes past levelMax.
        if (level < levelMax) {
            level++;
        }
    }

}
