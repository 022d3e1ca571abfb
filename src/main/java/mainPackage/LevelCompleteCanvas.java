/*
 * Shows a block of story text scrolling over a background, with an animated sprite walking just
 * above the text area, until the player presses a key or touches the screen. The constructor turns
 * each word into an image, and layoutText computes each word's offset once. paint draws the words
 * shifted by textY, which drops by one pixel per paint, so the text rises. The run thread repaints
 * every 50 ms until finished is set. The first key or touch rebuilds the main game canvas's
 * layers, shows it and sets finished; run then cancels the animation timer and releases the
 * sprite.
 */
package mainPackage;

import applicationPackage.CollisionHandler;
import applicationPackage.Constants;
import applicationPackage.EnviromentGenerator;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.JBUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class LevelCompleteCanvas extends GameCanvas implements Runnable {

    public LevelCompleteCanvas(DragonRage app, boolean skipable, byte align) throws IOException {
        super(false);
        setFullScreenMode(true);
        this.app = app;
        this.align = align;
        this.finished = false;
        this.skipped = false;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Starts at 190, the lowest y paint will draw a word at, so the text enters from that
        // edge.
        textY = 190;
        clipState = new int[4];
        String text = "He who fights too long against <br> dragons becomes a dragon himself <br> you have said to me. <br> If you gaze too long into <br> the abyss, the abyss will <br> gaze into you. <br> <br> Friedrich Nietzsche <br> <br> <br> Three Mighty Dragons are <br> trapped in dangerous caverns. <br> Fly them through the <br> the caves and obstacles without <br> any collisions so they <br> can breathe fire upon <br> the world once again... <br> <br> <br> ";
        String words[] = JBUtil.splitText(text, ' ');
        textImages = new Image[words.length];
        // Each "<br>" token is left with a null image, which layoutText treats as a forced line
        // break.
        for (int i = words.length - 1; i >= 0 ; i--)
            if (!words[i].equals("<br>"))
                textImages[i] = JBManager.getInstance().getTextImage(words[i], "font-acilis");
        textPositions = new int[words.length][2];
        spaceImage = JBManager.getInstance().getTextImage(" ", "font-acilis");
        skipImage = JBManager.getInstance().getTextImage("Skip", "font-acilis");
        background = ImageHandler.getInstance().getImage("/res/bg2.png");
        layoutText();
        // Fonts and the image cache are cleared only after the word images and background have
        // been obtained.
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        JBManager.getInstance().clearFonts();
        ImageHandler.getInstance().clearImageBuffer();
        animImage = Image.createImage("/images/animations/player1.png");
        animX = 0;
        // Frame width is the sheet width divided by Constants.playerMovementCount, so the sheet
        // holds that many frames side by side.
        animSprite = new Sprite(animImage,
                animImage.getWidth() / Constants.playerMovementCount,
                animImage.getHeight());
        animSprite.setFrameSequence(Constants.portraitSequence);
        animSprite.setFrame(0);
        animTimer = new Timer();
        animSprite.setPosition(0, Constants.STORY_TEXT_AREA__Y - animImage.getHeight());
        // Every 250 ms the sprite advances a frame and moves 4 px right. Once it is past
        // X_HIGH_BOUND, animX jumps to minus the sprite width, and the next run places the sprite
        // there plus 4, so it re-enters from the left.
        animTimer.schedule(new TimerTask() {
            public void run() {
                animSprite.nextFrame();
                if (animX < Constants.X_HIGH_BOUND) {
                    animX += 4;
                    animSprite.setPosition(animX, Constants.STORY_TEXT_AREA__Y - animImage.getHeight());
                } else {
                    animX = -animSprite.getWidth();
                }
            }
        }, 0, 250);

    }

    /**
     * Fills textPositions with each word's x and y relative to the text area; break tokens get
     * -1,-1 so paint skips them. A line ends at a break token or when the next word would not fit,
     * and that line is then shifted according to align. Because x includes a trailing space, the
     * line's free width is STORY_TEXT_AREA__WIDTH - x + the space width.
     */
    private void layoutText() {

        int x = 0;
        int y = 0;
        int phraseStart = 0;

        for (int i = 0; i < textImages.length; i++) {
            if (textImages[i] == null) {
                // Lines ended by a break token are never justified, so under ALIGN__JUSTIFY the
                // last line of each paragraph stays left-aligned.
                switch (align) {
                    case LevelCompleteCanvas.ALIGN__LEFT:
                        break;
                    case LevelCompleteCanvas.ALIGN__RIGHT:
                        int xOffset = Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth();
                        for (int j = phraseStart; j < i; j++) {
                            textPositions[j][0] += xOffset;
                        }
                        break;
                    case LevelCompleteCanvas.ALIGN__CENTER:
                        // Example: area width 100, words 30 and 40 wide, space 5. x is 80, the
                        // free width is 25, and centering shifts both words by 12.
                        xOffset = (Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth()) / 2;
                        for (int j = phraseStart; j < i; j++) {
                            textPositions[j][0] += xOffset;
                        }
                        break;
                    case LevelCompleteCanvas.ALIGN__JUSTIFY:
                        break;
                }
                textPositions[i][0] = -1;
                textPositions[i][1] = -1;
                phraseStart = i + 1;
                y += spaceImage.getHeight() + 2;
                x = 0;
            } else if (x + textImages[i].getWidth() < Constants.STORY_TEXT_AREA__WIDTH) {
                textPositions[i][0] = x;
                textPositions[i][1] = y;
                x += textImages[i].getWidth() + spaceImage.getWidth();
            } else {
                switch (align) {
                    case LevelCompleteCanvas.ALIGN__LEFT:
                        break;
                    case LevelCompleteCanvas.ALIGN__RIGHT:
                        int xOffset = Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth();
                        for (int j = phraseStart; j < i; j++) {
                            textPositions[j][0] += xOffset;
                        }
                        break;
                    case LevelCompleteCanvas.ALIGN__CENTER:
                        xOffset = (Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth()) / 2;
                        for (int j = phraseStart; j < i; j++) {
                            textPositions[j][0] += xOffset;
                        }
                        break;
                    case LevelCompleteCanvas.ALIGN__JUSTIFY:
                        int spaceWidth;
                        int extra;
                        try {
                            // The free width is split across the line's gaps. Example: free 25
                            // with three words (two gaps) gives spaceWidth 12 and extra 1, so the
                            // second word moves 13 and the third 25. A one-word line divides by
                            // zero, which is caught and leaves the word unshifted.
                            spaceWidth = (Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth()) / (i - phraseStart - 1);
                            extra = (Constants.STORY_TEXT_AREA__WIDTH - x + spaceImage.getWidth()) % (i - phraseStart - 1);
                        } catch (ArithmeticException _e) {
                            spaceWidth = extra = 0;
                        }
                        // Each gap's offset is added to every word after it, so later words
                        // accumulate all the gaps before them.
                        for (int k = phraseStart + 1; k < i; k++) {
                            int xOffset2 = spaceWidth;
                            if (extra-- > 0) {
                                xOffset2++;
                            }
                            for (int j = k; j < i; j++) {
                                textPositions[j][0] += xOffset2;
                            }
                        }
                        break;
                }
                y += spaceImage.getHeight() + 2;
                // The word that did not fit opens the new line at x 0, so phraseStart becomes i
                // here, not i + 1 as after a break token.
                textPositions[i][0] = 0;
                textPositions[i][1] = y;
                x = textImages[i].getWidth() + spaceImage.getWidth();
                phraseStart = i;
            }
        }

    }

    /**
     * Shows this canvas and starts the repaint thread; joinThread blocks until run ends.
     */
    public void start() {
        Display.getDisplay(app).setCurrent(this);
        this.thread = new Thread(this);
        thread.start();
    }

    public void joinThread() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each paint moves the text up by one pixel, so the scroll speed follows how often the canvas
     * is actually painted.
     */
    public void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (background == null) {
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(0x00000000);
            g.drawString("Loading...", canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.drawImage(background, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        // The current clip is saved so that, after the words are drawn inside the story area, the
        // skip label and sprite can draw anywhere on the screen.
        clipState[0] = g.getClipX();
        clipState[1] = g.getClipY();
        clipState[2] = g.getClipWidth();
        clipState[3] = g.getClipHeight();
        g.setClip(Constants.STORY_TEXT_AREA__X, Constants.STORY_TEXT_AREA__Y, Constants.STORY_TEXT_AREA__WIDTH, Constants.STORY_TEXT_AREA__HEIGHT);
        for (int i = textImages.length - 1; i >= 0; i--) {
            // Draws only words whose screen y lies between one line above the text area top
            // (measured with the first word's height) and 190, the starting textY.
            if (textY + textPositions[i][1] <= 190 && textY + textPositions[i][1] >= Constants.STORY_TEXT_AREA__Y - textImages[0].getHeight()) {
                if (textPositions[i][0] >= 0) {
                    g.drawImage(textImages[i], Constants.STORY_TEXT_AREA__X + textPositions[i][0], textY + textPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);


        g.drawImage(skipImage, canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
        textY--;
        if (animSprite != null) {
            animSprite.paint(g);
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Static, as are the image, sprite and timer it clears; each new instance's constructor
     * replaces them for every instance.
     */
    public static void clearAnimImages() {
        animTimer.cancel();
        animImage = null;
        animSprite = null;
    }

    /**
     * Resets state for the next play (score 0, user alive, restartApp false) and sets finished so
     * run exits.
     */
    public void passDeterminedLevel() {
        DragonRage.restartApp = false;
        EnviromentGenerator.getInstance().scorePoint = 0;
        CollisionHandler.getInstance().userDead = false;
        finished = true;
    }

    /**
     * Only the first key acts. It clears the main canvas's layers, waits 1000 ms plus
     * clearLayersTime, rebuilds the layers, shows that canvas and waits createLayersTime. All of
     * this runs on the thread delivering the key event, before this screen ends.
     */
    protected void keyPressed(int code) {
        if (!skipped) {
            skipped = true;
            DragonRage.canvas.clearLayers();
            try {
                Thread.sleep(1000 + DragonRageCanvas.clearLayersTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (DragonRageCanvas.startScreen) {
                Runtime.getRuntime().gc();
            }

            DragonRage.canvas.createLayers();
            Display.getDisplay(app).setCurrent(DragonRage.canvas);
            try {
                Thread.sleep(DragonRageCanvas.createLayersTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            passDeterminedLevel();
        }
    }

    /**
     * Same sequence as keyPressed, triggered by a touch anywhere on the screen.
     */
    protected void pointerPressed(int x, int y) {
        if (skipped) {
            return;
        }
        skipped = true;
        DragonRage.canvas.clearLayers();
        try {
            Thread.sleep(1000 + DragonRageCanvas.clearLayersTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (DragonRageCanvas.startScreen) {
            Runtime.getRuntime().gc();
        }

        DragonRage.canvas.createLayers();
        Display.getDisplay(app).setCurrent(DragonRage.canvas);
        try {
            Thread.sleep(DragonRageCanvas.createLayersTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finished = true;
        passDeterminedLevel();
    }

    /**
     * After the loop, the timer is cancelled and the sprite released; paint's null check on
     * animSprite covers a repaint that comes after that.
     */
    public void run() {
        while (!finished) {
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        clearAnimImages();
    }

    private DragonRage app;
    private Thread thread;
    public static final byte ALIGN__LEFT = 0x00;
    public static final byte ALIGN__CENTER = 0x01;
    public static final byte ALIGN__RIGHT = 0x02;
    public static final byte ALIGN__JUSTIFY = 0x03;
    private static Image animImage;
    private static Sprite animSprite;
    private static Timer animTimer;
    private int animX;
    private final Image background;
    private final Image[] textImages;
    private final Image spaceImage;
    private final Image skipImage;
    /**
     * Per word: x and y relative to the text area and textY, or -1,-1 for a break token.
     */
    private int[][] textPositions;
    private int[] clipState;
    private int textY;
    private byte align;
    private boolean skipped;
    /**
     * Volatile because input handlers set it while the run thread reads it.
     */
    private volatile boolean finished;
    private int canvasWidth;
    private int canvasHeight;
}
