/*
 * Unity player activity that forwards each lifecycle callback to the PluginHandler singleton after
 * the superclass call, and on creation first initializes the plugin bridge.
 */
package com.wg.fkmz;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import ads.bridge.PluginHandler;

public class MainActivity extends UnityPlayerActivity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Superclass first, then the handler, the same order as every other callback here.
		super.onActivityResult(requestCode, resultCode, data);
		PluginHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate and before any other PluginHandler call. initSdk copies
		// UnityPlayer.currentActivity into NativePlugin.sActivity, which every later handler uses.
		PluginHandler.init();
		// Runs after init, so the singleton already exists and sActivity is set.
		PluginHandler.getInstance().onCreate();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		PluginHandler.getInstance().onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		PluginHandler.getInstance().onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PluginHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each forwarded callback reaches the same singleton that init registered as the engine
		// listener.
		PluginHandler.getInstance().onResume();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		PluginHandler.getInstance().onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		PluginHandler.getInstance().onStop();
	}
}
