/*
 * Checks the asset content provider through the app's ContentResolver. For an existing photo it
 * checks the MIME type, the name and size columns of a query, and the bytes of a typed open. For a
 * missing photo it checks that a query still gives the name but no size column, and that both
 * opens fail with a FileNotFoundException naming the URI.
 */
package com.garvevik.horse;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileAssetProviderTest extends AppTestBase {

    /**
     * Authority followed by a path; appending FOLDER and a file name addresses one asset.
     */
    private static final String BASE = "content://com.garvevik.horse.provider.FileAssetProvider/";

    @Test
    public void servesAnAssetsNameSizeTypeAndBytes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(BASE + FOLDER + "grey.jpg");
        byte[] bytes = asset("grey.jpg");

        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("grey.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The size column must equal the asset's real length as read from the assets.
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(bytes, readAll(typed.createInputStream()));
        }
    }

    @Test
    public void missingAssetHasNoSizeAndFailsToOpenWithItsUri() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(BASE + FOLDER + "missing.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // -1 means the size column is absent altogether, not that it holds zero.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // Both ways of opening report the same message.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
