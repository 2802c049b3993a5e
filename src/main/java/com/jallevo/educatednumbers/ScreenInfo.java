package com.jallevo.educatednumbers;

/**
 * The number range of a screen.
 */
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
