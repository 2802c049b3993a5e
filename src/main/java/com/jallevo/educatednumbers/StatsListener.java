/*
 * DrawList.show calls setStatsResult before onStatsUpdated; the add dialog calls loadStats to read
 * the draws again.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

/**
 * The draw list screen, told of the draws and statistics that were read.
 */
public interface StatsListener
{
	void onStatsUpdated(Map<Integer, String> drawData, String numberFrequencies, String lastNumbers,
			String lastDrawsNumbers, String lastDrawsLabels, boolean filter);

	void setStatsResult(DrawList.StatsResult result);

	DrawList.StatsResult getStatsResult();

	void loadStats();
}
