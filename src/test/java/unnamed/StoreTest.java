/*
 * Exercises PersistentStore on the emulator's in-memory RecordStores, clearing every store at the
 * start and end so no record reaches other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * PersistentStore as the app keeps its sign-up (USERSTORE, key and value) and its watchlist
 * (WATCHLIST, "symbol|code" records).
 */
public class StoreTest {

	@Test
	public void aChangedValueIsKeptAndARemovedRecordIsGone() throws Exception {
		MicroEmuTestSupport.init();
		MicroEmuTestSupport.clearRecordStores();
		PersistentStore store = new PersistentStore("USERSTORE");
		store.putValue("authCode", "0123abcd");
		// A second putValue for the same key replaces the first, as the reload shows.
		store.putValue("authCode", "4567efgh");
		store.close();
		store = new PersistentStore("USERSTORE");
		store.loadEntries();
		assertEquals("4567efgh", store.getValue("authCode"));
		// removeRecord takes the key in USERSTORE and, in WATCHLIST, the symbol before '|'.
		store.removeRecord("authCode");
		assertNull(store.getValue("authCode"));
		store.close();

		store = new PersistentStore("WATCHLIST");
		store.appendRecord("Reliance Industries Ltd.|12150008");
		store.appendRecord("Tata Steel Ltd.|15510001");
		store.loadRecords();
		store.removeRecord("Reliance Industries Ltd.");
		assertEquals("[Tata Steel Ltd.|15510001]", store.getRecords().toString());
		store.close();
		MicroEmuTestSupport.clearRecordStores();
	}
}
