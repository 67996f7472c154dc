package com.pelviza.bouldercrash.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelviza.bouldercrash.BoulderCrash;

/**
 * Starts the game as a desktop program in a 960 x 640 window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("BoulderCrash");
		config.setWindowedMode(960, 640);
		new Lwjgl3Application(new BoulderCrash(new AdBannerStub()), config);
	}
}
