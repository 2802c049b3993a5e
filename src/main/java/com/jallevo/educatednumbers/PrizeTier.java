/*
 * Read by DrawOptions.prizeTier, which tries tiers from the end of the table backwards.
 */
package com.jallevo.educatednumbers;

/**
 * A prize tier: how many numbers, and whether the bonus (1) or not (0), a selection must match.
 */
public class PrizeTier
{
	public String name;
	public int matchedNumbers;
	public int matchedBonus;
}
