package sk.minotra.pizzaninja;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the tracks of a play list through MIDP Players, one track at a time on each of its
 * channels; track i plays on channel i % channels. A play list names each file and its kind.
 */
public class SoundManager {
	public static final byte KIND_MIDI = 4;

	Player players[];
	private String files[];
	private String types[];

	public SoundManager(int channels) {
		players = new Player[channels];
	}

	public void LoadPlayList(String files[], byte kinds[]) {
		this.files = files;
		types = new String[files.length];
		for (int i = 0; i < files.length; i++)
			types[i] = kinds[i] == KIND_MIDI ? "audio/midi" : null;
	}

	/**
	 * Plays the track from its resource, loops times (-1 until Stop), in place of what its channel
	 * played.
	 */
	public void Play(int track, int loops) {
		int channel = track % players.length;
		stopChannel(channel);
		try {
			Player p = Manager.createPlayer(getClass().getResourceAsStream("/" + files[track]), types[track]);
			p.realize();
			p.setLoopCount(loops);
			p.start();
			players[channel] = p;
		} catch (Exception e) {
			MainCanvas.trace("Error Play " + files[track] + " " + e);
		}
	}

	public void Stop() {
		for (int i = 0; i < players.length; i++)
			stopChannel(i);
	}

	private void stopChannel(int channel) {
		if (players[channel] != null) {
			players[channel].close();
			players[channel] = null;
		}
	}
}
