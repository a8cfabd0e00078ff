package com.jy.mylx;

import com.quicksdk.QuickSdkApplication;

/**
 * 游戏Application
 */
public class GameApplication extends QuickSdkApplication {
}
