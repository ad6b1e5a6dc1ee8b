// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (the engine is not here):
// a plain Activity that hosts no player view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
