/*
 * Runs the in-game tick for a formation of up to three dragon sprites. A thread started by start()
 * repeats roughly every 50 ms. On each tick it builds the background managers when all five are
 * null, advances level generation, applies the latest key state to the lead sprite, runs enemies,
 * checks collisions and adds score. The two trailing sprites take their vertical positions from
 * short histories of the sprite ahead of them, so they follow it with a delay of several ticks.
 * Three timer tasks step the sprites' animation frames independently of the tick. The loop ends
 * when the app stops, the user dies or killThread is set, and the timers are then cancelled.
 */
package mainPackage;

import applicationPackage.CollisionHandler;
import applicationPackage.Constants;
import applicationPackage.EnviromentGenerator;
import applicationPackage.GameController;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.MusicPlayer;

import domainPackage.Location;
import domainPackage.UserPlane;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class HarryPotterProcessor implements Runnable{

	/**
	 * Lead sprite's location, refreshed at each call to checkKeys.
	 */
	private Location playerLocation;
	/**
	 * Target tick length in ms; run sleeps only for whatever remains of it after the tick's work.
	 */
	private int sleepInterval;
	public boolean killThread;
	/**
	 * Set true at construction and cleared each time checkKeys has handled a tick.
	 */
	public static boolean playerLock;
	public static boolean isKeyPressed;
	/**
	 * Command code consumed by the next unpaused tick while the user is alive, then reset to -1;
	 * the default 0 matches no case.
	 */
	protected int pendingCommand;
	/**
	 * Key bit mask handed to checkKeys on every live tick; it holds whatever was last assigned, so
	 * a held key keeps acting.
	 */
	protected int keyState;
	/**
	 * Y history of sprite 0, used to place sprite 1; secondSmokeYs holds sprite 1's history, used
	 * to place sprite 2.
	 */
	private Vector leaderSmokeYs;
	private Vector secondSmokeYs;
	
	public Timer dragon1MoveTimer = new Timer();
	public Timer dragon2MoveTimer = new Timer();
	public Timer dragon3MoveTimer = new Timer();
	/**
	 * Requires spriteDragon to hold at least three sprites at this point, since all three get the
	 * move sequence here.
	 */
	public HarryPotterProcessor() {
		sleepInterval = 50;
		killThread = false;
		playerLock = true;
		isKeyPressed = false;
		leaderSmokeYs = new Vector();
		secondSmokeYs = new Vector();
		initSmokeBuffers();
		((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).setFrameSequence(Constants.planeMoveSequence);
		((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).setFrameSequence(Constants.planeMoveSequence);
		((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).setFrameSequence(Constants.planeMoveSequence);
		// All three frame tasks are scheduled on dragon1MoveTimer, with 75, 50 and 25 ms periods;
		// the later two check the list size first because it may hold fewer sprites by the time
		// they run.
		dragon1MoveTimer.schedule(new TimerTask() {
			public void run() {
				((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).nextFrame();
			}
		}, 75, 75);
		dragon1MoveTimer.schedule(new TimerTask() {
			public void run() {
				if (UserPlane.getInstance().spriteDragon.size() > 1)
					((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).nextFrame();
			}
		}, 50, 50);
		dragon1MoveTimer.schedule(new TimerTask() {
			public void run() {
				if (UserPlane.getInstance().spriteDragon.size() > 2)
					((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).nextFrame();
			}
		}, 25, 25);
		// Maps the stored volume setting to a player level: LOW gives 33, MEDIUM 66, and any other
		// value 100.
		String pref = JBManager.getInstance().menuSettings.get("M3-volume");
		if (pref.equals("LOW"))
			MusicPlayer.getInstance().setVolume(33);
		else if (pref.equals("MEDIUM"))
			MusicPlayer.getInstance().setVolume(66);
		else 
			MusicPlayer.getInstance().setVolume(100);
		
	}

	public void start(){
		new Thread(this).start();
	}
	
	public void playerAct(int keyState)
	{
		checkKeys(keyState);
	}
	
	/**
	 * This function is written to move the Dragon.
	 * @param keyState : Receives the key or joystick pressed on the device
	 */
	public void checkKeys(int keyState)
	{
		
		playerLocation = UserPlane.getInstance().getLocation(
				(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0));
		
		// Three cases. No key and no touch moves backward at speed 5. Keys without FIRE and no
		// touch move backward at speed 2. FIRE or a touch moves forward at speed 3. Backward moves
		// happen only while Y is at most Y_HIGH_BOUND minus the sprite height, and forward moves
		// only while Y is above Y_LOW_BOUND.
		if (keyState == 0 && !DragonRageCanvas.pointerPressed)
		{
			// nothing pressed: sink quickly
			if(playerLocation.getY() <= Constants.Y_HIGH_BOUND - playerLocation.getHeight())
			{
				UserPlane.getInstance().setDirection(Constants.BACKWARD);
				UserPlane.getInstance().setSpeed(5);
				UserPlane.getInstance().move(
						(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0), 
						UserPlane.getInstance().getLocation(
								(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)));
			}
		}
		else
		{
			playerLocation = UserPlane.getInstance().getLocation(
					(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0));
			if ((keyState & GameCanvas.FIRE_PRESSED) == 0 && !DragonRageCanvas.pointerPressed)
			{
				if(playerLocation.getY() <= Constants.Y_HIGH_BOUND - playerLocation.getHeight())
				{					
					UserPlane.getInstance().setDirection(Constants.BACKWARD);
					UserPlane.getInstance().setSpeed(2);
					UserPlane.getInstance().move(
							(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0), 
							UserPlane.getInstance().getLocation(
									(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)));
				}
			}
			else if(playerLocation.getY() > Constants.Y_LOW_BOUND )
			{
				UserPlane.getInstance().setDirection(Constants.FORWARD);
				UserPlane.getInstance().setSpeed(3);
				UserPlane.getInstance().move(
						(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0), 
						UserPlane.getInstance().getLocation(
								(Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)));
			}
		}
		playerLock = false;
	}
		
	/**
	 * Called once per live tick, so at the 50 ms interval the score grows by about 80 per second
	 * when ticks keep time.
	 */
	public void scoreIncrease()
	{
		EnviromentGenerator.getInstance().scorePoint+=4;
		
	}
	
	public void run() {
		while(DragonRage.isRunning && !CollisionHandler.getInstance().isUserDead() && !killThread)
		{
			long beforeTime = System.currentTimeMillis();
				
				// A paused game skips all game work but still sleeps, so the loop keeps polling at
				// the tick rate.
				if( !DragonRage.pauseApp )
				{
					if( EnviromentGenerator.getInstance().managerBackGround == null && 
							EnviromentGenerator.getInstance().managerSkyGround == null &&
							EnviromentGenerator.getInstance().managerMagic1Board == null &&
							EnviromentGenerator.getInstance().managerMagic2Board == null &&
							EnviromentGenerator.getInstance().managerCastleBoard == null)
						EnviromentGenerator.getInstance().createBackGroundManagers();
					
					
					DragonRageCanvas.levelCreator.generateLevel();
					
					// While userDead is set, only the enemy lifecycle runs on each tick.
					if( !CollisionHandler.getInstance().userDead )
					{
						if( pendingCommand != -1)
						{
							switch(pendingCommand)
							{
								case 209:
								case -202:
									Runtime.getRuntime().gc();
									DragonRageCanvas.mainMidlet.openPauseMenu();
									break;
							}
							pendingCommand = -1;
						}

						// The lead moves first, then enemies, then collisions are checked. The
						// trailing sprites are repositioned only after that, so collisions see
						// their positions from the previous tick.
						playerAct(keyState);
						GameController.getInstance().actEnemyLifeCycle();
						CollisionHandler.getInstance().collideCheck();
						calculateSmokePrintCoordinates();
						scoreIncrease();
					}
					else
						GameController.getInstance().actEnemyLifeCycle();

				}
				
		
			try {
				// Sleeps for the rest of the interval: a tick that took 20 ms sleeps 30 ms, and
				// one that took over 50 ms does not sleep.
				Thread.sleep(Math.max(0, sleepInterval - System.currentTimeMillis() + beforeTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		dragon1MoveTimer.cancel();
		dragon2MoveTimer.cancel();
		dragon3MoveTimer.cancel();
	}
	


	
	/**
	 * Fills each history with 11 copies of sprite 0's current Y, so index 5 is readable from the
	 * first tick.
	 */
	private void initSmokeBuffers() 
	{
		for (int i = 0; i <= 10 ; i++) 
			leaderSmokeYs.addElement(new Double(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY()));
		for (int i = 0; i <= 10; i++)
			secondSmokeYs.addElement(new Double(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY()));
	}
	
	public void calculateSmokePrintCoordinates()
	{
			// With three sprites both histories grow; with two only the leader history does; with
			// one nothing is added.
			if (UserPlane.getInstance().spriteDragon.size() > 2) {
				leaderSmokeYs.addElement(new Double(
						((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY()));
				secondSmokeYs.addElement(new Double(
						((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).getY()));
			}
			else if (UserPlane.getInstance().spriteDragon.size() > 1)
				leaderSmokeYs.addElement(new Double(
						((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getY()));
			// Runs before the trim, so after an append there are 12 entries and index 5 holds the
			// value recorded six ticks earlier. At 50 ms ticks the trailers therefore lag by about
			// 300 ms.
			calculatePrints(false);
			
			// Dropping the oldest entry brings a grown buffer back down to 11.
			if (leaderSmokeYs.size() >= 11)
				leaderSmokeYs.removeElementAt(0);
			if (secondSmokeYs.size() >= 11)
				secondSmokeYs.removeElementAt(0);
	}

	
	/**
	 * Places sprite 1 35 px left of sprite 0 at the delayed leader Y. Sprite 2 goes 56 px left of
	 * sprite 0, at sprite 1's delayed Y plus 22. With fewer than two sprites nothing is moved.
	 */
	public void calculatePrints(boolean turn)
	{
		int leaderY = ((Double)leaderSmokeYs.elementAt(5)).intValue();
		int secondY = ((Double)secondSmokeYs.elementAt(5)).intValue();
		if (UserPlane.getInstance().spriteDragon.size() == 3){
			((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getX()- 35 , leaderY);
			((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getX()- 56 , secondY + 22);
		}
		else if (UserPlane.getInstance().spriteDragon.size() == 2)
		{
			((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).setPosition(((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).getX()- 35 , leaderY);
		}
	}

}
