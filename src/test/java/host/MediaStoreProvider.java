/*
 * Phone registers this provider under the media store authority. Each file passed to add() becomes
 * a row whose number, counted from 1, is the last path segment of its content Uri, and query,
 * openFile and call all look files up by that number. Rows are never removed, and insert, delete
 * and update change nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store, as far as the gallery and the camera need it: each picture handed to the app is a row
 * content://media/external/images/media/N with its file in the DATA column, readable as a stream; the media
 * scanner's call answers a scanned file with its row.
 */
public class MediaStoreProvider extends ContentProvider {
	/**
	 * Index k holds the file for row k+1; nothing is removed, so a Uri stays valid once it has
	 * been handed out.
	 */
	private static final List<File> sFiles = new ArrayList<File>();

	static Uri add(File f) {
		sFiles.add(f.getAbsoluteFile());
		// The row number is the list size after the add, so the third file added gets
		// .../images/media/3.
		return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + sFiles.size());
	}

	static File file(Uri uri) throws FileNotFoundException {
		// A last segment that is not a number throws NumberFormatException rather than
		// FileNotFoundException.
		int n = Integer.parseInt(uri.getLastPathSegment());
		if (n < 1 || n > sFiles.size())
			throw new FileNotFoundException(uri.toString());
		return sFiles.get(n - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name and extras are ignored and arg is taken as a file path; every call adds
		// a new row, even for a path that was added before.
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Only the DATA column exists, whatever projection is asked for, and selection and order
		// are ignored.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		try {
			// An unknown number leaves the cursor empty instead of failing the query.
			c.addRow(new Object[] { file(uri).getPath() });
		} catch (FileNotFoundException e) {
			// no such picture: no row
		}
		return c;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The file always opens read-only, whatever mode is asked for.
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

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
