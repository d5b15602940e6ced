/* Stand-in for the Cocos2d-x plug-in bridge: keeps the context that it is handed. */
package org.cocos2dx.plugin;

import android.content.Context;

public class PluginWrapper {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
