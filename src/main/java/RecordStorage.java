/*
 * Keeps a case-insensitive table of byte-array values in memory and saves it to one record store
 * as alternating key and value records. load reads the pairs into the table through put, and save
 * writes the table back. The typed getters and putters convert strings and integers to and from
 * bytes. Keys are lower-cased on every put and lookup, so Score and score name the same entry.
 * Nothing reaches the store until save runs.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    private static String storeName = "ScoobyDoo";
    private static Vector keys = new Vector();
    private static Vector values = new Vector();

    public static boolean exists() {
        String[] names;
        if ((names = RecordStore.listRecordStores()) == null) {
            // listRecordStores returns null when the MIDlet owns no stores.
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (storeName.equals(names[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean load() {
        GameCanvasScreen.startFlash();
        // A missing store counts as failure and leaves the table untouched.
        if (!exists()) {
            GameCanvasScreen.stopFlash();
            return false;
        }
        RecordStore store = null;
        try {
            GameCanvasScreen.advanceFlash();
            int numRecords = (store = RecordStore.openRecordStore(storeName, true)).getNumRecords();
            // An odd trailing record is ignored. Entries are merged into the existing table, so
            // load does not clear keys put earlier.
            for (int i = 0; i < numRecords >> 1; i++) {
                GameCanvasScreen.advanceFlash();
                // Each pair holds the key at record id 2i+1 and its value at record id 2i+2.
                RecordStorage.put(new String(store.getRecord((i << 1) + 1)), store.getRecord((i << 1) + 1 + 1));
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            // Any read error closes the store and reports false, keeping the pairs that were read
            // before the error.
            close(store);
            GameCanvasScreen.stopFlash();
            return false;
        }
        GameCanvasScreen.stopFlash();
        return true;
    }

    public static void save() {
        GameCanvasScreen.startFlash();
        RecordStore store = null;
        try {
            // Records are stored in pairs: the key at record id 2i+1, its value at record id 2i+2.
            store = RecordStore.openRecordStore(storeName, true);
            GameCanvasScreen.advanceFlash();
            // openRecordStore creates the store when it is absent, so the first save finds zero
            // stored pairs.
            int numRecords = store.getNumRecords();
            // Overwriting by position assumes entry i of the table is the key stored at pair i,
            // and that the table holds at least that many entries; both hold when load filled the
            // table before any new key was put.
            int storedPairs = numRecords / 2;
            // Overwrite existing pairs in order.
            for (int i = 0; i < storedPairs; i++) {
                byte[] keyBytes = ((String) keys.elementAt(i)).getBytes();
                byte[] valBytes = (byte[]) values.elementAt(i);
                store.setRecord((i << 1) + 1, keyBytes, 0, keyBytes.length);
                GameCanvasScreen.advanceFlash();
                store.setRecord((i << 1) + 1 + 1, valBytes, 0, valBytes.length);
                GameCanvasScreen.advanceFlash();
            }
            // Append the remaining pairs at the end.
            for (int i = 0; i < keys.size() - storedPairs; i++) {
                byte[] keyBytes = ((String) keys.elementAt(i + storedPairs)).getBytes();
                byte[] valBytes = (byte[]) values.elementAt(i + storedPairs);
                // addRecord hands out the next ids in sequence, so appended pairs continue the
                // 2i+1, 2i+2 pattern.
                store.addRecord(keyBytes, 0, keyBytes.length);
                GameCanvasScreen.advanceFlash();
                store.addRecord(valBytes, 0, valBytes.length);
                GameCanvasScreen.advanceFlash();
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e);
            close(store);
        }
        GameCanvasScreen.stopFlash();
    }

    /**
     * Closes a store that a failed load or save left open.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    private static byte[] findEntry(String key) {
        // Stored keys are already lower case, so lowering the query makes lookups
        // case-insensitive.
        String lowerKey = key.toLowerCase();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.elementAt(i).equals(lowerKey)) {
                return (byte[]) values.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Decodes with the platform default encoding, the same encoding getBytes uses in putString.
     */
    public static String getString(String key) {
        byte[] value;
        if ((value = findEntry(key)) != null) {
            return new String(value);
        }
        return null;
    }

    /**
     * Expects the five-byte layout written by putInt: the big-endian value followed by a check
     * byte. For example, 1 is stored as 0, 0, 0, 1 with check 15 + 64 + 32 + 14 = 125. Returns 0
     * both when the key is missing and when the check fails.
     */
    public static int getInt(String key) {
        byte[] entry;
        if ((entry = findEntry(key)) != null) {
            // Java bytes are signed, so 256 is added to negative ones to get 0 to 255.
            int b0 = entry[0] < 0 ? entry[0] + 256 : entry[0];
            int b1 = entry[1] < 0 ? entry[1] + 256 : entry[1];
            int b2 = entry[2] < 0 ? entry[2] + 256 : entry[2];
            int b3 = entry[3] < 0 ? entry[3] + 256 : entry[3];
            int check = entry[4] < 0 ? entry[4] + 256 : entry[4];
            int sum = 15 - (b0 & 0xF) + (64 - (b1 & 0xF)) + (32 - (b2 & 0xF)) + (15 - (b3 & 0xF));
            if (sum != check) {
                System.out.println(new StringBuffer().append("CRC-fail in variable '").append(key).append("'").toString());
                return 0;
            }
            // Shifting the top byte into bit 31 restores negative values: 255, 255, 255, 255 gives
            // -1.
            return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
        }
        return 0;
    }

    public static void putString(String key, String value) {
        put(key, value.getBytes());
    }

    public static void putInt(String key, int value) {
        int b0 = value >>> 24;
        int b1 = value >> 16 & 0xff;
        int b2 = value >> 8 & 0xff;
        int b3 = value & 0xff;
        // The check uses only the low four bits of each byte and ranges from 66 to 126, so it fits
        // in one unsigned byte.
        int crc = 15 - (b0 & 0xF) + (64 - (b1 & 0xF)) + (32 - (b2 & 0xF)) + (15 - (b3 & 0xF));
        put(key, new byte[]{(byte) b0, (byte) b1, (byte) b2, (byte) b3, (byte) (crc & 0xff)});
    }

    /**
     * Replaces the value of an existing key in place, keeping its position, or appends a new pair
     * at the end; save's overwrite by position depends on this order.
     */
    private static void put(String key, byte[] value) {
        String lowerKey = key.toLowerCase();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.elementAt(i).equals(lowerKey)) {
                values.setElementAt(value, i);
                return;
            }
        }
        keys.addElement(lowerKey);
        values.addElement(value);
    }
}
