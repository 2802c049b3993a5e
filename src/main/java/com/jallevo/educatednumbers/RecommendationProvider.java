/*
 * Supplies the recommendation text that ScreenAdapter.createRecommendation returns.
 */
package com.jallevo.educatednumbers;

public interface RecommendationProvider
{
	String getRecommendation();
}
