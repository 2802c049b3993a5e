package com.jallevo.educatednumbers;

import java.util.Map;

/**
 * One screen of the game: its rules, its layout and the recommendation it shows.
 */
public class ScreenDefinition
{
    public GameConfig config;
    public ScreenLayouts layout;
    public String recommendation;

    public static class GameConfig
    {
        public Object settings;
        public Object customRules;
        public boolean hasCustomSettings;
        public boolean hasBonus;
        public boolean bonusFromMainPool;
        public boolean extraDraw;
        public boolean secondDraw;
        public ScreenLayouts generateLayout;
        public int gameCode;
        public int gameVariant;
        public int defaultDrawCount;
        public int totalNumbers;
        public int mainNumbers;
        public int numbersToGenerate;
        public int numbersToChoose;
        public int minNumber;
        public int maxNumber;
        public int bonusCount;
        public int minBonusNumber;
        public int maxBonusNumber;
        public PrizeTier[] prizeTable;
        public Map<String, Integer> versionThresholds;
    }
}
