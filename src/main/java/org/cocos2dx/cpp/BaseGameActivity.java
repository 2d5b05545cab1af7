/*
 * Base activity for the game that owns one GameHelper, created in onCreate, and routes sign-in and
 * sign-out through it; subclasses receive the sign-in outcome and the logout through the abstract
 * callbacks that GameHelper and signOut invoke.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity
{
	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so before onCreate has run getGameHelper returns null and
		// getApiClient throws.
		mHelper = new GameHelper(this);
	}

	public GameHelper getGameHelper() {
		return mHelper;
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	void login() {
		mHelper.beginUserInitiatedSignIn();
	}

	void signOut() {
		mHelper.signOut();
		// Called right after the disconnect is requested, not from a connection callback.
		logoutComplete();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public abstract void logoutComplete();

	abstract void reconnect();
}
