package applicationPackage;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Builds the level's layers: the cave boards (the only layers that collide) and the sky, castle and magic
 * layers behind them. A board is numofScreen screens wide; a screen is numofTileRow columns by
 * numofTileScreen / numofTileRow rows of cells.
 */
public class EnviromentGenerator
{
	public final static int PATTERN_COUNT = 11; // obstacle patterns of GameController
	private final static int ROWS = Constants.numofTileScreen / Constants.numofTileRow;
	private final static int TILE = Constants.Y_HIGH_BOUND / ROWS;
	private final static int SCREEN_WIDTH = Constants.numofTileRow * TILE;

	public int scorePoint;
	public int backGroundLayerIndex;
	public int patternNumber;
	public int magicLayer1Index;
	public int magicLayer2Index;

	public LayerManager managerBackGround;
	public LayerManager managerSkyGround;
	public LayerManager managerCastleBoard;
	public LayerManager managerMagic1Board;
	public LayerManager managerMagic2Board;

	private Image groundImage;
	private Image skyImage;
	private Image magicImage;
	private Image castleImage;
	private final Random random = new Random();

	private static class EnviromentGeneratorHolder
	{
		private static final EnviromentGenerator INSTANCE = new EnviromentGenerator();
	}

	private EnviromentGenerator()
	{
		clearEnviromentIndexes();
	}

	public static EnviromentGenerator getInstance()
	{
		return EnviromentGeneratorHolder.INSTANCE;
	}

	public void createBackGrounds()
	{
		try {
			groundImage = Image.createImage(Constants.groundUnitBoardString);
			skyImage = Image.createImage(Constants.skyBoardString);
			magicImage = Image.createImage(Constants.magicBoardString);
			castleImage = Image.createImage(Constants.castleBoardString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clearBackGrounds()
	{
		groundImage = null;
		skyImage = null;
		magicImage = null;
		castleImage = null;
	}

	public void clearEnviromentIndexes()
	{
		backGroundLayerIndex = 0;
		patternNumber = nextPatternNumber();
		magicLayer1Index = 0;
		magicLayer2Index = 1;
	}

	public int nextPatternNumber()
	{
		return 1 + random.nextInt(PATTERN_COUNT);
	}

	public void createBackGroundManagers()
	{
		managerBackGround = new LayerManager();
		managerSkyGround = new LayerManager();
		managerCastleBoard = new LayerManager();
		managerMagic1Board = new LayerManager();
		managerMagic2Board = new LayerManager();
	}

	/**
	 * The cells of a cave board: ceiling and floor, deeper at the first column of each screen (the patterns
	 * place no obstacle there) by the pattern, open in rows 1 to ROWS - 2 elsewhere; the rock alternates by board.
	 */
	public int[] createBackGroundMap1(int layerIndex, int pattern)
	{
		int cols = Constants.numofTileRow * Constants.numofScreen;
		int[] map = new int[cols * ROWS];
		for (int col = 0; col < cols; col++)
		{
			int screen = col / Constants.numofTileRow;
			int tile = 1 + (layerIndex + screen) % 2;
			int depth = col % Constants.numofTileRow == 0 ? 1 + (pattern + screen) % 3 : 1;
			for (int row = 0; row < depth; row++)
			{
				map[row * cols + col] = tile;
				map[(ROWS - 1 - row) * cols + col] = tile;
			}
		}
		return map;
	}

	/**
	 * A cave board from its cells, placed to enter at the right edge of the screen.
	 */
	public TiledLayer createBackGroundBoard(int[] map)
	{
		int cols = map.length / ROWS;
		TiledLayer board = new TiledLayer(cols, ROWS, groundImage, TILE, TILE);
		for (int i = 0; i < map.length; i++)
		{
			board.setCell(i % cols, i / cols, map[i]);
		}
		board.setPosition(Constants.X_HIGH_BOUND, 0);
		return board;
	}

	public TiledLayer createSkyBoard()
	{
		return createStripBoard(skyImage, Constants.cloudTileCount);
	}

	public TiledLayer createCastleBoard()
	{
		TiledLayer board = createStripBoard(castleImage, Constants.castleTileCount);
		board.setPosition(0, Constants.Y_HIGH_BOUND - board.getHeight());
		return board;
	}

	public TiledLayer createMagicLayer1Board(int index)
	{
		return createMagicBoard(index, 5);
	}

	public TiledLayer createMagicLayer2Board(int index)
	{
		return createMagicBoard(index, 15);
	}

	// one row of the sheet's tiles, repeated until one more screen is covered: it scrolls round by the sheet's width
	private static TiledLayer createStripBoard(Image sheet, int tileCount)
	{
		int tileWidth = sheet.getWidth() / tileCount;
		int cols = tileCount + (Constants.X_HIGH_BOUND + tileWidth - 1) / tileWidth;
		TiledLayer board = new TiledLayer(cols, 1, sheet, tileWidth, sheet.getHeight());
		for (int col = 0; col < cols; col++)
		{
			board.setCell(col, 0, 1 + col % tileCount);
		}
		return board;
	}

	// sparks of frame index of the magic sheet, two screens wide, repeating each screen (16 * step rows round)
	private TiledLayer createMagicBoard(int index, int step)
	{
		int tile = magicImage.getHeight();
		int cols = 2 * Constants.X_HIGH_BOUND / tile;
		int rows = Constants.Y_HIGH_BOUND / tile;
		TiledLayer board = new TiledLayer(cols, rows, magicImage, tile, tile);
		for (int col = 0; col < cols; col++)
		{
			board.setCell(col, (col * step) % rows, col % 4 == 0 ? 1 + index % Constants.magicMovementCount : 0);
		}
		return board;
	}

	// how far the newest cave board has entered at the right edge of the screen; -1 with no board
	private int enteredWidth()
	{
		if (managerBackGround == null || managerBackGround.getSize() == 0)
		{
			return -1;
		}
		Layer newest = managerBackGround.getLayerAt(managerBackGround.getSize() - 1);
		return Constants.X_HIGH_BOUND - newest.getX();
	}

	/**
	 * The screen of the newest board now entering at the right edge: 1 or 2.
	 */
	public int getEnteringScreen()
	{
		return enteredWidth() / SCREEN_WIDTH + 1;
	}

	/**
	 * True on the one tick at which column col (1-based) of the screen now entering reaches the right edge.
	 */
	public boolean calculateTile(int col)
	{
		int entered = enteredWidth();
		return entered >= 0 && entered % SCREEN_WIDTH == (col - 1) * TILE;
	}

	public int getTileY(int row)
	{
		return row * TILE;
	}
}
