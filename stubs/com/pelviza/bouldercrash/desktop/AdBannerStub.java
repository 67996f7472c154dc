package com.pelviza.bouldercrash.desktop;

import com.badlogic.gdx.Gdx;
import com.pelviza.bouldercrash.IActivityRequestHandler;

/**
 * Stand-in for the host's ad banner, an ad service that the desktop program does not have:
 * it only logs each call.
 */
public class AdBannerStub implements IActivityRequestHandler {
	@Override
	public void showAds(boolean show) {
		Gdx.app.log("BoulderCrash", show ? "ads shown" : "ads hidden");
	}
}
