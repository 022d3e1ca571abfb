/*
 * Runs a blocking yes/no dialog that asks whether to enable sounds. The constructor renders the
 * question and the two labels as images and records whichever screen is currently displayed.
 * show() puts this canvas on screen and starts a thread that polls until a key or touch sets the
 * finished flag, and waitForClose() joins that thread. When polling ends, the canvas is
 * unregistered from KeyCodeAdapter and the earlier screen is restored, after which
 * getDialogResult() holds the choice. Calls must go in the order constructor, show(), then
 * waitForClose().
 */
package com.rennolix.jbf.util;

import com.rennolix.jbf.JBManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Show this and wait for ending to get configuration.
 * 
 */
public class SoundConfigScreen extends Canvas implements Runnable {
	/**
	 * Written by the key and pointer handlers on the UI thread and read by the polling thread. It
	 * is volatile so the loop sees the change, and because dialogResult is written first, that
	 * value is also visible once this reads true.
	 */
	private volatile boolean finished = false;
	private MIDlet midlet;
	private Displayable previousDisplayable;
	private final Image questionImage;
	private final Image yesImage;
	private final Image noImage;
	private Thread thread;
	private byte dialogResult;
	
	/** indicates that "yes" has been selected */ 
	public final static byte DIALOG_RESULT__YES = 1;
	/** indicates that "no" (or nothing) has been selected */ 
	public final static byte DIALOG_RESULT__NO = 0;
	
	/**
	 * Creates instance and prepares the dialog images.
	 * 
	 * @param midlet midlet
	 */
	public SoundConfigScreen(MIDlet midlet) {
		this.midlet = midlet;
		// Captured before show() replaces it, so that run() can put it back.
		previousDisplayable = Display.getDisplay(midlet).getCurrent();
		setFullScreenMode(true);
		questionImage = JBManager.getInstance().getTextImage("ENABLE SOUNDS?", "10x10"); 
		KeyCodeAdapter.getInstance().setCanvas(this);
		if(KeyCodeAdapter.getInstance().getPlatformName().equals("blackberry")) {
			yesImage = JBManager.getInstance().getTextImage("YES (q)", "10x10");
			noImage = JBManager.getInstance().getTextImage("NO (p)", "10x10");
		} else {
			yesImage = JBManager.getInstance().getTextImage("YES (1)", "10x10");
			noImage = JBManager.getInstance().getTextImage("NO (3)", "10x10");
		}
	}

	
	/**
	 * Get the result of the dialog.
	 * 
	 * @return {@link #DIALOG_RESULT__YES} or {@link #DIALOG_RESULT__NO}
	 */
	public byte getDialogResult() {
		return dialogResult;
	}
	
	/**
	 * Show the dialog; use {@link #waitForClose()} to wait until closed.
	 */
	public void show() {
		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}
	
	public void waitForClose() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/* Keystrokes handled here */
	protected void keyPressed(int keyCode) {
		switch (KeyCodeAdapter.getInstance().adoptKeyCode(keyCode)) {
		case -201:
		case 201:
			dialogResult = DIALOG_RESULT__YES;
			finished = true;
			break;
		case -202:
		case 203:
			dialogResult = DIALOG_RESULT__NO;
			finished = true;
			break;
		}
	}
	
	protected void pointerPressed(int x, int y) {
		// Touch targets are 50-pixel squares at the bottom corners, where the labels are drawn. On
		// a 240x320 screen, x<50 with y>270 chooses yes, and x>190 with y>270 chooses no.
		if(x < 50 && y > getHeight() - 50) {
			dialogResult = DIALOG_RESULT__YES;
			finished = true;
		} else if(x > getWidth() - 50 && y > getHeight() - 50) {
			dialogResult = DIALOG_RESULT__NO;
			finished = true;
		}
	}
	
	protected void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.drawImage(questionImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		graphics.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void run() {
		while (!finished) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		KeyCodeAdapter.getInstance().setCanvas(null);
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
	}
}
