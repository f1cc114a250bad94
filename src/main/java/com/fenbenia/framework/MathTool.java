package com.fenbenia.framework;

import java.util.Random;

public class MathTool 
{
	static Random _random = new Random();

	public static int getRandom(int Min, int Max)
	{
		return _random.nextInt(Max - Min + 1) + Min;
	}
	
	/**
	 * Returns 0 up to Max - 1; a value of zero or below throws IllegalArgumentException.
	 */
	public static int getRandom(int Max)
	{
		return _random.nextInt(Max);
	}
	
	/**
	 * 180 degrees gives pi.
	 */
	public static float CC_DEGREES_TO_RADIANS(float Degree)
	{
		return (float) ((Degree * Math.PI) / 180.0);
	}
	
	public static float CC_RADIANS_TO_DEGREES(float Radian)
	{
		return (float) ((180 * Radian) / Math.PI);
	}
	
}
