/*
 * Robolectric tests for the profile content provider, run through a ContentResolver after
 * AppRunner.fresh resets the app's singletons. The store helper inserts a key and a byte value
 * into the user table URI and returns the new row's item URI. One test checks that a stored image
 * is decoded back by its key. The other checks that item URIs update and delete only their own
 * row.
 */
package cn.bralaro.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.AppRunner;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppRunner.fresh();
        resolver = AppRunner.app().getContentResolver();
    }

    /**
     * _key_m holds the row's key and _value its bytes. The returned item URI carries the row id,
     * which the second test reads with ContentUris.parseId.
     */
    private Uri store(String key, byte[] value) {
        ContentValues v = new ContentValues();
        v.put("_key_m", key);
        v.put("_value", value);
        return resolver.insert(ProfileUris.userUri, v);
    }

    private static byte[] png() {
        // A 4x4 bitmap encoded as PNG is a small valid image, so the width check below shows that
        // the bytes were decoded back into a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aStoredAvatarIsServedByItsKey() {
        store("peer-1", png());
        Bitmap avatar = AppPreferences.loadBitmapFromProvider(AppRunner.app(), "peer-1");
        assertNotNull(avatar);
        assertEquals(4, avatar.getWidth());
        // An unknown key gives null rather than an error.
        assertNull(AppPreferences.loadBitmapFromProvider(AppRunner.app(), "nobody"));
    }

    @Test
    public void anItemUriDeletesAndUpdatesOnlyItsRow() {
        Uri first = store("a", new byte[]{1});
        Uri second = store("b", new byte[]{2});
        // a reader's cursor stays usable across the writes
        Cursor held = resolver.query(ProfileUris.userUri, new String[]{"_key_m"}, null, null, "_id");
        ContentValues v = new ContentValues();
        v.put("_key_m", "renamed");
        // Update and delete each report exactly one changed row, so the item id alone limits them
        // to that row.
        assertEquals(1, resolver.update(second, v, null, null));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, held.getCount());
        held.close();
        try (Cursor c = resolver.query(ProfileUris.userUri, new String[]{"_id", "_key_m"}, null, null, "_id")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The remaining row has the second insert's id and carries the new key.
            assertEquals(ContentUris.parseId(second), c.getLong(0));
            assertEquals("renamed", c.getString(1));
        }
    }
}
