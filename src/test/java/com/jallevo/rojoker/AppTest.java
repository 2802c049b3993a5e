/*
 * Runs the app end to end: one test prints the first screen's text and checks that it lists draw
 * 8, and the other opens every nav row, last to first, and checks each fragment's class.
 */
package com.jallevo.rojoker;

import static org.junit.Assert.*;

import org.junit.Test;

public class AppTest extends AppTestBase
{
	/**
	 * The README's start command: starts the app and prints what its first screen shows.
	 */
	@Test
	public void startShowsTheDraws()
	{
		start();
		System.out.println(shown(R.id.content));
		assertTrue(shown(R.id.content).contains("#8  2026-11-19  6 17 22 36 44 + 9"));
	}

	@Test
	public void navOpensEachScreen()
	{
		start();
		Class<?>[] screens = {StatsFragment.class, AllocationsFragment.class, CombinationsFragment.class, DataInfoFragment.class};
		for (int i = 3; i >= 0; i--)
		{
			openNav(i);
			assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.content).getClass());
		}
	}
}
