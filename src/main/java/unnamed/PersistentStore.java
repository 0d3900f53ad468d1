/*
 * Keeps string pairs in a device record store as "key|value" text, mirrored in a Hashtable cache
 * that getValue and size read. The store opens in the constructor; loadEntries must run before the
 * cache reflects stored data, and loadRecords fills a separate list of raw record text. putValue
 * deletes a cached key's record before adding the new one, and removeRecord keeps the cache and
 * the list in step with each deletion.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class PersistentStore {
  private RecordStore store = null;
  public String storeName = null;
  Hashtable cache = null;
  private Vector records;
    
  public PersistentStore() {
    cache = new Hashtable();
    
    // default name for the default constructor
    storeName = "USERSTORE";
    
    openStore();
  }
    
  /**
   * If opening fails, the error is only logged and store stays null, so later calls log the
   * resulting exception.
   */
  public PersistentStore(String storeName) {
    cache = new Hashtable();
    
    this.storeName = storeName;
    openStore();
  }
  
  public int size() {
    return cache.size();
  }
  
  public String getValue(String key) {
    return (String)cache.get(key);
  }
    
  /**
   * Bytes use the platform default encoding. A key containing '|' reads back split at its first
   * '|', so "a|b" with value "c" returns as key "a" and value "b|c".
   */
  public void putValue(String key, String value) {   
    byte[] data = new StringBuffer().append(key).append("|").append(value).
    toString().getBytes();
    
    try {
      // A cached key's record is removed first, so the new record replaces it.
      if (cache.get(key) != null) {
         removeRecord(key);
       }
       // Add a new record
       store.addRecord(data, 0, data.length);
              
      // Update the cache.
       cache.put(key, value);
       
    } catch(Exception e) {
      logError(e.toString());
    }
  }
    
  public void loadEntries() {
    RecordEnumeration re;
    
    try {
      if (store.getNumRecords() > 0) {
        re = store.enumerateRecords(null, null, false);
        
        while (re.hasNextElement()) {
          String record = new String(re.nextRecord());
          
          // The split is at the first '|', so values may contain '|'. A record without one makes
          // substring throw; that is logged and ends the load.
          String key = record.substring(0, record.indexOf("|"));
          String value = record.substring(record.indexOf("|") + 1);
          cache.put(key, value);
        }
      
        re.destroy();
        re = null;
      }
    } catch (Exception e) {
      logError(e.toString());
    }
  }

	public Vector getRecords() {		
		return records;
	}
		
	/**
	 * Each call starts a new list, so getRecords returns null before the first call.
	 */
	public void loadRecords() {	
		records = new Vector();
		RecordEnumeration re;
		
		try {
			if (store.getNumRecords() > 0) {
				re = store.enumerateRecords(null, null, false);
				while (re.hasNextElement()) {
				 	String record = new String(re.nextRecord());
					records.addElement(record);
				}
				
				re.destroy();
				re = null;
			}
		} catch (Exception e) {
		  logError(e.toString());	
		}
	}
	
	/**
	 * The text is written as is, without touching the cache or the records list.
	 */
	public void appendRecord(String record) {
	 	byte[] data = record.getBytes();
	 	
	  try {
		 	store.addRecord(data, 0, data.length);
		 	
		} catch(Exception e) {
     logError(e.toString());
    }	
	}
	
	/**
	 * Deletes only the first record whose text before '|' equals key.
	 */
	public void removeRecord(String key) {
		int id = 0;
		boolean found = false;
		String record = null;
		RecordEnumeration re;
		
		try {
			if (store.getNumRecords() > 0) {
				re = store.enumerateRecords(null, null, false);
				
				while (re.hasNextElement()) {
					// The id is kept so that the matching record can be deleted by it after the
					// enumeration is destroyed.
					id = re.nextRecordId();
					record = new String(store.getRecord(id));
					
					String recordKey = record.substring(0, record.indexOf("|"));
				  if (key.equals(recordKey)) {
				  	found = true;
				  	break;
				  }
				}
				
				re.destroy();
				re = null;
				if (found) {
	  		  store.deleteRecord(id);
	  		  cache.remove(key);
				}
	  		
	  		// removeElement uses equals, so the first list entry with the same text is removed.
	  		if (found && records != null) {
	  	  	// Removes the deleted record's list element.
	  	  	records.removeElement(record);
  	  	}
			}
		} catch (Exception e) {
			logError(e.toString());
		}
	}

  
  private void openStore() {
    try {
      store = RecordStore.openRecordStore(storeName, true);
    } catch (Exception e) {
    	logError(e.toString());
    }
  }
    
  public void close() {
    try {
    	store.closeRecordStore();
    } catch (Exception e) {
      logError(e.toString());
    }
  }
    
  private void logError(String msg) {
    System.err.println(new StringBuffer().append("Msg: ").append(msg).toString());
  }
}
