/*
 * Game canvas that runs the play loop on its own thread and draws each frame from the shared
 * singletons. run chooses one of two outer loops from DragonRage's static flags. The start-app
 * loop shows a sound-check screen and then plays. The start-submit loop shows a loading screen,
 * rebuilds the tiled background layers, resets the score and the death flag, and then plays.
 * executeGame is the frame loop: it copies key states to the processor, paints and flushes, then
 * sleeps to hold about 50 ms per frame. Key and touch events reach a HarryPotterProcessor thread
 * through its keyState and pendingCommand fields. On death, checkUserDead saves the scores and
 * returns to the menu.
 */
package mainPackage;

import applicationPackage.CollisionHandler;
import applicationPackage.Constants;
import applicationPackage.EnviromentGenerator;
import applicationPackage.GameController;
import applicationPackage.LevelCreator;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.KeyCodeAdapter;

import domainPackage.Location;
import domainPackage.UserPlane;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class DragonRageCanvas extends JBGameCanvas implements Runnable {
	
    public Sprite backGroundSprite;
    /**
     * Durations in milliseconds of the last clearLayers and createLayers calls; run adds them to
     * its waits.
     */
    public static long clearLayersTime,createLayersTime;
    public static boolean startScreen,pointerPressed;
    public static int planeState;
    public static LevelCreator levelCreator;
    public static DragonRage mainMidlet;
    /**
     * Target frame length in milliseconds.
     */
    private int frameTime;
    /**
     * Indexed by digit value, so digitImages[7] is the image of "7" in the score font.
     */
    private final Image digitImages[];
    private HarryPotterProcessor processor;
    private boolean loading;
    private Location playerLocation;
    /**
     * Built in createLayers and appended to the matching managers in EnviromentGenerator;
     * clearManagers nulls them.
     */
    private TiledLayer backGroundBoard, skyBoard, magicLayer1Board, magicLayer2Board, castleBoard;
    private Graphics graphics;
    public DragonRageCanvas(DragonRage midlet) {
        setFullScreenMode(true);
        mainMidlet = midlet;
        levelCreator = new LevelCreator();
        frameTime = 50;
        planeState = 0;
        startScreen = false;
        loading = false;
        pointerPressed = false;
        digitImages = new Image[10];
        for (int i = 9; i >= 0; i--) {
            digitImages[i] = JBManager.getInstance().getTextImage(Integer.toString(i), "font-score");
        }
        // The graphics object is fetched once and reused by paintAll; flushGraphics puts what was
        // drawn on it onto the screen.
        this.graphics = this.getGraphics();
        initializeProcessor();
        // The processor thread is started before the key adapter gets this canvas.
        KeyCodeAdapter.getInstance().setCanvas(this);
    }
    
    /**
     * Runs only when the collision handler reports death. It saves the last score and raises the
     * stored top score when it is lower. For example, a top of "120" with a score of 150 becomes
     * "150", and a score of 90 leaves it unchanged. A missing or unparseable top goes to the catch
     * block and is overwritten with the current score. It then drops the saved level and score,
     * opens the pause menu, queues the "TOP:T0" action and returns to the menu, whose cleared
     * flags end run's loops.
     */
    private boolean checkUserDead(){
        if (CollisionHandler.getInstance().isUserDead()){
            JBManager.getInstance().gameSettings.putAndSave("score:mylast", Integer.toString(EnviromentGenerator.getInstance().scorePoint));
            try{
                if (Integer.parseInt(JBManager.getInstance().gameSettings.get("score:mytop")) < EnviromentGenerator.getInstance().scorePoint){
                    JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(EnviromentGenerator.getInstance().scorePoint));
                }
            }catch(Exception e){
                JBManager.getInstance().gameSettings.putAndSave("score:mytop", Integer.toString(EnviromentGenerator.getInstance().scorePoint));
            }
            JBManager.getInstance().gameSettings.remove("lastLevel");
            JBManager.getInstance().gameSettings.remove("lastScore");
            mainMidlet.openPauseMenu();
            JBManager.getInstance().addAction(new JBAction(this,"TOP:T0"));
            mainMidlet.onReturnToMenu();
            return true;
        }else{
            return false;
        }
    }
    
    public void executeGame(){
        // The loop stops when the canvas stops running, the game leaves the running state, the
        // player dies, or a restart is requested.
        while(running && DragonRage.isRunning && !CollisionHandler.getInstance().isUserDead() && !DragonRage.restartApp){
            long startTime = System.currentTimeMillis();
            // While paused, keys and painting are skipped but the loop still sleeps each frame, so
            // it idles rather than spins.
            if (!DragonRage.pauseApp){
                if(!CollisionHandler.getInstance().userDead){
                    this.checkKeys(this.getKeyStates());
                }
                this.paintAll();
                this.flushGraphics();
            }
            try{
                // Sleeps for the rest of the frame budget: a 20 ms frame sleeps 30 ms, and a 70 ms
                // frame is clamped to 0 by max.
                Thread.sleep(Math.max(0L, frameTime - System.currentTimeMillis() + startTime));
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    public void run() {
        // checkUserDead runs before each pass; on death it saves the scores and returns to the
        // menu, which clears startApp and ends this loop.
        while (running && DragonRage.startApp && !this.checkUserDead()) {
            if(!CollisionHandler.getInstance().isUserDead()){
                SoundCheckScreen soundCheckScreen = null;
                startScreen = true;
                try {
                    soundCheckScreen = new SoundCheckScreen(mainMidlet);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                soundCheckScreen.show();
                // Blocks until the sound-check screen's thread ends, so play starts only after it
                // closes.
                soundCheckScreen.joinThread();
            }
            this.executeGame();
        }
        while (running && DragonRage.startSubmit && !this.checkUserDead()){
            // The loading flag makes paintAll draw only the black loading screen until the layers
            // are rebuilt.
            loading = true;
            paintAll();
            DragonRage.canvas.clearLayers();
            try{
                // Waits one second plus however long the previous clearLayers took.
                Thread.sleep(1000 + clearLayersTime);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            // startScreen is static and reset by the constructor, so this collection runs only if
            // the start-app loop set it.
            if(startScreen){
                Runtime.getRuntime().gc();
            }
            DragonRage.canvas.createLayers();
            try{
                Thread.sleep(createLayersTime);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            // Per-round state is reset after the layers are rebuilt and before the frame loop
            // starts.
            DragonRage.restartApp = false;
            EnviromentGenerator.getInstance().scorePoint = 0;
            CollisionHandler.getInstance().userDead = false;
            loading = false;
            executeGame();
        }
    }

    public void paintBackGround(Graphics g) {
        // Painted back to front, so later managers cover earlier ones. The sky is drawn 15 pixels
        // up, the castle and foreground 10 down, and the player on top of the background.
        EnviromentGenerator.getInstance().managerSkyGround.paint(g, 0, -15);
        EnviromentGenerator.getInstance().managerCastleBoard.paint(g, 0, 10);
        EnviromentGenerator.getInstance().managerMagic1Board.paint(g, 0, 0);
        EnviromentGenerator.getInstance().managerMagic2Board.paint(g, 0, 0);
        EnviromentGenerator.getInstance().managerBackGround.paint(g, 0, 10);
        this.paintPlayer(g);
    }

    public void paintAirEnemy(Graphics g) {
        renderAirEnemy(g);
    }

    public void paintExplosions(Graphics g) {
        // Each explosion sprite is painted only when the collision handler currently returns one.
        if (CollisionHandler.getExplosionSprite() != null) {
            CollisionHandler.getExplosionSprite().paint(g);
        }
        if (CollisionHandler.getExplosionUserSprite() != null) {
            CollisionHandler.getExplosionUserSprite().paint(g);
        }
    }

    public void paintPlayer(Graphics g) {
        renderPlayer(g);
    }

    public void paintScore(Graphics g) {
        renderScore(g);
    }

    public void paintAll() {
        if (loading) {
            // The loading screen clears the whole screen to black, draws the text at (45, 70),
            // flushes by itself and skips normal painting.
            this.graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, Constants.X_HIGH_BOUND, Constants.Y_HIGH_BOUND);
            this.graphics.drawImage(JBManager.getInstance().getTextImage("Loading...", "font-acilis"), 45, 70, Graphics.TOP | Graphics.LEFT);
            this.flushGraphics();
            return;
        }
        // Everything in the frame is drawn 10 pixels higher.
        this.graphics.translate(0, -10);
        this.paintBackGround(this.graphics);
        this.paintAirEnemy(this.graphics);
        this.paintExplosions(this.graphics);
        this.paintScore(this.graphics);
        // Translating by the negative current offset returns the origin to 0, whatever the
        // painters left it at.
        this.graphics.translate(0, -this.graphics.getTranslateY());
    }

    public void renderScore(Graphics g) {
        // Draws the score digit by digit, starting at x = 80, y = 10; a score of 42 draws the "4"
        // box and then the "2" box. Each box is as wide as the digit image plus 3 pixels, but x
        // advances only by the image width, so adjacent boxes overlap by 3 pixels.
        String score = Integer.toString(EnviromentGenerator.getInstance().scorePoint);
        int x = 80;
        for (int i = 0; i < score.length(); i++){
            int integerScore = Integer.parseInt(score.substring(i, i+1));
            g.setColor(0xFFFFFF);
            g.drawRect(x, 10, digitImages[integerScore].getWidth() + 1 + 2, digitImages[integerScore].getHeight()+1);
            g.setColor(0);
            // drawRect of width w covers w+1 pixels but fillRect covers only w, so after the black
            // fill the white outline stays visible on the right and bottom edges.
            g.fillRect(x, 10, digitImages[integerScore].getWidth() + 1+2, digitImages[integerScore].getHeight() + 1);
            g.drawImage(digitImages[integerScore], x, 10+1, Graphics.TOP | Graphics.LEFT);
            x += digitImages[integerScore].getWidth();
        }
    }

    public void renderPlayer(Graphics g) {
        if (UserPlane.getInstance() != null) {
            // Each sprite in spriteDragon is painted in vector order, so later elements appear on
            // top.
            for (int i = 0; i < UserPlane.getInstance().spriteDragon.size(); i++) {
                ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(i)).paint(g);
            }
        }
    }

    public void renderAirEnemy(Graphics g) {
        GameController.getInstance().managerObstacle.paint(g, 0, 0);
    }

    public void checkKeys(int keyStates) {
        // The key bitmask is only stored for the processor thread; it is not acted on here.
        processor.keyState = keyStates;
    }

    public void keyPressed(int keyCode) {
        // Each press overwrites any pending command the processor has not yet taken.
        processor.pendingCommand = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);
    }

    // A touch acts as the fire key
    public void pointerPressed(int x, int y) {
        // A touch anywhere is turned into this device's FIRE key code, so the adapter and
        // processor treat it like a fire key press.
        int k = getKeyCode(Canvas.FIRE);
        processor.pendingCommand = KeyCodeAdapter.getInstance().adoptKeyCode(k);
        pointerPressed = true;
    }

    public void pointerReleased(int x, int y) {
        pointerPressed = false;
    }

    public void createLayers() {
        long startTime = System.currentTimeMillis();
        // Builds all five boards from the generator's current indexes and pattern number. Managers
        // are created only when all five are null, as they are after clearManagers; otherwise the
        // boards are appended to the existing managers.
        backGroundBoard = EnviromentGenerator.getInstance().createBackGroundBoard(EnviromentGenerator.getInstance().createBackGroundMap1(EnviromentGenerator.getInstance().backGroundLayerIndex, EnviromentGenerator.getInstance().patternNumber));
        skyBoard = EnviromentGenerator.getInstance().createSkyBoard();
        magicLayer1Board = EnviromentGenerator.getInstance().createMagicLayer1Board(EnviromentGenerator.getInstance().magicLayer1Index);
        magicLayer2Board = EnviromentGenerator.getInstance().createMagicLayer2Board(EnviromentGenerator.getInstance().magicLayer2Index);
        castleBoard = EnviromentGenerator.getInstance().createCastleBoard();
        if (EnviromentGenerator.getInstance().managerBackGround == null && EnviromentGenerator.getInstance().managerSkyGround == null && EnviromentGenerator.getInstance().managerMagic1Board == null && EnviromentGenerator.getInstance().managerMagic2Board == null && EnviromentGenerator.getInstance().managerCastleBoard == null) {
            EnviromentGenerator.getInstance().createBackGroundManagers();
        }
        EnviromentGenerator.getInstance().managerBackGround.append(backGroundBoard);
        EnviromentGenerator.getInstance().managerSkyGround.append(skyBoard);
        EnviromentGenerator.getInstance().managerMagic1Board.append(magicLayer1Board);
        EnviromentGenerator.getInstance().managerMagic2Board.append(magicLayer2Board);
        EnviromentGenerator.getInstance().managerCastleBoard.append(castleBoard);
        // Stored for run, which waits this long after rebuilding.
        createLayersTime = System.currentTimeMillis() - startTime;
    }

    public void clearLayers() {
        long startTime = System.currentTimeMillis();
        if (EnviromentGenerator.getInstance().managerBackGround != null) {
            // Each loop removes layers from the last index down, so removals do not shift the
            // indexes still to be visited.
            for (int i = EnviromentGenerator.getInstance().managerBackGround.getSize() - 1; i >= 0; i--) {
                EnviromentGenerator.getInstance().managerBackGround.remove(EnviromentGenerator.getInstance().managerBackGround.getLayerAt(i));
            }
        }
        if (EnviromentGenerator.getInstance().managerSkyGround != null) {
            for (int i = EnviromentGenerator.getInstance().managerSkyGround.getSize() - 1; i >= 0; i--) {
                EnviromentGenerator.getInstance().managerSkyGround.remove(EnviromentGenerator.getInstance().managerSkyGround.getLayerAt(i));
            }
        }
        if (EnviromentGenerator.getInstance().managerMagic1Board != null) {
            for (int i = EnviromentGenerator.getInstance().managerMagic1Board.getSize() - 1; i >= 0; i--) {
                EnviromentGenerator.getInstance().managerMagic1Board.remove(EnviromentGenerator.getInstance().managerMagic1Board.getLayerAt(i));
            }
        }
        if (EnviromentGenerator.getInstance().managerMagic2Board != null) {
            for (int i = EnviromentGenerator.getInstance().managerMagic2Board.getSize() - 1; i >= 0; i--) {
                EnviromentGenerator.getInstance().managerMagic2Board.remove(EnviromentGenerator.getInstance().managerMagic2Board.getLayerAt(i));
            }
        }
        if (EnviromentGenerator.getInstance().managerCastleBoard != null) {
            for (int i = EnviromentGenerator.getInstance().managerCastleBoard.getSize() - 1; i >= 0; i--) {
                EnviromentGenerator.getInstance().managerCastleBoard.remove(EnviromentGenerator.getInstance().managerCastleBoard.getLayerAt(i));
            }
        }
        // Obstacle layers and the obstacle list are emptied without a null check, so
        // GameController's manager and list must exist here.
        for (int i = GameController.getInstance().managerObstacle.getSize() - 1; i >= 0; i--) {
            GameController.getInstance().managerObstacle.remove(GameController.getInstance().managerObstacle.getLayerAt(i));
        }
        for (int i = GameController.getInstance().obstacleList.getNoItems() - 1; i >= 0; i--) {
            GameController.getInstance().obstacleList.deleteEnemyPlaneByIndex(i);
        }
        // createLayers passes this index to createBackGroundMap1, so the next build starts from 0.
        EnviromentGenerator.getInstance().backGroundLayerIndex = 0;
        UserPlane.getInstance().emptyDragonVector();
        UserPlane.getInstance().fillDragonVector();
        // The three dragon sprites are placed on a base y of 80 minus three sprite-2 heights. With
        // widths of 20 and a height of 10, the x positions are 60, 40 and 20 and the y positions
        // are 50, 72 and 50, since the second sprite sits 22 pixels lower. All three use sprite
        // 1's width and height as their size.
        playerLocation = new Location(3 * UserPlane.getInstance().spriteDragon3.getWidth(), 80 - 3 * UserPlane.getInstance().spriteDragon2.getHeight(), UserPlane.getInstance().spriteDragon1.getWidth(), UserPlane.getInstance().spriteDragon1.getHeight());
        UserPlane.getInstance().setLocation(playerLocation, ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)));
        playerLocation = new Location(2 * UserPlane.getInstance().spriteDragon2.getWidth(), 80 - 3 * UserPlane.getInstance().spriteDragon2.getHeight() + 22, UserPlane.getInstance().spriteDragon1.getWidth(), UserPlane.getInstance().spriteDragon1.getHeight());
        UserPlane.getInstance().setLocation(playerLocation, ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)));
        playerLocation = new Location(UserPlane.getInstance().spriteDragon1.getWidth(), 80 - 3 * UserPlane.getInstance().spriteDragon2.getHeight(), UserPlane.getInstance().spriteDragon1.getWidth(), UserPlane.getInstance().spriteDragon1.getHeight());
        UserPlane.getInstance().setLocation(playerLocation, ((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)));
        clearLayersTime = System.currentTimeMillis() - startTime;
    }

    public void clearManagers() {
        // Nulling all five managers makes the next createLayers create new ones instead of
        // appending to the old ones.
        EnviromentGenerator.getInstance().managerBackGround = null;
        EnviromentGenerator.getInstance().managerSkyGround = null;
        EnviromentGenerator.getInstance().managerMagic1Board = null;
        EnviromentGenerator.getInstance().managerMagic2Board = null;
        EnviromentGenerator.getInstance().managerCastleBoard = null;
        backGroundBoard = null;
        skyBoard = null;
        magicLayer1Board = null;
        magicLayer2Board = null;
        castleBoard = null;
    }

    public void initializeProcessor() {
        // The old processor is only flagged to stop and is not joined, so it may briefly run
        // alongside the new one.
        if (processor != null)
            processor.killThread = true;
        processor = new HarryPotterProcessor();
        processor.start();
    }

}
