package com.rennolix.jbf;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Test helper: runs DragonRage in MicroEmulator's headless phone in this JVM (one phone a test class:
 * surefire forks a JVM for each) and sends it keys as the phone's keypad would.
 */
public final class Phone {

    /**
     * The codes press() sends: negative for the arrows, FIRE and the soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final String NO_SERVER = "http://127.0.0.1:9/"; // the discard port: nothing answers

    /** What the phone told the user, such as the URLs of platformRequest. */
    public static final List<String> messages = new Vector<String>();

    /** Starts the MIDlet with the JAD's server list set to servers; returns once the menus are loaded. */
    public static void start(String servers) throws Exception {
        // The JAD sets the server list (JBF-Servers) and the p and u that go into the More games
        // URL.
        File jad = File.createTempFile("DragonRage", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-1: DragonRage, /res/intro.png, mainPackage.DragonRage\nMIDlet-Name: DragonRage\n"
                + "MIDlet-Vendor: Rennolix\nMIDlet-Version: 1.0.0\nJBF-Servers: " + servers + "\np: test-partner\nu: test-user\n");
        writer.close();
        // Collects every message the emulator shows, for assertions on URLs.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        // The 128x160 screen here is the size that screen() and every pixel index assume.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "160", "--propertiesjad", jad.getPath(), "mainPackage.DragonRage"});
        // Starting returns before the MIDlet is ready, so this waits until the menu tree exists.
        waitFor("the menus to load", () -> JBManager.getInstance().isMenuLoaded());
    }

    /** Starts the MIDlet and answers the startup sound question with the given key; returns in the main menu. */
    public static JBMIDlet startInMenu(String servers, int soundAnswer) throws Exception {
        start(servers);
        waitFor("the sound question", () -> current() instanceof com.rennolix.jbf.util.SoundConfigScreen);
        press(soundAnswer);
        waitFor("the main menu", () -> current() == midlet().mainMenuCanvas);
        return midlet();
    }

    /** From the main menu: Play, yes to sounds, and a key to skip the story; returns in the flight. */
    public static JBGameCanvas play() {
        press(FIRE);
        waitFor("the sound question", () -> current() instanceof mainPackage.SoundCheckScreen);
        press(LEFT_SOFT);
        waitFor("the story", () -> current() instanceof mainPackage.LevelCompleteCanvas);
        press(DOWN);
        waitFor("the flight", () -> current() == midlet().gameCanvas);
        pause(200); // the story's key resets the score once the flight is on the screen
        return midlet().gameCanvas;
    }

    /** Whether the menu is on the screen, at the node with that id. */
    public static boolean showing(String nodeId) {
        return current() == midlet().mainMenuCanvas && midlet().mainMenuCanvas.getCurrentNode().getId().equals(nodeId);
    }

    /** Whether the MIDlet has been destroyed: the phone has gone back to its launcher. */
    public static boolean closed() {
        // Once this MIDlet is destroyed, the bridge holds another MIDlet or none.
        return MIDletBridge.getCurrentMIDlet() != midlet();
    }

    /** The stand-in server of stubs/, started on a free port of this machine with the given games file. */
    public static final class Server {
        public final String url;
        private final Process process;

        public Server(String gamesFile) throws Exception {
            // Port 0 asks the system for a free port. The socket is closed so the server can bind
            // that port.
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            url = "http://127.0.0.1:" + port + "/";
            socket.close();
            // Runs the stub's source file directly, with the game's classes on its class path.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                    "stubs/ScoreServer.java", Integer.toString(port), gamesFile)
                    .redirectErrorStream(true).start();
            // Kills the server at JVM exit even if a test fails before stop().
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Blocks until the server's first line, so the MIDlet never connects before it
            // listens.
            new BufferedReader(new InputStreamReader(process.getInputStream())).readLine(); // "listening"
        }

        public void stop() throws InterruptedException {
            process.destroy();
            // Waits for the process to end, so its port stops answering before the next step.
            process.waitFor();
        }
    }

    public static JBMIDlet midlet() {
        return JBManager.getInstance().midlet;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, and gives the phone's event thread time to handle it. */
    public static void press(int keyCode) {
        DisplayAccess display = display(); // the key may close the MIDlet
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // 150 ms lets the event thread handle both events, since callers read state right after.
        pause(150);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The current screen as the phone paints it, as 0xRRGGBB pixels. */
    public static int[] screen() {
        Image image = Image.createImage(128, 160);
        // Paints into an offscreen image, so the pixels come from the MIDlet's own paint.
        display().paint(image.getGraphics());
        int[] rgb = new int[128 * 160];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is dropped so tests can compare plain 0xRRGGBB values.
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(20);
        }
    }
}
