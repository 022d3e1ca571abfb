/*
 * Detects hits between the player's chain of dragon sprites and either GameController's obstacles
 * or the background tile layers, and starts an explosion animation at each hit. collideCheck runs
 * both passes. Each pass tests the dragon vector from index 2 down to 0, removes a struck sprite
 * and counts the hit in collisionCount. When the count reaches Constants.dragonCount, the front
 * sprite is hidden instead of removed and a task is scheduled five seconds later. All state lives
 * in one shared instance, which clearCollisionHandlerIndexes partly resets.
 */
package applicationPackage;

import domainPackage.UserPlane;

import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class CollisionHandler {
	/**
	 * Once true, every collision branch below is skipped, so no hits are counted and no explosions
	 * start; in this class only setUserDead and clearCollisionHandlerIndexes change it.
	 */
	public boolean userDead;	
	
	public static Sprite explosionSprite;
	/**
	 * Each hit replaces this with a fresh sprite placed where the struck dragon was, so after
	 * several hits only the last explosion is held here.
	 */
	public static Sprite explosionUserSprite;
	
	/**
	 * A java.util.Timer runs its tasks on its own background thread; this one gets the delayed
	 * task scheduled when collisionCount reaches Constants.dragonCount.
	 */
	public Timer exploUserTimer;
	public Timer exploPlayerTimer;
	
	/**
	 * Holds only the latest animation task; overwriting it does not cancel tasks scheduled earlier
	 * on exploPlayerTimer.
	 */
	private ExplosionPlayerTimer explosionTask;
	
	/**
	 * Counts hits from both passes since the last reset, and decides whether the front dragon
	 * sprite is removed or hidden.
	 */
	private int collisionCount;
	
	// MicroEmulator 2.0.4's Sprite looks for any frame but the first of a strip outside its image and throws
	private static final boolean PIXEL_LEVEL = false;
	
	//score
	public Image scoreImage;  	

	/**
	 * The holder class is initialised on the first getInstance call, so the instance and its two
	 * timers are created once, lazily, under the JVM's class-initialisation locking.
	 */
	private static class CollisionHandlerHolder
	{
		private static final CollisionHandler INSTANCE = new CollisionHandler();
	}
    
    private CollisionHandler()
    {
    	exploUserTimer = new Timer();
    	exploPlayerTimer = new Timer();

    	clearCollisionHandlerIndexes();
    }
    
    public static CollisionHandler getInstance()
    {
    	return CollisionHandlerHolder.INSTANCE;
    }
    
    /**
     * Resets only the death flag and the hit counter; the dragon vector, the explosion sprites and
     * the timers' tasks are left as they are.
     */
    public void clearCollisionHandlerIndexes()
    {
    	userDead = false;
    	collisionCount = 0;
    }

	public boolean isUserDead() {
		return userDead;
	}


	public void setUserDead(boolean userDead) {
		this.userDead = userDead;
	}


	public static Sprite getExplosionSprite() {
	
		return explosionSprite;
	}

		public static Sprite getExplosionUserSprite() 
		{
			return explosionUserSprite;
		}	

	/**
	 * Integer division sets the frame width: a 240-pixel strip with a count of 6 gives 40-pixel
	 * frames. A 250-pixel strip would give 41, which does not divide 250, and MIDP's Sprite then
	 * throws IllegalArgumentException. A null image, before GameController loads it, fails here
	 * too.
	 */
	private static Sprite createExplosionSprite(Image sprImg)
	{
		return new Sprite(sprImg,sprImg.getWidth()/Constants.planeExplosionCount,sprImg.getHeight());
	}

	/**
	 * Testing index 2, then 1, then 0 means removing a sprite never shifts the index tested next
	 * for the same obstacle. Each slot is tested only while the vector still holds it, so a chain
	 * shortened by earlier hits skips the missing slots.
	 */
	public void collideObstacleUserPlane() 
	{
		if ((GameController.getInstance() != null) && (GameController.getInstance().obstacleList != null))
		{
			for (int index = 0; index < GameController.getInstance().obstacleList.getNoItems(); index++)
			{	
				// collides with third dragon
				if (UserPlane.getInstance().spriteDragon.size() == 3 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).collidesWith(GameController.getInstance().obstacleList.retrieveEnemyPlane(index).getUnitSprite(), PIXEL_LEVEL)) 
				{			
					if(userDead == false)
					{
						collisionCount += 1;
						explosionTask = new ExplosionPlayerTimer();
						explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
						explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
						explosionUserSprite.setFrame(0);
						exploPlayerTimer.schedule(explosionTask,0,100);
						explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).getX(),((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).getY());
						// The vector now has two entries, so the size checks below still test
						// indices 1 and 0 against the same obstacle.
						UserPlane.getInstance().spriteDragon.removeElementAt(2);
					}
				}
				// collides with second dragon
				if (UserPlane.getInstance().spriteDragon.size() >= 2 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).collidesWith(GameController.getInstance().obstacleList.retrieveEnemyPlane(index).getUnitSprite(), PIXEL_LEVEL))
				{
					if(userDead == false)
					{
						collisionCount += 1;
						explosionTask = new ExplosionPlayerTimer();
						explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
						explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
						explosionUserSprite.setFrame(0);
						exploPlayerTimer.schedule(explosionTask,0,100);
						explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).getX(),((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).getY());
						UserPlane.getInstance().spriteDragon.removeElementAt(1);
					}
				}
				// collides with first dragon
				if (UserPlane.getInstance().spriteDragon.size() > 0 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).collidesWith(GameController.getInstance().obstacleList.retrieveEnemyPlane(index).getUnitSprite(), PIXEL_LEVEL))
				{
					if(userDead == false)
					{
						collisionCount += 1;
						explosionTask = new ExplosionPlayerTimer();
						explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
						explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
						explosionUserSprite.setFrame(0);
						exploPlayerTimer.schedule(explosionTask,0,100);
						explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getX(),((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY());
						
						// For example, with a dragonCount of 3, the first two hits leave the count
						// at 1 and 2, so a hit on the front sprite removes it; the third hit makes
						// the count 3 and takes the branch below.
						if(collisionCount < Constants.dragonCount)
						{
							UserPlane.getInstance().spriteDragon.removeElementAt(0);
						}
						// The sprite stays in the vector but is hidden, and MIDP's collidesWith
						// returns false for an invisible sprite, so it registers no further hits.
						if(collisionCount == Constants.dragonCount)
						{
							((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).setVisible(false);
							
							exploUserTimer.schedule(new CollisionHandlerClosure(this), 5000);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Applies the same hit handling to every layer of EnviromentGenerator's background manager,
	 * from last to first. Each layer is cast to TiledLayer, so any other kind of layer raises
	 * ClassCastException, which collideCheck catches. A dragon overlapping two layers counts once
	 * per layer.
	 */
	public void collideEnviromentUserPlane() 
	{
		int index;
	    // collision with background
		for (index = EnviromentGenerator.getInstance().managerBackGround.getSize()-1; index >= 0; index--)
		{
			if (UserPlane.getInstance().spriteDragon.size() == 3 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).collidesWith((TiledLayer) EnviromentGenerator.getInstance().managerBackGround.getLayerAt(index), PIXEL_LEVEL)) 
			{
				if(userDead == false)
				{
					collisionCount += 1;
					explosionTask = new ExplosionPlayerTimer();
					explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
					explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
					explosionUserSprite.setFrame(0);
					exploPlayerTimer.schedule(explosionTask,0,100);
					explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).getX(), ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).getY());
					UserPlane.getInstance().spriteDragon.removeElementAt(2);
				}
			}				
			if (UserPlane.getInstance().spriteDragon.size() >= 2 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).collidesWith((TiledLayer) EnviromentGenerator.getInstance().managerBackGround.getLayerAt(index), PIXEL_LEVEL)) 
			{
				if(userDead == false)
				{
					collisionCount += 1;
					explosionTask = new ExplosionPlayerTimer();
					explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
					explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
					explosionUserSprite.setFrame(0);
					exploPlayerTimer.schedule(explosionTask,0,100);
					explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).getX(), ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).getY());
					UserPlane.getInstance().spriteDragon.removeElementAt(1);
				}
			}			
			if (UserPlane.getInstance().spriteDragon.size() > 0 && ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).collidesWith((TiledLayer) EnviromentGenerator.getInstance().managerBackGround.getLayerAt(index), PIXEL_LEVEL)) 
			{
				if(userDead == false)
				{
					collisionCount += 1;
					explosionTask = new ExplosionPlayerTimer();
					explosionUserSprite = createExplosionSprite(GameController.getInstance().planeExplosion);
					explosionUserSprite.setFrameSequence(Constants.planeExplosionSequence);
					explosionUserSprite.setFrame(0);
					exploPlayerTimer.schedule(explosionTask,0,100);
					explosionUserSprite.setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getX(), ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY());
					
					if(collisionCount < Constants.dragonCount)
					{
						UserPlane.getInstance().spriteDragon.removeElementAt(0);
					}
					if(collisionCount == Constants.dragonCount)
					{
						((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).setVisible(false);
						
						exploUserTimer.schedule(new CollisionHandlerClosure(this), 5000);
					}
				}
			}
		}
	}

	/**
	 * The obstacle pass runs first. An exception from either pass is printed and swallowed, so a
	 * failure in the obstacle pass skips the environment pass for this call only.
	 */
	public void collideCheck() 
	{
		try
		{
			collideObstacleUserPlane();
			collideEnviromentUserPlane();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
