/*
 * Abstract stereoscopic play screen driven by run(), its Runnable entry point. Each loop pass
 * updates the GameTimer, drains energy every 60th frame, calls the subclass hooks input, move and
 * movePursuit, advances the game-over animation and repaints. The loop ends when the shared dialog
 * becomes visible, when time runs out, when the game-over animation finishes, when soft key 1 is
 * released, or on an error. Only a normal exit without interruption stores results in PlayData and
 * shows a result GameDialogCanvas. Errors replace the screen with an error GameDialogCanvas.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.ui.Display;
import com.docomostar.ui.Frame;

import java.util.Random;

import jp.co.ixvano.spacefighter3d.app.Main;
import jp.co.ixvano.spacefighter3d.common.AnimeFrame;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import jp.co.ixvano.spacefighter3d.common.PlayData;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.component.SDialog;
import jp.co.ixvano.spacefighter3d.util.IOUtil;
import jp.co.ixvano.spacefighter3d.util.Util;

public abstract class SGamePlayCanvas extends SDialogCanvas implements Runnable {
	/**
	 * Energy left: lowered by decrease() to a floor of 0 and raised by recovery() to at most
	 * Common.ENERGY_MAX; at 0 the game-over animation begins.
	 */
	int currentEnergyNum = Common.ENERGY_MAX;
	/**
	 * Counts every recovery() call, even when energy is full; it appears in the result dialog and
	 * in PlayData.
	 */
	int acquiredEnergyNum = 0;
	/**
	 * Loop flag for run(); it is volatile so that clears from event handling are seen by the loop.
	 */
	volatile boolean isRun = false;
	/**
	 * Set only by threadForcedOutage; it makes the end of the loop skip results and the result
	 * screen.
	 */
	boolean isInterruption = false;
	boolean isGameOver = false;
	boolean isGameOverAnime = false;

	protected Random random = null;
	protected GameTimer timer = null;
	protected AnimeFrame gameoverAnime;

	/**
	 * Turned off by gameOverAnime so that nothing collides during the ending animation.
	 */
	private boolean isValidCollision = true;

	public SGamePlayCanvas() throws Throwable {
		setSoftLabel(Frame.SOFT_KEY_1, "中断");
	}

	abstract void setting();
	/**
	 * Each setting hook is given the single level read in settingObjectData.
	 */
	abstract void settingPlayer(final int level);
	abstract void settingEnemy(final int level);
	abstract void settingMeteo(final int level);
	abstract void settingCapsule(final int level);

	abstract void movePlayer();
	abstract void moveEnemy();
	abstract void moveMeteo();
	abstract void moveCapsule();
	/**
	 * run() calls these once per frame in the order input, move, movePursuit.
	 */
	abstract void input();
	abstract void move();
	abstract void movePursuit();

	/**
	 * Releasing soft key 1 counts as an interruption: the loop stops without recording results and
	 * the title screen is shown.
	 */
	public void receiveEvent(final int type, final  int param) {
		try {
			if (type == Display.KEY_RELEASED_EVENT) {
				switch (param) {
				case Display.KEY_SOFT1 :
					threadForcedOutage();
					Main.transCanvas(new TitleCanvas(), this);
				break;
				default : break;
				}
			}
		} catch (Throwable t) {
			showErrorDialog("receiveEvent(int type, int param)", t);
		}
	}

	/**
	 * Only the error dialog number is acted on; it stops the loop and returns to the title.
	 */
	public void dialogEvent(final int dialogNumber, final int result) {
		try {
			switch (dialogNumber) {
			case DIALOG_NUMBER_ERROR :
				isRun = false;
				Main.transCanvas(new TitleCanvas(), this);
				break;
			default : break;
			}
		} catch (Throwable t) {
			showErrorDialog("dialogEvent(int dialogNumber, int value)", t);
		}
	}

	/**
	 * Reads the level once so that all four setup hooks get the same value, in a fixed order.
	 */
	final void settingObjectData() {
		try {
			int level = SettingData.getGameLevel();
			settingPlayer(level);
			settingEnemy(level);
			settingMeteo(level);
			settingCapsule(level);
		} catch (Throwable t) {
			showErrorDialog("SGamePlayCanvas#settingObjectData()", t);
		}
	}

	public final void run() {
		try {
			isRun = true;
			int count = 0;
			while (isRun) {
				try {
					// A visible dialog ends the loop immediately, with no results recorded and no
					// result screen.
					if (SDialog.getInstance().isView()) {
						isRun = false;
						return;
					}
					// play time limit is 180 seconds; energy drops once every 60 frames
					if (timer.getTimeSecond() < Common.TIME_LIMIT_SECOND) {
						timer.update(System.currentTimeMillis());

						// Empty energy only starts the animation; gameOver() follows once anime()
						// sees it finish.
						if (currentEnergyNum <= 0) {
							gameOverAnime();
						}
						// Because count starts at 0, decrease() runs on frames 0, 60, 120 and so
						// on, so one unit is lost on the first frame.
						if (count % 60 == 0) {
							decrease();
						}
					} else {
						// The frame still runs its hooks and repaint before the loop exits; the
						// time-up flag later selects MISSION_CLEAR.
						isRun = false;
						Common.setTimeUp(true);
					}
					input();
					move();
					movePursuit();
					anime();
					count++;
					this.paint(this.getGraphics());
				} catch (Throwable t) {
					isRun = false;
					showErrorDialog("run()", t);
					this.paint(this.getGraphics());
					return;
				}
			}
			// Reached only after gameOver or time-up; interruptions leave the screen change to
			// their own handler.
			if (isInterruption == false) {
				PlayData.setGameEndValue(timer.getTime(), (Common.isTimeUp()) ? PlayData.MISSION_CLEAR : PlayData.MISSION_FAIL , acquiredEnergyNum);
				endRunEvent();
			}
		} catch (Throwable t) {
			showErrorDialog("run()", t);
			this.paint(this.getGraphics());
		}
	}

	final void threadForcedOutage() {
		isInterruption = true;
		isRun = false;
	}

	final boolean checkObjectCollision(final float x1, final float y1, final float z1, final float r1
											, final float x2, final float y2, final float z2, final float r2) {
		boolean isCollision = false;
		try {
			if (isValidCollision == false) {
				return false;
			}
			// quick per-axis rejection, then sphere distance check
			final double r = r1 + r2;
			double xd = x1 - x2;
			double yd = y1 - y2;
			double zd = z1 - z2;
			if (xd < 0) xd *= -1;
			if (yd < 0) yd *= -1;
			if (zd < 0) zd *= -1;
			if (r < xd || r < yd || r < zd) {
				return false;
			}
			// Example: centres (0,0,0) and (3,4,0) with radii 2 and 3 give r = 5 and a distance of
			// 5, so d2 = 0 and touching counts as a hit.
			double d1 = Math.sqrt(xd * xd + yd * yd);
			double d2 = Math.sqrt(d1 * d1 + zd * zd) - r;
			if (d2 <= 0) {
				isCollision = true;
			} else {
				isCollision = false;
			}
		} catch (Throwable t) {
			showErrorDialog("SGamePlayCanvas#checkObjectCollision()", t);
		}

		return isCollision;
	}

	/**
	 * Returns one sixtieth of a minus b; for example, a = 120 and b = 0 give 2.0.
	 */
	final float distance(final float a, final float b) {
		return (a - b) / 60;
	}

	final void gameOver() {
		isGameOver = true;
		isRun = false;
	}

	/**
	 * isRun stays true while the ending animation plays; only gameOver() stops the loop.
	 */
	final void gameOverAnime() {
		isGameOverAnime = true;
		isValidCollision = false;
	}

	private final void anime() {
		try {
			if (isGameOverAnime) {
				gameoverAnime.anime();
				// A key frame of -1 is taken as the end of the animation.
				if (gameoverAnime.getKeyFrame() == -1) {
					gameOver();
				}
			}
		} catch (Throwable t) {
			showErrorDialog("SGamePlayCanvas#anime()", t);
		}
	}

	private final void decrease() {
		try {
			if (currentEnergyNum > 0) {
				currentEnergyNum--;
			}
		} catch (Throwable t) {
			showErrorDialog("SGamePlayCanvas#decrease()", t);
		}
	}

	/**
	 * Every pickup is counted, while energy itself is capped at Common.ENERGY_MAX.
	 */
	final void recovery() {
		try {
			acquiredEnergyNum++;
			if (currentEnergyNum < Common.ENERGY_MAX) {
				currentEnergyNum++;
			}
		} catch (Throwable t) {
			showErrorDialog("SGamePlayCanvas#recovery()", t);
		}
	}

	final void endRunEvent() throws Throwable {
		try {
			System.gc();
			// isGameOver means the animation finished; otherwise the loop ended by time-up, which
			// counts as a clear.
			if (isGameOver){
				Main.transCanvas(new
					GameDialogCanvas(GameDialogCanvas.DIALOG_NUMBER_TIMEUP
						, new StringBuffer().append("GAME OVER!!!\n\n").append("プレイ時間： ").append(Util.toTimeString(timer.getTimeSecond())).append("\n")
							.append("カプセル取得： ").append(acquiredEnergyNum).append("個\n")
							.toString()
						)
					, this);
			} else {
				// On a clear above the saved difficulty, the played level is saved, and below
				// level 10 the selected level becomes the value read back plus one.
				if (SettingData.getGameLevel() > IOUtil.readGameDifficulty()) {
					IOUtil.writeGameDifficulty(SettingData.getGameLevel());
					if (SettingData.getGameLevel() < Common.GAME_LEVEL_10) {
						SettingData.setGameLevel(IOUtil.readGameDifficulty() + 1);
					}
				}
				Main.transCanvas(new
					GameDialogCanvas(GameDialogCanvas.DIALOG_NUMBER_TIMEUP
						, new StringBuffer().append("GAME CLEAR!!!\n\n").append("プレイ時間： ").append(Util.toTimeString(timer.getTimeSecond())).append("\n")
							.append("カプセル取得： ").append(acquiredEnergyNum).append("個\n")
							.toString()
						)
					, this);
			}
		} catch (Throwable t) {
			showErrorDialog("endRunEvent()", t);
			// Rethrown so the outer catch in run() reports it as well.
			throw t;
		}
	}

	/**
	 * Unlike the base class, this stops the loop as an interruption and replaces the screen with
	 * an error GameDialogCanvas that returns to the title when confirmed.
	 */
	public void showErrorDialog(final String methodName, final Throwable t) {
		try {
			if (methodName == null) {
				throw new IllegalArgumentException("メソッド名がnullです");
			}
			threadForcedOutage();
			Main.transCanvas(new GameDialogCanvas(DIALOG_NUMBER_ERROR
				, new StringBuffer().append("ERROR\n\n")
				.append(this.getClass()).append("#")
				.append(methodName).append("\n\n")
				.append(t.getClass()).append(":")
				.append(t.getMessage()).toString())
			, this);
		} catch (Throwable e) {
			System.out.println(this.getClass() + "#" + "showErrorDialog(final String method, final Throwable t)");
			System.out.println("Error Class:" + e.getClass() + " Message:" + e.getMessage());
		}
	}
}
