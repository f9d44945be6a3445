/*
 * Checks that a saved record keeps only its newest data in a store whose name is the prefix plus
 * the record's name, that a name never saved reads as null, and that images load from the jar
 * root.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Friends;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class StorageTest {

	@Before
	public void start() throws Exception {
		Host.start();
	}

	@Test
	public void theNewestSavedRecordIsReadBack() throws Exception {
		GameMain.saveRecord("score", bytes(1, 2, 3));
		// The second save is expected to replace the first, so only 4 and 5 are read back.
		GameMain.saveRecord("score", bytes(4, 5));

		DataInputStream input = GameMain.readRecord("score");
		assertEquals(4, input.read());
		assertEquals(5, input.read());
		assertEquals(-1, input.read());
		// The record is closed before the same store is opened directly below.
		GameMain.closeRecord();

		RecordStore store = RecordStore.openRecordStore(Friends.getRecordStorePrefix() + "score",
		                                                false);
		// One record in the store shows that saving again replaced the data rather than adding to
		// it.
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		// Only a closed store can be deleted.
		RecordStore.deleteRecordStore(Friends.getRecordStorePrefix() + "score");
	}

	@Test
	public void nothingSavedReadsAsNull() {
		// No store was ever made for this name, so the read is expected to give null instead of
		// throwing.
		assertNull(GameMain.readRecord("never"));
	}

	@Test
	public void imagesLoadFromTheJarRoot() {
		Image image = GameMain.loadImage("test.png");
		assertEquals(3, image.getWidth());
		assertEquals(2, image.getHeight());
		assertNull(GameMain.loadImage("missing.png"));
	}

	private static ByteArrayOutputStream bytes(int... values) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		for (int value : values) {
			// write keeps the low 8 bits of each int, so the small values here are stored as they
			// are.
			output.write(value);
		}
		return output;
	}
}
