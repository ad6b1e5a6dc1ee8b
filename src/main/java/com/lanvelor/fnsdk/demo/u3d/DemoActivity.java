/*
 * Demo entry activity that inherits all its behavior from FNUnityActivity unchanged.
 */
package com.lanvelor.fnsdk.demo.u3d;

import com.lanvelor.fnsdk.unity.sdk.FNUnityActivity;

public class DemoActivity extends FNUnityActivity {
}
