package com.pelviza.bouldercrash;

/**
 * Implemented by the program that hosts the game; shows or hides its ad banner.
 */
public interface IActivityRequestHandler {
	void showAds(boolean show);
}
