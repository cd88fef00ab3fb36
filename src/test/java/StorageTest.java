/*
 * Tests storage against the game started once in the main menu. Key and value records alternate,
 * ints carry a check byte that rejects altered data, the high score table orders and refuses
 * scores, and the language file follows its line rules. Each test reloads the cache or restores
 * what it changes, because they share one store.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store, the language files and the high score table, as the started game uses them. */
public class StorageTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.toMainMenu(null);
    }

    @Test
    public void theRecordStoreHoldsKeyValuePairsAndIntsCarryTheirCheckByte() throws Exception {
        // Opening with false fails unless the game has already created the store.
        RecordStore store = RecordStore.openRecordStore("ScoobyDoo", false);
        // Records alternate from id 1: a key, then its value.
        assertEquals("high0", new String(store.getRecord(1)));
        assertEquals("Anna", new String(store.getRecord(2)));
        assertEquals("highi0", new String(store.getRecord(3)));
        // 4000 is 0x0FA0; the check byte is (15 - 0) + (64 - 0) + (32 - 15) + (15 - 0)
        assertArrayEquals(new byte[]{0, 0, 0x0F, (byte) 0xA0, 111}, store.getRecord(4));
        store.closeRecordStore();
    }

    @Test
    public void anIntWithAWrongCheckByteReadsAsZero() throws Exception {
        RecordStorage.putInt("good", 0x01020304);
        // Two keys with the same value, so the stored copies differ only where one is altered.
        RecordStorage.putInt("bad", 0x01020304);
        RecordStorage.save();
        RecordStore store = RecordStore.openRecordStore("ScoobyDoo", false);
        // Keys sit at odd ids, so the search steps by two and the value follows at the next id.
        int id = 1;
        while (!"bad".equals(new String(store.getRecord(id)))) {
            id += 2;
        }
        byte[] value = store.getRecord(id + 1);
        // The check byte for 0x01020304 is 116, and 115 makes it wrong.
        assertEquals(116, value[4]);
        value[4] = 115;
        store.setRecord(id + 1, value, 0, value.length);
        store.closeRecordStore();
        Game.restartStorage();
        // The untouched int is still read back, here with the key in capitals.
        assertEquals(0x01020304, RecordStorage.getInt("GOOD"));
        assertEquals(0, RecordStorage.getInt("bad"));
    }

    @Test
    public void aScorePlacesAboveTheFirstLowerOneAndATieDoesNotPlace() {
        // Starts from the stored table, whatever earlier tests changed in memory.
        Game.restartStorage();
        GameCanvasScreen.score = 3200;
        // 3200 goes in below 3500 and above 3000, at place 2, and each lower entry moves down, so
        // 250 drops off and 500 becomes last.
        assertTrue(GameCanvasScreen.insertScore("Z"));
        assertEquals("Z", Game.canvas().highscoreNames[2]);
        assertEquals(3000, Game.canvas().highscoreValues[3]);
        assertEquals(500, Game.canvas().highscoreValues[9]);
        GameCanvasScreen.score = 500;
        // 500 only ties the last place, so it is not inserted.
        assertFalse(GameCanvasScreen.insertScore("Y"));
        // Reloads the table from storage for whatever runs next.
        Game.restartStorage();
    }

    @Test
    public void languageLinesEndAtCrLfTurnBackslashNIntoALineBreakAndStopAtALineWithoutEquals() {
        // The first language's code points at the test language file, and the finally block
        // restores the English strings even when an assert fails.
        String[] codes = (String[]) Game.get(Language.class, "languageCodes");
        codes[0] = "test";
        Language.languageIndex = 0;
        try {
            Language.loadStrings();
            assertEquals("one\ntwo", Language.getString("First"));
            // a lone LF does not end the entry, and is not kept
            assertEquals("a\"Second = \"b", Language.getString("Joined"));
            // Loading stops at a line without '=', so entries after it are absent.
            assertNull(Language.getString("After"));
        } finally {
            codes[0] = "en";
            Language.loadStrings();
        }
    }
}
