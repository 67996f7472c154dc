/*
 * Runs a libGDX tile game in which one listener owns the assets, screens and game state. It
 * switches screens by setting the status string and calling InitScreen, which clears the Stage and
 * rebuilds its four groups. create loads fonts, textures, preferences and audio. render then draws
 * the Stage and, on the menu and game screens, runs particle drawing or the game tick. During play
 * the grid mas holds one code per cell of a 32 by 32 map; the man, the falling stones and diamonds
 * and the monsters all read and write it, and DrawScreenGame advances them in a fixed order.
 * Scores and the highest reached level persist through Preferences.
 */
package com.pelviza.bouldercrash;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Acting as both the application listener and the input processor lets create register this object
 * with setInputProcessor. The touch callbacks near the end forward events to the stage by hand, so
 * the stage's click listeners depend on that forwarding.
 */
public class BoulderCrash implements ApplicationListener, InputProcessor {
	/**
	 * HD and WD hold the device size and H and W the logical screen size used for layout. n is a
	 * running counter reused by the Init loops for actor names and flag indices. countMove counts
	 * the frames of the man's current one-cell step up to countMoveMax.
	 */
	int HD, WD, H, W, c, n, k, xPos, yPos, countMove, countMoveMax, countSec;
	/**
	 * Whole cells the field has been scrolled right and down; DrawMan and CheckMoveEnd add them to
	 * the man's on-screen column and row to get his cell in the map.
	 */
	int ScrollingX, ScrollingY;
	int countGoals, countPower, numGoals;
	int xGun, xGunPre, num, xStart, yStart, id, cell;
	int xp, yp, fw, countTextInfo, countCollect;
	/**
	 * Level codes for the current level taken from Levels.masLevels; LoadLevel copies its first
	 * mapWidth*mapHeight values into mas.
	 */
	int[] masLevel;
	/**
	 * status selects what InitScreen builds and what render updates; the values set in this class
	 * are flags, menu, levels, game, scores, info and end. GameResult carries win or lose from
	 * ShowSplash to CloseSplash.
	 */
	String str, status, GameResult, GameTime, GameTimeHour, GameTimeMin, GameTimeSec, message, scrollDir;
	String StringScore, StringScores, StringLevel, StringLevels, StringPlay, StringExit, StringHelp, StringCredits, StringLives, StringDiamonds, StringPlayer, StringEnterName, StringNext;
	String StringMenu, StringHelp1, StringHelp2, StringHelp3, StringOptions;
	int camShiftX, camShiftY;
	Levels gameLevel = new Levels();
	/**
	 * Working grid of cell codes, row-major with index mapWidth*y+x. As the code uses them, 0 is
	 * ground the man digs away, 1 is empty, 2 blocks movement and does not fall, 3 is a stone that
	 * falls and can be pushed, 4 is a diamond, and 5 to 8 mark monster starts that InitMonsters
	 * turns into 1.
	 */
	Array<Integer> mas = new Array<Integer>();
	/**
	 * One object per map cell holding that cell's ground tile image; UpdateCell hides the tile
	 * when the man digs the cell.
	 */
	Array<GameObject> masField = new Array<GameObject>();
	/**
	 * Objects for codes 2 to 4, the non-falling kind, stones and diamonds; DrawItems removes
	 * collected diamonds from this list.
	 */
	Array<GameObject> masItems = new Array<GameObject>();
	Array<GameObject> masMonsters = new Array<GameObject>();
	/**
	 * Running particle effects; each entry owns its ParticleEffect, which is disposed when
	 * DrawParticles or InitScreen drops the entry.
	 */
	Array<GameObject> masPar = new Array<GameObject>();
	/**
	 * Ten high-score rows loaded from the preferences keys scores1 to scores10, highest first.
	 */
	Array<GameObject> masScores = new Array<GameObject>();
	Array<GameObject> masTemp = new Array<GameObject>();
	/**
	 * Floating score labels created when a diamond is collected and moved upward by DrawTextScore
	 * until they expire.
	 */
	Array<GameObject> masTextScore = new Array<GameObject>();
	/**
	 * Main menu captions in the current language; their order matches the names bMenu0 to bMenu2
	 * that InitMenu gives the buttons.
	 */
	Array<String> masMenu = new Array<String>(6);
	GameObject objMouse = new GameObject();
	GameObject objField = new GameObject();
	GameObject objItemAbove = new GameObject();
	GameObject objItemAboveLeft = new GameObject();
	GameObject objItemAboveRight = new GameObject();
	GameObject objItemLeft = new GameObject();
	GameObject objItemRight = new GameObject();
	/**
	 * The stone the man is pushing during the current step; DrawMan moves it by the man's speed
	 * each frame so it stays one cell ahead of him.
	 */
	GameObject objItemMove = new GameObject();
	GameObject objMan = new GameObject();
	GameObject objMonster = new GameObject();
	GameObject obj, obj2, objExit, objItem, objItem2, objItemTemp, objMenuItem, objTextScore;
	Vector2 gravity = new Vector2(0, -10);
	Vector2 point = new Vector2();
	Vector2 posPre = new Vector2();
	Vector2[] points;
	Preferences prefs;
	Music music;
	Sound SoundCollect, SoundDropDiamond, SoundDropStone, SoundExit, SoundManDeath, SoundManRun, SoundMonsterDeath, SoundMonsterRun, SoundMenuEnter, SoundMenuSelect, SoundSplash;
	Texture imgBGFlags, imgBGGame, imgBGItems, imgBGMenu, imgBGMiniMap, imgBGOptions, imgBGStats, imgBLevel, imgBorder;
	Texture imgButtonArrows, imgButtonBG, imgButtonMusic, imgButtonPause, imgButtonRestart, imgButtonSound, imgExit, imgFlags;
	Texture imgItems, imgItemsMap, imgMan, imgMonsterCCW, imgMonsterCW, imgMonsterPursuer, imgMonsterWanderer;
	Texture imgSplash, imgTextEnd, imgTextInfo, imgTextResult, imgTitle;
	Image img, imgInfo;
	Image btn, btnPause, btnMusic, btnSound, btnRestart, btnMenu, btnLeft, btnRight, btnUp, btnDown, btnShoot;
	Actor actor, actBGStats, actorSplash;
	Animation aniBomb;
	/**
	 * left, right, up and down record the direction of the man's step in progress. scroll means
	 * that step moves grpField instead of the man.
	 */
	boolean drawDebug, rotate, left, right, up, down, allCollect, scroll;
	boolean levelDone, scoreSaved, moveItem, showInfo, showSplash;
	boolean buttonOver;  //true if we should draw the button as "over"
	int bGameWidth, bGameHeight, buttonWidth, buttonHeight;
	/**
	 * levelX, levelY, menuX and menuY are measured from the top of the screen and turned into
	 * stage y as H minus the value.
	 */
	int levelX, levelY, levelStartX, levelStartY, levelSpaceX, levelSpaceY;
	int menuX, menuY, menuStartX, menuStartY, menuWidth, menuHeight, menuSpace, menuItems, menuNumPre, menuNum;
	int BLevelWidth, BLevelHeight;
	int mouseX, mouseY, dist, rnd, distX, distY;
	boolean mouseDown, touched, start;
	/**
	 * level is the 1-based level being played and levelSaved the highest unlocked one. itemsLeft
	 * counts the diamonds still to collect. cellType keeps the code of a pushed stone while its
	 * cell is marked 0.
	 */
	int level, levelSaved, levelNum, levelNumPre, score, scoreLevel, scoreHigh, cellType, itemsLeft;
	boolean lite, paused;
	/**
	 * Side of one map tile in pixels, for the field and for the mini map.
	 */
	float cellSize, cellSizeMap;
	float sr, power, ss, ssm, sx, sy, cx, cy;
	/**
	 * curFrame and curFrameTime accumulate frame time for the game tick and for the one-second
	 * timer; dt is the latest frame's delta.
	 */
	float curFrame, curFrameTime, dt;
	float angle;
	Input input;
	Input.TextInputListener textListener;
	InputProcessor inputProc;
	OrthographicCamera camera;
	SpriteBatch batch;
	Stage stage;
	Group grpGame, grpField, grpControls, grpMap, grpSplash, grp;
	Label lbl, lblLevel, lblScore, lblLives, lblItems, lblTime, lblFPS;
	BitmapFont font, fontBig, fontSmall;
	Label.LabelStyle lblStyle, lblStyleBig;
	TextureRegion rect, rect2;
	GL20 gl;
	ParticleEffect parEffect;
	ParticleEffect parEffect2; //particle effect
	ParticleEmitter parEmitter; //particle emitter

	FPSLogger fps = new FPSLogger();
	/**
	 * maxLevel matches the 6 by 5 level grid, colsLevels times rowsLevels. fh is the number of map
	 * rows shown at once, and mapWidth by mapHeight is the map size in cells.
	 */
	int maxLevel = 30;
	int fh = 9;
	int mapWidth = 32;
	int mapHeight = 32;
	/**
	 * WC is the reference width for the scale factor ss. WM and HM are the reference width for ssm
	 * and the background height that InitBG keeps.
	 */
	int WC = 480;
	int HC = 320;
	int WS = 640;
	int HS = 480;
	int WM = 1024;
	int HM = 768;
	int colsLevels = 6;
	int rowsLevels = 5;
	/**
	 * Lives left in the current game; the level-select handler resets it to 3.
	 */
	int lives = 3;
	float powerStep = 1;
	/**
	 * Gates the advert calls made through myRequestHandler.
	 */
	boolean android = true;
	boolean doSleep = true;
	boolean soundPlay = true;  //sound on/off
	boolean musicPlay = true;  //music on/off
	/**
	 * Name of the Preferences store that holds the unlocked level and the score table.
	 */
	String gameFolder = "bouldercrash";  //preferences name
	String fileLevel = "level.txt";
	String fileScore = "score.txt";
	String playerName = "PLAYER1";
	String Lang = "en";

