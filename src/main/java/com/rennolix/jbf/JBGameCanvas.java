package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base of a game's canvas; JBMIDlet runs it as the game thread.
 */
public abstract class JBGameCanvas extends GameCanvas implements Runnable {

    public boolean running; // the game thread's running flag: set by JBMIDlet.startGame, cleared on "MM"

    protected JBGameCanvas() {
        // False leaves key events on, so keyPressed and keyReleased still arrive.
        super(false);
    }
}
