/*
 * Keeps string key/value pairs in memory and persists the whole table as one RMS record. The
 * constructor opens or creates the named store and loads its newest record. put changes memory
 * only, while putAndSave, remove and the array form of put also write. Each save appends a new
 * record and then deletes the one before it.
 */
package com.rennolix.jbf;

import com.rennolix.jbf.util.JBUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * This class uses RMS and hold data as key:value pairs <p/>
 * JBRecordStore uses '@' as delimeter for key:value pairs <p/>
 * And ':' between key value pairs <p/>
 * A value's own '@', ':' and '%' are stored escaped <p/>
 *
 */
public class JBRecordStore {

    private RecordStore recordStore;
    private final Hashtable records = new Hashtable();


    public JBRecordStore(String dbName){

        try {
            this.recordStore = RecordStore.openRecordStore(dbName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        load();
    }

    private void load(){

        records.clear();

        try{
            // A next record id above 1 means at least one record was ever added, and the record
            // with the highest issued id holds the latest save.
            if(recordStore.getNextRecordID() > 1){

                byte[] b = recordStore.getRecord(recordStore.getNextRecordID() - 1);

                String[] keyValuePairs = JBUtil.splitText(new String(b), '@');

                for(int i=0; i< keyValuePairs.length; i++){
                    // Keys may contain ':', as "score:myname" does, but values have theirs
                    // escaped, so the last ':' splits each pair: "score:myname:Ann" gives key
                    // "score:myname" and value "Ann". Pieces with no ':' are skipped.
                    int c = keyValuePairs[i].lastIndexOf(':'); // keys hold ':' themselves
                    if( keyValuePairs[i].length() > 1 && c != -1){
                        records.put(keyValuePairs[i].substring(0, c), unescape(keyValuePairs[i].substring(c + 1)));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRecords(){

        try{
            int numRecords = recordStore.getNumRecords();
            // This id is read before addRecord, so it still names the old record, and the old
            // record is deleted only after the add succeeds.
            int nextDeleteKey = recordStore.getNextRecordID() - 1;

            String data = "";
             Enumeration en = records.keys();
             while (en.hasMoreElements()) {
                 Object key = en.nextElement();
                 Object value = records.get(key);
                 // Only values are escaped; keys are written as they are.
                 data += (key + ":" + escape((String) value) + "@");
            }

            byte[] newData = data.getBytes();
            recordStore.addRecord(newData, 0, newData.length);
            if(numRecords > 0){ // the old record goes once the new one is kept
                recordStore.deleteRecord(nextDeleteKey);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // a value's own '@', ':' and '%' are kept as "%40", "%3A" and "%25"
    private static final String SPECIAL = "@:%";
    /**
     * CODES[k] stands for SPECIAL.charAt(k), so the two must keep the same order.
     */
    private static final String[] CODES = {"%40", "%3A", "%25"};

    private static String escape(String value){
        StringBuffer sb = new StringBuffer();
        for(int i=0; i< value.length(); i++){
            // For example "a@b" becomes "a%40b".
            int k = SPECIAL.indexOf(value.charAt(i));
            if(k == -1){
                sb.append(value.charAt(i));
            }else{
                sb.append(CODES[k]);
            }
        }
        return sb.toString();
    }

    private static String unescape(String value){
        StringBuffer sb = new StringBuffer();
        for(int i=0; i< value.length(); i++){
            // Each code is tried at position i, and on a match its two remaining characters are
            // skipped, so "50%25" becomes "50%". A '%' that starts no code is kept as it is.
            int k = CODES.length - 1;
            while(k >= 0 && !value.startsWith(CODES[k], i)){
                k--;
            }
            if(k == -1){
                sb.append(value.charAt(i));
            }else{
                sb.append(SPECIAL.charAt(k));
                i += CODES[k].length() - 1;
            }
        }
        return sb.toString();
    }

    public String get(String key){
        return (String)records.get(key);
    }

    public void remove(String key){
        records.remove(key);
        saveRecords();
    }

    public void putAndSave(String key, String value){
        records.put(key, value);
        saveRecords();
    }

    public void put(String key, String value){
        records.put(key, value);
    }

    public void put(String[] key, String[] value){
        // Arrays of unequal length store and save nothing.
        if(key.length != value.length)
            return;

        for(int i=0; i< key.length;i++){
            records.put(key[i], value[i]);
        }
        saveRecords();
    }

}
