package mainPackage;

import domainPackage.UserPlane;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

class HarryPotterProcessor$2 extends TimerTask {

	HarryPotterProcessor$2(HarryPotterProcessor processor) {
	}

	public void run() {
		if (UserPlane.getInstance().spriteDragon.size() > 1)
			((Sprite) UserPlane.getInstance().spriteDragon.elementAt(1)).nextFrame();
	}
}
