package mainPackage;

import domainPackage.UserPlane;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

class HarryPotterProcessor$3 extends TimerTask {

	HarryPotterProcessor$3(HarryPotterProcessor processor) {
	}

	public void run() {
		if (UserPlane.getInstance().spriteDragon.size() > 2)
			((Sprite) UserPlane.getInstance().spriteDragon.elementAt(2)).nextFrame();
	}
}
