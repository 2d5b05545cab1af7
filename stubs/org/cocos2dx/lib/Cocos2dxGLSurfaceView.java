// Stand-in for the Cocos2d-x engine's GL view: only its touch switch.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView
{
	public static boolean isGLViewTouchEnabled = true;
}
