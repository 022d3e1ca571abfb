/*
 * Runs one background worker that drains a queue of text commands, each a verb and an argument
 * joined by ':' such as "VN:M0", and carries them out against the MIDlet that JBMIDlet.startApp
 * attaches. Commands come straight through handleEvent or are queued through addAction, and many
 * branches queue follow-ups such as clearing text images or exiting. Images sit in per-type tables
 * keyed "si", "mi" and "ti" and are read back through getImage and getTextImage, while
 * multi-option menu choices persist in the menu settings store.
 */
package com.rennolix.jbf;

import com.rennolix.jbf.gadget.ScoreCheckerThread;
import com.rennolix.jbf.gadget.VersionCheckerThread;
import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMenuNode;
import com.rennolix.jbf.util.JBGameConfig;
import com.rennolix.jbf.util.JBMenuXmlParser;
import com.rennolix.jbf.util.JBUtil;
import com.rennolix.jbf.util.MusicPlayer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This class manages program actions
 *
 */
public class JBManager implements Runnable {

    /**
     * Built during class initialization, so the worker thread starts on first use of the class,
     * before any MIDlet is attached; until then it idles on an empty queue.
     */
    private static final JBManager instance = new JBManager();

    protected JBMIDlet midlet;
    private Hashtable menuNodes = new Hashtable();
    /**
     * For "si" and "mi" each inner table maps an image path to a JBImage; for "ti" it maps a text,
     * or a text plus font id, to a rendered Image.
     */
    private Hashtable caches = new Hashtable(); // caches[type][key]
    private boolean running = true;
    private Vector actions = new Vector();
    public final JBRecordStore menuSettings = new JBRecordStore("MENU_SETTINGS");  // multi options
    public final JBRecordStore gameSettings = new JBRecordStore("GAME_SETTINGS"); // game options and other stuff
    private JBGameConfig gameConfig;
    private boolean showIntroImage = true;
    private boolean menuLoaded = false;
    private boolean soundEnabled = false;
    private boolean showSoundDialog = false;
    private String musicFilePath;

    private JBManager() {
        new Thread(this).start();
    }

    public static JBManager getInstance() {
        return instance;
    }

    public JBMIDlet getjBMIDlet() {
        return midlet;
    }

    public void addAction(JBAction action) {
        actions.addElement(action);
    }

