/*
 * Keeps the user's numbers inside the game range, without duplicates and in ascending order: 5 3 5
 * 60 with a range of 1 to 49 gives [3, 5].
 */
package com.jallevo.educatednumbers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SelectionHelper
{
	public static List<Integer> buildSelection(UserChoice userChoice, ScreenInfo info, boolean sorted)
	{
		return Arrays.stream(userChoice.getNumbers()).filter(n -> n >= info.minNumber && n <= info.maxNumber)
				.distinct().sorted().boxed().collect(Collectors.toList());
	}
}
