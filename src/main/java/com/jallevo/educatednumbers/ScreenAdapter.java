/*
 * Shows the screen's recommendation in the banner, visible only in the free layout;
 * createRecommendation just asks a provider for its text.
 */
package com.jallevo.educatednumbers;

import android.view.View;
import android.widget.TextView;

public class ScreenAdapter
{
	private final String recommendation;

	public ScreenAdapter(ScreenDefinition screen)
	{
		recommendation = screen.recommendation;
	}

	public static String createRecommendation(RecommendationProvider provider)
	{
		return provider.getRecommendation();
	}

	public static void applyLayout(boolean isFree, ScreenAdapter adapter, View rootView)
	{
		TextView banner = rootView.findViewById(R.id.banner);
		banner.setText(adapter.recommendation);
		banner.setVisibility(isFree ? View.VISIBLE : View.GONE);
	}
}
