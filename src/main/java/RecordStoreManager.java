/*
 * Wraps MIDP record stores as lists of strings: each public operation opens the named store
 * through openStore, calls one or more private record helpers on the shared store field, and
 * closes it through closeStore. Strings go in as default-encoding bytes and come back out the same
 * way. Failures are reported as short coded alerts on the MIDlet over alertParent, and most
 * results fall back to null, 0 or false. deleteRecord renumbers the remaining records by deleting
 * and rebuilding the whole store.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Works on one RecordStore at a time. Each public store operation opens the named store and closes
 * it before returning. Records are expected to have IDs 1 to n with no gaps.
 * The public operations are synchronized, as threads that share a manager share its store field.
 */
public final class RecordStoreManager {
    private FunSMS midlet;
    private RecordStore store=null;
    /**
     * Set once by the constructor and not read by the methods below, which take the store name as
     * a parameter.
     */
    public String storeName;
    
    /**
     * This is the parent screen that alerts from Record Store Manager
     * are delivered to
     */
    private Displayable alertParent=null;

    /**
     * Creates a manager that reports its errors through the given MIDlet.
     */
    public RecordStoreManager(FunSMS midlet) {
        this.midlet=midlet;
        storeName="NXCVGIUT29JOK";
    }
    /**
     * Sets the alert parent that the Manager will deliver alerts to
     * @param d the desired parent screen of this Record Store
     * Manager's alerts
     */
    public final void setAlertParent(Displayable d) {
        alertParent = d;
    }

    private boolean openStore(String name) {
        boolean opened=false;
        try {
            // Creates the store if missing; AUTHMODE_PRIVATE with writable false keeps it to this
            // MIDlet suite. On failure the store field keeps its earlier reference.
            this.store=RecordStore.openRecordStore(name,true,RecordStore.AUTHMODE_PRIVATE,false);
            opened=true;
        }
        catch (RecordStoreException ex) {
            midlet.AlertMe("Code:N1","Cannot open database",null,AlertType.INFO,2000,alertParent);
        }
        catch (IllegalArgumentException ex) {
            midlet.AlertMe("Code:D1","Illegal Database Name",null,AlertType.INFO,2000,alertParent);
        }
        return opened;
    }
    private boolean closeStore() {
        boolean closed=false;
        try {
            // MIDP counts opens per store, so each successful open needs one close; closing a
            // store that is not open throws, which gives false here.
            this.store.closeRecordStore();
            closed=true;
        }
        catch (RecordStoreException ex) {
            
        }
        return closed;
    }
    private synchronized int addRecord(String str) {
        byte[] rec;
        int recID=0;
        // Uses the platform default encoding, matching the String(byte[],int,int) decoding in the
        // read methods.
        rec=str.getBytes();
        try {
            recID=this.store.addRecord(rec,0,rec.length);
        }
        catch (RecordStoreFullException ex) {
            midlet.AlertMe("Code:D3","Database is full, more data cannot be added",null,AlertType.INFO,2000,alertParent);
        }
        catch (RecordStoreException ex) {
            midlet.AlertMe("Code:D4","Operation not permitted",null,AlertType.INFO,2000,alertParent);
        }
        // 0 means the add failed, since record IDs start at 1.
        return recID;
    }
    private int addRecords(String[] str1) {
        int recID=0;
        int arrayLen=str1.length-1;
        for (int i=0; i<=arrayLen;i++) {
            recID=addRecord(str1[i]);
        }
        // Only the ID of the last entry is returned; an empty array returns 0.
        return recID;
    }
    private String[] readAllRecords() {
        String[] recordsData=null;
        int lastRecord;
        try {
            // Zero records leave the result null; otherwise element i-1 holds record i.
            if ((lastRecord=store.getNumRecords())!=0) {
                // One buffer is reused and only grows: for record sizes 3, 10 and 5 it goes from 1
                // to 3 to 10 bytes and stays at 10, while len limits each string to its own
                // record.
                byte[] recData=new byte[1];
                int len;
                recordsData=new String[lastRecord];
                for (int i=1; i<=lastRecord; i++) {
                    if (store.getRecordSize(i)>recData.length)
                        recData=new byte[store.getRecordSize(i)];
                    len=store.getRecord(i,recData,0);
                    recordsData[i-1]=new String(recData,0,len);
                }
            }
        }
        catch (Exception ex) {
            // An exception partway through still returns the array, with null for every record not
            // yet read.
            midlet.AlertMe("Code:D5",ex.toString(),null,AlertType.INFO,2000,alertParent);
        }
        return recordsData;
    }
    private String readRecord(int index) {
        String recordsData=null;
        try {
            byte[] recData=new byte[1];
            int len;
            // Same growing buffer as readAllRecords, for one record; any failure gives null.
            if (store.getRecordSize(index)>recData.length)
                recData=new byte[store.getRecordSize(index)];
            len=store.getRecord(index,recData,0);
            recordsData=new String(recData,0,len);
        }
        catch (Exception ex) {
            midlet.AlertMe("Code:D6",ex.toString(),null,AlertType.INFO,2000,alertParent);
        }
        return recordsData;
    }
    private void writeRecord(int recordID,String recordData) {
        byte[] recData=recordData.getBytes();
        try {
            store.setRecord(recordID,recData,0,recData.length);
        }
        catch (RecordStoreFullException ex) {
             midlet.AlertMe("Code:D7","Database is full, more data cannot be added",null,AlertType.INFO,2000,alertParent);
        }
        catch (RecordStoreException ex) {
            midlet.AlertMe("Code:D8","Operation not permitted",null,AlertType.INFO,2000,alertParent);
        }
    }
    
