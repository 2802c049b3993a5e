/*
 * Holds a screen's game rules, layouts and recommendation text; the add dialog, the prize tiers
 * and the selection ranges read their limits from config.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public class ScreenDefinition
{
	public GameConfig config;
	public ScreenLayouts layout;
	public String recommendation;

	public static class GameConfig
	{
		public Object settings, customRules;
		public boolean hasCustomSettings, hasBonus, bonusFromMainPool, extraDraw, secondDraw;
		public ScreenLayouts generateLayout;
		public int gameCode, gameVariant, defaultDrawCount, totalNumbers, mainNumbers, numbersToGenerate, numbersToChoose;
		public int minNumber, maxNumber, bonusCount, minBonusNumber, maxBonusNumber;
		public PrizeTier[] prizeTable;
		public Map<String, Integer> versionThresholds;
	}
}
