package sk.minotra.pizzaninja;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A static pool of particles. Each one moves by its velocity, which its acceleration changes every
 * step. It shows its frame of MainCanvas.canvas.sprParticles[color]; after delay steps the frame
 * moves on by one each step, up to the last. It is dropped once its age reaches life or it falls
 * below maxY.
 */
public class Particles {
	static final int MAX_PARTICLES = 300;
	static final int FRAMES = 13;
	static boolean used[] = new boolean[MAX_PARTICLES];
	static int x[] = new int[MAX_PARTICLES], y[] = new int[MAX_PARTICLES], maxY[] = new int[MAX_PARTICLES],
			velX[] = new int[MAX_PARTICLES], velY[] = new int[MAX_PARTICLES], accX[] = new int[MAX_PARTICLES],
			accY[] = new int[MAX_PARTICLES], delay[] = new int[MAX_PARTICLES], color[] = new int[MAX_PARTICLES],
			life[] = new int[MAX_PARTICLES], age[] = new int[MAX_PARTICLES], frame[] = new int[MAX_PARTICLES];

	/**
	 * Takes the first free slot; with none free, the particle is dropped.
	 */
	public static void createParticle(int pX, int pY, int pMaxY, int pVelX, int pVelY, int pAccX, int pAccY, int pDelay,
			int pColor, int pLife, int pAge, int pFrame) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (!used[i]) {
				used[i] = true;
				x[i] = pX;
				y[i] = pY;
				maxY[i] = pMaxY;
				velX[i] = pVelX;
				velY[i] = pVelY;
				accX[i] = pAccX;
				accY[i] = pAccY;
				delay[i] = pDelay;
				color[i] = pColor;
				life[i] = pLife;
				age[i] = pAge;
				frame[i] = pFrame;
				return;
			}
		}
	}

	public static void updateParticles() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (used[i]) {
				x[i] += velX[i];
				y[i] += velY[i];
				velX[i] += accX[i];
				velY[i] += accY[i];
				age[i]++;
				if (age[i] > delay[i] && frame[i] < FRAMES - 1)
					frame[i]++;
				if (age[i] >= life[i] || y[i] > maxY[i])
					used[i] = false;
			}
		}
	}

	public static void paintParticles(Graphics g) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (used[i]) {
				Sprite spr = MainCanvas.canvas.sprParticles[color[i]];
				spr.setFrame(frame[i]);
				spr.setPosition(x[i] - (spr.getWidth() >> 1), y[i] - (spr.getHeight() >> 1));
				spr.paint(g);
			}
		}
	}

	public static void resetParticles() {
		for (int i = 0; i < MAX_PARTICLES; i++)
			used[i] = false;
	}
}
