package applicationPackage;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Moves the level on by one tick: the cave scrolls left at the obstacles' speed, the layers behind it slower;
 * a new cave board with a new pattern follows each board, and the obstacles of the screen entering appear.
 */
public class LevelCreator
{
	public final static int CAVE_SPEED = 4; // as Obstacle's speed, so obstacles keep their place in the cave

	public void generateLevel()
	{
		EnviromentGenerator enviroment = EnviromentGenerator.getInstance();
		LayerManager cave = enviroment.managerBackGround;
		if (cave == null || cave.getSize() == 0)
		{
			return;
		}
		for (int i = 0; i < cave.getSize(); i++)
		{
			cave.getLayerAt(i).move(-CAVE_SPEED, 0);
		}
		scroll(enviroment.managerSkyGround, 1);
		scroll(enviroment.managerCastleBoard, 2);
		scroll(enviroment.managerMagic1Board, 2);
		scroll(enviroment.managerMagic2Board, 3);

		Layer newest = cave.getLayerAt(cave.getSize() - 1);
		if (newest.getX() + newest.getWidth() <= Constants.X_HIGH_BOUND)
		{
			enviroment.backGroundLayerIndex++;
			enviroment.patternNumber = enviroment.nextPatternNumber();
			TiledLayer next = enviroment.createBackGroundBoard(
					enviroment.createBackGroundMap1(enviroment.backGroundLayerIndex, enviroment.patternNumber));
			next.setPosition(newest.getX() + newest.getWidth(), 0);
			cave.append(next);
		}
		Layer oldest = cave.getLayerAt(0);
		if (oldest.getX() + oldest.getWidth() <= 0)
		{
			cave.remove(oldest);
		}

		GameController.getInstance().generateObstaclePattern(enviroment.patternNumber,
				enviroment.getEnteringScreen(), enviroment.backGroundLayerIndex == 0 ? 1 : 2);
	}

	// moves a layer behind the cave left; it repeats itself, so it goes round when one period has passed
	private static void scroll(LayerManager manager, int speed)
	{
		if (manager == null)
		{
			return;
		}
		for (int i = 0; i < manager.getSize(); i++)
		{
			Layer layer = manager.getLayerAt(i);
			layer.move(-speed, 0);
			if (layer.getX() <= Constants.X_HIGH_BOUND - layer.getWidth())
			{
				layer.move(layer.getWidth() - Constants.X_HIGH_BOUND, 0);
			}
		}
	}
}
