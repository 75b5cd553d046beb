/*
 * Serves the contacts authority with rows a test supplies, so that contact reads in the app get
 * fixed data. fill replaces the shared static rows and registers the provider. query turns them
 * into a cursor for whatever columns are asked for. Writes change nothing.
 */
package com.quasanix.app.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's contacts provider (phone numbers only), filled by a test: Robolectric has none. */
public class PhoneBook extends ContentProvider {

	/**
	 * Static, so the rows fill stores are the ones any provider instance returns; each (id, name,
	 * number) triple is one contact.
	 */
	private static final List<Object[]> phones = new ArrayList<Object[]>();

	/** Installs the provider with these contacts: (name, number) pairs, one contact each. */
	static void fill(String... nameNumber) {
		// Clearing first makes every fill replace the earlier contacts instead of adding to them.
		phones.clear();
		// Arguments are read in pairs, so an odd count throws on the last index. The contact id is
		// the argument index: fill("A", "1", "B", "2") gives ids 0 and 2.
		for (int i = 0; i < nameNumber.length; i += 2) {
			phones.add(new Object[] {i, nameNumber[i], nameNumber[i + 1]});
		}
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Uri, selection and sort order are ignored, so every query returns all rows in insertion
		// order.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] phone : phones) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : projection) {
				// Only the contact id, display name and number columns get values; any other
				// column asked for is null.
				row.add(column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? phone[0]
						: column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? phone[1]
						: column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? phone[2] : null);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() { return true; }

	@Override
	public String getType(Uri uri) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { return null; }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
