package com.fenbenia.BugDefenseiDream;

/**
 * 游戏设置文件
 */
public class AppDef {
	//是否为调试模式
	public static boolean DEBUG_MODE = false;
}
