package com.rennolix.jbf;

import com.rennolix.jbf.menu.JBMainMenuCanvas;
import com.rennolix.jbf.util.MusicPlayer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This is the main MIDlet Class. You need to extend this
 * class in your application. <p />
 * <pre>
 * Example:
 *
 *  public class ShootingGameMIDlet extends JBMIDlet {
 *
 *          protected void prepareGame(String args) {
 *
 *            gameCanvas = new ShootingGameCanvas(this);
 *
 *        }
 *   }
 * </pre>
 */
public abstract class JBMIDlet extends MIDlet {


	protected JBMainMenuCanvas mainMenuCanvas;
    protected JBGameCanvas gameCanvas;
    /**
     * The field initializer runs before the constructor body, so "PRODUCER" is tried first.
     */
    private String producer = getAppProperty("PRODUCER");


    /**
     * Tries the property in two more casings and falls back to "vendorco", so producer is never
     * null and getMoreGamesBase can call equalsIgnoreCase on it.
     */
    public JBMIDlet() {
        if (producer != null) {
            return;
        }
        producer = getAppProperty("producer");
        if (producer != null) {
            return;
        }
        producer = getAppProperty("Producer");
        if (producer != null) {
            return;
        }
        producer = "vendorco";
    }

    public String getProducer() {
        return producer;
    }

    public String getMoreGamesBase() {
        if (producer.equalsIgnoreCase("vendorco")) {
            return "http://games-vendor.example/?linksource=moregames";
        } else {
            return "http://partner-portal.example/game/?partner=JRB";
        }
    }


    /**
     * Needs mainMenuCanvas, so it works only after startApp has run.
     */
    public void openPauseMenu() { // should be invoked only when playing game
        
        onPause();
        mainMenuCanvas.setCurrentNode(JBManager.getInstance().getMenuNode("P0"), null);
        resumeMenu();
      
    }


    protected abstract void prepareGame(String args);

    protected abstract void onPause(); // it's a blocking call. do not use long operations

    protected abstract void onPauseGame(String args); // it's a blocking call. do not use long operations

    protected abstract void onReturnToMenu(); // it's a blocking call. do not use intensive operations

    public JBGameCanvas getJbGameCanvas() {
        return gameCanvas;
    }

    /**
     * The midlet is registered first because load_config_xml reads its app properties. Both events
     * run synchronously on this thread, before the menu canvas exists.
     */
    protected final void startApp() {

        JBManager.getInstance().midlet = this;

        JBManager.getInstance().handleEvent(new JBAction(this, "si:/res/intro.png")); // cache type, image path
        JBManager.getInstance().handleEvent(new JBAction(this, "load_config_xml:")); // read parameters
      
        mainMenuCanvas = new JBMainMenuCanvas(this);

        Display.getDisplay(this).setCurrent(mainMenuCanvas);
      
        new Thread(mainMenuCanvas).start();


    }

    protected final void pauseApp() {
        onPause();
    }

    /**
     * The conditional flag is ignored. Music is closed and the menu thread is stopped before
     * notifyDestroyed.
     */
    protected final void destroyApp(boolean conditional) throws MIDletStateChangeException {

       MusicPlayer.getInstance().close();
       mainMenuCanvas.stopProcessing();
       notifyDestroyed();

    }

    protected final void resumeMenu() {

        Display.getDisplay(this).setCurrent(mainMenuCanvas);
        mainMenuCanvas.isPaused = false;
       

    }

    /**
     * prepareGame must assign gameCanvas; otherwise a NullPointerException is thrown here. running
     * is set before the thread starts, so the flag is already true when it runs.
     */
    protected final void startGame(String args) {

        prepareGame(args);
        if (gameCanvas == null) {
            throw new NullPointerException("jbGameCanvas is null");
        }

        gameCanvas.running = true;

        new Thread(gameCanvas).start();
        Display.getDisplay(this).setCurrent(gameCanvas);
        
    }


    /**
     * Shows gameCanvas, so a game must have been started earlier and not yet dropped by "MM".
     */
    protected final void pauseGame(String args) {
           
        mainMenuCanvas.isPaused = true;
        onPauseGame(args);
        Display.getDisplay(this).setCurrent(gameCanvas);

    }


}
