/*
 * Stores the MAX_LEVELS ints of levelScore and then recordScore as DataOutputStream ints in one
 * record. loadGame reads them back in the same order, so the two loops must stay in step. Each
 * method opens the store by name and closes it in finally, so no handle is held between calls.
 */
package sk.minotra.pizzaninja;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the player's progress, MainCanvas.canvas.levelScore and recordScore, as the first record
 * of an RMS record store.
 */
public class State {

	/**
	 * Returns false when the store is missing, because opening with create false throws, and also
	 * when it is empty.
	 */
	public static boolean canLoadGame(String store) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, false);
			return rs.getNumRecords() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			close(rs);
		}
	}

	public void loadGame(String store) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, false);
			// Reads whichever record the enumeration yields first. saveGame only adds a record to
			// an empty store.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId())));
			MainCanvas game = MainCanvas.canvas;
			// On an exception the catch only traces; fields read before it keep their new values.
			for (int i = 0; i < game.MAX_LEVELS; i++)
				game.levelScore[i] = dis.readInt();
			game.recordScore = dis.readInt();
		} catch (Exception e) {
			MainCanvas.trace("Error loadGame " + e);
		} finally {
			close(rs);
		}
	}

	public void saveGame(String store) {
		RecordStore rs = null;
		try {
			MainCanvas game = MainCanvas.canvas;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < game.MAX_LEVELS; i++)
				dos.writeInt(game.levelScore[i]);
			dos.writeInt(game.recordScore);
			byte data[] = baos.toByteArray();

			// Creates the store if it is missing. If a record is already there, the first
			// enumerated one is overwritten instead of a second being added.
			rs = RecordStore.openRecordStore(store, true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
		} catch (Exception e) {
			MainCanvas.trace("Error saveGame " + e);
		} finally {
			close(rs);
		}
	}

	/**
	 * Ignores close errors, so a failing close never replaces the result of the caller's try
	 * block.
	 */
	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
