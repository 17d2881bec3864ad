/*
 * Stand-in for the billing vendor's trial library (TrialOnLaunches), which no registry serves: a
 * trial by launch count, kept in a record store of its own. It has no key and no paid state; once
 * the launches are used up, it always answers expired.
 */
package com.fourthpass.billing.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches {
    public static final String STORE_NAME = "trialLaunches";
    public static final int ALLOWANCE = 10;

    /** The launches used so far, as read from the store; 0 when it holds none. */
    static int usedLaunches() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                return store.getNumRecords() == 0 ? 0 : store.getRecord(1)[0] & 0xFF;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // A store that can't be read counts as used up.
            return ALLOWANCE;
        }
    }

    public static boolean expirationOnLaunches(MIDlet midlet) {
        if (usedLaunches() < ALLOWANCE) {
            return false;
        }
        Form over = new Form("");
        over.append("试用结束 Trial over");
        Display.getDisplay(midlet).setCurrent(over);
        return true;
    }

    public static void setIsCheckedExpiration() {
        byte[] record = {(byte) Math.min(ALLOWANCE, usedLaunches() + 1)};
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, 1);
            } else {
                store.setRecord(1, record, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
