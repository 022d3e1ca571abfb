/*
 * Asks whether to enable sounds, then plays the story screen. A key adapted to -201, or a touch in
 * the bottom-left corner, opens and starts the music player. A key adapted to -202, or a touch in
 * the bottom-right corner, closes it. Either choice sets finished. The run thread polls it every
 * 50 ms, then starts the LevelCompleteCanvas built in the constructor and waits for it. joinThread
 * therefore returns only after both screens are done.
 */
package mainPackage;


import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.MusicPlayer;
import com.rennolix.jbf.util.KeyCodeAdapter;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoundCheckScreen extends Canvas implements Runnable {

    public SoundCheckScreen(DragonRage app) throws IOException {
        this.app = app;
        // The story canvas, with justified text, is built up front, before the prompt's own text
        // images.
        levelCompleteCanvas = new LevelCompleteCanvas(app, true, LevelCompleteCanvas.ALIGN__JUSTIFY);
        setFullScreenMode(true);
        titleImage = JBManager.getInstance().getTextImage("ENABLE SOUNDS?", "font-acilis");
        yesImage = JBManager.getInstance().getTextImage("YES", "font-acilis");
        noImage = JBManager.getInstance().getTextImage("NO", "font-acilis");
    }

    public void show() {
        Display.getDisplay(app).setCurrent(this);
        repaint();

        thread = new Thread(this);
        thread.start();
    }

    public void joinThread() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void keyPressed(int code) {
        switch (KeyCodeAdapter.getInstance().adoptKeyCode(code)) {
            case -202: // "NO"
                MusicPlayer.getInstance().close();
                finished = true;
                break;
            case -201: // "YES"
                MusicPlayer.getInstance().open();
                MusicPlayer.getInstance().playMusic();
                finished = true;
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
       // Hit areas are 32 px wide and 40 px high in the bottom corners, where paint draws YES and
       // NO.
       if (x > 0 && x < 32 && y > getHeight() - 40 && y < getHeight()) {
           MusicPlayer.getInstance().open();
           MusicPlayer.getInstance().playMusic();
           finished = true;
       }
       else if (x > getWidth() - 32 && x < getWidth() && y > getHeight() - 40 && y < getHeight()) {
           MusicPlayer.getInstance().close();
           finished = true;
       }
    }

    protected void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(titleImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void run() {
        while (!finished) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        levelCompleteCanvas.start();
        levelCompleteCanvas.joinThread();
        // Dropping the reference lets the story canvas and its images be collected.
        levelCompleteCanvas = null;
    }
    private DragonRage app;
    private LevelCompleteCanvas levelCompleteCanvas;
    private Thread thread;
    /**
     * Volatile because key and touch handlers set it while run reads it.
     */
    private volatile boolean finished = false;
    private Image titleImage;
    private Image yesImage;
    private Image noImage;
}