	/**
	 * Keeps the platform handler for the advert calls. Assets, screen sizes and input are set up
	 * later in create, once libGDX is running.
	 */
	public BoulderCrash(IActivityRequestHandler handler) {
		myRequestHandler = handler;
	}; 

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void create() {		
	
		// The first screen built is the language-flag screen.
		status = "flags";		
		
		WD = Gdx.graphics.getWidth(); //device width
		HD = Gdx.graphics.getHeight(); //device height
		
		H = HD; 
		W = (int)(H*1.333f/10f+1)*10;
		// The later assignment is the one kept, so W equals the device width. With H equal to the
		// device height, both camera shifts below come out as 0 and the groups sit at the origin.
		W = WD; //widescreen
				
		// On a 960 by 540 device ss is 960/480 = 2, so a 48-unit button becomes 96 pixels. ssm is
		// 1024/960 ≈ 1.067, so sizes written as value/ssm shrink slightly on this screen and grow
		// on narrower ones.
		ss = (float)W/WC; //screen scale
		ssm = (float)WM/W; //screen scale multiple
		sr = (W/H); //screen ratio
		cx = (float)WS/W;
		cy = (float)HS/H;

		camShiftX = (WD-W)/2;
		camShiftY = (HD-H)/2;
		// A positive shift is rounded up to a multiple of ten; for example 13 becomes 20.
		if(camShiftX>0) camShiftX = (camShiftX+9)/10*10; 
		if(camShiftY>0) camShiftY = (camShiftY+9)/10*10;
		
		levelSpaceX = (int)(24/ssm);
		levelSpaceY = (int)(16/ssm);

		// With ss = 2 the game buttons are 40 pixels square, the MENU button is 96 by 36 and the
		// level buttons are 80 pixels square.
		bGameWidth = (int)(20*ss);
		bGameHeight = (int)(20*ss);		
		buttonWidth = (int)(48*ss);
		buttonHeight = (int)(18*ss);
		BLevelWidth = (int)(40*ss);
		BLevelHeight = (int)(40*ss);
		menuWidth = (int)(96*ss);
		menuHeight = (int)(24*ss);
		menuSpace = (int)(16/ssm);

		level = 1;
		
		// The screen height is split into the fh visible rows plus three more cell heights for the
		// top margin and the bottom bar. A 540-pixel screen gives 45, which the next line cuts
		// down to 40.
		cellSize = (float)H/(fh+3);
		// A multiple of 8 keeps cellSize/speed a whole number of frames for the man (speed 8) and
		// monsters (speed 4), so a step ends exactly on a cell edge. 40 gives 5 frames per man
		// step and 10 per monster step. A height under 96 pixels gives 0.
		cellSize = ((int)(cellSize/8))*8 ; //size divisible by 8
		cellSizeMap = 5;
		// sx and sy offset the map one cell in from the left and top edges, leaving room for the
		// border ring that InitBorders draws.
		sx = cellSize; //shift field on X
		sy = cellSize; //shift field on Y

		// Visible map columns: a 960-pixel width with 40-pixel cells gives 960/40-2 = 22. The
		// middle column used for scrolling is then 11, and ScrollingX can reach 32-22 = 10.
		fw = (int)(W/cellSize-2); //fitting width on screen, tiles
		
		gl = Gdx.graphics.getGL20();
		// The camera is sized to the device and centred on the middle of the logical W by H area.
		camera = new OrthographicCamera(WD, HD); 
		camera.position.set(W / 2, H / 2, 0); 
		camera.update();
		
		input = Gdx.app.getInput();
		// Registering this object means libGDX delivers input to the callbacks below, which
		// forward touches to the stage; CheckControls also polls the same Input object.
		input.setInputProcessor(this);
		// Catching the back key keeps the platform from closing the app, so keyDown can handle
		// BACK.
		input.setCatchBackKey(true);

		prefs = Gdx.app.getPreferences(gameFolder);		

        //font
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);  
		fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);  
		fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);  
		
		// The three fonts share one file and differ only in scale; with ss = 2 the scales become
		// 0.4, 0.3 and 0.6.
		font.getData().setScale(ss*0.2f);		
		fontSmall.getData().setScale(ss*0.15f);		
		fontBig.getData().setScale(ss*0.3f);			
		
		lblStyle = new Label.LabelStyle(font, font.getColor());
		lblStyleBig = new Label.LabelStyle(fontBig, fontBig.getColor());	

		obj = new GameObject();
		
		// The stretch viewport maps W by H logical units onto the window, so stage coordinates
		// match pixels while W and H equal the device size.
		stage = new Stage(new StretchViewport(W, H));

		// Four layers, each offset by the camera shift. grpField holds the scrolling map and
		// grpGame the fixed UI and the man. grpControls holds the arrow buttons and the mini-map
		// frame, and grpMap the mini-map markers.
		grpControls = new Group();
		grpControls.setX(camShiftX);
		grpControls.setY(camShiftY);

		grpField = new Group();
		grpField.setX(camShiftX);
		grpField.setY(camShiftY);

		grpGame = new Group();
		grpGame.setX(camShiftX);
		grpGame.setY(camShiftY);

		grpMap = new Group();
		grpMap.setX(camShiftX);
		grpMap.setY(camShiftY);
	
		//images     
		imgBGFlags = new Texture(Gdx.files.internal("data/images/bgFlags.png"));
		imgBGGame = new Texture(Gdx.files.internal("data/images/bgGame.jpg"));
		imgBGItems = new Texture(Gdx.files.internal("data/images/bgItems.jpg"));
		imgBGMenu = new Texture(Gdx.files.internal("data/images/bgMenu.jpg"));
		imgBGMiniMap = new Texture(Gdx.files.internal("data/images/bgMiniMap.png"));
		imgBGOptions = new Texture(Gdx.files.internal("data/images/bgOptions.jpg"));
		imgBGStats = new Texture(Gdx.files.internal("data/images/bgStats.jpg"));
		imgBLevel = new Texture(Gdx.files.internal("data/images/level.png"));
		imgBorder = new Texture(Gdx.files.internal("data/images/border.png"));
		imgButtonArrows = new Texture(Gdx.files.internal("data/images/ButtonArrows.png"));
		imgButtonBG = new Texture(Gdx.files.internal("data/images/buttonBG.png"));
		imgButtonMusic = new Texture(Gdx.files.internal("data/images/ButtonMusic.png"));
		imgButtonPause = new Texture(Gdx.files.internal("data/images/ButtonPause.png"));
		imgButtonRestart = new Texture(Gdx.files.internal("data/images/ButtonRestart.png"));		
		imgButtonSound = new Texture(Gdx.files.internal("data/images/ButtonSound.png"));
		imgExit = new Texture(Gdx.files.internal("data/images/exit.png"));		
		imgFlags = new Texture(Gdx.files.internal("data/images/flags.jpg"));
		imgItems = new Texture(Gdx.files.internal("data/images/items.png"));
		imgItemsMap = new Texture(Gdx.files.internal("data/images/itemsMap.png"));
		imgMan = new Texture(Gdx.files.internal("data/images/man.png"));
		imgMonsterCCW = new Texture(Gdx.files.internal("data/images/monsterCCW.png"));
		imgMonsterCW = new Texture(Gdx.files.internal("data/images/monsterCW.png"));
		imgMonsterPursuer = new Texture(Gdx.files.internal("data/images/monsterPursuer.png"));
		imgMonsterWanderer = new Texture(Gdx.files.internal("data/images/monsterWanderer.png"));
		imgSplash = new Texture(Gdx.files.internal("data/images/splash.png"));
		imgTextEnd = new Texture(Gdx.files.internal("data/images/textEnd.png"));
		imgTextInfo = new Texture(Gdx.files.internal("data/images/textInfo.png"));
		imgTextResult = new Texture(Gdx.files.internal("data/images/textResult.png"));		
		imgTitle = new Texture(Gdx.files.internal("data/images/title.png"));		
		
		batch = new SpriteBatch(); //batch for drawing
		
		// Order matters: LoadInfo reads the prefs opened above, and Init fills the strings that
		// InitScreen's labels use. InitAudio loads the sounds that the screen's click handlers
		// play.
		LoadInfo();
		Init();
		InitAudio();
		InitScreen();
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//screen
	
	public void Init() {		

		levelDone = false;
		
		// Fills the UI strings for Lang. A code other than the six listed leaves the previous
		// strings in place.
		if(Lang.equals("en")) {
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringHelp = "HELP";
			StringDiamonds = "Diamonds";
			StringLevel = "Level";
			StringLevels = "LEVELS";
			StringLives = "Lives";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";
			StringScore = "Score";
			StringScores = "SCORES";
			StringHelp1 = "Collect the diamonds and avoid the monsters!";
			StringHelp2 = "You have to collect all the diamonds to exit the level.";
			StringHelp3 = "Stones and diamonds can drop and kill you.";
		}
		
		if(Lang.equals("fr")) {
			StringCredits = "AUTEUR";
			StringEnterName = "introduisez votre nom";
			StringExit = "SORTIE";
			StringHelp = "AIDE";
			StringDiamonds = "Diamants";
			StringLevel = "Niveau";
			StringLevels = "NIVEAUX";
			StringLives = "Vies";
			StringMenu = "MENU";
			StringNext = "ENSUITE";
			StringOptions = "OPTIONS";
			StringPlay = "JEU";
			StringPlayer = "Joueur";
			StringScore = "Score";
			StringScores = "TAS";
			StringHelp1 = "Recueillent les diamants et evitent les monstres!";
			StringHelp2 = "Vous devez recueillir tous les diamants pour sortir le niveau.";
			StringHelp3 = "Les pierres et les diamants peuvent laisser tomber et tuer.";
		}

		if(Lang.equals("it")) {
			StringCredits = "AUTORE";
			StringEnterName = "entri nel Suo nome";
			StringExit = "USCITA";
			StringHelp = "AIUTO";
			StringDiamonds = "Diamanti";
			StringLevel = "Livello";
			StringLevels = "LIVELLI";
			StringLives = "Vite";
			StringMenu = "MENU";
			StringNext = "POI";
			StringOptions = "SCELTE";
			StringPlay = "GIOCO";
			StringPlayer = "Giocatore";
			StringScore = "Punteggio";
			StringScores = "MUCCHIO";
			StringHelp1 = "Riuniscono i diamanti ed evitano i mostri!";
			StringHelp2 = "Lei deve riunire tutti i diamanti per uscire dal livello.";
			StringHelp3 = "Le pietre e i diamanti possono lasciare cadere e ucciderLa.";
		}

		if(Lang.equals("de")) {
			StringCredits = "AUTOR";
			StringEnterName = "geben Sie Ihren Namen ein";
			StringExit = "AUSGANG";
			StringHelp = "HILFE";
			StringDiamonds = "Diamanten";
			StringLevel = "Niveau";
			StringLevels = "NIVEAUS";
			StringLives = "Leben";
			StringMenu = "MENU";
			StringNext = "ALS NACHSTES";
			StringOptions = "OPTIONEN";
			StringPlay = "SPIEL";
			StringPlayer = "Spieler";
			StringScore = "Kerbe";
			StringScores = "HUNDERTE";
			StringHelp1 = "Sammeln die Diamanten und vermeiden die Ungeheuer!";
			StringHelp2 = "Mussen Sie alle Diamanten sammeln, um uber das Niveau zu herrschen.";
			StringHelp3 = "Steine und Diamanten konnen fallen lassen und Sie toten.";
		}

		if(Lang.equals("es")) {
			StringCredits = "AUTOR";
			StringEnterName = "ingrese su nombre";
			StringExit = "SALIDA";
			StringHelp = "AYUDA";
			StringDiamonds = "Diamantes";
			StringLevel = "Nivel";
			StringLevels = "NIVELES";
			StringLives = "Vidas";
			StringMenu = "MENU";
			StringNext = "DESPUES";
			StringOptions = "OPCIONES";
			StringPlay = "JUEGO";
			StringPlayer = "Jugador";
			StringScore = "Resultado";
			StringScores = "TANTEOS";
			StringHelp1 = "iColeccionan los diamantes y evitan los monstruos!";
			StringHelp2 = "Usted tiene que coleccionar todos los diamantes para salir del nivel.";
			StringHelp3 = "Las piedras y los diamantes pueden dejar caer y matarle.";
		}

		if(Lang.equals("pt")) {
			StringCredits = "AUTOR";
			StringEnterName = "digite o seu nome";
			StringExit = "SAIDA";
			StringHelp = "AJUDA";
			StringDiamonds = "Diamantes";
			StringLevel = "Nivel";
			StringLevels = "NIVEIS";
			StringLives = "Vidas";
			StringMenu = "CARDAPIO";
			StringNext = "DEPOIS";
			StringOptions = "OPCOES";
			StringPlay = "JOGO";
			StringPlayer = "Jogador";
			StringScore = "Conta";
			StringScores = "GRANDE NUMERO";
			StringHelp1 = "Reunem os diamantes e evitam os monstros!";
			StringHelp2 = "Voce tem de reunir todos os diamantes para sair o nivel.";
			StringHelp3 = "As pedras e os diamantes podem deixar e mata-lo.";
		}
		
		// The menu has three entries, of which INFO stays untranslated; menuItems sizes the loop
		// in InitMenu.
		masMenu.clear();
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO"); 
		menuItems = masMenu.size;		

	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitScreen() {

		// Clearing the stage also detaches the four groups. They are emptied here and re-added at
		// the end, so each screen is built from nothing.
		stage.clear();
		grpControls.clear();
		grpField.clear();
		grpGame.clear();
		grpMap.clear();

		masTextScore.clear();
		// Particle effects hold their own resources, so they are disposed before the list is
		// cleared; floating score labels go with grpField.
		for(int i=0; i<masPar.size; i++) masPar.get(i).parEffect.dispose();
		masPar.clear();

		if(status.equals("flags")) {
			InitBG(imgBGMenu); //background
			InitFlags();
		}
		else if(status.equals("menu")) {
			InitBG(imgBGMenu); //background
			InitTitle();
			InitMenu();	
		}
		else if(status.equals("levels")) {
			InitBG(imgBGOptions); //background
			InitLevels();
		}
		else if(status.equals("game")) {
			// During play this reloads the level from Levels. The restart button, a lost life and
			// the level keys therefore all restart the current level while keeping score and
			// lives.
			InitScreenGame();
		} 
		else if(status.equals("end")) {
			InitBG(imgBGOptions); //background
			InitTextEnd();
		}
		else {
			InitBG(imgBGOptions); //background
			if(status.equals("scores")) InitTextScores();
			if(status.equals("info")) InitTextHelp();
		}

		// Screens other than flags and menu get the MENU button in the bottom-right corner.
		if(!status.equals("flags") && !status.equals("menu")) {
			InitButtonMenu();
		}
		
		// The order of adding sets the drawing order: the field first, then the UI and man, then
		// the controls, with the mini-map markers on top.
		stage.addActor(grpField);
		stage.addActor(grpGame);
		stage.addActor(grpControls); //controls group
		stage.addActor(grpMap);

	} 
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitText() {
		
		// With W = 960, 90/ssm truncates to 84 and is multiplied by ss again below, putting the
		// second column 168 pixels right of the first. The labels are placed from actBGStats, so
		// InitBGStats has to run before this method.
		int space = (int) (90/ssm);
		
		lblLevel = new Label(StringLevel+": ", lblStyle);
		lblLevel.setX(4*ss);
		// The level row sits around the middle of the stats bar, and the lives row about one font
		// line below it.
		lblLevel.setY(actBGStats.getY()+actBGStats.getHeight()/2-3/ssm); 
		grpGame.addActor(lblLevel);
		
		lblLives = new Label(StringLives+": ", lblStyle);
		lblLives.setX(lblLevel.getX());
		lblLives.setY(lblLevel.getY()-font.getLineHeight()+8/ssm); 
		grpGame.addActor(lblLives);		
		
		lblItems = new Label(StringDiamonds+": ", lblStyle);
		lblItems.setX(lblLevel.getX()+space*ss);
		lblItems.setY(lblLevel.getY()); 
		grpGame.addActor(lblItems);
		
		lblScore = new Label(StringScore+": ", lblStyle);
		lblScore.setX(lblLevel.getX()+space*ss); 
		lblScore.setY(lblLives.getY()); 
		grpGame.addActor(lblScore);					
		
		lblFPS = new Label("", lblStyle);
		lblFPS.setX(12f*ss); 
		lblFPS.setY(H-24f*ss); 
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitMenu() {
		
		// menuY is the distance from the top of the screen to a button's lower edge, and
		// menuStartY centres the stack. With H = 540, menuHeight 48 and menuSpace 15, menuStartY
		// is (540 - 3*63 + 15)/2 = 183. The first button's menuY is then 231, so its stage y is
		// 540 - 231 = 309.
		n = 0;
		menuStartX = (W-menuWidth)/2;
		menuStartY = (H-menuItems*(menuHeight+menuSpace)+menuSpace)/2;

		for(int i=0; i<menuItems; i++) {
			menuX = menuStartX; 
			menuY = menuStartY + n*(menuHeight+menuSpace)+menuHeight;
	        rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
	        rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			
			btn = new Image(rect); 
			btn.setName("bMenu"+n); 
			btn.setWidth(menuWidth);
			btn.setHeight(menuHeight);
			btn.setX(menuX);
			btn.setY(H-menuY);
			
			// The handler tells buttons apart by actor name, so the bMenu index must follow
			// masMenu order. It hides adverts and then rebuilds the screen for the new status.
			btn.addListener(
			new ClickListener() { 
				@Override
				public void clicked(InputEvent e, float x, float y) {
					str = e.getTarget().getName();
					if(soundPlay) SoundMenuSelect.play();
					if(str.equals("bMenu0")) { status = "levels"; }
					if(str.equals("bMenu1")) { status = "scores"; }
					if(str.equals("bMenu2")) { status = "info"; }					
					if(android) myRequestHandler.showAds(false); //hide ads
					InitScreen(); 
				}
			});

			grpGame.addActor(btn);

			lbl = new Label(masMenu.get(i), lblStyle);
			lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2); //center horizontally
			lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2); //center vertically
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);
			
			n++;
		}			
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void EndGame() {
		
		ShowScore();
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void ShowScore() {
		
		// scoreSaved keeps a finished game's score from being entered twice here; the level-select
		// handler clears it for the next game. The scores screen that InitScreen then builds shows
		// masScores.
		if(!scoreSaved) {
			scoreSaved = true;
			SaveScores(); 
			InitTextScores();
		}
		status = "scores"; 
		InitScreen();

	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void LoadInfo() {
		
		// A missing key reads as 0, so a first run unlocks level 1 only, as does a stored value
		// above maxLevel; level then starts at the highest unlocked one.
		if(prefs!=null) {
			levelSaved = prefs.getInteger("level");
			if(levelSaved<=0 || levelSaved>maxLevel) levelSaved = 1;
		}
		
		level = levelSaved;
		
		LoadScores(); //load score
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void LoadScores() {
		
		masScores.clear();
		
		// Ten slots are read in rank order. Missing keys read as 0, so a fresh install shows ten
		// rows of 0. Names are not stored, and the rows are labelled Player.
		for(int i=0; i<10; i++) {
			obj = new GameObject();
			obj.score = prefs.getInteger("scores"+(i+1));
			obj.textPlace = Integer.toString(i+1);
			obj.textUser = "Player";
			obj.textScores = Integer.toString(obj.score);

			masScores.add(obj);
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void SaveInfo() {
		
		// The stored level only rises here; finishing an earlier level does not lower it. flush
		// writes the preferences out.
		if(level>levelSaved) { levelSaved = level; prefs.putInteger("level", levelSaved); }
		
		prefs.flush();
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void SaveScores() {
		
		// The score goes in at the first row it equals or beats, and pop drops the row pushed to
		// eleventh place, keeping ten. With rows 500, 300 and 100 and a score of 300, it lands
		// second, above the old 300. A score of 0 is not entered.
		for(int i=0; i<masScores.size; i++) {
			obj = masScores.get(i);
			if(score>0 && score>=obj.score) {
				obj2 = new GameObject();
				obj2.score = score;
				obj2.textPlace = Integer.toString(i+1); 
				obj2.textUser = "Player"; 
				obj2.textScores = Integer.toString(score); 
				masScores.insert(i, obj2); 
				masScores.pop();
				break;
			}
		}
						
		// Writes the table back in its new order under the keys scores1 to scores10, the same keys
		// LoadScores reads.
		for(int i=1; i<=masScores.size; i++) {
			obj = masScores.get(i-1);			
			prefs.putInteger("scores"+i, obj.score);
		}
		
		prefs.flush();		
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitTextScores() {
		
		// Each row has rank, name and score at x = 320/ssm, 430/ssm and 640/ssm. Rows step down
		// one big-font line from (H + 8.5 lines)/2, which roughly centres ten rows.
		for(int i=0; i<masScores.size; i++) {
			obj = masScores.get(i); 
			
			lbl = new Label(Integer.toString(i+1)+".", lblStyle);
			lbl.setX(320/ssm);
			lbl.setY((H+fontBig.getLineHeight()*8.5f)/2-fontBig.getLineHeight()*i); 
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);
			
			lbl = new Label(obj.textUser, lblStyle);
			lbl.setX(430/ssm);
			lbl.setY((H+fontBig.getLineHeight()*8.5f)/2-fontBig.getLineHeight()*i); 
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);

			lbl = new Label(obj.textScores, lblStyle);
			lbl.setX(640/ssm);
			lbl.setY((H+fontBig.getLineHeight()*8.5f)/2-fontBig.getLineHeight()*i);
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);
		}
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitFlags() {
		
		// Six flags in two rows of three, each twice as wide as a level button and set on a frame
		// 2 pixels larger per side. Flag n uses the 128 by 64 strip at x = n*128 in imgFlags.
		n = 0;

		// levelStartX centres three double-width buttons with their gaps. The row term is
		// multiplied by 0, which leaves the first row at (H - levelSpaceY)/2 from the top.
		levelStartX = (W-(BLevelWidth*2+levelSpaceX)*3+levelSpaceX)/2;
		levelStartY = (H-(BLevelHeight+levelSpaceY)*0-levelSpaceY)/2;
		
		for (int y=0; y<2; y++) {
			for (int x=0; x<3; x++) {
				id = colsLevels*y + x+1;

				levelX = levelStartX + (BLevelWidth*2+levelSpaceX)*x;
				levelY = levelStartY + (BLevelHeight+levelSpaceY)*y;

		        rect = new TextureRegion(imgBGFlags, 0, 0, 128, 64);
				img = new Image(rect);
				img.setWidth(BLevelWidth*2+4);
				img.setHeight(BLevelHeight+4);
				img.setX(levelX-2);
				img.setY(H-levelY-2);
				grpGame.addActor(img);
								
		        rect = new TextureRegion(imgFlags, n*128, 0, 128, 64);
		        rect2 = new TextureRegion(imgFlags, n*128, 0, 128, 64);

				btn = new Image(rect);
				btn.setName("imgFlag"+n); 
				btn.setWidth(BLevelWidth*2); 
				btn.setHeight(BLevelHeight);
				btn.setX(levelX); 
				btn.setY(H-levelY);

				btn.addListener(
					new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
						// Flag names map to languages in the order en, fr, it, de, es, pt. Init
						// runs before InitScreen so the menu is built with the new strings.
						str = e.getTarget().getName();
						if(soundPlay) SoundMenuSelect.play(); 
						if(str.equals("imgFlag0")) Lang = "en";
						if(str.equals("imgFlag1")) Lang = "fr";
						if(str.equals("imgFlag2")) Lang = "it";
						if(str.equals("imgFlag3")) Lang = "de";
						if(str.equals("imgFlag4")) Lang = "es";
						if(str.equals("imgFlag5")) Lang = "pt";
						status = "menu";
						
						Init();
						InitScreen(); 
					}
				});
				
				grpGame.addActor(btn);
								
				n++;
			}
		}
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitLevels() {
		
		// A grid of colsLevels by rowsLevels buttons in which id is the 1-based level number; the
		// first button of the third row is n = 12, id = 13. Levels above levelSaved use the left
		// half of the texture and do not take touches.
		n = 0;

		levelStartX = (W-colsLevels*(BLevelWidth+levelSpaceX)+levelSpaceX)/2;
		levelStartY = (H-(rowsLevels-2)*(BLevelHeight+levelSpaceY)-levelSpaceY)/2;
		
		for (int y=0; y<rowsLevels; y++) {
			for (int x=0; x<colsLevels; x++) {
				id = colsLevels*y + x+1;

				levelX = levelStartX + (BLevelWidth+levelSpaceX)*x;
				levelY = levelStartY + (BLevelHeight+levelSpaceY)*y;

		        rect2 = new TextureRegion(imgBLevel, imgBLevel.getWidth()/2, 0, imgBLevel.getWidth()/2, imgBLevel.getHeight());
				if(id>levelSaved) rect = new TextureRegion(imgBLevel, 0, 0, imgBLevel.getWidth()/2, imgBLevel.getHeight());
				else rect = rect2;				
				
				btn = new Image(rect);
				btn.setName(""+n); 
				btn.setWidth(BLevelWidth); 
				btn.setHeight(BLevelHeight);
				btn.setX(levelX); 
				btn.setY(H-levelY);

				if(id>levelSaved) btn.setTouchable(Touchable.disabled); //locked level
				
				btn.addListener(
					new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
						str = e.getTarget().getName();
						if(soundPlay) SoundMenuSelect.play(); 
						
						// The button name holds the 0-based index n, so parsing it and adding 1
						// gives the level; the button named 12 starts level 13.
						level = Integer.parseInt(str)+1;

						// Choosing a level always starts a fresh game: score 0, three lives, not
						// paused, and the score may be saved again.
						score = 0; lives = 3;
						scoreSaved = false; paused = false; status = "game";
						InitScreen(); //game start
					}
				});
				
				grpGame.addActor(btn);
				
				// Locked buttons carry no number.
				if(id<=levelSaved) str = Integer.toString(n+1); else str = "";
				lbl = new Label(str, lblStyle);
				lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2); //center horizontally
				lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2); //center vertically
				lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
				grpGame.addActor(lbl);
				
				n++;
			}
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitTextEnd() {

        // The width is 90% of the screen. The height is the texture height scaled by W over the
        // texture width, which for a 1024-wide texture on a 960-wide screen is 0.9375 of its
        // height.
        rect = new TextureRegion(imgTextEnd, 0, 0, imgTextEnd.getWidth(), imgTextEnd.getHeight());
		actor = new Image(rect);
		actor.setWidth(W*0.9f);
		actor.setHeight(imgTextEnd.getHeight() / ((float)imgTextEnd.getWidth()/W));
		actor.setX((W-actor.getWidth())/2); 
		actor.setY((H-actor.getHeight())/2);

		grpGame.addActor(actor);		

	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonMenu() {
		
        // A MENU button in the bottom-right corner. From a game it saves the current score into
        // the table before leaving; from other screens it just returns to the menu.
        rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		btn = new Image(rect); 
		btn.setWidth(buttonWidth); 
		btn.setHeight(buttonHeight);
		btn.setX(W-btn.getWidth()-8/ssm); 
		btn.setY(6/ssm); 
		
		btn.addListener(
			new ClickListener() { 
				@Override
				public void clicked(InputEvent e, float x, float y) {
					str = e.getTarget().getName();
					if(soundPlay) SoundMenuSelect.play(); 

					if(status.equals("game")) SaveScores();
					ExitToMenu();
				}
			});

		grpGame.addActor(btn);
		
		str = "MENU";
		lbl = new Label(str, lblStyle);
		lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2); 
		lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2); 
		lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
		grpGame.addActor(lbl);		
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void ExitToMenu() {
		
		// Music is stopped here because StartUp starts it again when a level begins; adverts are
		// shown once the menu is built.
		music.stop();
		status = "menu";
		InitScreen();
		if(android) myRequestHandler.showAds(true); //show ads
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonPause() {

		// The right half of the texture is shown while running and the left half while paused. The
		// button sits centred in the stats bar, shifted four button widths right. The music, sound
		// and restart buttons are placed from its position, so it must be created first.
		rect = new TextureRegion(imgButtonPause, 0, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());
		rect2 = new TextureRegion(imgButtonPause, imgButtonPause.getWidth()/2, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());		

		if(!paused) btnPause = new Image(rect2);
		else btnPause = new Image(rect); 
		
		btnPause.setWidth(bGameWidth); 
		btnPause.setHeight(bGameHeight);
		btnPause.setX(actBGStats.getX()+(actBGStats.getWidth()-((btnPause.getWidth()+8/ssm))+8/ssm)/2+btnPause.getWidth()*4); 
		btnPause.setY(actBGStats.getY()+(actBGStats.getHeight()-btnPause.getHeight())/2);
		
		grpGame.addActor(btnPause);
		
		btnPause.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
				if(soundPlay) SoundMenuSelect.play(); 
				
				// While paused, DrawScreenGame skips the game tick and the music stops; resuming
				// restarts the music when it is enabled. The button then replaces itself so its
				// image matches the new state.
				paused = !paused;
				
				if(paused) {
					if(music.isPlaying()) music.stop();
				} 
				else if(musicPlay) music.play();
				
				grpGame.removeActor(btnPause);
				InitButtonPause();
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonMusic() {

		// Placed one button width plus 16/ssm right of the pause button.
		rect = new TextureRegion(imgButtonMusic, 0, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		rect2 = new TextureRegion(imgButtonMusic, imgButtonMusic.getWidth()/2, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		
		if(musicPlay) btnMusic = new Image(rect);
		else btnMusic = new Image(rect2);
		
		btnMusic.setWidth(bGameWidth); 
		btnMusic.setHeight(bGameHeight);
		btnMusic.setX(btnPause.getX()+(btnPause.getWidth()+16/ssm)); 
		btnMusic.setY(btnPause.getY());
		
		grpGame.addActor(btnMusic); 
		
		btnMusic.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
				if(soundPlay) SoundMenuSelect.play(); 
				// Toggles are ignored while paused. Otherwise the music flag flips, the music
				// stops or starts to match, and the button rebuilds itself with the matching
				// image.
				if(!paused) {
					musicPlay = !musicPlay;
					if(!musicPlay) music.stop(); else music.play();
					grpGame.removeActor(btnMusic);
					InitButtonMusic();
				}
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonSound() {

		// Placed two steps right of the pause button, a step being a button width plus 16/ssm.
		rect = new TextureRegion(imgButtonSound, 0, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());
		rect2 = new TextureRegion(imgButtonSound, imgButtonSound.getWidth()/2, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());		

		if(!soundPlay) btnSound = new Image(rect2);
		else btnSound = new Image(rect); 
		
		btnSound.setWidth(bGameWidth); 
		btnSound.setHeight(bGameHeight);
		btnSound.setX(btnPause.getX()+(btnPause.getWidth()+16/ssm)*2); 
		btnSound.setY(btnPause.getY());
		
		grpGame.addActor(btnSound); 
		
		btnSound.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
				// The click sound plays under the old setting, so turning sound off still plays it
				// once; the sound effects in this class check soundPlay before playing.
				if(soundPlay) SoundMenuSelect.play(); 
				if(!paused) {
					soundPlay = !soundPlay;
					grpGame.removeActor(btnSound);
					InitButtonSound();
				}
			}
		});		
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonRestart() {

		// Placed two steps left of the pause button, a step being a button width plus 8/ssm.
		rect = new TextureRegion(imgButtonRestart, 0, 0, imgButtonRestart.getWidth()/2, imgButtonRestart.getHeight());
		rect2 = new TextureRegion(imgButtonRestart, imgButtonRestart.getWidth()/2, 0, imgButtonRestart.getWidth()/2, imgButtonRestart.getHeight());		

		btnRestart = new Image(rect2); 
		
		btnRestart.setWidth(bGameWidth); 
		btnRestart.setHeight(bGameHeight);
		btnRestart.setX(btnPause.getX()-2*(btnPause.getWidth()+8/ssm)); 
		btnRestart.setY(btnPause.getY());
		
		grpGame.addActor(btnRestart); 
		
		btnRestart.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
				if(soundPlay) SoundMenuSelect.play(); 
				// Rebuilding with status game reloads the level and resets positions while keeping
				// score and lives.
				InitScreen();
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonLeft() {
		
		//btnLeft
		
        rect = new TextureRegion(imgButtonArrows, 0,0, 64, 64);
        // Arrow textures are 64 by 64 cells in rows 0, 64, 128 and 192 for left, right, up and
        // down. The four buttons form a cross in the bottom-left corner, with left and right in
        // the middle row, up above and down below.
        rect2 = new TextureRegion(imgButtonArrows, 64,0, 64, 64);
		
		btnLeft = new Image(rect);
		btnLeft.setWidth(bGameWidth*2);
		btnLeft.setHeight(bGameHeight*2);
		btnLeft.setX(btnLeft.getWidth()/2);
		btnLeft.setY(btnLeft.getHeight()/2+btnLeft.getHeight());
		
		grpControls.addActor(btnLeft); 
		
		btnLeft.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				// The click handler does nothing with the name. The direction is taken in
				// CheckControls by hit-testing the touch against this image, and the other arrow
				// buttons work the same way.
				str = e.getTarget().getName();
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonRight() {
		
		//btnRight
		
        rect = new TextureRegion(imgButtonArrows, 0,64, 64, 64);
        rect2 = new TextureRegion(imgButtonArrows, 64,64, 64, 64);
		
		btnRight = new Image(rect);
		btnRight.setWidth(bGameWidth*2);
		btnRight.setHeight(bGameHeight*2);
		btnRight.setX(btnRight.getWidth()/2+btnRight.getWidth()*2);
		btnRight.setY(btnRight.getHeight()/2+btnRight.getHeight());
		
		grpControls.addActor(btnRight); 
		
		btnRight.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonUp() {
		
		//btnUp
		
        rect = new TextureRegion(imgButtonArrows, 0,128, 64, 64);
        rect2 = new TextureRegion(imgButtonArrows, 64,128, 64, 64);
		
		btnUp = new Image(rect);
		btnUp.setWidth(bGameWidth*2);
		btnUp.setHeight(bGameHeight*2);
		btnUp.setX(btnUp.getWidth()/2+btnUp.getWidth());
		btnUp.setY(btnUp.getHeight()/2+btnUp.getHeight()*2);
		
		grpControls.addActor(btnUp); 
		
		btnUp.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
			}
		});		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitButtonDown() {
		
		//btnDown
		
        rect = new TextureRegion(imgButtonArrows, 0,192, 64, 64);
        rect2 = new TextureRegion(imgButtonArrows, 64,192, 64, 64);
		
		btnDown = new Image(rect);
		btnDown.setWidth(bGameWidth*2);
		btnDown.setHeight(bGameHeight*2);
		btnDown.setX(btnDown.getWidth()/2+btnDown.getWidth());
		btnDown.setY(btnDown.getHeight()/2);
		
		grpControls.addActor(btnDown); 
		
		btnDown.addListener(
			new ClickListener() { @Override public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
			}
		});		
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitPar(float x, float y) {
				
		// Each call loads the effect file and its images from data/particles and starts the effect
		// at x, y in batch coordinates. It then queues the effect for DrawParticles, which
		// disposes it once it completes.
		obj = new GameObject();
		obj.x = x; obj.y = y;
		obj.parEffect = new ParticleEffect();
		obj.parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
		obj.parEffect.setDuration(100);
		obj.parEffect.setPosition(x, y);
		obj.parEffect.start();
		masPar.add(obj);
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------	
	
	public void InitAudio() { //initialization
		
		// The music is streamed and loops; short effects are loaded whole as Sound objects, read
		// from internal files.
		music = NewMusic("data/music.ogg");
		
        music.setLooping(true);

		SoundCollect = NewSound("data/sounds/collect.wav");
		SoundDropDiamond = NewSound("data/sounds/dropDiamond.wav");
		SoundDropStone = NewSound("data/sounds/dropStone.wav");
		SoundExit = NewSound("data/sounds/exit.wav");
		SoundManDeath = NewSound("data/sounds/manDeath.wav");				
		SoundManRun = NewSound("data/sounds/manRun.wav");
		SoundMonsterDeath = NewSound("data/sounds/monsterDeath.wav");
		SoundMonsterRun = NewSound("data/sounds/monsterRun.wav");
				
		SoundMenuEnter = NewSound("data/sounds/menuEnter.wav");
		SoundMenuSelect = NewSound("data/sounds/menuSelect.wav");		
		SoundSplash = NewSound("data/sounds/splash.wav");

	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public Music NewMusic(String file) {
		// Wraps Gdx.audio.newMusic for an internal asset path; NewSound below does the same for
		// sound effects.
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal)); 
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public Sound NewSound(String file) {
		return Gdx.audio.newSound(Gdx.files.getFileHandle(file, Files.FileType.Internal)); 
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------
	// game screen
	
	public void InitScreenGame() {
		
		// Order matters: LoadLevel fills mas before the field, items and monsters read it, and
		// InitItems reads the tile types that InitField stored. InitBGStats comes before InitText
		// and InitButtonPause, which position themselves from the stats bar. The pause button
		// comes before the music, sound and restart buttons. StartUp runs last to reset counters
		// and place the man.
		InitBGGame(); //background
		LoadLevel(); //load level data

		InitField(); //field elements
		InitItems(); //stones and diamonds
		InitMonsters(); //monsters
		InitExit(); //level exit
		InitBorders(); //borders
		InitMiniMap(); //mini map 
		InitMan(); //man

		InitButtonLeft(); //control buttons 
		InitButtonRight();
		InitButtonUp();
		InitButtonDown();

		InitMiniMap();
		InitBGStats();
		InitText();

		InitButtonPause(); //button pause
		InitButtonMusic(); //button music
		InitButtonSound(); //button sound
		InitButtonRestart(); //button restart
		
		StartUp();
		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void StartUp() {
		
		// With cellSize 40 and the man's speed 8, a step lasts 5 frames. grpField is put back at
		// the camera shift because scrolling moved it, and ScrollingX and ScrollingY restart at 0
		// to match.
		countMove = 0;
		countMoveMax = (int)(cellSize/objMan.speed);
		countSec = 0;
		countCollect = 0;
		ScrollingX = 0;
		ScrollingY = 0;		
		grpField.setX(camShiftX);
		grpField.setY(camShiftY);		
		
		// Since sy equals cellSize, H - 2*sy is the stage y of map row 0, so the man starts in the
		// top-left map cell.
		objMan.x = sx;
		objMan.y = H-2*sy;
		objMan.img.setX(objMan.x);
		objMan.img.setY(objMan.y);		
		
		start = false;		

		allCollect = false;

		// Clearing the step flags keeps a step that was in progress when the level restarted from
		// carrying on.
		left = false;
		right = false;
		up = false;
		down = false;
	
		if(musicPlay) music.play();
		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitBG(Texture img) {

		// Crops equal bands off the top and bottom so that HM = 768 texture rows remain, then
		// stretches them to the screen; a 1024-high texture gives shift 128.
		int shift = (img.getHeight()-HM)/2;		
        rect = new TextureRegion(img, 0, shift, img.getWidth(), img.getHeight()-shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		grpGame.addActor(actor);		

	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------

	public void InitBGGame() {

		// A fixed 1280 by 1280 image in the field group, its top at the map's top edge, so it
		// scrolls with the map; 1280 is 32 cells of 40 pixels.
		actor = new Image(imgBGGame);
		
		actor.setWidth(1280);
		actor.setHeight(1280);
		actor.setX(sx);
		actor.setY(H-actor.getHeight()-sy);			
		
		grpField.addActor(actor);		

	}
		
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitBGStats() {
			
		// A bar one cell high across the bottom of the screen, in grpGame so it stays fixed while
		// the field scrolls.
		actBGStats = new Image(imgBGStats);
		
		actBGStats.setWidth(W);
		actBGStats.setHeight(cellSize);
		actBGStats.setX(0);
		actBGStats.setY(0); 
			
		grpGame.addActor(actBGStats);
			
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitTitle() {
			
		// Each language has a 128-pixel-high strip in the title texture, in the same order as the
		// flags. The strip is drawn 90% of the screen wide and 128/ssm high, one fifth of its
		// height below the top.
		int row = 0;
		if(Lang=="en") row = 0;
		if(Lang=="fr") row = 1;
		if(Lang=="it") row = 2;
		if(Lang=="de") row = 3;
		if(Lang=="es") row = 4;
		if(Lang=="pt") row = 5;
		rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);
		actor = new Image(rect);
		actor.setWidth(W*0.9f);
		actor.setHeight(128/ssm);
		actor.setX((W-actor.getWidth())/2); 
		actor.setY(H-actor.getHeight()*1.2f);
				
		grpGame.addActor(actor);		

	}

	//----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitBorders() {
	
		// Border tiles ring the map one cell outside it. The side columns sit at map columns -1
		// and mapWidth. The horizontal loops lay the rows just above row 0 and just below the last
		// row, mapWidth+2 tiles long so the corners are covered. The tiles are in grpField and
		// scroll with the map.
		for(int y=0; y<mapHeight+2; y++) {
	
			img = new Image(imgBorder);
			img.setWidth(cellSize);
			img.setHeight(cellSize);
			img.setX(sx-cellSize);
			img.setY(H-(sy-cellSize+y*cellSize));
			grpField.addActor(img);

			img = new Image(imgBorder);
			img.setWidth(cellSize);
			img.setHeight(cellSize);
			img.setX(sx-cellSize+(mapWidth+1)*cellSize);
			img.setY(H-(sy-cellSize+y*cellSize));
			grpField.addActor(img);
			
		}	
		
		for(int x=0; x<mapWidth+2; x++) {
			
			img = new Image(imgBorder);
			img.setWidth(cellSize);
			img.setHeight(cellSize);
			img.setX(sx-cellSize+x*cellSize);
			img.setY(H-sy);
			grpField.addActor(img);

			img = new Image(imgBorder);
			img.setWidth(cellSize);
			img.setHeight(cellSize);
			img.setX(sx-cellSize+x*cellSize);
			img.setY(H-(sy+(mapHeight+1)*cellSize));
			grpField.addActor(img);

		}		
	
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void LoadLevel() {
	
		masItems.clear();
		masMonsters.clear();
		
		// Level 1 reads masLevels[0], so level must lie between 1 and the number of stored levels.
		// The first mapWidth*mapHeight = 1024 codes are copied, so edits to mas during play leave
		// the level data unchanged.
		masLevel = gameLevel.masLevels[(level-1)];
		mas.clear();
		n = 0;
		
		for(int y=0; y<mapHeight; y++) {
			for(int x=0; x<mapWidth; x++) {
				mas.add(masLevel[n]);
				n++;
			}
		}	
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitField() {
		
		// Each cell's tile is the 32 by 32 piece at (x*32, y*32) of imgBGItems, so the ground
		// picture spans the map. Cells with code 1 or higher start hidden, so the ground shows on
		// code-0 cells.
		n = 0;
		
		masField.clear();
		
		for(int y=0; y<mapHeight; y++) {
			for(int x=0; x<mapWidth; x++) {

				obj = new GameObject();
				
				obj.name = "imgField"+n;
				obj.size = cellSize;
				obj.width = cellSize; obj.height = cellSize;
				obj.x = sx+x*cellSize;
				obj.y = H-(sy+cellSize+y*cellSize);
				// The half-cell offset rounds back to the cell's own column and row, so xp = x and
				// yp = y here.
				obj.xp = (int)((obj.x-sx+cellSize/2f)/cellSize);
				obj.yp = (int)((H-(obj.y+sy+cellSize/2f))/cellSize);
				obj.cell = mapWidth*y+x; 
				obj.type = mas.get(mapWidth*y+x);
				obj.my = 0;
				obj.speed = 8;
				obj.drop = false;
				obj.dropSide = false;
				obj.visible = true;
				if(obj.type>=1) obj.visible = false;
						
				rect = new TextureRegion(imgBGItems, x*32, y*32, 32, 32);
				obj.img = new Image(rect);
				obj.img.setName(obj.name);
				obj.img.setWidth(obj.width); 				
				obj.img.setHeight(obj.height);
				obj.img.setX(obj.x);
				obj.img.setY(obj.y);		
				if(obj.visible) grpField.addActor(obj.img);

				masField.add(obj);	
				
				n++;
				
			}
		}	

	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitItems() {
		
		// Codes 2, 3 and 4 become item objects; AddItem counts the diamonds into itemsLeft.
		n = 0;
		itemsLeft = 0;
		masItems.clear();
		
		for(int y=0; y<mapHeight; y++) {
			for(int x=0; x<mapWidth; x++) {
				if(mas.get(mapWidth*y+x)>1 && mas.get(mapWidth*y+x)<5) { 
					AddItem(x, y); 
					n++;
				}
			}
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void AddItem(int xp, int yp) {
		
		// The pixel position follows the same row formula as the field tiles, and xStart and
		// yStart anchor the sideways roll in DrawItems. The sprite is the 40-pixel column type*40
		// of imgItems, with its origin centred for rotation.
		obj = new GameObject();
		obj.name = "imgItems"+n;
		obj.width = cellSize; obj.height = cellSize;
		obj.size = cellSize;
		obj.x = sx+xp*cellSize;
		obj.y = H-(sy+cellSize+yp*cellSize);
		obj.xStart = obj.x;
		obj.yStart = obj.y;
		obj.xp = (int)((obj.x-sx)/obj.size);
		obj.yp = (int)((H-(obj.y+sy+cellSize))/obj.size);
		obj.cell = mapWidth*yp+xp; 
		obj.type = mas.get(mapWidth*yp+xp);
		obj.my = 0;		
		obj.speed = 4;
		obj.dx = 0;
		obj.dy = 0; 
		obj.angle = 0;
		obj.drop = false;
		obj.dropSide = false;
		// The type comes from the tile that InitField stored for this cell, which holds the same
		// code as mas at load time.
		obj.type = masField.get(obj.cell).type; //stone or diamond
		
		if(obj.type==4) itemsLeft++;
		
		rect = new TextureRegion(imgItems, obj.type*40, 0, 40, 40);
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width); obj.img.setHeight(obj.height);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);
		obj.img.setOriginX(obj.img.getWidth()/2f);
		obj.img.setOriginY(obj.img.getHeight()/2f);
		grpField.addActor(obj.img);		
		
		masItems.add(obj);

	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void AddTextScore(GameObject obj) {
		
		// The label is placed from the objItem field, which DrawItems sets to the collected
		// diamond before the call, half a cell right of its left edge and one cell up. It shows
		// level*10, the amount added to the score.
		objTextScore = new GameObject();
		objTextScore.x = objItem.x+objItem.width/2f;
		objTextScore.y = objItem.y+cellSize; 
		objTextScore.count = 0;
		str = Integer.toString(level*10);
		objTextScore.lbl = new Label(str, lblStyle);
		objTextScore.lbl.setX(objTextScore.x);
		objTextScore.lbl.setY(objTextScore.y);
		objTextScore.count = 0;
		objTextScore.lbl.setTouchable(Touchable.disabled);
		grpField.addActor(objTextScore.lbl);		
		
		masTextScore.add(objTextScore); //add new score text
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------------
	
	public int GetItemID(int cell) {
		
		// A linear search for the item whose cell matches. When none matches, the result is 0, the
		// index of the first item.
		int id = 0;
		
		for(int i=0; i<masItems.size; i++) {
			obj = masItems.get(i);
			if(obj.cell==cell) {
				id = i;
			    break;
			}
		}

		return id;
		
	}

	//------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitMan() {

		// objMan is reused across levels, so its fields are reset here; the first frame comes from
		// row 192 of imgMan, the facing-down row. The man goes in grpGame, which does not scroll,
		// so his pixel position is a screen position.
		objMan.name = "imgMan";
		objMan.x = sx;
		objMan.y = H-2*sy;
		objMan.size = cellSize;
		objMan.width = cellSize; objMan.height = cellSize;
		objMan.speed = 8;
		objMan.frame = 0; objMan.frames = 10;
		objMan.move = false;
		objMan.drop = false;
		objMan.right = true;
		objMan.dir = "";
		objMan.turn = "down";
		objMan.killed = false;
		rect = new TextureRegion(imgMan, 0, 192, 64, 64);
		objMan.img = new Image(rect);
		objMan.img.setName(objMan.name);
		objMan.img.setWidth(objMan.width); objMan.img.setHeight(objMan.height);
		objMan.img.setX(objMan.x);
		objMan.img.setY(objMan.y);
		grpGame.addActor(objMan.img);

	}

	//----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitExit() {

		// The exit occupies the bottom-right map cell. It is not added to the stage until
		// CheckMoveEnd finds no diamonds left.
		objExit = new GameObject();
		objExit.name = "imgExit";
		objExit.size = cellSize;
		objExit.width = cellSize; objExit.height = cellSize;
		objExit.x = sx+(mapWidth-1)*cellSize;
		objExit.y = H-(sy+mapHeight*cellSize);
		objExit.frame = 0; objExit.frames = 10;
		objExit.visible = false;
		rect = new TextureRegion(imgExit, 0, 0, 64, 64);
		objExit.img = new Image(rect);
		objExit.img.setName(objExit.name);
		objExit.img.setWidth(objExit.width); objExit.img.setHeight(objExit.height);
		objExit.img.setX(objExit.x);
		objExit.img.setY(objExit.y);		

	}

	//------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void InitMonsters() {
		
		// Codes 5 to 8 give monster types 0 to 3, and the cell is rewritten to 1 so the start
		// position counts as open floor. n counts every cell scanned, so a monster's name carries
		// its cell index.
		n = 0;
		
		for(int y=0; y<mapHeight; y++) {
			for(int x=0; x<mapWidth; x++) {
				if(mas.get(mapWidth*y+x)>4 && mas.get(mapWidth*y+x)<9) { 
					objMonster = new GameObject();
					objMonster.name = "imgMonster"+n;
					objMonster.size = cellSize;
					objMonster.width = cellSize; objMonster.height = cellSize;
					objMonster.x = sx+x*cellSize;
					objMonster.y = H-(sy+cellSize+y*cellSize);
					objMonster.xStart = objMonster.x;
					objMonster.yStart = objMonster.y;
					objMonster.xp = (int)((objMonster.x-sx)/objMonster.size);
					objMonster.yp = (int)((objMonster.y-sy)/objMonster.size);
					objMonster.cell = mapWidth*y+x; 
					objMonster.type = mas.get(mapWidth*y+x)-5; //type = 0-CCW, 1-CW, 2-Wanderer, 3-Pursuer
					objMonster.speed = 4;
					objMonster.dx = 0;
					objMonster.dy = 0; 
					objMonster.angle = 0;
					objMonster.frame = 0; objMonster.frames = 10;
					objMonster.way = 0;
					objMonster.countMove = 0;
					// With cellSize 40 and speed 4, a monster step lasts 10 frames.
					objMonster.countMoveMax = (int)(cellSize/objMonster.speed);
					objMonster.countTimeAwake = 0;
					objMonster.stepCount = 0;
					objMonster.stepCountMan = 0;
					objMonster.move = false;
					objMonster.active = false;
					objMonster.awaken = false;
					if(objMonster.type==0) objMonster.dir = "left";					
					if(objMonster.type==1) objMonster.dir = "right";					
					if(objMonster.type==2) objMonster.dir = "left";					
					if(objMonster.type==3) objMonster.dir = "left";					
					objMonster.step.clear();
					// The step list has one slot per map cell and holds the cells a type-3 monster
					// will follow.
					for (int i=0; i<mapWidth*mapHeight; i++) objMonster.step.add(0);
					if(objMonster.type==0) rect = new TextureRegion(imgMonsterCCW, 0, 0, 64, 64);
					if(objMonster.type==1) rect = new TextureRegion(imgMonsterCW, 0, 0, 64, 64);
					if(objMonster.type==2) rect = new TextureRegion(imgMonsterWanderer, 0, 0, 64, 64);
					if(objMonster.type==3) rect = new TextureRegion(imgMonsterPursuer, 0, 0, 64, 64);
					objMonster.img = new Image(rect);
					objMonster.img.setName(objMonster.name);
					objMonster.img.setWidth(objMonster.width); objMonster.img.setHeight(objMonster.height);
					objMonster.img.setX(objMonster.x);
					objMonster.img.setY(objMonster.y);		
					grpField.addActor(objMonster.img);		
					masMonsters.add(objMonster);
					mas.set(mapWidth*y+x, 1);
				}
				n++;
			}
		}

	}

	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void InitMiniMap() {
		
		// Mini-map cells are 3*ss/1.25 pixels, 4.8 with ss = 2, so the 32 by 32 map fills about
		// 154 pixels in the top-right corner.
		cellSizeMap = (float) (3*ss/1.25);
		
		img = new Image(imgBGMiniMap);
		img.setWidth(mapWidth*cellSizeMap);
		img.setHeight(mapHeight*cellSizeMap);
		img.setX(W-img.getWidth());
		img.setY(H-img.getHeight());
		grpControls.addActor(img);
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------

	public void UpdateField() {
		
		for(int y=0; y<fh; y++) {		
			for(int x=0; x<fw; x++) {
			
				UpdateCell(fw*y+x);
				
			}
		}
		
	}

	//----------------------------------------------------------------------------------------------------------------------------------

	public void UpdateCell(int cell) {
	
		// Digs out a cell: its code becomes 1 and its ground tile is taken off the stage. DrawMan
		// calls this when the man stands on a code-0 cell.
		mas.set(cell, 1);

		objField = masField.get(cell); 
		objField.type = mas.get(cell);		
		objField.visible = false;
		grpField.removeActor(objField.img);		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawItems() {
	
		for(int i=masItems.size-1; i>=0; i--) { //reverse order, items may be removed
			objItem = masItems.get(i);

			// Cells are recomputed from pixel positions each tick; truncation keeps a falling item
			// in its upper cell until it has moved a full cell down.
			objItem.xp = (int)((objItem.x-sx)/cellSize);
			objItem.yp = (int)((H-(objItem.y+sy+cellSize))/cellSize);
			objItem.cell = objItem.yp*mapWidth + objItem.xp;
			
			// Only resting items that are not being pushed are tested for a new fall.
			if(!objItem.drop && !objItem.move) CheckDrop(objItem, i); //check if this stone should drop
			
			if(objItem.drop) {
				// The sideways roll follows a quarter circle of radius cellSize. At angle 0, dx
				// and dy are 0; at 90, cos(180°) = -1 gives dx = -cellSize to the left or
				// +cellSize to the right, and dy = -cellSize. The angle rises 3 degrees a tick, 31
				// ticks in all, then dropSide clears and the item falls straight from the lower
				// cell.
				if(objItem.dropSide) {		
					if(objItem.dir == "left") objItem.dx = (int) (cellSize * Math.cos((objItem.angle + 90) * Math.PI / 180));
					if(objItem.dir == "right") objItem.dx = -(int) (cellSize * Math.cos((objItem.angle + 90) * Math.PI / 180));
					objItem.dy = (int) (cellSize * Math.sin((objItem.angle + 90) * Math.PI / 180) - (cellSize));
					objItem.x = objItem.xStart + objItem.dx;
					objItem.y = objItem.yStart + objItem.dy;
					objItem.img.setX(objItem.x);
					objItem.img.setY(objItem.y);
					if(objItem.angle<90) objItem.angle += 3; else { objItem.angle = 0; objItem.dropSide = false; }
				}
				else {
					// A straight fall moves the item's speed of 4 pixels a tick while the cell
					// below is empty, then StopItem snaps it to the grid; the bottom row also
					// stops it.
					if(objItem.yp < mapHeight-1) {
						if(mas.get(objItem.cell+mapWidth)==1) {
							objItem.y -= objItem.speed;
							objItem.img.setY(objItem.y);															
						}
						else StopItem(objItem);
					} else StopItem(objItem);
				}
				// A falling item one cell above the man kills him; DrawMan handles the death at
				// the start of the next tick.
				if(objItem.cell==objMan.cell-mapWidth) {
					if(soundPlay) SoundManDeath.play();
					objMan.killed = true;
				}
			}
			
			// A diamond in the man's cell is collected for level*10 points, 30 on level 3. Its
			// cell is set to 0, which the next DrawMan call at a cell edge digs to 1.
			if(objItem.type==4 && objItem.cell==objMan.cell ) { //collect diamond
				if(soundPlay) SoundCollect.play();
				itemsLeft--;
				score = score+level*10;
				mas.set(objItem.cell, 0);
				AddTextScore(objItem);
				grpField.removeActor(objItem.img);				
				masItems.removeIndex(i);
			}
		}
		
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	
	public void StopItem(GameObject obj) {
		
		// Snaps the item to the cell its position has reached and resets the roll anchors. It then
		// writes the item's code back into mas so other pieces see the cell as occupied, and plays
		// the stone or diamond landing sound.
		obj.xp = (int)((obj.x-sx)/cellSize);
		obj.yp = (int)((H-(obj.y+sy+cellSize))/cellSize);
		obj.cell = obj.yp*mapWidth + obj.xp;	
		obj.x = sx+obj.xp*cellSize;
		obj.y = H-(sy+cellSize+obj.yp*cellSize);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);
		obj.xStart = obj.x;
		obj.yStart = obj.y;
		obj.countMove = 0;
		obj.drop = false;
		mas.set(obj.cell, obj.type);
		if(soundPlay) {
			if(obj.type==3) SoundDropStone.play();
			if(obj.type==4) SoundDropDiamond.play();
		}
		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawMiniMap() {
		
		// The markers are rebuilt from scratch on each tick. Rows are flipped so map row yp sits
		// at height - (yp+1) cells, and the man's marker adds the scroll offset to his screen
		// cell. The 16-pixel columns 0, 16, 32 and 48 of imgItemsMap are the diamond, man, exit
		// and monster markers.
		grpMap.clear();
		
		grpMap.setWidth(mapWidth*cellSizeMap);
		grpMap.setHeight(mapHeight*cellSizeMap);
		grpMap.setX(W-grpMap.getWidth());
		grpMap.setY(H-grpMap.getHeight());
		
		n = 0;
		
		for(int i=0; i<masItems.size; i++) {
			objItem = masItems.get(i);
			
			if(objItem.type==4) {
				rect = new TextureRegion(imgItemsMap, 0, 0, 16, 16);
				img = new Image(rect);
				img.setName("imgMapItem"+n);
				img.setWidth(cellSizeMap);
				img.setHeight(cellSizeMap);
				img.setX(objItem.xp*cellSizeMap);
				img.setY(grpMap.getHeight()-(objItem.yp+1)*cellSizeMap);
				grpMap.addActor(img);		
			}
			n++;
		}

		rect = new TextureRegion(imgItemsMap, 16, 0, 16, 16);
		img = new Image(rect);
		img.setName("imgMapMan"+n);
		img.setWidth(cellSizeMap);
		img.setHeight(cellSizeMap);
		img.setX((objMan.xp+ScrollingX)*cellSizeMap);
		img.setY(grpMap.getHeight()-(objMan.yp+1+ScrollingY)*cellSizeMap);
		grpMap.addActor(img);		

		if(objExit.visible) {
			rect = new TextureRegion(imgItemsMap, 32, 0, 16, 16);
			img = new Image(rect);
			img.setName("imgMapExit"+n);
			img.setWidth(cellSizeMap);
			img.setHeight(cellSizeMap);
			img.setX((mapWidth-1)*cellSizeMap);
			img.setY(grpMap.getHeight()-mapHeight*cellSizeMap);
			grpMap.addActor(img);		
		}

		for(int i=0; i<masMonsters.size; i++) {
			objMonster = masMonsters.get(i);

			rect = new TextureRegion(imgItemsMap, 48, 0, 16, 16);
			img = new Image(rect);
			img.setName("imgMapMonster"+n);
			img.setWidth(cellSizeMap);
			img.setHeight(cellSizeMap);
			img.setX(objMonster.xp*cellSizeMap);
			img.setY(grpMap.getHeight()-(objMonster.yp+1)*cellSizeMap);
			grpMap.addActor(img);
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void CheckDrop(GameObject objItem, int id) { 
		
		// Only stones and diamonds above the bottom row can start falling.
		if(objItem.yp<mapHeight-1 && (objItem.type == 3 || objItem.type == 4)) {
			
			if(mas.get(objItem.cell+mapWidth)==1) {
				// An empty cell below starts a fall unless the man is in it. The next two checks
				// also hold the item back while the man is moving into that cell from the left or
				// right.
				if(objItem.cell+mapWidth != objMan.cell) objItem.drop = true; //start falling down				
				
				if(objItem.cell+mapWidth-1 == objMan.cell && objMan.move && objMan.dir == "right") objItem.drop = false;
				if(objItem.cell+mapWidth+1 == objMan.cell && objMan.move && objMan.dir == "left") objItem.drop = false;							
			}						
			
			// An item resting on a block, stone or diamond may roll off to a side where both that
			// cell and the one beneath it are empty and free of the man. CheckDropNear can veto
			// the roll first when another falling item is close. If both sides qualify, the
			// right-hand check runs last and wins.
			if(mas.get(objItem.cell+mapWidth)==2 || mas.get(objItem.cell+mapWidth)==3
					|| mas.get(objItem.cell+mapWidth)==4) {
				
				if(!CheckDropNear(objItem, id, objItem.cell)) {
					
					if(objItem.xp>0 && mas.get(objItem.cell-1)==1 && mas.get(objItem.cell+mapWidth-1)==1 && objItem.cell-1 != objMan.cell
							&& objItem.xp<=mapWidth-1 && objItem.cell+mapWidth-1 != objMan.cell) {
						objItem.drop = true; objItem.dropSide = true; objItem.dir="left";
					}
					
					if(objItem.xp<mapWidth-1 && mas.get(objItem.cell+1)==1 && mas.get(objItem.cell+mapWidth+1)==1 && objItem.cell+1 != objMan.cell
							&& objItem.xp>=0 && objItem.cell+mapWidth+1 != objMan.cell) {
						objItem.drop = true; objItem.dropSide = true; objItem.dir="right";
					}
					
				}
				
			}
		}

		// A starting item frees its cell in mas at once, so pieces checked later in the same tick
		// see the gap.
		if(objItem.drop) mas.set(objItem.cell, 1);
		
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public boolean CheckDropNear(GameObject objItem, int id, int cell) {

		// Returns true when another falling item is up to two columns away in the same row, or up
		// to two columns either side of the cells directly above and below: fourteen positions in
		// all.
		boolean result = false;
		
		for(int i=masItems.size-1; i>=0; i--) {
			if(i!=id) {
				objItemTemp = masItems.get(i);
				if(!objItemTemp.drop) continue;
				
				if(objItemTemp.cell==cell-1) {
					result = true;
				}								

				if(objItemTemp.cell==cell-2) {
					result = true;
				}								
				
				if(objItemTemp.cell==cell+1) {
					result = true;
				}								

				if(objItemTemp.cell==cell+2) {
					result = true;
				}								
				
				if(objItemTemp.cell==cell-mapWidth) {
					result = true;
				}
		
				if(objItemTemp.cell==cell-mapWidth-1) {
					result = true;
				}
				
				if(objItemTemp.cell==cell-mapWidth-2) {
					result = true;
				}
				
				if(objItemTemp.cell==cell-mapWidth+1) {
					result = true;
				}
				
				if(objItemTemp.cell==cell-mapWidth+2) {
					result = true;
				}						

				if(objItemTemp.cell==mapWidth+cell) {
					result = true;
				}
				
				if(objItemTemp.cell==mapWidth+cell-1) {
					result = true;
				}
				
				if(objItemTemp.cell==mapWidth+cell-2) {
					result = true;
				}
				
				if(objItemTemp.cell==mapWidth+cell+1) {
					result = true;
				}
				
				if(objItemTemp.cell==mapWidth+cell+2) {
					result = true;
				}						
			}
		}

		return result;
		
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------
	
	public boolean CheckHitItems(GameObject objItem, int id) {
		
		// Returns true when objItem overlaps another falling item, as judged by
		// GameObject.hitTestObject; the item at index id is skipped so it is not tested against
		// itself.
		boolean result = false;
		
		for(int i=masItems.size-1; i>=0; i--) {
			if(i!=id) {
				objItemTemp = masItems.get(i);
				if(!objItemTemp.drop) continue;
				
				if(objItem.hitTestObject(objItemTemp)) {
					result = true;
				}
			}
		}

		return result;
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawMan() {

		// The man lives in the fixed grpGame, so these are his screen column and row, rounded by
		// half a cell; adding the scroll offsets gives his map cell. For column 11, row 4 with
		// ScrollingX 3 and ScrollingY 2, the cell is (4+2)*32 + 11+3 = 206.
		objMan.xp = (int)((objMan.x-sx+objMan.size/2f)/cellSize);
		objMan.yp = (int)((H-(objMan.y+sy+objMan.size/2f))/cellSize);

		objMan.cell = (objMan.yp+ScrollingY)*mapWidth+objMan.xp+ScrollingX;

		// New steps start, and digging happens, only on cell edges, when no step is in progress.
		if(countMove == 0) {
			
			CheckMoveStart();
			
			if(objMan.cell>=0 && objMan.cell<mas.size && mas.get(objMan.cell)==0) UpdateCell(objMan.cell);	

		}

		// A step runs countMoveMax frames of speed pixels each, exactly one cell. While scrolling,
		// the man stays put and grpField moves the other way. A pushed stone lives in grpField and
		// is moved by the same amount.
		if(objMan.move) {
			
			if(countMove < countMoveMax) {
				
				countMove++;
				if(scroll) {
					if(scrollDir=="left") grpField.setX(grpField.getX()-objMan.speed);
					if(scrollDir=="right") grpField.setX(grpField.getX()+objMan.speed);
					if(scrollDir=="up") grpField.setY(grpField.getY()+objMan.speed);
					if(scrollDir=="down") grpField.setY(grpField.getY()-objMan.speed);
					if(left && moveItem) {
						objItemMove.x -= objMan.speed; 
						objItemMove.img.setX(objItemMove.x);
					}
					if(right && moveItem) {
						objItemMove.x += objMan.speed; 
						objItemMove.img.setX(objItemMove.x);
					}
				} else {
					if(left) {
						objMan.x -= objMan.speed;
						if(moveItem) {
							objItemMove.x -= objMan.speed;
							objItemMove.img.setX(objItemMove.x);
						}
					}
					if(right) {
						objMan.x += objMan.speed;
						if(moveItem) {
							objItemMove.x += objMan.speed;
							objItemMove.img.setX(objItemMove.x);
						}
					}
					if(up) objMan.y += objMan.speed;
					if(down) objMan.y -= objMan.speed;
				}
								
			}

			// Once the step's frames are used up, the counter restarts and CheckMoveEnd settles
			// the new cell.
			if(countMove == countMoveMax) { 
				
				countMove = 0;  
				CheckMoveEnd();			
				
			}
			
		}
		
		// Sprite rows in imgMan are 0, 64, 128 and 192 for left, right, up and down, and the
		// column is the animation frame.
		if(!objMan.move && !objMan.animation) {
			if(objMan.turn == "left") rect = new TextureRegion(imgMan, objMan.frame*64, 0, 64, 64); 
			if(objMan.turn == "right") rect = new TextureRegion(imgMan, objMan.frame*64, 64, 64, 64); 
			if(objMan.turn == "up") rect = new TextureRegion(imgMan, objMan.frame*64, 128, 64, 64); 
			if(objMan.turn == "down") rect = new TextureRegion(imgMan, objMan.frame*64, 192, 64, 64); 
		}
		
		if(objMan.move || objMan.animation) {
			if(objMan.turn == "left") rect = new TextureRegion(imgMan, objMan.frame*64, 0, 64, 64); 
			if(objMan.turn == "right") rect = new TextureRegion(imgMan, objMan.frame*64, 64, 64, 64); 
			if(objMan.turn == "up") rect = new TextureRegion(imgMan, objMan.frame*64, 128, 64, 64); 
			if(objMan.turn == "down") rect = new TextureRegion(imgMan, objMan.frame*64, 192, 64, 64); 
		}
		
		// The image and position are refreshed only while a step runs, so a standing man keeps his
		// last frame.
		if(objMan.move) {
			Animate(objMan, 3); 
			objMan.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
			
			objMan.img.setX(objMan.x);
			objMan.img.setY(objMan.y);
			
		}
		
		// Lives count down to 0 before the game ends, so starting from 3 lives a game allows four
		// deaths; each earlier death restarts the level and the last shows the lose splash.
		if(objMan.killed) {
			// DrawMonsters and DrawItems set killed after DrawMan in a tick, so a death takes
			// effect on the following tick.
			objMan.killed = false;
			if(soundPlay) SoundManDeath.play();			
			if(lives==0) ShowSplash("lose");
			else { lives--; InitScreen(); }
		}		

		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public void CheckMoveStart() {
		
		// Called at a cell edge. dir is set while an arrow is held and cleared on release, so with
		// dir empty no step starts. Moving into code 2 or 3 is refused, while ground, empty cells
		// and diamonds can be entered.
		objMan.move = false;
		objMan.animation = false;
		
		if(objMan.dir=="left") {
			if(objMan.xp>0) {
				if(mas.get(objMan.cell-1)!=2 && mas.get(objMan.cell-1)!=3) { 
					ClearMoves(); left = true; objMan.move = true; 
				} 
				
				// A stone can be pushed when the cell beyond it is empty and in the same row; cell
				// % mapWidth > 1 keeps cell-2 from wrapping to the previous row. The stone's cell
				// is marked 0 during the step, with its code kept in cellType for CheckMoveEnd.
				if(mas.get(objMan.cell-1)==3 && objMan.cell%mapWidth>1 && mas.get(objMan.cell-2)==1) { //side check
					ClearMoves(); left = true; objMan.move = true; moveItem = true;
					objItemMove = masItems.get(GetItemID(objMan.cell-1)); objItemMove.move = true;
					cellType = mas.get(objMan.cell-1);
					mas.set(objMan.cell-1, 0); 
				}
			}

			// At the middle visible column, with room to scroll, the field scrolls instead of the
			// man moving. scrollDir right means grpField moves right and reveals the columns to
			// the left.
			if(objMan.xp==fw/2 && ScrollingX>0) {
				if(mas.get(objMan.cell-1)!=2 && mas.get(objMan.cell-1)!=3) { 
					scrollDir="right"; scroll = true;
				}
				
				if(mas.get(objMan.cell-1)==3 && mas.get(objMan.cell-2)==1) { //side check
					scroll = true;
					objItemMove = masItems.get(GetItemID(objMan.cell-1)); objItemMove.move = true;
					cellType = mas.get(objMan.cell-1);
					mas.set(objMan.cell-1, 0); 
				}				
			}
		}
		
		if(objMan.dir=="right") {
			// The man may not step past the last visible column, fw-1.
			if(objMan.xp<fw-1) {
				if(mas.get(objMan.cell+1)!=2 && mas.get(objMan.cell+1)!=3) { 
					ClearMoves(); right = true; objMan.move = true; 
				}
				
				// Pushing right mirrors pushing left; mapWidth-2 keeps cell+2 in the same row.
				if(mas.get(objMan.cell+1)==3 && objMan.cell%mapWidth<mapWidth-2 && mas.get(objMan.cell+2)==1) { //side check
					ClearMoves(); right = true; objMan.move = true; moveItem = true;
					objItemMove = masItems.get(GetItemID(objMan.cell+1)); objItemMove.move = true;
					cellType = mas.get(objMan.cell+1);
					mas.set(objMan.cell+1, 0); 
				} 

			}

			// ScrollingX stops at mapWidth-fw, 10 for a 22-column view, so the right map edge
			// lines up with the screen.
			if(objMan.xp==fw/2 && ScrollingX<mapWidth-fw) {
				if(mas.get(objMan.cell+1)!=2 && mas.get(objMan.cell+1)!=3) { 
					scrollDir="left"; scroll = true;
				}
				
				if(mas.get(objMan.cell+1)==3 && mas.get(objMan.cell+2)==1) { //side check
					scroll = true;
				}
			}
		}

		// Vertical steps do not push stones. Rows scroll around the middle visible row fh/2 = 4,
		// and ScrollingY is limited to mapHeight-fh = 23.
		if(objMan.dir=="up") {
			if(objMan.yp>0 && mas.get(objMan.cell-mapWidth)!=2 && mas.get(objMan.cell-mapWidth)!=3) { 
				ClearMoves(); up = true; objMan.move = true; 
			}
						
			if(objMan.yp==fh/2 && ScrollingY>0
					&& mas.get(objMan.cell-mapWidth)!=2 && mas.get(objMan.cell-mapWidth)!=3) {
				scrollDir="down"; scroll = true;
			}			
		}
		
		if(objMan.dir=="down") {
			if(objMan.yp<fh-1 && mas.get(objMan.cell+mapWidth)!=2 && mas.get(objMan.cell+mapWidth)!=3) { 
				ClearMoves(); down = true; objMan.move = true; 
			}
			
			if(objMan.yp==fh/2 && ScrollingY<mapHeight-fh
					&& mas.get(objMan.cell+mapWidth)!=2 && mas.get(objMan.cell+mapWidth)!=3) {
				scrollDir="up"; scroll = true;
			}			
		}
		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public void CheckMoveEnd() {
		
		// By now grpField has moved countMoveMax*speed pixels, one cell (5*8 = 40), so the scroll
		// offset changes by exactly one.
		if(scroll) { scroll = false;
			if(scrollDir=="left") ScrollingX++;
			if(scrollDir=="right") ScrollingX--;
			if(scrollDir=="up") ScrollingY++;
			if(scrollDir=="down") ScrollingY--;
		}												
		
		// Recomputing the cell after the scroll update keeps the screen position and the offset
		// consistent.
		objMan.xp = (int)((objMan.x-sx+objMan.size/2f)/cellSize); 
		objMan.yp = (int)((H-(objMan.y+sy+objMan.size/2f))/cellSize);
		objMan.cell = (objMan.yp+ScrollingY)*mapWidth+objMan.xp+ScrollingX;
		
		// The pushed stone's code goes into the cell beyond the man's new cell, on the side he
		// faces.
		if(moveItem) { 
			moveItem = false;
			if(objMan.turn == "left") mas.set(objMan.cell-1, cellType);
			if(objMan.turn == "right") mas.set(objMan.cell+1, cellType);
		}

		// Pushed items take their new position as the anchor for a later sideways roll.
		for(int i=masItems.size-1; i>=0; i--) {
			objItem = masItems.get(i);
			if(objItem.move) {
				objItem.xStart = objItem.x; objItem.yStart = objItem.y;
				objItem.move = false;
			}
		}
		
		// An active pursuer appends each cell the man finishes a move on to its step list; when
		// the list is full the last slot takes the newest cell.
		for(int i=0; i<masMonsters.size; i++) {
			objMonster = masMonsters.get(i);
			if(objMonster.type == 3 && objMonster.active) { 
				objMonster.step.set(objMonster.stepCountMan, objMan.cell);
				if(objMonster.stepCountMan<mapWidth*mapHeight-1) objMonster.stepCountMan++;
			}					
		}
				
		// The exit opens at the first step end with no diamonds left, and allCollect stops this
		// from repeating. A level without diamonds opens it after the first step.
		if(!allCollect && itemsLeft == 0) { 
			allCollect = true;
			objExit.visible = true;
			grpField.addActor(objExit.img);
			InitTextInfo();
			if(soundPlay) SoundExit.play();
		}	
		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------
	
	public void InitTextInfo() {
		
		// Shows the exit-open banner in the centre of the screen; DrawTextInfo then enlarges it
		// and removes it.
		showInfo = true;
		
		imgInfo = new Image(imgTextInfo);
		imgInfo.setWidth(256/ssm);
		imgInfo.setHeight(64/ssm);
		imgInfo.setX((W-imgInfo.getWidth())/2);
		imgInfo.setY((H-imgInfo.getHeight())/2);
		grpGame.addActor(imgInfo);

	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public void ClearMoves() {
		// Clears both sets of direction flags so that a new step has a single direction.
		left = false; right = false; up = false; down = false;
		objMan.left = false; objMan.right = false; objMan.up = false; objMan.down = false;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawMonsters() {
		
		for(int i=0; i<masMonsters.size; i++) {
			
			objMonster = masMonsters.get(i);	
			
			// Monsters are in grpField, so their cell comes straight from field coordinates, as
			// for items. Sharing the man's cell kills him, and a falling item directly above
			// crushes the monster, which is removed at the end of its update.
			objMonster.xp = (int)((objMonster.x-sx)/cellSize);
			objMonster.yp = (int)((H-(objMonster.y+sy+cellSize))/cellSize);
			objMonster.cell = objMonster.yp*mapWidth + objMonster.xp;	
			
			if(objMonster.cell==objMan.cell) {
				objMan.killed = true;
			}
						
			for(int k=0; k<masItems.size; k++) {
				objItem = masItems.get(k);
				if(objMonster.cell==objItem.cell+mapWidth && objItem.drop) {
					objMonster.killed = true;
				}
			}
			
			// Directions are chosen only on cell edges.
			if(objMonster.countMove == 0) {
		
				objMonster.move = false;
				// check lets one direction block run per tick, so a direction changed in one block
				// is not re-examined by the blocks after it.
				objMonster.check = false;
					
				// Type 0: heading left, it turns down when blocked or at the edge, but up when the
				// cell above is open. Heading right, it turns up when blocked and down when below
				// is open. Heading up, it turns left when blocked and right when the right cell is
				// open. Heading down, it turns right when blocked and left when the left cell is
				// open.
				if(objMonster.type == 0) {
					
					if(objMonster.dir == "left" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell-1>0 && mas.get(objMonster.cell-1)!=1) objMonster.dir = "down";
						if(objMonster.xp==0) objMonster.dir = "down";
						if(objMonster.cell-mapWidth>0 && mas.get(objMonster.cell-mapWidth)==1) objMonster.dir = "up";
					}

					if(objMonster.dir == "right" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell+1<mapWidth*mapHeight && mas.get(objMonster.cell+1)!=1) objMonster.dir = "up";
						if(objMonster.xp==mapWidth-1) objMonster.dir = "up";
						if(objMonster.cell+mapWidth<mapWidth*mapHeight && mas.get(objMonster.cell+mapWidth)==1) objMonster.dir = "down";
					}

					if(objMonster.dir == "up" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell-mapWidth>0 && mas.get(objMonster.cell-mapWidth)!=1) objMonster.dir = "left";
						if(objMonster.yp==0) objMonster.dir = "left";
						if(objMonster.cell+1>0 && objMonster.xp<mapWidth-1 && mas.get(objMonster.cell+1)==1) objMonster.dir = "right";
					}

					if(objMonster.dir == "down" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell+mapWidth<mapWidth*mapHeight && mas.get(objMonster.cell+mapWidth)!=1) objMonster.dir = "right";
						if(objMonster.yp==mapHeight-1) objMonster.dir = "right";
						if(objMonster.xp>0 && mas.get(objMonster.cell-1)==1) objMonster.dir = "left";
					}
					
				}

				// Type 1 mirrors type 0. Heading left, it turns up when blocked and down when
				// below is open. Right turns down, or up when above is open. Up turns right, or
				// left when that side is open. Down turns left, or right when that side is open.
				if(objMonster.type == 1) {
					
					if(objMonster.dir == "left" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell-1>0 && mas.get(objMonster.cell-1)!=1) objMonster.dir = "up";
						if(objMonster.xp==0) objMonster.dir = "up";
						if(objMonster.cell+mapWidth<mapWidth*mapHeight && mas.get(objMonster.cell+mapWidth)==1) objMonster.dir = "down";
					}

					if(objMonster.dir == "right" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell+1<mapWidth*mapHeight && mas.get(objMonster.cell+1)!=1) objMonster.dir = "down";
						if(objMonster.xp==mapWidth-1) objMonster.dir = "down";
						if(objMonster.cell-mapWidth>0 && mas.get(objMonster.cell-mapWidth)==1) objMonster.dir = "up";
					}

					if(objMonster.dir == "up" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell-mapWidth>0 && mas.get(objMonster.cell-mapWidth)!=1) objMonster.dir = "right";
						if(objMonster.yp==0) objMonster.dir = "right";
						if(objMonster.cell-1>0 && objMonster.xp>0 && mas.get(objMonster.cell-1)==1) objMonster.dir = "left";
					}

					if(objMonster.dir == "down" && !objMonster.check) {
						objMonster.check = true;
						if(objMonster.cell+mapWidth<mapWidth*mapHeight && mas.get(objMonster.cell+mapWidth)!=1) objMonster.dir = "left";
						if(objMonster.yp==mapHeight-1) objMonster.dir = "left";
						if(objMonster.xp<mapWidth-1 && mas.get(objMonster.cell+1)==1) objMonster.dir = "right";
					}
					
				}
				
				// Type 2 draws a random direction when way is 0; way counts 0 to 6 and wraps, so a
				// new direction is drawn every seventh decision. It steps only when that neighbour
				// is empty, and otherwise waits.
				if(objMonster.type == 2) {
					
					if(objMonster.way==0) rnd = (int)(Math.random()*4);
					if(objMonster.way>5) objMonster.way=0; else objMonster.way++;
					
					if(objMonster.xp>0 && rnd==0 && mas.get(objMonster.cell-1)==1) { objMonster.dir = "left"; objMonster.move = true; }
					if(objMonster.xp<mapWidth-1 && rnd==1 && mas.get(objMonster.cell+1)==1) { objMonster.dir = "right"; objMonster.move = true; }						
					if(objMonster.yp>0 && rnd==2 && mas.get(objMonster.cell-mapWidth)==1) { objMonster.dir = "up"; objMonster.move = true; }
					if(objMonster.yp<mapHeight-1 && rnd==3 && mas.get(objMonster.cell+mapWidth)==1) { objMonster.dir = "down"; objMonster.move = true; }						
					
				}	
				
				if(objMonster.type == 3) {
					
					// Type 3 becomes active when the man stands next to it, a cell difference of 1
					// or mapWidth. Active monsters record the man's cells, and CountTimeMonsters
					// sets awaken one to two seconds later.
					if(!objMonster.awaken) {
						if(Math.abs(objMonster.cell-objMan.cell)==1 || Math.abs(objMonster.cell-objMan.cell)==mapWidth) {
							objMonster.active = true;
							objMonster.step.set(objMonster.stepCountMan, objMan.cell);
							objMonster.stepCountMan++;
						}
					}
					
					if(objMonster.awaken) {
						//follow the recorded steps of the man
						cell = objMonster.step.get(objMonster.stepCount);						
						
						// Once awake, it moves toward the next recorded cell when that cell is an
						// orthogonal neighbour and empty. If that cell is occupied, the trail is
						// wiped and the monster goes back to waiting.
						if(objMonster.cell==cell+1) {
							if(mas.get(cell)!=1) { 
								for(k=0; k<mapWidth*mapHeight; k++) {
									objMonster.step.set(k, 0);
								}
								objMonster.stepCount = 0;
								objMonster.stepCountMan = 0;
								objMonster.active = false;
								objMonster.awaken = false;
							} 
							else {
								objMonster.dir = "left";
								objMonster.move = true;
							}
						}
						if(objMonster.cell==cell-1) {
							if(mas.get(cell)!=1) { 
								for(k=0; k<mapWidth*mapHeight; k++) {
									objMonster.step.set(k, 0);
								}
								objMonster.stepCount = 0;
								objMonster.stepCountMan = 0;
								objMonster.active = false;
								objMonster.awaken = false;
							} 
							else {
								objMonster.dir = "right";
								objMonster.move = true;
							}
						}						
						if(objMonster.cell==cell+mapWidth) {
							if(mas.get(cell)!=1) { 
								for(k=0; k<mapWidth*mapHeight; k++) {
									objMonster.step.set(k, 0);
								}
								objMonster.stepCount = 0;
								objMonster.stepCountMan = 0;
								objMonster.active = false;
								objMonster.awaken = false;
							} 
							else {
								objMonster.dir = "up";
								objMonster.move = true;
							}
						}						
						if(objMonster.cell==cell-mapWidth) {
							if(mas.get(cell)!=1) { 
								for(k=0; k<mapWidth*mapHeight; k++) {
									objMonster.step.set(k, 0);
								}
								objMonster.stepCount = 0;
								objMonster.stepCountMan = 0;
								objMonster.active = false;
								objMonster.awaken = false;
							} 
							else {
								objMonster.dir = "down";
								objMonster.move = true;
							}
						}						
						
						// stepCount advances on each decision, so a recorded cell that is not a
						// neighbour is passed over; reaching the end of the list also wipes the
						// trail.
						if(objMonster.stepCount >= (mapWidth*mapHeight)-1) {
							for(k=0; k<mapWidth*mapHeight; k++) {
								objMonster.step.set(k, 0);
							}
							objMonster.stepCount = 0;
							objMonster.stepCountMan = 0;
							objMonster.active = false;
							objMonster.awaken = false;
						}
						else objMonster.stepCount++;
					}
					
				}					
				
				// Types 0 and 1 step only when the cell in their chosen direction is empty.
				if(objMonster.type == 0 || objMonster.type == 1) {
				
					if(objMonster.xp>0 && objMonster.dir == "left" && mas.get(objMonster.cell-1)==1) objMonster.move = true;
					if(objMonster.xp<mapWidth-1 && objMonster.dir == "right" && mas.get(objMonster.cell+1)==1) objMonster.move = true;
					if(objMonster.yp>0 && objMonster.dir == "up" && mas.get(objMonster.cell-mapWidth)==1) objMonster.move = true;
					if(objMonster.yp<mapHeight-1 && objMonster.dir == "down" && mas.get(objMonster.cell+mapWidth)==1) objMonster.move = true;
				
				}
			
			}
				
				// A monster step lasts countMoveMax frames of speed pixels, exactly one cell.
				if(objMonster.move) {
					if(objMonster.countMove < objMonster.countMoveMax) {
						objMonster.countMove++;
						if(objMonster.dir == "left") objMonster.x -= objMonster.speed;
						if(objMonster.dir == "right") objMonster.x += objMonster.speed;
						if(objMonster.dir == "up") objMonster.y += objMonster.speed;
						if(objMonster.dir == "down") objMonster.y -= objMonster.speed;						
					}						

					if(objMonster.countMove == objMonster.countMoveMax) { 
						objMonster.countMove = 0;  
					}						
				}

				// Monster textures share the man's row layout: left, right, up and down at 0, 64,
				// 128 and 192.
				if(objMonster.dir == "left") {
					if(objMonster.type == 0) rect = new TextureRegion(imgMonsterCCW, objMonster.frame*64, 0, 64, 64); 
					if(objMonster.type == 1) rect = new TextureRegion(imgMonsterCW, objMonster.frame*64, 0, 64, 64); 
					if(objMonster.type == 2) rect = new TextureRegion(imgMonsterWanderer, objMonster.frame*64, 0, 64, 64); 
					if(objMonster.type == 3) rect = new TextureRegion(imgMonsterPursuer, objMonster.frame*64, 0, 64, 64); 
				}				

				if(objMonster.dir == "right") {
					if(objMonster.type == 0) rect = new TextureRegion(imgMonsterCCW, objMonster.frame*64, 64, 64, 64); 
					if(objMonster.type == 1) rect = new TextureRegion(imgMonsterCW, objMonster.frame*64, 64, 64, 64); 
					if(objMonster.type == 2) rect = new TextureRegion(imgMonsterWanderer, objMonster.frame*64, 64, 64, 64); 
					if(objMonster.type == 3) rect = new TextureRegion(imgMonsterPursuer, objMonster.frame*64, 64, 64, 64); 
				}				
				
				if(objMonster.dir == "up") {
					if(objMonster.type == 0) rect = new TextureRegion(imgMonsterCCW, objMonster.frame*64, 128, 64, 64); 
					if(objMonster.type == 1) rect = new TextureRegion(imgMonsterCW, objMonster.frame*64, 128, 64, 64); 
					if(objMonster.type == 2) rect = new TextureRegion(imgMonsterWanderer, objMonster.frame*64, 128, 64, 64); 
					if(objMonster.type == 3) rect = new TextureRegion(imgMonsterPursuer, objMonster.frame*64, 128, 64, 64); 
				}				
				
				if(objMonster.dir == "down") {
					if(objMonster.type == 0) rect = new TextureRegion(imgMonsterCCW, objMonster.frame*64, 192, 64, 64); 
					if(objMonster.type == 1) rect = new TextureRegion(imgMonsterCW, objMonster.frame*64, 192, 64, 64); 
					if(objMonster.type == 2) rect = new TextureRegion(imgMonsterWanderer, objMonster.frame*64, 192, 64, 64); 
					if(objMonster.type == 3) rect = new TextureRegion(imgMonsterPursuer, objMonster.frame*64, 192, 64, 64); 
				}						

				// The animation runs whether or not the monster moves.
				Animate(objMonster, 3); 
				objMonster.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));

				objMonster.img.setX(objMonster.x);
				objMonster.img.setY(objMonster.y);		

								
				if(objMonster.killed) { //monster crushed
					if(soundPlay) {
						SoundDropStone.play();
						SoundMonsterDeath.play();
					}
					grpField.removeActor(objMonster.img);
					// i-- makes the loop revisit the index that now holds the next monster.
					masMonsters.removeIndex(i--);				
				}								
			
		}
		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawExit() {

		// After the last diamond the exit animates. Reaching the last map cell, the bottom-right
		// one where the exit stands, wins the level through ShowSplash, which pauses the game so
		// the next tick does not repeat it.
		if(allCollect) {
			if(objMan.cell==(mapWidth*mapHeight)-1) { //win game
				ShowSplash("win");
			}

			Animate(objExit, 3); 
			rect = new TextureRegion(imgExit, objExit.frame*64, 0, 64, 64);
			objExit.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
		}
		
	}
		
	//----------------------------------------------------------------------------------------------------------------------------------

	public void DrawParticles() {
		
		// Effects are drawn into the batch opened by render with the frame's delta time; a
		// finished effect is disposed and dropped from the list.
		for(int i=0; i<masPar.size; i++) {
			obj = masPar.get(i);
			if(!obj.parEffect.isComplete()) {			
				obj.parEffect.draw(batch, dt);
			}
			else { obj.parEffect.dispose(); masPar.removeIndex(i); }
		}

	}
	
	//-------------------------------------------------------------------------------------------------------------
	
	public void DrawTextInfo() {
		
		// The banner grows by 2% per tick and is recentred from its scaled size. After 60 ticks,
		// at about 3.3 times its first size, it is removed.
		if(showInfo) {
			countTextInfo++;
			imgInfo.setScaleX(imgInfo.getScaleX()*1.02f);
			imgInfo.setScaleY(imgInfo.getScaleY()*1.02f);
			imgInfo.setX((W-imgInfo.getWidth()*imgInfo.getScaleX())/2);
			imgInfo.setY((H-imgInfo.getHeight()*imgInfo.getScaleY())/2);
			if(countTextInfo == 60) { countTextInfo = 0; showInfo = false; grpGame.removeActor(imgInfo); }
		}
		
	}
	
	//-------------------------------------------------------------------------------------------------------------
	
	public void DrawTextScore() {

		// Labels rise half a pixel per tick and are removed after cellSize ticks, 20 pixels for a
		// 40-pixel cell.
		for(int i=0; i<masTextScore.size; i++) {
			
			obj = masTextScore.get(i);

			obj.y += 0.5f;		
			obj.count++; 
			obj.lbl.setY(obj.y);
			
			if(obj.count >= cellSize) { 
				grpField.removeActor(obj.lbl);
				masTextScore.removeIndex(i);				
			}
		}
		
	};
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void Animate(GameObject obj, int speed) {
		
		// The frame advances once every speed+1 calls. With speed 3, countAni runs 0 to 3 and then
		// steps the frame, wrapping from frames-1 to 0.
		if(obj.countAni<speed) {
			obj.countAni++;
		} 
		else {
			obj.countAni = 0;
			
			if(obj.frame<obj.frames-1) {
				obj.frame++;
			}
			else obj.frame = 0; 
		}		
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
	
	public void CountTime() {
		
		// Fires once per second of accumulated time; time past the second is dropped when the
		// counter resets to 0.
		if(curFrameTime>=1) { 
			curFrameTime = 0;
			
			CountTimeMonsters();
		}		
		
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------
	
	public void CountTimeMonsters() { 

		// An active monster counts these ticks and is set awake on the second one, so a type-3
		// monster starts following between one and two seconds after activation.
		for(int i=0; i<masMonsters.size; i++) {
			objMonster = masMonsters.get(i);
					
			if(objMonster.active) {
				if(objMonster.countTimeAwake==1) {
					objMonster.countTimeAwake = 0;
					objMonster.awaken = true;
				}
				else {
					objMonster.countTimeAwake++;
				}
			}			
		}				
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void render() {
		
		// curFrame gates the game tick in DrawScreenGame, and curFrameTime feeds the one-second
		// timer.
		dt = Gdx.graphics.getDeltaTime();
		curFrame += dt;
		curFrameTime += dt;
		
		// Touch coordinates are kept top-down, as libGDX reports them; CheckHitButton flips the y.
		mouseX = input.getX()-camShiftX;
		mouseY = input.getY()-camShiftY;
		
		gl = Gdx.graphics.getGL20();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Stage actions get at most 1/30 second per frame.
		stage.act(Math.min(dt, 1 / 30f));
		stage.draw();

		// The batch draws after the stage, so particles appear over the stage actors.
		batch.begin();
		batch.setColor(Color.WHITE);

		if(status=="menu") DrawScreenMenu();
		else if(status=="levels") DrawScreenLevels();
		else if(status=="game") DrawScreenGame();
		
		batch.end();

	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//---screen menu
	
	public void DrawScreenMenu() {
		
		// Picks a random point at least two cells from the edges and starts a particle effect
		// there on about one frame in twenty.
		xPos = (int) (Math.random()*(W-cellSize*4)+cellSize*2);
		yPos = (int) (Math.random()*(H-cellSize*4)+cellSize*2);
		if((int) (Math.random()*20)==0) InitPar(xPos, yPos);
		DrawParticles();
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//---screen levels
	
	public void DrawScreenLevels() {
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//---screen game
	
	public void DrawScreenGame() {
				
			// Controls and the timer run even while paused.
			CheckControls();	
			
			CountTime();
		
			// The tick runs once at least 0.02 seconds have built up, then the counter resets, so
			// there is at most one tick per frame. At 60 frames a second a frame adds about
			// 0.0167, so a tick runs every second frame, 30 a second. DrawMan acts on deaths set
			// by the monster and item updates of the previous tick.
			if(!paused && curFrame>=0.02f) {	
				curFrame = 0;
				DrawMan();
				DrawMonsters();
				DrawItems();
				DrawExit();
				DrawMiniMap();
				DrawParticles();
				DrawText();
				DrawTextInfo();
				DrawTextScore();
			};
					
		
		// Labels are refreshed outside the gate so they stay current while paused.
		DrawText();
		
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public void DrawText() {
		
		// Rebuilds the stats strings from level, lives, itemsLeft and score.
		lblLevel.setText(StringLevel+": "+Integer.toString(level));
		lblLives.setText(StringLives+": "+Integer.toString(lives));
		lblItems.setText(StringDiamonds+": "+Integer.toString(itemsLeft));
		lblScore.setText(StringScore+": "+Integer.toString(score));
		lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//help screen

	public void InitTextHelp() {
		
		// The three help lines use the big font, centred horizontally and two lines apart, and
		// yStart lifts the block by half its line count. The credits are added afterwards.
		Array<String> masHelp = new Array<String>();
		
		masHelp.add(StringHelp1);
		masHelp.add(StringHelp2);
		masHelp.add(StringHelp3);

		for(int i=0; i<masHelp.size; i++) {
			str = masHelp.get(i);
			yStart = (int)(masHelp.size*font.getLineHeight()/2f);
			
			lbl = new Label(str, lblStyleBig);
			lbl.setX((W-lbl.getWidth())/2f);
			lbl.setY(yStart+(H-lbl.getHeight()-i*font.getLineHeight()*2f)/2f); 
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);
		}
		
		InitTextCredits();
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	//credits screen

	public void InitTextCredits() {
		
		// Two fixed lines in the big font, centred horizontally near the bottom of the screen.
		Array<String> masCredits = new Array<String>();
		
		masCredits.add("Sample Author (c) 2011");
		masCredits.add("www.studio.example");

		for(int i=0; i<masCredits.size; i++) {
			str = masCredits.get(i);
			yStart = (int)(masCredits.size*fontBig.getLineHeight()/2f);
			
			lbl = new Label(str, lblStyleBig);
			lbl.setX((W-lbl.getWidth())/2f);
			lbl.setY(yStart+(lbl.getHeight()-i*lbl.getHeight()*2f)/2f); 
			lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
			grpGame.addActor(lbl);
		}
		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public void CheckControls() {
		
		// The plus and minus keys move between levels 1 and maxLevel regardless of levelSaved, and
		// restart the level at once.
		if((input.isKeyJustPressed(Input.Keys.PLUS) || input.isKeyJustPressed(Input.Keys.NUMPAD_ADD)) && level<maxLevel) { level++; InitScreen(); }
		if(input.isKeyJustPressed(Input.Keys.MINUS) && level>1) { level--; InitScreen(); }

		objMouse.x = mouseX;
		objMouse.y = mouseY;
		objMouse.xp = (int)((objMouse.x-sx)/cellSize);
		objMouse.yp = (int)((objMouse.y-sy)/cellSize);
		objMouse.cell = objMouse.yp * fw + objMouse.xp;  

		if(!paused) {
	
			// On the first frame of a touch, the direction comes from the arrow button under it.
			// The direction stays while the touch is held and dir is cleared on release, while
			// turn keeps the facing for the standing sprite.
			if(input.justTouched()) { 
				power = 0;
				touched = true;
				
				posPre.x = mouseX;
				posPre.y = mouseY;
							
				if(mouseX>sx && mouseX<sx+(fw+1)*cellSize && mouseY>sy && mouseY<(fh+1)*cellSize) mouseDown = true;
				
				if(CheckHitButton(btnLeft)) { objMan.turn = "left"; objMan.dir = objMan.turn; }
				if(CheckHitButton(btnRight)) { objMan.turn = "right"; objMan.dir = objMan.turn; }
				if(CheckHitButton(btnUp)) { objMan.turn = "up"; objMan.dir = objMan.turn; }
				if(CheckHitButton(btnDown)) { objMan.turn = "down"; objMan.dir = objMan.turn; }
								
			}
			
			if(!input.isTouched() && touched) {
			     touched = false;
			     objMan.dir = "";
			}
		}
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public boolean CheckHitButton(Image btn) {
		
		// mouseY is measured from the top, so H - mouseY turns it into stage y, and points on the
		// edges do not count as hits. This matches the button coordinates while W and H equal the
		// device size and the groups sit at offset 0.
		boolean result = false;	
		
		if(mouseX>btn.getX() && mouseX<btn.getX()+btn.getWidth() && (H-mouseY)>btn.getY() && (H-mouseY)<btn.getY()+btn.getHeight()) {
			result = true;
		}
			
		return result;
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void ShowSplash(String result) {
			
		// Pauses the game and overlays a panel holding the win or lose strip (rows 0 and 64 of
		// imgTextResult), a NEXT button and the score, then shows adverts.
		GameResult = result;
		if(soundPlay) SoundSplash.play();
		
		// The splash group goes inside grpGame, so InitScreen's clear removes it too.
		grpSplash = new Group();

		paused = true;

        actorSplash = new Image(imgSplash);
        actorSplash.setWidth(300/ssm);
        actorSplash.setHeight(250/ssm);
		actorSplash.setX((W-actorSplash.getWidth())/2); 
		actorSplash.setY((H-actorSplash.getHeight())/2);
        grpSplash.addActor(actorSplash);        

        if(result=="win") rect = new TextureRegion(imgTextResult, 0, 0, 512, 64);
        if(result=="lose") rect = new TextureRegion(imgTextResult, 0, 64, 512, 64);

		img = new Image(rect);
        img.setWidth(288/ssm);
        img.setHeight(64/ssm);
		img.setX((W-img.getWidth())/2); 
		img.setY(actorSplash.getY()+actorSplash.getHeight()-img.getHeight()-24/ssm);
        grpSplash.addActor(img);
						
		rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		
		btn = new Image(rect); 
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(img.getX()+(img.getWidth()-btn.getWidth())/2); 
		btn.setY(actorSplash.getY()+16*ss); 
		
		btn.addListener(
		new ClickListener() { 
			@Override
			public void clicked(InputEvent e, float x, float y) {
				str = e.getTarget().getName();
				if(soundPlay) SoundMenuSelect.play(); 
				CloseSplash();
			}
		});

		grpSplash.addActor(btn);

		lbl = new Label(StringNext, lblStyle);
		lbl.setX(btn.getX()+(btn.getWidth()-lbl.getWidth())/2); //center horizontally
		lbl.setY(btn.getY()+(btn.getHeight()-lbl.getHeight())/2); //center vertically
		lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
		grpSplash.addActor(lbl);
		
		lbl = new Label("Score: "+score, lblStyle);
		lbl.setX(img.getX()+(img.getWidth()-lbl.getWidth())/2); //center horizontally
		lbl.setY(actorSplash.getY()+actorSplash.getHeight()/2-lbl.getHeight()/2); 
		lbl.setTouchable(Touchable.disabled); //lets pass touch events through to button
		grpSplash.addActor(lbl);		

		grpGame.addActor(grpSplash);	
		
		if(android) myRequestHandler.showAds(true); //show ads
		
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public void CloseSplash() {
		// Unpauses the game, removes the panel, hides adverts and then rebuilds the screen for the
		// outcome.
		showSplash = false; paused = false;
		grpGame.removeActor(grpSplash);
		
		if(GameResult=="win") {
			// After the last level the score enters the table, status becomes "end" and InitScreen
			// shows the end screen; otherwise the next level starts with lives and score carried over.
			if(level<maxLevel) level++; else { status = "end"; SaveScores(); }
			SaveInfo(); 
		}
		// A loss goes through EndGame, which saves the score and sets the scores screen; the final
		// InitScreen then shows that screen.
		if(GameResult=="lose") {
			EndGame();
		}		

		if(android)  
			myRequestHandler.showAds(false);
		
		InitScreen();
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// input and events methods
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Forwarded to the stage, which converts the screen coordinates through its viewport and
		// runs the actor listeners; returning false reports the event as unhandled.
		stage.touchDown(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.touchUp(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		stage.touchDragged(x, y, pointer);
		return false;
	}

	/**
	 * Scroll, mouse-move, typed-key and key-release events are ignored.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int key) {
		return false;
	}

	@Override
	public void resize(int width, int height) {
		// The batch projection is reset to pixels from 0 to width and 0 to height, the space
		// InitPar positions particles in.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() { //dispose objects
		
		// Releases the fonts, textures, music and sounds loaded in create and InitAudio.
		font.dispose();
		fontBig.dispose();
		fontSmall.dispose();
		imgBGFlags.dispose();
		imgBGItems.dispose();
		imgBGGame.dispose();
		imgBGMenu.dispose();
		imgBGMiniMap.dispose();
		imgBGOptions.dispose();
		imgBGStats.dispose();
		imgBLevel.dispose();
		imgBorder.dispose();
		imgButtonArrows.dispose();
		imgButtonBG.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonRestart.dispose();
		imgButtonSound.dispose();
		imgExit.dispose();
		imgFlags.dispose();
		imgItems.dispose();
		imgItemsMap.dispose();
		imgMan.dispose();
		imgMonsterCCW.dispose();
		imgMonsterCW.dispose();
		imgMonsterPursuer.dispose();
		imgMonsterWanderer.dispose();
		imgSplash.dispose();
		imgTextEnd.dispose();
		imgTextInfo.dispose();
		imgTextResult.dispose();		
		imgTitle.dispose();		
		
		music.dispose(); //dispose music object		
		
		SoundCollect.dispose();
		SoundDropDiamond.dispose();
		SoundDropStone.dispose();
		SoundExit.dispose();
		SoundManDeath.dispose();		
		SoundManRun.dispose();
		SoundMonsterDeath.dispose();
		SoundMonsterRun.dispose();
		SoundMenuEnter.dispose();
		SoundMenuSelect.dispose();	
		SoundSplash.dispose();

	}

	@Override
	public boolean keyDown(int key) { 
		// BACK returns to the menu from the other screens and ends the process from the menu;
		// other keys are left to the polling in CheckControls.
		if(key == Input.Keys.BACK) 
        	if(!status.equals("menu")) ExitToMenu();
        	else System.exit(0);
		
		return false;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------
	
	public void log(int input) {
		// These helpers write a value to the libGDX log with an empty tag.
		Gdx.app.log("", Integer.toString(input));
	}

	//--------------------------------------------------------------------------------------------------------------------------------------
	
	public void log(float input) {
		Gdx.app.log("", Float.toString(input));
	}	
	
	//--------------------------------------------------------------------------------------------------------------------------------------
	
	public void log(String input) {
		Gdx.app.log("", input);
	}
				
	//--------------------------------------------------------------------------------------------------------------------------------------

	private IActivityRequestHandler myRequestHandler; //reference to call methods in Android class
	
}
