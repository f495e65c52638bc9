package cn.bralaro.core.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.bralaro.core.log.Logger;

/**
 * Content provider over the "user" table in ProfileDbHelper's database. URIs are matched against
 * the authority and path in ProfileUris.
 */
public class ProfileProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;
    ProfileDbHelper dbHelper;

    static {
        // Any URI that matches neither pattern returns NO_MATCH, which lands in the default
        // branches below.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ProfileUris.AUTHORITY, ProfileUris.USER_PATH, ProfileUris.USER_DIR);
        // "#" matches only a numeric segment, so ".../user/42" maps to USER_ITEM and
        // ".../user/abc" does not.
        uriMatcher.addURI(ProfileUris.AUTHORITY, ProfileUris.USER_PATH + "/#", ProfileUris.USER_ITEM);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getWritableDatabase();
            if (uriMatcher.match(uri) == ProfileUris.USER_ITEM) {
                selection = itemSelection(selection);
                selectionArgs = itemArgs(uri, selectionArgs);
            }
            count = db.delete("user", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs get an empty string rather than null.
        String result;
        switch (uriMatcher.match(uri)) {
            case ProfileUris.USER_DIR:
                result = "vnd.android.cursor.dir/vnd.andou.profile";
                break;
            case ProfileUris.USER_ITEM:
                result = "vnd.android.cursor.item/vnd.andou.profile";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String errormessage;
        String errortag = "profile";
        // errortag starts as "profile" and is replaced by "user_table" when the URI matched.
        if (uriMatcher.match(uri) == ProfileUris.USER_DIR) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Performs the insert and returns the ID of the new row.
                long rowId = db.insert("user", null, values);
                // If the insert succeeded, the row ID exists.
                if (rowId > 0) {
                    // Creates a URI with the new row ID appended to it.
                    Uri profileUri = ContentUris.withAppendedId(ProfileUris.userUri, rowId);
                    // Notifies observers registered against this provider that the data changed.
                    getContext().getContentResolver().notifyChange(profileUri, null);
                    return profileUri;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the insert failed or threw.
            errormessage = "Failed to insert row into " + uri;
            errortag = "user_table";
        } else {
            errormessage = "Unknown URI " + uri;
        }
        Logger.error(errortag, errormessage);
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ProfileDbHelper(getContext());
        return true;
    }

    @Override
    public synchronized Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {

        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case ProfileUris.USER_DIR:
                qb.setTables("user");
                break;

            case ProfileUris.USER_ITEM:
                qb.setTables("user");
                // Segment 1 is the numeric id matched by "#": "user/42" has segments ["user",
                // "42"], giving the filter "_id=42".
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                // If the URI doesn't match any of the known patterns, only log it.
                Logger.error("user_table", "Unknown URI " + uri);

        }

        Cursor c = null;
        try {
            // If the query throws, c stays null and nothing is rethrown, so callers must handle a
            // null cursor.
            c = qb.query(
                    dbHelper.getReadableDatabase(),  // The database to query
                    projection,  // The columns to return from the query
                    selection,   // The columns for the where clause
                    selectionArgs,      // The values for the where clause
                    null,       // don't group the rows
                    null,       // don't filter by row groups
                    sortOrder);       // The sort order

            // Tells the Cursor what URI to watch, so it knows when its source data changes
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
        }
        return c;
    }

    @Override
    public synchronized int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getWritableDatabase();
            if (uriMatcher.match(uri) == ProfileUris.USER_ITEM) {
                selection = itemSelection(selection);
                selectionArgs = itemArgs(uri, selectionArgs);
            }
            count = db.update("user", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }


    /**
     * The selection of a /user/# uri: its row, within the given selection if any.
     */
    private static String itemSelection(String selection) {
        return "_id=?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    private static String[] itemArgs(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }
}
