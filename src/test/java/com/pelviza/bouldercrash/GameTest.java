/*
 * Drives whole games through the harness. Each test builds a field with play or opens a stock
 * level, steers the man with walk, press and button clicks, and advances time with frames. It then
 * reads the cell array mas, the item and monster lists and the saved preferences. One frame is
 * 0.02 s, so 50 frames make a second. The checks fix the cell values: the man digs earth 0 into
 * empty 1, 3 is a stone, 4 a diamond, 2 stops the man and stones roll off it, and values above 4
 * are monsters.
 */
package com.pelviza.bouldercrash;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** The game screen and everything reached from it. */
class GameTest extends GameHarness {

	/**
	 * Flag 0, menu button 0 and level button 0 open stock level 1. Items (2 to 4) and monsters
	 * (above 4) are counted from its map, so each list must hold one object per such cell.
	 */
	@Test
	void gameScreenShowsTheLevelHudPadButtonsAndMiniMap() {
		click("imgFlag0");
		click("bMenu0");
		click("0");
		frames(1);
		int items = 0, monsters = 0;
		for (int v : g.gameLevel.masLevels[0]) {
			if (v > 1 && v < 5) items++;
			if (v > 4) monsters++;
		}
		assertEquals(1024, g.masField.size);
		assertEquals(items, g.masItems.size);
		assertEquals(monsters, g.masMonsters.size);
		assertTrue(hasLabel(g.grpGame, "Level: 1") && hasLabel(g.grpGame, "Lives: 3") && hasLabel(g.grpGame, "Score: 0"));
		assertTrue(hasLabel(g.grpGame, "Diamonds: " + g.itemsLeft) && g.itemsLeft > 0);
		for (Actor a : new Actor[] { g.btnLeft, g.btnRight, g.btnUp, g.btnDown, g.btnPause, g.btnMusic, g.btnSound, g.btnRestart, g.objMan.img })
			assertNotNull(a.getStage());
		assertTrue(g.grpMap.getChildren().size > 0);
	}

	@Test
	void manWalksDigsIsStoppedPushesStonesOnlyIntoEmptyCellsAndScrolls() {
		// Row 0 has a 2 at column 2, so two steps right stop at cell 1. Row 1 has a stone at
		// (1,1), an empty cell after it and then earth. Row 2 ends in a stone at column 31, and
		// row 3 starts with an empty cell, which is the next index after that stone in the cell
		// array.
		play(1, "0020", "03100", "00000000000000000000000000000003", "1");
		walk(g.btnRight, 2);
		assertEquals(1, g.objMan.cell);
		assertEquals(1, cell(1, 0));
		walk(g.btnLeft, 1);
		walk(g.btnDown, 1);
		walk(g.btnRight, 1);
		// The push moved the stone from (1,1) into the empty (2,1), and the man took cell 33. The
		// next push meets earth at (3,1) and moves nothing.
		assertEquals(33, g.objMan.cell);
		assertEquals(3, cell(2, 1));
		assertEquals(g.sx + 2 * g.cellSize, itemAt(2, 1).x);
		walk(g.btnRight, 1);
		assertEquals(33, g.objMan.cell);
		assertEquals(3, cell(2, 1));
		walk(g.btnDown, 1);
		walk(g.btnRight, 12);
		// Twelve steps from (1,2) reach 77, column 13. By then the field has scrolled 4 cells left
		// and the man's xp sits at fw / 2.
		assertEquals(77, g.objMan.cell);
		assertEquals(g.fw / 2, g.objMan.xp);
		assertEquals(4, g.ScrollingX);
		assertEquals(-4 * g.cellSize, g.grpField.getX());
		walk(g.btnRight, 18);
		// Eighteen more steps would end at column 31, but the stone there is on the right edge.
		// Pushing it would put it at index 96, which is (0,3), so the man must stop at 94 with
		// both cells unchanged.
		assertEquals(94, g.objMan.cell);
		assertEquals(3, cell(31, 2));
		assertEquals(1, cell(0, 3));
	}

	@Test
	void diamondScoresLevelTimesTenWithARisingText() {
		// Diamonds at (1,0) and (5,5) on level 3. One step takes the first, which leaves 1 and
		// scores 3 × 10 = 30.
		play(3, "04", "", "", "", "", "00000400");
		walk(g.btnRight, 1);
		assertEquals(1, g.itemsLeft);
		assertEquals(30, g.score);
		assertTrue(hasLabel(g.grpGame, g.StringDiamonds + ": 1"));
		GameObject text = g.masTextScore.first();
		assertEquals("30", text.lbl.getText().toString());
		float y = text.lbl.getY();
		// Ten frames are 0.2 s. After 50 frames, one second, the text must be gone.
		frames(10);
		assertTrue(text.lbl.getY() > y);
		frames(40);
		assertEquals(0, g.masTextScore.size);
	}

