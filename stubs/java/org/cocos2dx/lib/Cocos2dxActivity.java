/* Stand-in for the Cocos2d-x engine's activity: a plain Activity, no renderer. */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * The empty body leaves onCreate with only Activity's own work, while the engine's class also sets
 * up its helper and GL view there.
 */
public class Cocos2dxActivity extends Activity {
}