    public final synchronized boolean saveRecord(String recordStoreName,String recordEntry) {
        boolean stored=false;
        openStore(recordStoreName);
        addRecord(recordEntry);
        // The result is only whether the close succeeded; a failed add shows its alert but still
        // returns true if the store closed.
        stored=closeStore();
        return stored;
    }
    public final synchronized boolean updateRecord(String recordStoreName,String recordEntry,int recordToUpdate) {
        boolean updated=false;
        openStore(recordStoreName);
        writeRecord(recordToUpdate,recordEntry);
        updated=closeStore();
        return updated;
    }
    public final synchronized boolean saveAllRecords(String recordStoreName,String[] recordEntries) {
        boolean saved=false;
        openStore(recordStoreName);
        int count=recordEntries.length;
        // Overwrites records 1 to count in place; no record is added or removed, so an ID that
        // does not exist raises the D8 alert for that entry.
        for (int i=1; i<=count;i++) {
            writeRecord(i,recordEntries[i-1]);
        }
        saved=closeStore();
        return saved;
    }
    public final synchronized String loadRecord(String recordStoreName,int recordNo) {
        String record=null;
        openStore(recordStoreName);
        record=readRecord(recordNo);
        closeStore();
        return record;
    }
    public final synchronized int countRecords(String recordStoreName) {
        int lastRecord=0;
        openStore(recordStoreName);
        try {
            // Any failure here leaves the count at 0.
            lastRecord=store.getNumRecords();
        }
        catch (Exception ex) {
            
        }
        closeStore();
        return lastRecord;
    }
    public final synchronized boolean deleteRecord(String storeName,int recordID) {
        boolean deleted=false;
        String[] existingRecords;
        String[] updatedRecords;
        Vector recordList;

        try {
            String[] temp=null;
            int count=0;
            // loadAllRecords closes the store again, which deleteRecordStore needs before it can
            // remove it.
            existingRecords=loadAllRecords(storeName);
            int arrayLen=existingRecords.length-1;
            recordList=new Vector();
            for (int i=0; i<=arrayLen;i++) {
                recordList.addElement(existingRecords[i]);
            }
            // recordID is 1-based, so it maps to element recordID-1; e.g. with A, B, C stored,
            // deleting 2 rebuilds the store as A with ID 1 and C with ID 2.
            recordList.removeElementAt(recordID-1);
            count=recordList.size();
            updatedRecords=new String[count];
            // A new store starts numbering again at 1, which is how the remaining records get
            // gap-free IDs.
            RecordStore.deleteRecordStore(storeName);
            for (int i=0; i<=(count-1); i++) {
                updatedRecords[i]=(String)recordList.elementAt(i);
            }
            openStore(storeName);
            addRecords(updatedRecords);
            deleted=closeStore();
        }
        catch (Exception ex) {
            midlet.AlertMe("Code:D9",ex.toString(),null,AlertType.INFO,2000,alertParent);
        }
        return deleted;
    }
    public final synchronized boolean replaceAllRecords(String storeName,String[] recordEntries) {
        boolean replaced=false;
        // Entries are appended after any records already there, so their IDs continue from the
        // store's next ID.
        if (replaced=openStore(storeName)) {
            addRecords(recordEntries);
        }
        replaced=closeStore();
        return replaced;
    }
    public final synchronized String[] loadAllRecords(String recordStoreName) {
        String[] recordsData=null;
        boolean opened=false;
        // Null means the store could not be opened or holds no records.
        if(opened=openStore(recordStoreName)) {
            recordsData=readAllRecords();
            closeStore();
        }
        return recordsData;
    }

    public static boolean deleteStore(String name) {
        boolean deleted=false;
        try {
            // Fails, giving false, when the store does not exist or is still open.
            RecordStore.deleteRecordStore(name);
            deleted=true;
        }
        catch (Exception ex) {
            
        }
        return deleted;
    }
    public final synchronized int[] getStoreSize(String storeName) {
        // Element 0 is the bytes used and element 1 the bytes still available; both stay 0 on
        // failure.
        int[] result=new int[2];
        openStore(storeName);
        try {
            result[0]=store.getSize();
            result[1]=store.getSizeAvailable();
        }
        catch (Exception ex) {
            midlet.AlertMe("Code:D11",ex.toString(),null,AlertType.INFO,2000,alertParent);
        }
        closeStore();
        return result;
    }
    public final synchronized boolean createStore(String storeName) {
        boolean created=false;
        // Opening with create set makes an empty store if none exists; the result again reflects
        // only the close.
        openStore(storeName);
        created=closeStore();
        return created;
    }

}
