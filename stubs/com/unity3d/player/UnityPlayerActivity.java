/*
 * Plain stand-in for the Unity engine's activity (the engine is not rebuilt here): a bare Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
