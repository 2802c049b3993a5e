/*
 * Defines the game this app works with and the shared layout helpers the screens call. buildScreen
 * assembles a ScreenDefinition from a GameConfig: five main numbers from 1 to 45, one bonus number
 * from 1 to 20 drawn from its own pool, and an eight-tier prize table. It adds a layout for the
 * navigation position and a recommendation for free or low-level users. The static members are
 * used directly by the fragments: columnWeights sets how many statistics columns exist, and
 * applyDrawLayout applies the free or paid layout.
 */
package com.jallevo.rojoker;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.RecommendationProvider;
import com.jallevo.educatednumbers.ScreenAdapter;
import com.jallevo.educatednumbers.ScreenDefinition;
import com.jallevo.educatednumbers.ScreenLayouts;
import com.jallevo.educatednumbers.Utils;

import java.util.HashMap;

public class DrawScreenHelper
{
    /**
     * Starts false; fragments pass its current value to ArchiveManager and DrawList.StatsLoader.
     */
    public static boolean showNotifications = false;

    /**
     * Eight weights, one per statistics column; the statistics fragments use the array length as
     * their column count.
     */
    protected static final float[] columnWeights = new float[] {
            0.7f,
            0.8f,
            0.8f,
            0.8f,
            0.8f,
            0.85f,
            0.75f,
            0.85f};

    DrawScreenHelper()
    {
    }

    private ScreenDefinition.GameConfig createGenerateConfig()
    {
        ScreenDefinition.GameConfig config = new ScreenDefinition.GameConfig();
        // Settings are created from null and hasCustomSettings is off, so the game starts from
        // default settings.
        config.settings = Utils.createSettings(null);
        config.hasCustomSettings = false;
        config.generateLayout = ScreenLayouts.forLayout(R.layout.generate_main_container_ver_1);
        config.gameCode = 1315;
        config.gameVariant = 0;
        config.defaultDrawCount = 30;
        config.totalNumbers = 6;
        config.mainNumbers = 5;
        config.numbersToGenerate = 5;
        config.numbersToChoose = 5;
        config.minNumber = 1;
        config.bonusCount = 1;
        config.maxNumber = 45;
        config.minBonusNumber = 1;
        config.maxBonusNumber = 20;
        // hasBonus with bonusFromMainPool off means the one bonus number comes from the separate 1
        // to 20 range.
        config.hasBonus = true;
        config.bonusFromMainPool =  false;
        config.extraDraw = false;
        config.secondDraw = false;
        config.prizeTable = createPrizeTable();
        config.customRules = null;

        config.versionThresholds = new HashMap<String, Integer>();
        config.versionThresholds.put("0.9", 334);
        config.versionThresholds.put("9.1", 9999);

        return config;
    }

    /**
     * Index 0 is red and indexes 1 to 3 share numbersTitleColor.
     */
    static int[] getTitleColors(Context context)
    {
        int []colors = new int[4];
        colors[0] = context.getResources().getColor(R.color.red);
        colors[1] = context.getResources().getColor(R.color.numbersTitleColor);
        colors[2] = context.getResources().getColor(R.color.numbersTitleColor);
        colors[3] = context.getResources().getColor(R.color.numbersTitleColor);
        return colors;
    }

    /**
     * Tiers are stored from lowest at index 0 to highest at index 7. matchedBonus is bonusHit (1)
     * or exactlyHit (0). For example, 1st needs 5 main numbers with bonusHit, 2nd needs 5 with
     * exactlyHit, and 8th needs 0 main numbers with bonusHit.
     */
    private PrizeTier[] createPrizeTable()
    {
        int exactlyHit = 0, bonusHit = 1;
        PrizeTier[] rv = new PrizeTier[8];
        rv[7] = new PrizeTier();
        rv[7].name = "1st";
        rv[7].matchedNumbers = 5;
        rv[7].matchedBonus = bonusHit;
        rv[6] = new PrizeTier();
        rv[6].name = "2nd";
        rv[6].matchedNumbers = 5;
        rv[6].matchedBonus = exactlyHit;
        rv[5] = new PrizeTier();
        rv[5].name = "3rd";
        rv[5].matchedNumbers = 4;
        rv[5].matchedBonus = bonusHit;
        rv[4] = new PrizeTier();
        rv[4].name = "4th";
        rv[4].matchedNumbers = 4;
        rv[4].matchedBonus = exactlyHit;
        rv[3] = new PrizeTier();
        rv[3].name = "5th";
        rv[3].matchedNumbers = 3;
        rv[3].matchedBonus = bonusHit;
        rv[2] = new PrizeTier();
        rv[2].name = "6th";
        rv[2].matchedNumbers = 3;
        rv[2].matchedBonus = exactlyHit;
        rv[1] = new PrizeTier();
        rv[1].name = "7th";
        rv[1].matchedNumbers = 2;
        rv[1].matchedBonus = bonusHit;
        rv[0] = new PrizeTier();
        rv[0].name = "8th";
        rv[0].matchedNumbers = 0;
        rv[0].matchedBonus = bonusHit;

        return rv;
    }

    static void applyDrawLayout(ScreenDefinition screen, ScreenAdapter adapter,
                                                                                    View rootView, int navPosition)
    {
        // Only the layout's isFree flag and the adapter decide what is applied to rootView.
        ScreenAdapter.applyLayout(screen.layout.isFree, adapter, rootView);
    }


    ScreenDefinition buildScreen(final int navPosition, final Context context, RecommendationProvider recommendation)
    {
        ScreenDefinition screen = new ScreenDefinition();
        screen.config = createGenerateConfig();
        screen.layout = ScreenLayouts.create(navPosition, screen.config);
        final boolean appIsFree = screen.layout.isFree;
        final int userLevel = Utils.getPreferences(context).getInt("savedUserLevel", 1);
        // A recommendation is attached when the app is free or the saved user level is below 4; a
        // missing level counts as 1. For example, a paid layout with level 4 gets null.
        screen.recommendation = (appIsFree || userLevel < 4) ? ScreenAdapter.createRecommendation(recommendation) : null;
        return screen;
    }

}
