package mainPackage;

import domainPackage.UserPlane;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

class HarryPotterProcessor$1 extends TimerTask {

	HarryPotterProcessor$1(HarryPotterProcessor processor) {
	}

	public void run() {
		((Sprite) UserPlane.getInstance().spriteDragon.elementAt(0)).nextFrame();
	}
}