	// All 32 rows for play: the given ones, then empty strings, which play fills with earth.
	static String[] rows(String... given) {
		String[] rows = new String[32];
		for (int y = 0; y < 32; y++) rows[y] = y < given.length ? given[y] : "";
		return rows;
	}

	@Test
	void stonesFallAndRollOnlyWhereBothSideCellsAreEmpty() {
		// Each column tests one case. At 0, a stone on a stone at the left edge stays. At 3, a
		// stone falls into the empty cell and stops on earth. At 8, it sits on a 2 with (7,0) and
		// (7,1) empty, so it rolls left and drops. At 13, the same happens to the right. At 18,
		// the side cell is empty but the one below it is earth, so the stone stays.
		String[] map = rows("30030001300003100031", "30010001200002100020");
		String edge = "0".repeat(31);
		// Two stones in column 31 fall to rows 30 and 31. The empty (0,31) follows (31,30) in the
		// array, and the checks keep both stones in column 31.
		map[27] = map[28] = edge + "3";
		map[29] = map[30] = edge + "1";
		map[31] = "1" + edge.substring(1) + "1";
		play(1, map);
		frames(60);
		assertEquals(3, cell(0, 0));
		assertEquals(3, cell(31, 30));
		assertEquals(3, cell(31, 31));
		assertEquals(1, cell(3, 0));
		assertEquals(3, cell(3, 1));
		assertEquals(3, cell(7, 1));
		assertEquals(1, cell(8, 0));
		assertEquals(3, cell(14, 1));
		assertEquals(1, cell(13, 0));
		assertEquals(3, cell(18, 0));
	}

	@Test
	void fallingStoneCrushesAMonsterAndKillsTheManBelow() {
		// The stone at (9,0) rests on a monster at (9,1) and crushes it within 3 frames. The man
		// then digs (0,1) and (1,1) under the stone at (1,0) and steps down to (1,2). The stone
		// drops through the emptied (1,1) onto him.
		play(1, "0300000003", "0000000005");
		frames(3);
		assertEquals(0, g.masMonsters.size);
		walk(g.btnDown, 1);
		walk(g.btnRight, 1);
		walk(g.btnDown, 1);
		assertEquals(3, g.lives);
		// The death reloads the level: the man is back at cell 0 and (1,1) is earth again.
		frames(20);
		assertEquals(2, g.lives);
		assertEquals(0, g.objMan.cell);
		assertEquals(0, cell(1, 1));
	}

	@Test
	void wallFollowersCircleOppositeWaysAndTheWandererKeepsToEmptyCells() {
		// A 5 at (10,3) and a 6 at (20,3) each sit in an empty 2 × 2 pocket, and a 7 at (10,10)
		// has one empty cell beside it. A 6 at (31,26) has an empty column below it down to the
		// corner row, where a 5 sits at (29,31).
		String[] map = rows("", "", "", "0000000000510000000061", "0000000000110000000011", "", "", "", "", "", "0000000000710");
		String edge = "0".repeat(31);
		map[26] = edge + "6";
		map[27] = map[28] = map[29] = map[30] = edge + "1";
		map[31] = edge.substring(2) + "511";
		play(1, map);
		GameObject ccw = g.masMonsters.get(0), cw = g.masMonsters.get(1), wanderer = g.masMonsters.get(2), corner = g.masMonsters.get(3);
		float ccwY = ccw.y, cwX = cw.x;
		// A monster crosses one cell in 12 frames. The 5 first goes down (y falls) and the 6 first
		// goes right, so after four cells, 48 frames, each has circled its pocket the opposite way
		// and is back.
		frames(12);
		assertEquals(ccwY - g.cellSize, ccw.y);
		assertEquals(cwX + g.cellSize, cw.x);
		frames(36);
		assertEquals(ccwY, ccw.y);
		assertEquals(cwX, cw.x);
		boolean moved = false, turned = false;
		// Over 600 frames the wanderer may only use 330 (10,10) and 331 (11,10). The 6 from column
		// 31 must turn into 1022, (30,31).
		for (int i = 0; i < 600; i++) {
			frames(1);
			assertTrue(wanderer.cell == 330 || wanderer.cell == 331);
			moved |= wanderer.cell == 331;
			turned |= corner.cell == 1022;
		}
		assertTrue(moved && turned);
		assertEquals(31, g.masMonsters.get(4).xp);
	}

	// The man digs up to a pursuer's pocket and on down, so it starts recording his path.
	GameObject passPursuer() {
		// A pursuer sits at (3,0). The man digs to (2,0) beside it, then down to (2,2).
		play(1, "0008");
		walk(g.btnRight, 2);
		walk(g.btnDown, 2);
		GameObject pursuer = g.masMonsters.first();
		assertTrue(pursuer.active);
		assertFalse(pursuer.awaken);
		return pursuer;
	}

