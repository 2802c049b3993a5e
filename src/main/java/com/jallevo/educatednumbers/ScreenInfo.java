/*
 * Copies the number range from the game config for filtering the selection.
 */
package com.jallevo.educatednumbers;

public class ScreenInfo
{
	public final int minNumber;
	public final int maxNumber;

	public ScreenInfo(ScreenDefinition screen)
	{
		minNumber = screen.config.minNumber;
		maxNumber = screen.config.maxNumber;
	}
}
