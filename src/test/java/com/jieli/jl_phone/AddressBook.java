/*
 * Serves as the contacts provider for the JL_Phone tests. A query on the contacts URI lists every
 * entry's id and display name, and any other query is answered as a phone-number lookup for the id
 * at the end of its selection. Numbers come back exactly as typed in BOOK, separators included, so
 * callers must normalise them; entry 4 has no number at all.
 */
package com.jieli.jl_phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** Test double for the phone's contacts provider: answers the contacts and phone-data queries from BOOK. */
public class AddressBook extends ContentProvider {

    /** The phone's address book: id, name, numbers as typed. */
    private static final String[][] BOOK = {
            {"1", "张三", "138-0013 8000"},
            {"2", "张明", "139.0000.1111", "010 1234 5678"},
            {"3", "章敏", "13700000000"},
            {"4", "李四"},
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] row : BOOK) cursor.addRow(new Object[]{row[0], row[1]});
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE});
        // Keeps what follows the last equals sign and its spaces, so a selection ending in "= 2"
        // yields "2"; the greedy match means only the final comparison counts.
        String id = selection.replaceAll(".*=\\s*", "");
        for (String[] row : BOOK) {
            if (!row[0].equals(id)) continue;
            // Each number of the matching entry becomes one row of type 2, the platform's mobile
            // type; an unknown id or an entry without numbers gives an empty cursor.
            for (int i = 2; i < row.length; i++) cursor.addRow(new Object[]{row[i], 2});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The book is read-only: these writes add, change and remove nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
