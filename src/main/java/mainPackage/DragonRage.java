/*
 * Holds the game's lifecycle state as static flags that the canvas loops read, and reacts to the
 * framework's start, pause, resume and return-to-menu hooks. Starting resets the shared singletons
 * (domain images, backgrounds, environment and collision indexes, the player's plane) and builds a
 * new canvas. Resuming applies the saved volume and music settings, then either just clears the
 * pause flag or does a full restart: it tears everything down, rebuilds it and starts a fresh
 * processor thread. Returning to the menu clears the run flags and releases layers, managers,
 * images and fonts.
 */
package mainPackage;

import applicationPackage.CollisionHandler;
import applicationPackage.EnviromentGenerator;
import applicationPackage.GameController;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.MusicPlayer;

import domainPackage.UserPlane;

public class DragonRage extends JBMIDlet {
    /**
     * Shared with the canvas, whose start-submit loop calls clearLayers and createLayers through
     * this reference.
     */
    static DragonRageCanvas canvas;
    /**
     * In DragonRageCanvas.run, startApp selects the sound-check loop and startSubmit the loading
     * loop; isRunning or restartApp ending the frame loop, and pauseApp only skips input and
     * painting.
     */
    public static boolean startApp;
    public static boolean pauseApp;
    public static boolean restartApp;
    public static boolean startSubmit;
    public static boolean isRunning;

    public DragonRage() {
    	// restartApp is not set here and keeps its default of false until prepareGame or a
    	// restart.
    	startApp = true;
    	pauseApp = false;
    	isRunning = false;
    	startSubmit = false;
    }

    // Start hook of the framework
    protected final void prepareGame(String args) {
    	// args must be non-null. The two branches differ only in which of startApp and startSubmit
    	// is true; the resource setup is the same.
    	if(args.equals("startSubmit")){
    		startApp = false;
    		pauseApp = false;
    		restartApp = false;
    		isRunning = true;
    		startSubmit = true;
            GameController.getInstance().createConstantDomainImages();
            EnviromentGenerator.getInstance().createBackGrounds();
            EnviromentGenerator.getInstance().clearEnviromentIndexes();
            CollisionHandler.getInstance().clearCollisionHandlerIndexes();
            UserPlane.getInstance().planeResurrect();
            try {
            	// The canvas is stored both statically and as the framework's game canvas; if the
            	// constructor throws, neither is reassigned and the old values remain.
            	this.gameCanvas = (canvas = new DragonRageCanvas(this));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}else{
    		startApp = true;
    		pauseApp = false;
    		restartApp = false;
    		isRunning = true;
    		startSubmit = false;
            GameController.getInstance().createConstantDomainImages();
            EnviromentGenerator.getInstance().createBackGrounds();
            EnviromentGenerator.getInstance().clearEnviromentIndexes();
            CollisionHandler.getInstance().clearCollisionHandlerIndexes();
            UserPlane.getInstance().planeResurrect();
            try {
            	this.gameCanvas = (canvas = new DragonRageCanvas(this));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }

    // Pause hook of the framework
    protected final void onPause() {
        // Set before the sleep so the frame loop, which checks this flag every 50 ms frame, stops
        // painting while fonts and music are released.
        pauseApp = true;
        try {
            Thread.sleep(100L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        JBManager.getInstance().clearFonts();
        Runtime.getRuntime().gc();
        if (MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().stopMusic();
        }
    }

    // Resume hook of the framework
    protected final void onPauseGame(String args) {
        String volume = JBManager.getInstance().menuSettings.get("M3-volume");
        // "LOW" gives 33, "MEDIUM" gives 66, and any other value gives 100.
        if (volume.equals("LOW")) {
        	MusicPlayer.getInstance().setVolume(33);
        }else if (volume.equals("MEDIUM")) {
        	MusicPlayer.getInstance().setVolume(66);
        }else{
        	MusicPlayer.getInstance().setVolume(100);
        }
        
        if (JBManager.getInstance().menuSettings.get("M3-music").equals("ON")) {
            MusicPlayer.getInstance().open();
            MusicPlayer.getInstance().playMusic();
        }
        else {
            MusicPlayer.getInstance().close();
        }
        // Restart tears down layers, managers, indexes, images, backgrounds and fonts first, then
        // recreates images, backgrounds and the plane.
        if (args.equals("restart")) {
            canvas.clearLayers();
            canvas.clearManagers();
            CollisionHandler.getInstance().clearCollisionHandlerIndexes();
            EnviromentGenerator.getInstance().clearEnviromentIndexes();
            GameController.getInstance().clearConstantDomainImages();
            EnviromentGenerator.getInstance().clearBackGrounds();
            JBManager.getInstance().clearFonts();
            JBManager.getInstance().addAction(new JBAction(canvas, "clearti"));
            GameController.getInstance().createConstantDomainImages();
            EnviromentGenerator.getInstance().createBackGrounds();
            UserPlane.getInstance().planeResurrect();
            Runtime.getRuntime().gc();
            // Setting restartApp ends the running frame loop; the start-submit loop in run resets
            // it to false after rebuilding the layers.
            restartApp = true;
            isRunning = true;
            pauseApp = false;
            // Replaces the input processor: the old thread is told to stop and a new one starts.
            canvas.initializeProcessor();
        }
        else {
            Runtime.getRuntime().gc();
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared only after the sleep, so painting resumes after the delay.
            pauseApp = false;
        }
    }

    // Stop hook of the framework
    protected final void onReturnToMenu() {
        // Clearing all three flags ends both outer loops in DragonRageCanvas.run and the frame
        // loop inside them.
        startApp = false;
        startSubmit = false;
        isRunning = false;
        Runtime.getRuntime().gc();
        canvas.clearLayers();
        canvas.clearManagers();
        CollisionHandler.getInstance().clearCollisionHandlerIndexes();
        EnviromentGenerator.getInstance().clearEnviromentIndexes();
        GameController.getInstance().clearConstantDomainImages();
        EnviromentGenerator.getInstance().clearBackGrounds();
        JBManager.getInstance().clearFonts();
        JBManager.getInstance().addAction(new JBAction(canvas, "clearti"));
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(250L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
