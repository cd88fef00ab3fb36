/*
 * Loads a UTF-16 little-endian text resource of key = value lines for the selected language into
 * two parallel vectors and answers lookups from them. loadStrings picks the file from
 * languageCodes[languageIndex], so languageIndex must be set before the call, and each call
 * replaces the previous table. The read is wrapped in GameCanvasScreen's startFlash, advanceFlash
 * and stopFlash calls. getString then searches the keys linearly and returns the value at the same
 * position.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class Language {
    /**
     * Indexed by languageIndex in parallel with languageNames and languageLabels; index 1, for
     * example, gives the resource /language_es.txt.
     */
    private static String[] languageCodes = {"en", "es", "po"};
    public static final String[] languageNames = {"English", "Espa\u00f1ol", "Portugu\u00eas"};
    public static final String[] languageLabels = {"Language", "Idioma", "Linguagem"};
    public static int languageIndex = 0;
    /**
     * keys and values are parallel: entry i of one belongs with entry i of the other.
     */
    private static Vector keys = new Vector();
    private static Vector values = new Vector();

    public static void loadStrings() {
        keys = new Vector();
        int iterCount = 0;
        values = new Vector();
        GameCanvasScreen.startFlash();
        DataInputStream in = null;
        try {
            String path = new StringBuffer().append("/language_").append(languageCodes[languageIndex]).append(".txt").toString();
            in = new DataInputStream(path.getClass().getResourceAsStream(path));
            // The first two bytes must be FF FE, the little-endian byte-order mark; any other
            // start leaves the table empty.
            if (in.readUnsignedShort() != 65534) {
                System.out.println("Not a valid UNICODE file.");
            } else {
                boolean done = false;
                while (!done) {
                    // iterCount counts records, not characters, so the flash advances once per
                    // 1024 records.
                    if (iterCount++ % 1024 == 0) {
                        GameCanvasScreen.advanceFlash();
                    }
                    boolean isString = true;
                    String currString = "";
                    Character lastChar = null;
                    while (isString) {
                        try {
                            // Characters are built low byte first to match the little-endian mark.
                            // Reading past the end throws, and that exception is how the loop
                            // learns the file is over.
                            Character currChar = new Character((char) (in.readUnsignedByte() +
                                    (in.readUnsignedByte() << 8)));
                            if (lastChar == null) {
                                lastChar = currChar;
                            }
                            // Line breaks are never stored; a record ends only on CR followed by
                            // LF, so a lone LF lets the next line join this record.
                            if (currChar.charValue() == '\n' || currChar.charValue() == '\r') {
                                // skip line break chars
                            } else if (currChar.charValue() == 'n' && currString.length() > 0 &&
                                    currString.charAt(currString.length() - 1) == '\\') {
                                // A backslash followed by n becomes a real newline, so values can
                                // hold line breaks.
                                currString = currString.substring(0, currString.length() - 1);
                                currString = new StringBuffer().append(currString).append("\n").toString();
                            } else {
                                currString = new StringBuffer().append(currString).append(currChar).toString();
                            }
                            if (currChar.charValue() == '\n' && lastChar.charValue() == '\r') {
                                isString = false;
                            }
                            lastChar = currChar;
                        } catch (Exception e) {
                            isString = false;
                            done = true;
                        }
                    }
                    // The last record before end of file still reaches this point, because the
                    // read exception only sets the loop flags.
                    if (currString != null) {
                        currString = currString.trim();
                        if (!currString.equals("")) {
                            // A non-empty record without '=' makes indexOf return -1, so substring
                            // throws and the outer catch ends loading with the entries read so
                            // far.
                            String key = currString.substring(0, currString.indexOf("=")).trim();
                            String value = currString
                                    .substring(currString.indexOf("=") + 1, currString.length())
                                    .trim();
                            // The first and last characters of the value are dropped: name = "Hi"
                            // stores key name with value Hi. A value shorter than two characters
                            // throws and stops loading.
                            value = value.substring(1, value.length() - 1);
                            keys.addElement(key);
                            values.addElement(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
        GameCanvasScreen.stopFlash();
    }

    /**
     * Returns null when the key is absent; matching uses equals, so it is exact and
     * case-sensitive.
     */
    public static String getString(String key) {
        if (keys == null) {
            return null;
        }
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            if (keys.elementAt(i).equals(key)) {
                if (values.elementAt(i) == null) {
                    System.out.println(new StringBuffer().append("Could not find '").append(key).append("'").toString());
                }
                return (String) values.elementAt(i);
            }
        }
        return null;
    }
}
