package jp.co.ixvano.spacefighter3d.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.docomostar.ui.Graphics;

import jp.co.ixvano.spacefighter3d.TestPhone;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.util.IOUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks the rules that GamePlayCanvas and SGamePlayCanvas share: sphere collision, energy
 * recovery and saving a cleared level. It uses subclasses whose setup, move, input and draw hooks
 * are emptied. One game is started before all tests, because endRunEvent and IOUtil use the
 * scratchpad that TestPhone prepares.
 */
class GamePlayCanvasTest {
	/**
	 * Round keeps the base class's rule methods and replaces each per-frame hook with an empty
	 * body. Its constructor supplies a GameTimer started at 0, so timer is never null.
	 */
	static class Round extends GamePlayCanvas {
		Round() throws Throwable {
			timer = new GameTimer();
			timer.start(0);
		}

		void setting() {}
		void settingPlayer(int level) {}
		void settingEnemy(int level) {}
		void settingMeteo(int level) {}
		void settingCapsule(int level) {}
		void movePlayer() {}
		void moveEnemy() {}
		void moveMeteo() {}
		void moveCapsule() {}
		void input() {}
		void move() {}
		void movePursuit() {}
		public void draw(Graphics g) {}
	}

	/**
	 * SRound empties the same hooks on SGamePlayCanvas, so both classes can be held to the same
	 * cases.
	 */
	static class SRound extends SGamePlayCanvas {
		SRound() throws Throwable {
			timer = new GameTimer();
			timer.start(0);
		}

		void setting() {}
		void settingPlayer(int level) {}
		void settingEnemy(int level) {}
		void settingMeteo(int level) {}
		void settingCapsule(int level) {}
		void movePlayer() {}
		void moveEnemy() {}
		void moveMeteo() {}
		void moveCapsule() {}
		void input() {}
		void move() {}
		void movePursuit() {}
		public void draw(Graphics g) {}
	}

	@BeforeAll
	static void start() throws Exception {
		TestPhone.start(-1);
	}

	@Test
	void collisionIsSphereDistanceUntilGameOverAnimation() throws Throwable {
		Round r = new Round();
		// Objects collide when the distance between their centres is at most the sum of their
		// radii. Equal centres collide, and centres 2 apart with radii 1 and 1 just touch, which
		// still counts as a hit.
		assertTrue(r.checkObjectCollision(5, 5, 5, 1, 5, 5, 5, 1));
		assertTrue(r.checkObjectCollision(0, 0, 0, 1, 2, 0, 0, 1)); // touching
		// An offset of 2.01 along y alone is beyond 1 + 1.
		assertFalse(r.checkObjectCollision(0, 0, 0, 1, 0, -2.01f, 0, 1)); // one axis too far
		// (-1.2, 0, 1.2) is about 1.697 from the origin, which is under 1.5 + 0.5 = 2.
		assertTrue(r.checkObjectCollision(0, 0, 0, 1.5f, -1.2f, 0, 1.2f, 0.5f));
		// Each axis offset of 1.5 is under 2, but the distance sqrt(4.5) ≈ 2.12 exceeds 2, so this
		// case tells a true distance test from a per-axis box test.
		assertFalse(r.checkObjectCollision(0, 0, 0, 1, -1.5f, 1.5f, 0, 1)); // each axis near, apart
		assertFalse(r.checkObjectCollision(0, 0, 0, 1, 0, 1.5f, -1.5f, 1));
		// Once gameOverAnime has started, even coinciding objects no longer collide.
		r.gameOverAnime();
		assertFalse(r.checkObjectCollision(5, 5, 5, 1, 5, 5, 5, 1));
	}

	@Test
	void recoveryCapsEnergyAtTenButCountsEveryCapsule() throws Throwable {
		Round r = new Round();
		// From 9, the first capsule gives 10 and the second leaves it at 10, while the acquired
		// count still rises to 2.
		r.currentEnergyNum = 9;
		r.recovery();
		r.recovery();
		assertEquals(10, r.currentEnergyNum);
		assertEquals(2, r.acquiredEnergyNum);
	}

	@Test
	void clearingStoresOnlyLevelsAboveTheSavedOne() throws Throwable {
		// Difficulty 2 is saved. A game-over round at level 5 writes nothing, so 2 remains.
		IOUtil.writeGameDifficulty(2);
		Round over = new Round();
		over.isGameOver = true;
		SettingData.setGameLevel(5);
		over.endRunEvent();
		assertEquals(2, IOUtil.readGameDifficulty());

		// Clearing level 2 when 2 is already saved stores nothing new, and the current level stays
		// at 2.
		SettingData.setGameLevel(2);
		new Round().endRunEvent();
		assertEquals(2, IOUtil.readGameDifficulty());
		assertEquals(2, SettingData.getGameLevel());

		// Clearing 3, which is above the saved 2, stores 3 and moves the current level on to 4.
		SettingData.setGameLevel(3);
		new Round().endRunEvent();
		assertEquals(3, IOUtil.readGameDifficulty());
		assertEquals(4, SettingData.getGameLevel());

		// Clearing 9 stores 9, but the level stays at 9, the last of levels 0 to 9.
		SettingData.setGameLevel(9);
		new Round().endRunEvent();
		assertEquals(9, IOUtil.readGameDifficulty());
		assertEquals(9, SettingData.getGameLevel());
	}

	@Test
	void stereoscopicCopyKeepsTheRules() throws Throwable {
		// SRound is held to the same cases. Touching spheres hit and the sqrt(4.5) offset misses.
		// Energy at 10 stays 10 while one capsule is counted. Clearing an already-saved 8 keeps 8,
		// and clearing 9 stores 9 without moving past it.
		SRound r = new SRound();
		assertTrue(r.checkObjectCollision(0, 0, 0, 1, 2, 0, 0, 1));
		assertFalse(r.checkObjectCollision(0, 0, 0, 1, 0, 1.5f, -1.5f, 1));
		r.currentEnergyNum = 10;
		r.recovery();
		assertEquals(10, r.currentEnergyNum);
		assertEquals(1, r.acquiredEnergyNum);
		SettingData.setGameLevel(8);
		IOUtil.writeGameDifficulty(8);
		r.endRunEvent();
		assertEquals(8, IOUtil.readGameDifficulty());
		assertEquals(8, SettingData.getGameLevel());
		SettingData.setGameLevel(9);
		r.endRunEvent();
		assertEquals(9, IOUtil.readGameDifficulty());
		assertEquals(9, SettingData.getGameLevel());
		r.gameOverAnime();
		assertFalse(r.checkObjectCollision(0, 0, 0, 1, 0, 0, 0, 1));
	}
}
