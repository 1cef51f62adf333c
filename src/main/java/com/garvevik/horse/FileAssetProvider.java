/*
 * Serves app assets through a content provider and reports each one as a JPEG image. The URI path,
 * minus its first character, names the asset. The open calls return an asset file descriptor, and
 * query returns one row with a name, an optional size, a MIME type and a data value. The asset
 * manager is fetched in onCreate, so every other call depends on that having run. Delete and
 * update return 0, and insert returns null.
 */
package com.garvevik.horse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set from the provider's context in onCreate and null until then.
     */
    private AssetManager assets;

    @Override
    public int delete(final Uri uri, final String selection,
            final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    /**
     * Formats the localized unable-to-open message with the URI; every FileNotFoundException
     * thrown here carries it.
     */
    private static String buildErrorMessage(final Uri uri) {
        return AndromoApplication
            .getAppContext()
            .getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        // Drops the first character, normally the slash, so a path of /images/a.jpg opens the
        // asset images/a.jpg; an empty or null path yields null.
        final String asset = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (asset == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Any IOException from openFd, such as for a missing asset, is rethrown as
            // FileNotFoundException.
            return assets.openFd(asset);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri,
            final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {
        // Uses the same path-to-asset mapping as openAssetFile; the MIME filter and the options
        // are not consulted.
        final String asset = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (asset == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(asset);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final String asset = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // Stays 0 when the path is empty or the asset can't be opened, and that drops the size
        // column below.
        long size = 0;
        if (asset != null) {
            try {
                final AssetFileDescriptor afd = assets.openFd(asset);
                if (afd != null) {
                    size = afd.getLength();

                    try {
                        // Only the length is needed, so the descriptor is closed at once and a
                        // failure to close is ignored.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (final IOException ignored) {
            }
        }

        // The size column is only reported when a length is known
        String[] columns =
            new String[] {
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DATA
            };
        // An asset of zero length is treated the same as one whose size is unknown.
        if (size == 0) {
            columns =
                new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.DATA
                };
        }
        final MatrixCursor cursor = new MatrixCursor(columns);

        // The last path segment serves as both the display name and the data value, so a path of
        // /photos/cat.jpg gives cat.jpg for each.
        Object[] values =
            new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
            };
        // Puts the size second so the row matches the four-column layout.
        if (size != 0) {
            values =
                new Object[] {
                    uri.getLastPathSegment(), size,
                    "image/jpeg", uri.getLastPathSegment()
                };
        }
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs) {
        return 0;
    }
}