	@Test
	void pursuerWakesNextToTheManFollowsHisPathAndKillsHim() {
		GameObject pursuer = passPursuer();
		for (int i = 0; i < 200 && g.lives == 3; i++) frames(1);
		assertTrue(pursuer.awaken);
		assertEquals(2, g.lives);
	}

	@Test
	void pursuerResetsWhenItsNextRecordedCellIsNoLongerEmpty() {
		GameObject pursuer = passPursuer();
		// Earth put back in (2,0), the first cell of the man's recorded path, makes the pursuer
		// reset to inactive at cell 3 with its count cleared.
		g.mas.set(2, 0);
		frames(150);
		assertFalse(pursuer.active || pursuer.awaken);
		assertEquals(0, pursuer.stepCountMan);
		assertEquals(3, pursuer.cell);
	}

	@Test
	void pursuerFollowsAManWhoOutwalksItsRecordOf1024Cells() {
		GameObject pursuer = passPursuer();
		// The man, twice as fast as the pursuer behind him, snakes down to the next-to-last row and
		// walks it to and fro: over 1024 moves in all.
		for (int r = 2; r < 30; r++) {
			// From (2,2) the first row takes 29 steps and each later row 31. The loop and the five
			// passes below add up to 29 + 27 × 31 + 28 + 5 × 31 = 1049 moves.
			walk(r % 2 == 0 ? g.btnRight : g.btnLeft, r == 2 ? 29 : 31);
			walk(g.btnDown, 1);
		}
		for (int k = 0; k < 5; k++) walk(k % 2 == 0 ? g.btnRight : g.btnLeft, 31);
		assertTrue(pursuer.awaken);
		assertEquals(3, g.lives);
	}

	@Test
	void deathsRestartTheLevelAndTheLastShowsTheLoseSplashThenTheScores() {
		play(1, "0");
		walk(g.btnRight, 1);
		// Setting killed makes the next frame handle a death. That frame takes a life and reloads
		// the level, so (1,0) is earth again.
		g.objMan.killed = true;
		frames(1);
		assertEquals(2, g.lives);
		assertEquals(0, cell(1, 0));
		// With no lives left, a death ends the game instead. The lose result pauses play, and Next
		// stores the 40 as the top score.
		g.lives = 0;
		g.score = 40;
		g.objMan.killed = true;
		frames(1);
		assertEquals("lose", g.GameResult);
		assertTrue(g.paused);
		assertEquals(64, ((TextureRegionDrawable) ((Image) g.grpSplash.getChildren().get(1)).getDrawable()).getRegion().getRegionY());
		click(button(g.StringNext));
		assertEquals("scores", g.status);
		assertEquals(40, prefs.getInteger("scores1"));
		assertTrue(hasLabel(g.grpGame, "40"));
	}

	// Collects the diamond next to the start on the way and walks into the exit.
	void winLevel(int level) {
		// The only diamond is at (1,0). After 31 steps right and 31 down, the man has opened the
		// exit and stands on cell 1023.
		play(level, "04");
		walk(g.btnRight, 31);
		walk(g.btnDown, 31);
	}

