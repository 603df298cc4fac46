package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which cannot be had here. A plain Activity:
 * the game itself does not run, only the plug-in's Java side.
 */
public class UnityPlayerActivity extends Activity {
}
