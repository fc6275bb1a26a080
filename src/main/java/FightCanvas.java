import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class FightCanvas extends Canvas implements Runnable {
	// A fighter's move; each lasts MOVE_TICKS ticks, a block or the opponent's attack twice that.
	static final int NONE = 0;
	static final int PUNCH = 1;
	static final int KICK = 2;
	static final int BLOCK = 3;
	private static final int MOVE_TICKS = 4;
	// One tick is 50 ms, so 20 ticks make a second of the round clock.
	private static final int TICK_MILLIS = 50;
	Wushu_N60 midlet;
	byte level = 1;
	int playerY;
	int enemyY;
	int enemyDelay;
	int enemyStrength;
	boolean gameOver;
	// 0 the opening, 1 the fight, 2 the result
	int phase;
	volatile boolean running;
	Image background1;
	Image background2;
	int totalScore;
	int skillPoints;
	int timeBonus;
	int levelScore;
	int playerX;
	int enemyX;
	int playerHealth;
	int enemyHealth;
	int timeLeft;
	int playerMove;
	int enemyMove;
	boolean playerWon;
	private int playerMoveTicks;
	private int enemyMoveTicks;
	private int ticks;
	private Image playerImage;
	private Image enemyImage;
	private volatile Thread thread;
	private Random random = new Random();

	public FightCanvas(Wushu_N60 midlet) {
		this.midlet = midlet;
	}

	final void initLevel() {
		playerX = 60;
		enemyX = midlet.screenWidth - 60;
		playerHealth = 100;
		enemyHealth = 100;
		timeLeft = 60;
		playerMove = NONE;
		enemyMove = NONE;
		playerMoveTicks = 0;
		enemyMoveTicks = 0;
		ticks = 0;
		skillPoints = 0;
		timeBonus = 0;
		levelScore = 0;
		phase = 0;
		// The opponent changes with the level.
		enemyImage = null;
	}

	// A new loop replaces the one running, which ends at its next tick.
	final void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public final void run() {
		Thread current = Thread.currentThread();
		while (running && thread == current) {
			// The fight stands still while the pause menu or another screen is shown.
			if (isShown()) {
				update();
				repaint();
			}
			try {
				Thread.sleep(TICK_MILLIS);
			} catch (InterruptedException e) {
			}
		}
	}

	final void releaseImages() {
		playerImage = null;
		enemyImage = null;
		background1 = null;
		background2 = null;
		System.gc();
	}

	private synchronized void update() {
		ticks++;
		if (phase == 0) {
			if (ticks >= 30) {
				phase = 1;
				ticks = 0;
			}
			return;
		}
		if (phase == 2) {
			if (ticks >= 40) {
				finish();
			}
			return;
		}
		if (enemyHealth <= 0 || playerHealth <= 0 || timeLeft <= 0) {
			// Time running out decides for the fighter with more health; a tie is a loss.
			playerWon = enemyHealth <= 0 || (playerHealth > 0 && playerHealth > enemyHealth);
			if (playerWon) {
				timeBonus = timeLeft * 10;
			}
			levelScore = skillPoints + timeBonus;
			totalScore += levelScore;
			gameOver = true;
			phase = 2;
			ticks = 0;
			play(midlet.endPlayer);
			return;
		}
		if (ticks % 20 == 0) {
			timeLeft--;
		}
		if (playerMoveTicks > 0 && --playerMoveTicks == 0) {
			playerMove = NONE;
		}
		// The opponent walks in, then every enemyDelay * 8 ticks attacks (as often as
		// enemyStrength in 100) or blocks. Its attack lands at the end of the move.
		if (enemyMoveTicks > 0) {
			if (--enemyMoveTicks == 0) {
				if (enemyMove != BLOCK) {
					playerHealth -= land(enemyMove, playerMove, enemyStrength / (enemyMove == KICK ? 8 : 10));
				}
				enemyMove = NONE;
			}
		} else if (enemyX - playerX > 50) {
			enemyX -= 2;
		} else if (ticks % (enemyDelay * 8) == 0) {
			enemyMove = random.nextInt(100) < enemyStrength ? PUNCH + random.nextInt(2) : BLOCK;
			enemyMoveTicks = MOVE_TICKS * 2;
		}
	}

	// The damage that an attack does: none out of its reach or against a block.
	private int land(int move, int defenderMove, int damage) {
		if (enemyX - playerX > (move == KICK ? 75 : 60) || defenderMove == BLOCK) {
			return 0;
		}
		play(midlet.hitPlayer);
		return damage;
	}

	private void play(Player player) {
		if (midlet.soundOff == 0) {
			try {
				player.start();
			} catch (Exception e) {
			}
		}
	}

	private void finish() {
		running = false;
		if (playerWon && level < 4) {
			// unlockedLevel is 0-based, so the next level's index is this level's number.
			if (midlet.menuScreen.unlockedLevel < level) {
				midlet.menuScreen.unlockedLevel = level;
			}
			level++;
			Wushu_N60.state = 14;
		} else {
			Wushu_N60.state = playerWon ? 18 : 17;
		}
		midlet.display.setCurrent(midlet.menuScreen);
	}

	protected final synchronized void keyPressed(int keyCode) {
		if (keyCode == -7 || keyCode == '#') {
			Wushu_N60.state = 15;
			midlet.display.setCurrent(midlet.menuScreen);
			return;
		}
		if (phase != 1 || playerMove != NONE) {
			return;
		}
		switch (keyCode) {
			case -3:
			case '4':
				playerX = Math.max(20, playerX - 8);
				return;
			case -4:
			case '6':
				playerX = Math.min(enemyX - 40, playerX + 8);
				return;
			case -5:
			case '5':
				attack(PUNCH, 6);
				return;
			case -1:
			case '2':
				attack(KICK, 9);
				return;
			case -2:
			case '8':
				playerMove = BLOCK;
				playerMoveTicks = MOVE_TICKS * 2;
				return;
		}
	}

	private void attack(int move, int damage) {
		playerMove = move;
		playerMoveTicks = MOVE_TICKS;
		int done = land(move, enemyMove, damage);
		enemyHealth -= done;
		skillPoints += done * 10;
	}

	protected final void paint(Graphics graphics) {
		int width = midlet.screenWidth;
		graphics.setColor(32, 48, 80);
		graphics.fillRect(0, 0, width, midlet.screenHeight);
		// The backgrounds are freed while the pause menu shows, and only state 2100 loads them.
		if (background1 != null) {
			graphics.drawImage(background1, width / 2, 0, 17);
			graphics.drawImage(background2, width / 2, midlet.screenHeight, 33);
		}
		try {
			if (playerImage == null) {
				playerImage = Image.createImage("/fight/player.png");
			}
			if (enemyImage == null) {
				enemyImage = Image.createImage(new StringBuffer("/fight/enemy").append(level).append(".png").toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		drawFighter(graphics, playerImage, playerX, playerY, playerMove, 1);
		drawFighter(graphics, enemyImage, enemyX, enemyY, enemyMove, -1);
		graphics.setColor(255, 0, 0);
		graphics.fillRect(5, 5, Math.max(0, playerHealth), 8);
		graphics.fillRect(width - 5 - Math.max(0, enemyHealth), 5, Math.max(0, enemyHealth), 8);
		midlet.smallFont.drawString(graphics, String.valueOf(timeLeft), width / 2, 2, 17);
		midlet.smallFont.drawString(graphics, new StringBuffer("Skill ").append(skillPoints).toString(), 5, 16, 20);
		if (phase == 0) {
			midlet.largeFont.drawString(graphics, new StringBuffer("LEVEL ").append(level).append(" - FIGHT!").toString(), width / 2, 120, 17);
		} else if (phase == 2) {
			midlet.largeFont.drawString(graphics, playerWon ? "YOU WIN" : "YOU LOSE", width / 2, 120, 17);
		}
		midlet.smallFont.drawString(graphics, "Pause(#)", width - 5, midlet.screenHeight - 22, 24);
	}

	// Draws a fighter standing on y, with its fist, foot or guard towards the opponent.
	private void drawFighter(Graphics graphics, Image image, int x, int y, int move, int facing) {
		graphics.drawImage(image, x, y, 33);
		graphics.setColor(255, 204, 0);
		if (move == PUNCH) {
			graphics.fillRect(facing > 0 ? x + 20 : x - 45, y - 70, 25, 6);
		} else if (move == KICK) {
			graphics.fillRect(facing > 0 ? x + 20 : x - 50, y - 35, 30, 8);
		} else if (move == BLOCK) {
			graphics.fillRect(facing > 0 ? x + 20 : x - 26, y - 85, 6, 45);
		}
	}
}
