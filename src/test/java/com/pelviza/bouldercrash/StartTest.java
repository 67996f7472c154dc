/*
 * Tests the screens before a game and the stored data, using the same harness. A new program opens
 * on the flags screen, a flag sets the language and opens the menu, and bMenu0 to bMenu2 open
 * level select, scores and info. Progress and scores live in the preference keys level and scores1
 * to scores10, which restart reads back.
 */
package com.pelviza.bouldercrash;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** Start, language, menu, level select, score table and saved progress. */
class StartTest extends GameHarness {

	@Test
	void startShowsSixFlagsInTwoRowsOfThree() {
		assertEquals("flags", g.status);
		// The keys are flag y positions, so two keys mean two rows. The lowest row must hold 3 of
		// the 6 flags.
		java.util.TreeMap<Float, Integer> rows = new java.util.TreeMap<Float, Integer>();
		for (int i = 0; i < 6; i++) rows.merge(g.stage.getRoot().findActor("imgFlag" + i).getY(), 1, Integer::sum);
		assertEquals(2, rows.size());
		assertEquals(3, rows.firstEntry().getValue());
	}

	@Test
	void eachFlagSetsItsLanguageTitleRowAndMenuLabels() {
		String[] langs = { "en", "fr", "it", "de", "es", "pt" };
		String[] play = { "PLAY", "JEU", "GIOCO", "SPIEL", "JUEGO", "JOGO" };
		for (int i = 0; i < 6; i++) {
			// Returning to the flags screen lets one program try every flag. Flag i must show the
			// region at y = i × 128, so flag 3 gives 384.
			g.status = "flags";
			g.InitScreen();
			click("imgFlag" + i);
			assertEquals(langs[i], g.Lang);
			assertEquals("menu", g.status);
			assertEquals(i * 128, ((TextureRegionDrawable) ((Image) g.actor).getDrawable()).getRegion().getRegionY());
			assertTrue(hasLabel(g.grpGame, play[i]));
			assertTrue(hasLabel(g.grpGame, g.StringScores));
			assertTrue(hasLabel(g.grpGame, "INFO"));
		}
	}

	@Test
	void menuOpensEachScreenAndMenuButtonReturns() {
		click("imgFlag0");
		click("bMenu0");
		assertEquals("levels", g.status);
		click(button("MENU"));
		assertEquals("menu", g.status);
		click("bMenu1");
		assertEquals("scores", g.status);
		assertTrue(hasLabel(g.grpGame, "10."));
		click(button("MENU"));
		click("bMenu2");
		assertEquals("info", g.status);
		assertTrue(hasLabel(g.grpGame, g.StringHelp3));
		assertTrue(hasLabel(g.grpGame, "www.studio.example"));
		click(button("MENU"));
		assertEquals("menu", g.status);
		play(1, "0");
		assertTrue(musicPlaying);
		click(button("MENU"));
		assertEquals("menu", g.status);
		assertFalse(musicPlaying);
	}

	@Test
	void levelSelectOpensSavedLevelsAndStartsANewGame() {
		// A saved level of 3 enables buttons 0 to 2, each named by level minus one, and labels
		// only those three.
		prefs.putInteger("level", 3);
		restart();
		click("imgFlag0");
		click("bMenu0");
		for (int n = 0; n < 30; n++) {
			Actor b = g.stage.getRoot().findActor("" + n);
			assertEquals(n < 3 ? Touchable.enabled : Touchable.disabled, b.getTouchable());
			assertEquals(n < 3, hasLabel(g.grpGame, "" + (n + 1)));
		}
		// Leftover score and lives must be reset when button 2 starts level 3.
		g.score = 50;
		g.lives = 1;
		click("2");
		assertEquals("game", g.status);
		assertEquals(3, g.level);
		assertEquals(0, g.score);
		assertEquals(3, g.lives);
	}

	@Test
	void scoreTableKeepsTenRowsRanksNewAboveEqualAndSkipsZero() {
		prefs.putInteger("scores1", 50);
		prefs.putInteger("scores2", 30);
		prefs.putInteger("scores3", 10);
		restart();
		GameObject old30 = g.masScores.get(1);
		// A score of 0 leaves the table untouched, with the same row objects in place.
		g.score = 0;
		g.SaveScores();
		assertSame(old30, g.masScores.get(1));
		// An equal 30 goes in above the old one. The new row takes index 1, the old moves to 2,
		// the table stays at 10 rows and empty rows are saved as 0.
		g.score = 30;
		g.SaveScores();
		assertEquals(10, g.masScores.size);
		assertNotSame(old30, g.masScores.get(1));
		assertSame(old30, g.masScores.get(2));
		int[] want = { 50, 30, 30, 10, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < 10; i++) assertEquals(want[i], prefs.getInteger("scores" + (i + 1)));
		restart();
		g.status = "scores";
		g.InitScreen();
		assertEquals(30, g.masScores.get(2).score);
		for (int i = 1; i <= 10; i++) assertTrue(hasLabel(g.grpGame, i + "."));
	}

	@Test
	void progressSurvivesARestartAndBadValuesMeanLevelOne() {
		assertEquals(1, g.levelSaved);
		// Saving 4 and then 2 keeps 4, the highest level reached.
		g.level = 4;
		g.SaveInfo();
		g.level = 2;
		g.SaveInfo();
		restart();
		assertEquals(4, g.levelSaved);
		// Each of these values outside 1 to 30 must load as level 1.
		for (int bad : new int[] { 0, -3, 31 }) {
			prefs.putInteger("level", bad);
			restart();
			assertEquals(1, g.levelSaved);
		}
	}

	@Test
	void everyLevelKeepsTheRules() {
		int[][] levels = new Levels().masLevels;
		assertEquals(30, levels.length);
		// Every stock level needs 1024 cells valued 0 to 8 and at least one diamond. Its first and
		// last cells must be earth or empty.
		for (int[] level : levels) {
			assertEquals(1024, level.length);
			int diamonds = 0;
			for (int v : level) {
				assertTrue(v >= 0 && v <= 8);
				if (v == 4) diamonds++;
			}
			assertTrue(diamonds > 0);
			assertTrue(level[0] <= 1 && level[1023] <= 1);
		}
	}
}
