package com.pelviza.bouldercrash;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Runs the game with no screen: a headless application, a GL that does nothing, a 960 x 640
 * graphics whose frames last 0.02 s (one game update each), audio that records its calls, and
 * an input the tests steer.
 */
abstract class GameHarness {
	static final Map<String, Integer> calls = new HashMap<String, Integer>();
	static boolean musicPlaying;
	static final Map<Boolean, Integer> ads = new HashMap<Boolean, Integer>();
	static Preferences prefs;

	static class TestInput extends MockInput {
		int x, y, key = -1;
		boolean touched, just;
		@Override public int getX() { return x; }
		@Override public int getY() { return y; }
		@Override public boolean isTouched() { return touched; }
		@Override public boolean justTouched() { return just; }
		@Override public boolean isKeyJustPressed(int k) { return k == key; }
	}

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		File dir = new File(System.getProperty("java.io.tmpdir"), "bouldercrash-test-" + System.nanoTime());
		config.preferencesDirectory = new File(System.getProperty("user.home")).toPath().relativize(dir.toPath()).toString();
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = fake(GL20.class);
		Gdx.audio = fake(Audio.class);
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 960; }
			@Override public int getHeight() { return 640; }
			@Override public GL20 getGL20() { return Gdx.gl20; }
			@Override public float getDeltaTime() { return 0.02f; }
		};
		prefs = Gdx.app.getPreferences("bouldercrash");
	}

	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> answer(type, m, a));
	}

	static Object answer(Class<?> type, Method m, Object[] a) {
		String name = type.getSimpleName() + "." + m.getName();
		calls.merge(name, 1, Integer::sum);
		if (name.equals("GL20.glGetShaderiv") || name.equals("GL20.glGetProgramiv")) ((IntBuffer) a[2]).put(0, 1);
		if (name.equals("Audio.newMusic")) return fake(Music.class);
		if (name.equals("Audio.newSound")) return fake(Sound.class);
		if (name.equals("Music.play")) musicPlaying = true;
		if (name.equals("Music.stop")) musicPlaying = false;
		if (name.equals("Music.isPlaying")) return musicPlaying;
		Class<?> r = m.getReturnType();
		if (r == int.class) return 1;
		if (r == long.class) return 0L;
		if (r == float.class) return 0f;
		if (r == boolean.class) return false;
		return r == String.class ? "" : null;
	}

	BoulderCrash g;
	TestInput in;

	@BeforeEach
	void start() {
		prefs.clear();
		prefs.flush();
		restart();
	}

	// A new program over the same preferences, as after closing and starting it again.
	void restart() {
		calls.clear();
		ads.clear();
		g = new BoulderCrash(show -> ads.merge(show, 1, Integer::sum));
		g.create();
		g.input = in = new TestInput();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) g.render();
	}

	// A touch on the middle of the actor, through the game's own input processor.
	void click(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		g.touchDown((int) p.x, 640 - (int) p.y, 0, 0);
		g.touchUp((int) p.x, 640 - (int) p.y, 0, 0);
	}

	void click(String name) {
		click(g.stage.getRoot().findActor(name));
	}

	Actor button(String text) {
		return button(g.grpGame, text);
	}

	// The button under the label with this text, in the group or a group inside it.
	static Actor button(Group group, String text) {
		Actor found = null;
		for (Actor a : group.getChildren()) {
			if (isLabel(a, text)) found = group.getChildren().get(group.getChildren().indexOf(a, true) - 1);
			else if (a instanceof Group && found == null) found = button((Group) a, text);
		}
		return found;
	}

	static boolean isLabel(Actor a, String text) {
		return a instanceof Label && ((Label) a).getText().toString().equals(text);
	}

	boolean hasLabel(Group group, String text) {
		for (Actor a : group.getChildren()) if (isLabel(a, text)) return true;
		return false;
	}

	// Holds a pad arrow for exactly the frames the man needs to walk that many cells, then lets go.
	void walk(Actor arrow, int cells) {
		in.x = (int) (arrow.getX() + arrow.getWidth() / 2);
		in.y = 640 - (int) (arrow.getY() + arrow.getHeight() / 2);
		in.touched = in.just = true;
		g.render();
		in.just = false;
		frames(cells * (int) (g.cellSize / g.objMan.speed) - 1);
		in.touched = false;
		g.render();
	}

	// Starts the level from the level screen with the given top rows; every other cell is earth.
	void play(int level, String... rows) {
		int[] map = new int[32 * 32];
		for (int y = 0; y < rows.length; y++) for (int x = 0; x < rows[y].length(); x++) map[y * 32 + x] = rows[y].charAt(x) - '0';
		g.gameLevel.masLevels[level - 1] = map;
		g.levelSaved = Math.max(g.levelSaved, level);
		g.status = "levels";
		g.InitScreen();
		click(String.valueOf(level - 1));
	}

	GameObject itemAt(int x, int y) {
		for (GameObject o : g.masItems) if (o.cell == y * 32 + x) return o;
		return null;
	}

	int cell(int x, int y) {
		return g.mas.get(y * 32 + x);
	}
}
