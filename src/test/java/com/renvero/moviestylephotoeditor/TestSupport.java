/*
 * Gives Robolectric tests fixed inputs: useStubServer sets JVM-wide proxy properties once, picture
 * writes real PNG files under external storage, and mediaStoreWith records those files in an
 * in-memory SQLite table served under the MediaStore authority. The order matters: write the
 * pictures first, because mediaStoreWith reads each file's length when it is called, then register
 * them, then use waitFor to pump the main looper until the code under test reaches the expected
 * state. Nothing is reset between tests except what mediaStoreWith rebuilds on each call.
 */
package com.renvero.moviestylephotoeditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Shared by the tests: the stub server as the app's network, a MediaStore holding given
 * pictures, picture files, and waiting for work on other threads.
 */
public final class TestSupport {

    /**
     * Starts the stub server once per JVM and sends the app's HTTP to it. Call it from
     * a @BeforeClass method, so it runs before the app is created.
     */
    public static void useStubServer() {
        // The proxy port property doubles as the "already started" flag, so later calls in the
        // same JVM reuse the first server and its port instead of starting another.
        if (System.getProperty("http.proxyPort") == null) {
            int port = new StubServer(new File("stubs/data")).start();
            // Only the plain-HTTP proxy properties are set; the https.proxyHost and
            // https.proxyPort properties stay unset.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    /** A solid-colour PNG at the given path under external storage. */
    public static File picture(String path, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The path always has a parent here, since it is resolved under the external storage
        // directory; mkdirs returning false for an existing folder is harmless.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // stream, so the file is complete before anyone reads its length.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Makes the MediaStore's images the given files, each in the bucket of its folder. */
    public static void mediaStoreWith(File... pictures) {
        // A null path gives an in-memory database, so each call starts from an empty table holding
        // only the files passed this time.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        // Queries may name only these five columns; any other column in a projection, selection or
        // sort order makes SQLite throw.
        db.execSQL("CREATE TABLE images (_data TEXT, _display_name TEXT, bucket_display_name TEXT,"
                + " bucket_id TEXT, _size INTEGER)");
        for (File file : pictures) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            // The folder is the bucket: a file Movies/a.png under external storage gets bucket
            // name Movies and, as bucket id, the full path of that Movies folder, so same-named
            // folders under different parents stay separate buckets.
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("bucket_id", file.getParent());
            // The length is read now; a file that does not exist yet records 0.
            values.put("_size", file.length());
            db.insert("images", null, values);
        }
        // Every URI under this authority reaches this provider and the same table, whatever its
        // path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The URI is ignored; projection, selection, arguments and sort order go straight
                // to the table, with no grouping.
                return db.query("images", projection, selection, args, null, null, order);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            // Writes and type lookups change nothing: they return null or 0, and the table keeps
            // only what mediaStoreWith put in.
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
        });
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; a condition that already holds returns at once without
        // idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main-thread tasks queued so far, such as results that worker threads
            // have posted; the short sleep gives those threads time to post more.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
