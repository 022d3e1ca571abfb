/*
 * Owns the obstacles on screen and the images that obstacles and explosions use.
 * generateObstaclePattern turns a pattern number and an offset pair into fixed calls of
 * generateObstacleSpecified. When EnviromentGenerator accepts the x offset, that call creates an
 * obstacle just beyond X_HIGH_BOUND and registers it in both obstacleList and managerObstacle.
 * actEnemyLifeCycle then runs each obstacle or drops it from both once it leaves the play area.
 * Images stay null until createConstantDomainImages runs.
 */
package applicationPackage;

import domainPackage.Location;
import domainPackage.Obstacle;
import domainPackage.ObstacleList;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public class GameController
{
    /**
     * Kept in step with managerObstacle: each obstacle added here has its sprite appended there,
     * and removal takes it out of both.
     */
    public ObstacleList obstacleList = new ObstacleList();
    public LayerManager managerObstacle = new LayerManager();
    
    public Obstacle obstacle;
    public Location obstacleLoc;
    
    // obstacle images
    public Image obstacle1; 
    public Image obstacle2; 
    public Image obstacle3; 
    
    // explosion images
    public Image planeExplosion;
    
	/**
	 * This class implements the Singleton pattern using Inner Class Singleton with ThreadSafe Singleton. 
	 */
	private static class GameControllerHolder
	{
		private static final GameController INSTANCE = new GameController();
	}
    
    /**
     * Images start null; createConstantDomainImages must run before CollisionHandler builds an
     * explosion from planeExplosion.
     */
    private GameController()
    {
    	clearConstantDomainImages();
    }
    
    public static GameController getInstance()
    {
    	return GameControllerHolder.INSTANCE;
    }
        
    /**
     * Image.createImage throws IOException for a missing or unreadable resource. The trace is then
     * printed, and the images after the failing one keep their previous values.
     */
    public void createConstantDomainImages()
    {
    	try {
			//obstacle image
			obstacle1 = Image.createImage(Constants.obstacleString1);
			obstacle2 = Image.createImage(Constants.obstacleString2);
			obstacle3 = Image.createImage(Constants.obstacleString3);
			
			//explosion image
			planeExplosion = Image.createImage(Constants.playerExplosion);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public void clearConstantDomainImages()
    {
    	obstacle1 = null;
    	obstacle2 = null;
    	obstacle3 = null;
		planeExplosion = null;
    }
	
	/**
	 * Only tileOffSetX gates creation, through calculateTile; tileOffSetY gives the y position
	 * through getTileY. The x position X_HIGH_BOUND + 3 starts the obstacle just past the high x
	 * bound.
	 */
	public void generateObstacleSpecified(int tileOffSetX,int tileOffSetY,int type)
	{
		if (EnviromentGenerator.getInstance().calculateTile(tileOffSetX))
		{
			// This local shadows the obstacle field, which stays unchanged.
			Obstacle obstacle = new Obstacle(type);
			
			obstacleList.addEnemyPlane(obstacle);
			// MIDP's append adds the sprite at the highest index, drawn beneath layers added
			// earlier.
			managerObstacle.append(obstacle.getUnitSprite());
			obstacle.setLocation(new Location(Constants.X_HIGH_BOUND + 3, EnviromentGenerator.getInstance().getTileY(tileOffSetY),
					obstacle.getUnitSprite().getWidth(), obstacle.getUnitSprite().getHeight()),obstacle.getUnitSprite());
		}
	}
	
	/**
	 * Each pattern from 1 to 11 handles the pairs (1,1), (1,2) and (2,2), except pattern 3, which
	 * has no (2,2). Any other pattern or pair, such as (2,1), spawns nothing. The offsets only
	 * pick a case, and the conditions exclude each other. Pattern 4 with (1,2), for example,
	 * requests three obstacles, each still subject to calculateTile.
	 */
	public void generateObstaclePattern(int obstaclePatternNo,int tileOffSetX,int tileOffSetY)
	{
		if(obstaclePatternNo == 1 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(8,4,Constants.obstacle3); 
		}
		
		// Same request as the (1,1) case; patterns 2, 5, 6 and 7 repeat it the same way.
		if(obstaclePatternNo == 1 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(8,4,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 1 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(4,11,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 2 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(13,9,Constants.obstacle2); 
		}
		
		if(obstaclePatternNo == 2 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(13,9,Constants.obstacle2); 
		}
		
		if(obstaclePatternNo == 2 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(6,4,Constants.obstacle3);
		}
		
		if(obstaclePatternNo == 3 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(3,15,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 3 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(3,15,Constants.obstacle1); 
			generateObstacleSpecified(14,4,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 4 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(4,18,Constants.obstacle2); 
		}
		
		if(obstaclePatternNo == 4 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(4,18,Constants.obstacle2); 
			generateObstacleSpecified(8,7,Constants.obstacle2); 
			generateObstacleSpecified(12,4,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 4 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(12,15,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 5 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(12,1,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 5 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(12,1,Constants.obstacle3);
		}
		
		if(obstaclePatternNo == 5 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(2,9,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 6 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(15,15,Constants.obstacle2); 
		}
		
		if(obstaclePatternNo == 6 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(15,15,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 6 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(12,15,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 7 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(2,15,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 7 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(2,15,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 7 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(7,1,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 8 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(7,9,Constants.obstacle2);
			generateObstacleSpecified(13,1,Constants.obstacle3);
		}
		
		if(obstaclePatternNo == 8 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(7,9,Constants.obstacle2);
			// Unlike the (1,1) case, the second obstacle passes 11 rather than 13 as its x offset.
			generateObstacleSpecified(11,1,Constants.obstacle3);
		}
		
		if(obstaclePatternNo == 8 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(6,6,Constants.obstacle3); 
			generateObstacleSpecified(8,15,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 9 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(10,8,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 9 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(10,8,Constants.obstacle2);
			generateObstacleSpecified(15,15,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 9 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(8,5,Constants.obstacle3);
		}
		
		if(obstaclePatternNo == 10 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(6,5,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 10 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(6,5,Constants.obstacle3  ); 
			generateObstacleSpecified(12,10,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 10 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(4,14,Constants.obstacle2);
		}
		
		if(obstaclePatternNo == 11 && tileOffSetX == 1 && tileOffSetY == 1)
		{
			generateObstacleSpecified(6,15,Constants.obstacle1); 
		}
		
		if(obstaclePatternNo == 11 && tileOffSetX == 1 && tileOffSetY == 2)
		{
			generateObstacleSpecified(6,15,Constants.obstacle1); 
			generateObstacleSpecified(7,6,Constants.obstacle3); 
		}
		
		if(obstaclePatternNo == 11 && tileOffSetX == 2 && tileOffSetY == 2)
		{
			generateObstacleSpecified(3,9,Constants.obstacle2);
		}
	}

	/**
	 * Walks backwards so that deleting at an index never shifts an obstacle not yet visited. An
	 * obstacle is dropped once it is more than its own width or height beyond a bound. For
	 * example, with a width of 20, a new obstacle at X_HIGH_BOUND + 3 is not beyond X_HIGH_BOUND +
	 * 20, so its act() runs.
	 */
	public void actEnemyLifeCycle() 
	{
		for (int index = obstacleList.getNoItems() - 1; index >= 0; index--)
		{
			if (obstacleList.retrieveEnemyPlane(index).getLocation().getX() > Constants.X_HIGH_BOUND
					+ obstacleList.retrieveEnemyPlane(index).getLocation().getWidth()
					|| obstacleList.retrieveEnemyPlane(index).getLocation().getX() < Constants.X_LOW_BOUND
							- obstacleList.retrieveEnemyPlane(index).getLocation().getWidth()
					|| obstacleList.retrieveEnemyPlane(index).getLocation().getY() > Constants.Y_HIGH_BOUND
							+ obstacleList.retrieveEnemyPlane(index).getLocation().getHeight()
					|| obstacleList.retrieveEnemyPlane(index).getLocation().getY() < Constants.Y_LOW_BOUND
					- obstacleList.retrieveEnemyPlane(index).getLocation().getHeight())
			{
				// The sprite is reached through the list entry, so it must leave the layer manager
				// before the entry is deleted.
				managerObstacle.remove(obstacleList.retrieveEnemyPlane(index).getUnitSprite());
				obstacleList.deleteEnemyPlaneByIndex(index);
			}
			else 
			{
				obstacleList.retrieveEnemyPlane(index).act();
			}
		}
	}	
}
