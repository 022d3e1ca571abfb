package mainPackage;

import java.util.TimerTask;

class LevelCompleteCanvas$1 extends TimerTask {

	private final LevelCompleteCanvas canvas;

	LevelCompleteCanvas$1(LevelCompleteCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		LevelCompleteCanvas.getAnimSprite().nextFrame();
		if (LevelCompleteCanvas.getAnimX(this.canvas) < 128) {
			LevelCompleteCanvas.advanceAnimX(this.canvas, 4);
			LevelCompleteCanvas.getAnimSprite().setPosition(LevelCompleteCanvas.getAnimX(this.canvas), 65
					- LevelCompleteCanvas.getAnimImage().getHeight());
		} else {
			LevelCompleteCanvas.setAnimX(this.canvas,
					(0 - LevelCompleteCanvas.getAnimSprite().getWidth()));
		}
	}
}
