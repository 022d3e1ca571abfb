package com.rennolix.jbf;

import com.rennolix.jbf.util.JBUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * This class uses RMS and hold data as key:value pairs <p/>
 * JBRecordStore uses '@' as delimeter for key:value pairs <p/>
 * And ':' between key value pairs <p/>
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
            if(recordStore.getNextRecordID() > 1){

                byte[] b = recordStore.getRecord(recordStore.getNextRecordID() - 1);

                String[] keyValuePairs = JBUtil.splitText(new String(b), '@');

                for(int i=0; i< keyValuePairs.length; i++){
                    if( keyValuePairs[i].length() > 1){
                        int c = keyValuePairs[i].lastIndexOf(':'); // keys hold ':' themselves
                        records.put(keyValuePairs[i].substring(0, c), keyValuePairs[i].substring(c + 1));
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
            if(numRecords > 0){
                int nextDeleteKey = recordStore.getNextRecordID() - 1;
                recordStore.deleteRecord(nextDeleteKey);
            }

            String data = "";
             Enumeration en = records.keys();
             while (en.hasMoreElements()) {
                 Object key = en.nextElement();
                 Object value = records.get(key);
                 data += (key + ":" + value + "@");
            }

            byte[] newData = data.getBytes();
            recordStore.addRecord(newData, 0, newData.length);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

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
        if(key.length != value.length)
            return;

        for(int i=0; i< key.length;i++){
            records.put(key[i], value[i]);
        }
        saveRecords();
    }

}