	@Test
	void allDiamondsOpenTheExitAndWalkingInWinsTheNextLevelOrTheEnd() {
		winLevel(1);
		assertTrue(g.objExit.visible && g.imgInfo.getScaleX() > 1);
		Image mark = null;
		for (Actor a : g.grpMap.getChildren())
			if (((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getRegionX() == 32) mark = (Image) a;
		// The map counts rows from its top while stage y grows upward. Row 31's mark therefore
		// lies at height − 32 × cellSizeMap, and column 31 gives x = 31 × cellSizeMap.
		assertEquals(g.grpMap.getHeight() - 32 * g.cellSizeMap, mark.getY(), 0.01f);
		assertEquals((32 - 1) * g.cellSizeMap, mark.getX(), 0.01f);
		// Lives set before Next must carry into level 2, along with the score of 10 from one
		// diamond on level 1.
		g.lives = 2;
		assertEquals("win", g.GameResult);
		assertTrue(hasLabel(g.grpSplash, "Score: 10"));
		click(button(g.StringNext));
		assertEquals(2, g.level);
		assertEquals(2, g.lives);
		assertEquals(10, g.score);
		assertEquals(2, prefs.getInteger("level"));
		assertFalse(g.paused);
		// Starting from the level screen resets the score, so level 30's one diamond gives 30 × 10
		// = 300. This becomes the top score on the end screen.
		winLevel(30);
		click(button(g.StringNext));
		assertEquals("end", g.status);
		assertEquals(300, prefs.getInteger("scores1"));
	}

	@Test
	void pauseMusicSoundAndRestartButtons() {
		// Music starts with the level. While the game is paused, a held arrow moves nothing.
		play(1, "0");
		assertTrue(musicPlaying);
		click(g.btnPause);
		assertTrue(g.paused);
		assertFalse(musicPlaying);
		walk(g.btnRight, 1);
		assertEquals(0, g.objMan.cell);
		click(g.btnPause);
		assertTrue(musicPlaying);
		click(g.btnMusic);
		assertFalse(g.musicPlay || musicPlaying);
		click(g.btnMusic);
		assertTrue(g.musicPlay && musicPlaying);
		// The Sound.play count taken after the first press must not grow on the second press.
		// After a third press, sound is off.
		click(g.btnSound);
		int plays = calls.get("Sound.play");
		click(g.btnSound);
		assertEquals(plays, calls.get("Sound.play"));
		click(g.btnSound);
		assertFalse(g.soundPlay);
		walk(g.btnRight, 1);
		assertEquals(1, cell(1, 0));
		// Restart reloads the level: the dug cell is earth again and the man is back at x = sx.
		click(g.btnRestart);
		assertEquals(0, cell(1, 0));
		assertEquals(g.sx, g.objMan.x);
		click(g.btnPause);
		click(button("MENU"));
		// A level started after leaving a paused game must run unpaused.
		play(1, "0");
		assertFalse(g.paused);
	}

	@Test
	void menuDuringAGameEntersTheScore() {
		play(1, "04");
		walk(g.btnRight, 1);
		click(button("MENU"));
		assertEquals("menu", g.status);
		assertEquals(10, prefs.getInteger("scores1"));
	}

	// One press of a key, held for two more frames.
	void press(int key) {
		// The key reads as just pressed for one frame. The two empty frames check that it does not
		// repeat.
		in.key = key;
		frames(1);
		in.key = -1;
		frames(2);
	}

	@Test
	void plusAndMinusKeysStepOneLevelPerPressWithinOneToThirty() {
		play(1, "0");
		// NUMPAD_ADD and PLUS both go up. masLevel must be the very array of the chosen level.
		press(Input.Keys.NUMPAD_ADD);
		assertEquals(2, g.level);
		press(Input.Keys.PLUS);
		assertEquals(3, g.level);
		assertSame(g.gameLevel.masLevels[2], g.masLevel);
		for (int i = 0; i < 3; i++) press(Input.Keys.MINUS);
		assertEquals(1, g.level);
		g.level = 30;
		press(Input.Keys.PLUS);
		assertEquals(30, g.level);
	}

	@Test
	void backKeyReturnsToTheMenu() {
		play(1, "0");
		// keyDown is called directly, with the back key.
		g.keyDown(Input.Keys.BACK);
		assertEquals("menu", g.status);
		assertFalse(musicPlaying);
	}

	@Test
	void adsShowOnTheMenuAndSplashAndHideElsewhere() {
		click("imgFlag0");
		click("bMenu0");
		assertEquals(1, ads.get(false));
		click(button("MENU"));
		assertEquals(1, ads.get(true));
		play(1, "0");
		g.lives = 0;
		g.objMan.killed = true;
		frames(1);
		assertEquals(2, ads.get(true));
		click(button(g.StringNext));
		assertEquals(2, ads.get(false));
	}

	@Test
	void menuSparklesAppearInsideTheScreenAndEnd() {
		click("imgFlag0");
		int textures = Texture.getNumManagedTextures(), most = 0;
		for (int i = 0; i < 400; i++) {
			frames(1);
			most = Math.max(most, g.masPar.size);
			for (GameObject p : g.masPar) assertTrue(p.x >= 2 * g.cellSize && p.x <= g.W - 2 * g.cellSize && p.y >= 2 * g.cellSize && p.y <= g.H - 2 * g.cellSize);
		}
		assertTrue(most > 0 && most < 20);
		// Each live sparkle holds one managed texture, and leaving the menu must free all of them.
		assertEquals(textures + g.masPar.size, Texture.getNumManagedTextures());
		click("bMenu0");
		assertEquals(textures, Texture.getNumManagedTextures());
	}

	@Test
	void resizeKeepsTheProjectionAndDisposeFreesEverything() {
		// The fake GL and audio count calls, so dispose must delete every generated texture,
		// dispose every sound and the one music.
		g.resize(800, 600);
		assertArrayEquals(new Matrix4().setToOrtho2D(0, 0, 800, 600).val, g.batch.getProjectionMatrix().val, 0.0001f);
		g.dispose();
		assertEquals(calls.get("GL20.glGenTexture"), calls.get("GL20.glDeleteTexture"));
		assertEquals(calls.get("Audio.newSound"), calls.get("Sound.dispose"));
		assertEquals(1, calls.get("Music.dispose"));
	}
}
