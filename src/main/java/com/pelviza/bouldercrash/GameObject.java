package com.pelviza.bouldercrash;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

/**
 * One thing of the game: a field cell, item, monster, the man, the exit, a floating score text,
 * a particle effect or a score table row. x and y are its bottom-left corner in stage units.
 */
public class GameObject {
	float x, y, xStart, yStart, size, width, height, dx, dy, angle, my;
	int xp, yp, cell, type, speed, frame, frames, countAni, countMove, countMoveMax, countTimeAwake, stepCount, stepCountMan, way, count, score;
	boolean active, animation, awaken, check, down, drop, dropSide, killed, left, move, right, up, visible;
	String name, dir, turn, textPlace, textUser, textScores;
	Image img;
	Label lbl;
	ParticleEffect parEffect;
	Array<Integer> step = new Array<Integer>(); //pursuer's record of the man's cells

	// True when the two rectangles x, y, width, height overlap.
	public boolean hitTestObject(GameObject obj) {
		return x < obj.x+obj.width && obj.x < x+width && y < obj.y+obj.height && obj.y < y+height;
	}
}
