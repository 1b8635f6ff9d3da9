/*
 * Stand-in for the cocos2d-x engine's renderer. The native engine is not rebuilt, so it renders
 * nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
