// Stand-in for the device's contacts provider (authority "contacts"), which Robolectric doesn't
// have: it keeps the inserted rows in memory, each with its path, and answers the query for the
// device's "My Contacts" system group.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider
{
	static final long MY_CONTACTS_GROUP_ID = 1;

	/** Inserted rows, each as "path values". */
	public final List<String> rows = new ArrayList<String>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
		if (uri.getPath().startsWith("/groups") && selection != null && selection.contains("Contacts"))
			cursor.addRow(new Object[] { MY_CONTACTS_GROUP_ID });
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values)
	{
		rows.add(uri.getPath() + " " + values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Removes nothing and reports zero rows, unlike the device's provider, which deletes
		// matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
