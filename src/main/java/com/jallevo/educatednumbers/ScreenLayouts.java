/*
 * Builds a screen layout from the config's generate layout; navigation positions 5 and 6 get three
 * column titles and the upgrade offer.
 */
package com.jallevo.educatednumbers;

/**
 * The layout of a screen in this, the free edition: the upgrade it offers and its column titles.
 */
public class ScreenLayouts
{
	public int layoutId;
	public boolean isFree = true;
	public int upgradeVersion;
	public int[] columnOptions = {};

	public static ScreenLayouts forLayout(int layoutId)
	{
		ScreenLayouts layout = new ScreenLayouts();
		layout.layoutId = layoutId;
		return layout;
	}

	public static ScreenLayouts create(int navPosition, ScreenDefinition.GameConfig config)
	{
		ScreenLayouts layout = forLayout(config.generateLayout.layoutId);
		if (navPosition == 5 || navPosition == 6)
		{
			// isFree is true in every layout built here, so this is always 2.
			layout.upgradeVersion = layout.isFree ? 2 : 0;
			layout.columnOptions = new int[] {navPosition == 5 ? R.string.allocation : R.string.pair, R.string.hits, R.string.lastDraw};
		}
		return layout;
	}
}
