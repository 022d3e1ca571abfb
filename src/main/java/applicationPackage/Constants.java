/*
 * Constants for a dragon-flying game: image resource paths, animation frame counts and index
 * sequences, screen and tile bounds, movement direction codes, colors, key bitmasks, and story and
 * menu text. Every member is a public static final field, so nothing here changes at runtime.
 */
package applicationPackage;

public class Constants
{
	//images	
	public final static int obstacle1 = 1;
	public final static int obstacle2 = 2;
	public final static int obstacle3 = 3;
	public final static String obstacleString1 = "/images/obstacle/obstacle1.png";
	public final static String obstacleString2 = "/images/obstacle/obstacle2.png";
	public final static String obstacleString3 = "/images/obstacle/obstacle3.png";
	public final static String playerString1 = "/images/animations/player1.png";
	public final static String playerString2 = "/images/animations/player2.png";
	public final static String playerString3 = "/images/animations/player3.png";
	
	// explosion
	public final static String playerExplosion = "/images/animations/playerExplosion.png";
	
	// count
	public final static int planeExplosionCount =10;	
	public final static int portraitAnimationCount = 4;
	public final static int playerMovementCount = 8;
	public final static int cloudTileCount = 26;  	
	public final static int magicMovementCount = 3;  	
	public final static int dragonCount = 3;  	
	public final static int castleTileCount = 7;
	
	// game plane sequence
	public final static int[] planeMoveSequence = {0,1,2,3,4,5,6,7};
	/**
	 * Eight frame indices, 0 to 7, which is fewer than the planeExplosionCount of 10.
	 */
	public final static int[] planeExplosionSequence = {0,1,2,3,4,5,6,7};
	/**
	 * Uses three of the four frames counted by portraitAnimationCount.
	 */
	public final static int[] portraitSequence = {0,1,2};
	
	// background
	public final static String groundUnitBoardString = "/images/background/groundUnitBoard.png";	
	public final static String skyBoardString = "/images/background/skyBoard.png";
	public final static String magicBoardString = "/images/background/magicBoard.png";	
	public final static String castleBoardString = "/images/background/castleBoard.png";
	
	public final static int X_LOW_BOUND = 0;
	public final static int X_HIGH_BOUND = 128;
	public final static int X_HIGH_BOUND_240 = 240;
	/**
	 * Twice the 240 bound, so 480.
	 */
	public final static int X_HIGH_BOUND_BB = X_HIGH_BOUND_240*2;
	public final static int Y_LOW_BOUND = 0;
	public final static int Y_HIGH_BOUND = 160;
	public final static int Y_HIGH_BOUND_320 = 320;
	public final static int D_SHIFT_AMT_X = 56;
	public final static int D_SHIFT_AMT_Y = 80;
	public final static int BB_SHIFT_AMT = 120;
	public final static int screenBarHeight = 0;
	public final static int tileXWidth = 15;
	public final static int tileYHeight = 15;
	/**
	 * Direction codes are distinct ints from 0 to 16, with IDLE at 0, so one int can hold any
	 * single direction and be compared or switched on.
	 */
	public final static int IDLE = 0, FORWARD = 1, BACKWARD = 2, LEFT = 3, RIGHT = 4,
	      F_LEFT = 5, F_RIGHT = 6, B_LEFT = 7, B_RIGHT = 8, T_USER = 9, D_USER = 10,
	      B_LEFT_X = 11, B_RIGHT_X = 12, B_LEFT_Y = 13, B_RIGHT_Y = 14, F_LEFT_X = 15,
	      F_RIGHT_X = 16;
	/**
	 * The top byte of each color value is zero.
	 */
	public static final int DEFAULT_COLOR1 = 0x00FFFF00;
	public static final int DEFAULT_COLOR2 = 0x00ff0000;
	/**
	 * 4 is 1<<2 and 32 is 1<<5, so each key is a single separate bit and both can be tested in one
	 * bitmask.
	 */
	public final static int LEFT_PRESSED = 4;
	public final static int RIGHT_PRESSED = 32;

	// CONSTANTS
	public final static int numTileBackGroundSet = 147;
	/**
	 * 300 tiles per screen with 15 per row gives 20 rows.
	 */
	public final static int numofTileScreen = 300;
	public final static int numofTileRow = 15;
	public final static int numofScreen = 2;
	public final static byte STORY_TEXT__ALIGNMENT = 3;
	/**
	 * Lines are separated by "<br>" tokens, and repeated tokens leave blank gaps; the literal is
	 * one string joined with +.
	 */
	public final static String STORY_TEXT = "He who fights too long against <br> dragons becomes a dragon himself <br> you have said to me. " +
			"<br> If you gaze too long into <br> the abyss, the abyss will <br> gaze into you. <br> <br> Friedrich Nietzsche <br> <br> <br> Three Mighty Dragons are <br> trapped in dangerous caverns. <br> Fly them through the " +
			"<br> the caves and obstacles without <br> any collisions so they <br> can breathe fire upon <br> the world once again... <br> <br> <br> ";
	/**
	 * The story area starts at (5,65) and is 115 by 125, so its right edge at 120 stays inside
	 * X_HIGH_BOUND of 128.
	 */
	public final static int STORY_TEXT_AREA__X = 5;
	public final static int STORY_TEXT_AREA__Y = 65;
	public final static int STORY_TEXT_AREA__WIDTH = 115;
	public final static int STORY_TEXT_AREA__HEIGHT = 125;

	// strings
	public final static String stringEnableSounds = "ENABLE SOUNDS?";
	public final static String stringYes = "YES";
	public final static String stringNo = "NO";
	public final static String loading = "Loading...";
	public final static String skip = "Skip";
	/**
	 * Both are font keys given as plain strings, not resource paths like the image constants.
	 */
	public final static String stringFontScore = "font-score";
	public final static String stringFontAcilis = "font-acilis";
}
