package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import util.GameUtil;

/**
 * The saved score table, kept as text in the first record of the store named after the game.
 */
public final class SaveData {

    public static String record;

    /**
     * With no store or no record, record stays as it was.
     */
    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(GameUtil.gameName, false);
            try {
                record = new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }
}