    /**
     * Runs one command on the calling thread. The part before the first ':' picks the branch, and
     * the part after it, where used, is a node id, an image path or a game argument; for example
     * "si:/res/intro.png" caches that image, and an unknown verb does nothing.
     */
    public void handleEvent(JBAction action) {

        System.gc();

        String[] keys = JBUtil.splitText(action.getValue(), ':');
        try {
            if (keys[0].equals("load_config_xml")) {

                // Partner and user ids come from the application properties "p" and "u";
                // getAppProperty gives null for an absent property.
                String partnerId = midlet.getAppProperty("p");
                String userId = midlet.getAppProperty("u");
                gameConfig = new JBGameConfig(partnerId, userId);

            } else if (keys[0].equals("load_menu_xml")) {

                // The parser is handed the node table, and the loop below reads the parsed nodes
                // back from it.
                JBMenuXmlParser parser = new JBMenuXmlParser(menuNodes);

                showIntroImage = parser.isShowIntroImage();
                showSoundDialog = parser.isShowSoundDialog();
                musicFilePath = parser.getMusicFilePath();
                MusicPlayer.getInstance().setFilePath(musicFilePath);

                for (Enumeration e = menuNodes.keys(); e.hasMoreElements();) {
                    Object key = e.nextElement();
                    JBMenuNode node = (JBMenuNode) menuNodes.get(key);

                    for (int i = 0; i < node.getElements().size(); i++) {
                        JBElement ele = (JBElement) node.getElements().elementAt(i);

                        // The stored key is the node id, then '-', then the element key, so
                        // element "sound" in node "O1" uses "O1-sound". A saved choice overrides
                        // the default; otherwise the default is stored, so every multi-option
                        // element ends with an entry.
                        if (ele.getAction() == null) { // it means its mutlioption

                            String optionId = node.getId() + "-" + ele.getKey();
                            String selectedOption = menuSettings.get(optionId);

                            if (selectedOption != null) {
                                ele.selectOption(selectedOption);
                            } else {
                                menuSettings.put(optionId, ele.getSelectedOption());
                            }
                        }
                    }
                }

                menuSettings.saveRecords();
                menuLoaded = true;

            } else if (keys[0].equals("si") || keys[0].equals("mi")) {

                // Both cache kinds work the same way. The entry is stored before createImage, so
                // even a failed load stays registered and getImage retries the load on first read.
                String imagePath = keys[1];
                Hashtable cache = (Hashtable) caches.get(keys[0]);
                if (cache == null) {
                    cache = new Hashtable();
                    caches.put(keys[0], cache);
                }

                if (cache.get(imagePath) == null) {
                    JBImage image = new JBImage(imagePath);
                    cache.put(imagePath, image);
                    image.createImage();
                }

            } else if (keys[0].equals("clearti")) { // clearTextImages

                ((Hashtable) caches.get("ti")).clear();

            } else if (keys[0].equals("VN")) { // view next

                // clearti is queued so that text images rendered for the previous node are dropped
                // after the switch. Music starts only when entering node M0 and nothing is
                // playing.
                midlet.mainMenuCanvas.setCurrentNode((JBMenuNode) menuNodes.get(keys[1]), null); // nodeId
                addAction(new JBAction(this, "clearti"));

                if (keys[1].equals("M0") && !MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().playMusic();
                }

            } else if (keys[0].equals("CHECK")) {

                // Shows the node with the "check:start" option applied, then runs the version
                // check for that node on its own thread.
                JBMenuNode node = (JBMenuNode) menuNodes.get(keys[1]);
                midlet.mainMenuCanvas.setCurrentNode(node, "check:start"); // nodeId, option to be applied
                addAction(new JBAction(this, "clearti"));
                new VersionCheckerThread(node).start();

            } else if (keys[0].equals("GO")) {

                // An argument other than download or related opens nothing, but the exit is still
                // queued.
                if (keys[1].equals("download")) {
                    midlet.platformRequest(VersionCheckerThread.UPDATED_VERSION_URL);
                } else if (keys[1].equals("related")) {
                    midlet.platformRequest(VersionCheckerThread.GAME_LIKE_THIS_URL);
                }

                addAction(new JBAction(this, "EG:"));  // Exit Game

            } else if (keys[0].equals("MG")) { // more games

                String moreGamesBase = midlet.getMoreGamesBase();
                StringBuffer queryParam = new StringBuffer();
                // The base from getMoreGamesBase already carries a query string, so each value is
                // appended as an '&' parameter.
                queryParam.append(moreGamesBase).append("&vj=").append(gameConfig.getJbfVersion()).
                        append("&vc=").append(gameConfig.getCoreVersion()).append("&vg=").append(gameConfig.getGameVersion()).
                        append("&id=").append(gameConfig.getGameId()).append("&p=").append(gameConfig.getPartnerId()).
                        append("&u=").append(gameConfig.getUserId()).append("&producer=").append(midlet.getProducer());

                midlet.platformRequest(queryParam.toString());
                addAction(new JBAction(this, "EG:")); // Exit Game

            } else if (keys[0].equals("TOP")) { // show top scores

                JBMenuNode node = (JBMenuNode) menuNodes.get(keys[1]);
                midlet.mainMenuCanvas.setCurrentNode(node, "top:start"); // nodeId, option to be applied
                addAction(new JBAction(this, "clearti"));

            } else if (keys[0].equals("SUBMIT")) { // submit top scores

                // The player name is asked for only once and is then kept in game settings under
                // "score:myname"; the score thread starts only after that name exists.
                if (gameSettings.get("score:myname") == null) {
                    final JBMIDlet midlet1 = midlet;
                    Form form = new Form("Enter your name");

                    final TextField field = new TextField("Name", "", 32, TextField.ANY);
                    form.append(field);
                    form.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
                    form.setCommandListener(new CommandListener() {

                        public void commandAction(Command c, Displayable d) {
                            String name = field.getString();
                            JBManager.getInstance().gameSettings.putAndSave("score:myname", name);
                            new ScoreCheckerThread(midlet1.mainMenuCanvas.getCurrentNode()).start();
                            midlet1.resumeMenu();

                        }
                    });

                    Display.getDisplay(midlet).setCurrent(form);
                } else {
                    new ScoreCheckerThread(midlet.mainMenuCanvas.getCurrentNode()).start();
                }

                addAction(new JBAction(this, "clearti"));

            } else if (keys[0].equals("RG")) { // resume Game

                // Marks the menu paused, then releases fonts, bitmaps and text images before
                // passing the argument to pauseGame. It expects the si, mi and ti caches to exist
                // already.
                midlet.mainMenuCanvas.isPaused = true;

                clearFonts();

                // clear cache and force gc
                Enumeration en = ((Hashtable) caches.get("si")).elements();
                // Only the bitmaps are released; the JBImage entries stay, so getImage reloads
                // each one from its path on next use.
                while (en.hasMoreElements()) {
                    JBImage image = (JBImage) en.nextElement();
                    image.clearImage();
                }
                en = ((Hashtable) caches.get("mi")).elements();
                while (en.hasMoreElements()) {
                    JBImage image = (JBImage) en.nextElement();
                    image.clearImage();
                }
                ((Hashtable) caches.get("ti")).clear();
                System.gc();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                midlet.pauseGame(keys[1]);

            } else if (keys[0].equals("MM")) { // To main menu

                // The onReturnToMenu hook runs while gameCanvas is still set; only after it
                // returns is the game loop told to stop and the canvas reference dropped.
                clearFonts();

                midlet.mainMenuCanvas.setCurrentNode((JBMenuNode) menuNodes.get("M0"), null); // nodeId
                midlet.onReturnToMenu();

                midlet.gameCanvas.running = false;
                midlet.gameCanvas = null;
                addAction(new JBAction(this, "clearti"));
                MusicPlayer.getInstance().playMusic();

            } else if (keys[0].equals("SG")) { // start game

                // Music stops even when the start is ignored. A menu already marked paused means
                // RG or SG has already handed over to the game, so the command does nothing until
                // resumeMenu clears the flag.
                MusicPlayer.getInstance().stopMusic();
                if (midlet.mainMenuCanvas.isPaused) {
                    return;
                }

                midlet.mainMenuCanvas.isPaused = true;

                clearFonts();

                // clear cache and force gc
                Enumeration en = ((Hashtable) caches.get("si")).elements();
                while (en.hasMoreElements()) {
                    JBImage image = (JBImage) en.nextElement();
                    image.clearImage();
                }
                en = ((Hashtable) caches.get("mi")).elements();
                while (en.hasMoreElements()) {
                    JBImage image = (JBImage) en.nextElement();
                    image.clearImage();
                }
                ((Hashtable) caches.get("ti")).clear();
                System.gc();
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                }

                midlet.startGame(keys[1]);

            } else if (keys[0].equals("EG")) { // exit game

                try {
                    // destroyApp closes the music player, stops the menu canvas and notifies the
                    // platform; the worker's own loop flag is left unchanged.
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                }

            } else if (keys[0].equals("ED")) { // exit dialog

                // Both commands go to the back of the queue and run in this order, so the return
                // to the main menu completes before the exit.
                addAction(new JBAction(this, "MM:"));  // Main menu
                addAction(new JBAction(this, "EG:"));  // Exit Game
            }

        } catch (IOException e) {
            // Only IOException is caught; any other exception leaves handleEvent and reaches its
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * For "si:/res/intro.png" the "si" table is searched for "/res/intro.png". Null means no si or
     * mi command ever cached that path; a bitmap that was released or failed to load is loaded
     * again here.
     */
    public Image getImage(String key) {

        String[] keys = JBUtil.splitText(key, ':');
        Hashtable cache = (Hashtable) caches.get(keys[0]);
        if (cache == null) {
            return null;
        }

        JBImage image = (JBImage) cache.get(keys[1]);
        if (image == null) {
            return null; // not created key:path pair
        }

        Image img = image.getImage();
        if (img == null) {
            image.createImage();
            img = image.getImage();
        }
        return img;
    }

    /**
     * Each text is rendered once and then reused until clearti, RG or SG empties the table. With
     * the default font, the key is the text alone.
     */
    public Image getTextImage(String text) { // uses default font

        Hashtable tiCache = (Hashtable) caches.get("ti");
        if (tiCache == null) {
            tiCache = new Hashtable();
            caches.put("ti", tiCache);
        }
        Image img = (Image) tiCache.get(text);

        if (img == null) {
            img = gameConfig.getJBFont().getImage(text);
            ((Hashtable) caches.get("ti")).put(text, img);
        }

        return img;
    }

    public Image getTextImage(String text, String fontId) {

        Hashtable tiCache = (Hashtable) caches.get("ti");
        if (tiCache == null) {
            tiCache = new Hashtable();
            caches.put("ti", tiCache);
        }
        // The key joins the text and the font id, so "Play" in font "f1" is cached as "Playf1",
        // separate from the same text in other fonts.
        Image img = (Image) tiCache.get(text + fontId);

        if (img == null) {
            img = gameConfig.getJBFont(fontId).getImage(text);
            ((Hashtable) caches.get("ti")).put(text + fontId, img);
        }
        return img;
    }

    public void clearFonts() {
        gameConfig.clearFonts();
    }

    public JBMenuNode getMenuNode(String nodeId) {
        return (JBMenuNode) menuNodes.get(nodeId);
    }

    /**
     * Empties the whole queue before it sleeps for 100 ms, so follow-ups that a command queues,
     * such as clearti, run in the same pass.
     */
    public void run() {

        while (running) {

            while (actions.size() > 0) {

                // get event
                JBAction action = (JBAction) actions.elementAt(0);
                actions.removeElementAt(0);
                handleEvent(action);

            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only clears the flag; the loop ends after its current drain and sleep.
     */
    public void stopProcessing() {
        running = false;
    }

    public void saveMenuOption(JBMenuNode menuNode, JBElement ele, String selectedOptionId) {

        // Uses the same node id, '-', element key format that load_menu_xml reads, and writes the
        // store at once.
        String optionId = menuNode.getId() + "-" + ele.getKey();
        menuSettings.putAndSave(optionId, selectedOptionId);        
    }

    public JBGameConfig getJbGameConfig() {
        return gameConfig;
    }

    public boolean isShowIntroImage() {
        return showIntroImage;
    }

    public boolean isMenuLoaded() {
        return menuLoaded;
    }

    public boolean willShowSoundDialog() {
        return showSoundDialog;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

}
