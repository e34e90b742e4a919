/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not rebuilt here).
 * A plain Activity, so that the game shell's MainActivity can run without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, it creates no UnityPlayer view and forwards no lifecycle events.
 */
public class UnityPlayerActivity extends Activity {
}
