package net.sytador.qlibrary.contents;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import net.sytador.qlibrary.cache.OpenAPIRequest;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Versioned contents (theme, banners, menus) kept per code in getFilesDir()/contents/<code>/: a
 * json file and its images, stored as <name>.dat.
 *
 * One format serves the bundled assets, the installed copy and the server:
 * - a version list, a JSON array of {"code", "version"} items: the asset
 *   contents/<contentsVersionFileName> for the bundled contents and the file of the same name in
 *   the contents folder for the installed ones;
 * - the open-API method contentsVersionMethodName, POSTed {"app_code": appCode}, answers
 *   {"d": [{"code", "version", "url"}, ...]}; url is a zip holding the code's files at its root;
 * - the bundled contents are the asset folders contents/<code>/ with the same files.
 * Versions are compared as numbers (as text when they are not numbers).
 *
 * Disk work runs in order on one worker thread; listeners are called on the main thread.
 */
public class ContentsManager {

    private static final String TAG = "ContentsManager";
    private static final String CONTENTS_FOLDER = "contents";

    /** Set from the developer screen: contents errors are logged and toasted. */
    public static boolean sShowErrorLog = false;

    private static ContentsManager sInstance = new ContentsManager();

    /**
     * A single thread keeps installs, commits and version-list reads in order, so two of them
     * never touch the same folder or file at once.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private ContentsManagerConfiguration mConfig;
    private String mUserAgent;
    /**
     * Null until init. Every method that touches disk needs init to have run first.
     */
    private File mRootDir;

    /** One item of a version list. */
    private static class VersionItem {
        String code;
        String version;
        /**
         * Only server answers carry url. Gson leaves the null url out when the installed list is
         * written.
         */
        String url;
    }

    /** The answer of the version method. */
    private static class VersionAnswer {
        @SerializedName("d")
        List<VersionItem> items;
    }

    private ContentsManager() {
    }

    public static ContentsManager getInstance() {
        return sInstance;
    }

    public void init(ContentsManagerConfiguration configuration, String userAgent) {
        mConfig = configuration;
        // An explicit userAgent takes precedence over the configuration's.
        mUserAgent = (userAgent != null) ? userAgent : configuration.userAgent;
        mRootDir = new File(configuration.context.getFilesDir(), CONTENTS_FOLDER);
    }

    /**
     * Loads jsonFileName of contentsCode and parses it with Gson into type. The listener gets the
     * installed copy first, if there is one, then asks the server for its version and gets the
     * server's copy (isNewContents true) when that is newer or nothing was installed. When neither
     * gives anything it is called once with null data and object. Calls are skipped once owner
     * (an Activity, or a View of one) is finishing.
     */
    public void getContentsDeserializeObject(Object owner, String contentsCode, String jsonFileName, Class<?> type,
                                             OnContentsManagerListener listener) {
        // Each request keeps its state in its own Load, so requests for several codes do not mix.
        final Load load = new Load(owner, contentsCode, jsonFileName, type, listener);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                load.start();
            }
        });
    }

    /**
     * Copies the bundled contents into place for every code that is not installed or is installed
     * in an older version, then tells the listener on the main thread whether anything was copied.
     * The listener is always called.
     */
    public void initializeContetns(Context context, final OnContentsPreInstalledListener listener) {
        final AssetManager assets = context.getAssets();
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                boolean installed = false;
                try {
                    // If this asset is missing or unreadable, the whole pre-install stops and
                    // showError reports it.
                    List<VersionItem> bundled = readVersionList(assets.open(CONTENTS_FOLDER + "/" + mConfig.contentsVersionFileName));
                    Map<String, String> versions = readVersions();
                    for (VersionItem item : bundled) {
                        // Copied only when strictly newer, for example bundled "3" over installed
                        // "2". Equal versions are left alone.
                        if (isNewer(item.version, versions.get(item.code))) {
                            // Copied into <code>.new first and moved into place by commit, so a
                            // failed copy leaves the installed files untouched.
                            File dir = prepareDir(item.code);
                            copyAssets(assets, CONTENTS_FOLDER + "/" + item.code, dir);
                            commit(item.code, item.version, dir);
                            installed = true;
                        }
                    }
                } catch (Exception e) {
                    showError("pre-install failed", e);
                }
                final boolean isNewInstalled = installed;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreInstalled(isNewInstalled);
                    }
                });
            }
        });
    }

    /**
     * Forgets the installed versions, so the next pre-install copies the bundled contents again and
     * the next request takes the server's copy.
     */
    public void clearContentsVersion() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker so it cannot race a commit writing the same file. The folders
                // stay; only the versions are forgotten.
                getVersionFile().delete();
            }
        });
    }

    /**
     * One line per installed code: its version and folder.
     */
    public String getContentsVersionInfo() {
        // Reads the version file on the caller's thread, not on the worker.
        StringBuilder info = new StringBuilder("[Contents Version] : \n");
        for (Map.Entry<String, String> entry : readVersions().entrySet()) {
            info.append(entry.getKey()).append(" : ").append(entry.getValue())
                    .append(" (").append(getContentsDir(entry.getKey())).append(")\n");
        }
        return info.toString();
    }

    /** One request of getContentsDeserializeObject. */
    private class Load {
        private final Object mOwner;
        private final String mCode;
        private final String mFileName;
        private final Class<?> mType;
        private final OnContentsManagerListener mListener;
        private String mLocalVersion;
        /**
         * Set on the worker by deliver and read on the main thread in onVersions and finish.
         */
        private volatile boolean mDelivered;
        /**
         * Incremented only on the main thread, inside the posted calls, so the listener sees 1, 2,
         * … in order. Skipped calls do not count.
         */
        private int mCallCount;

        Load(Object owner, String code, String fileName, Class<?> type, OnContentsManagerListener listener) {
            mOwner = owner;
            mCode = code;
            mFileName = fileName;
            mType = type;
            mListener = listener;
        }

        /** On the worker: the installed copy, then the version check. */
        void start() {
            // The installed copy is posted before the server is asked, so it always reaches the
            // listener first.
            mLocalVersion = readVersions().get(mCode);
            if (mLocalVersion != null) {
                deliver(false, mLocalVersion, parse(mLocalVersion));
            }

            String url = String.format("%s/%s?key=%s", mConfig.openApiUrl, mConfig.contentsVersionMethodName, mConfig.apiKey);
            JSONObject params = new JSONObject();
            try {
                params.put("app_code", mConfig.appCode);
            } catch (Exception e) {
                // The key is a constant, so put is not expected to throw.
                throw new IllegalStateException(e);
            }
            // Contents requests send no gender header. Volley delivers the answer on the main
            // thread.
            mConfig.requestQueue.add(new OpenAPIRequest(url, params, mUserAgent, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    onVersions(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError("version check of " + mCode + " failed", error);
                    finish();
                }
            }));
        }

        /** On the main thread: downloads the server's copy when it is newer or nothing was loaded. */
        void onVersions(String response) {
            VersionItem found = null;
            try {
                VersionAnswer answer = new Gson().fromJson(response, VersionAnswer.class);
                if (answer != null && answer.items != null) {
                    for (VersionItem item : answer.items) {
                        // If the server lists this code more than once, the last item wins.
                        if (mCode.equals(item.code)) {
                            found = item;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // An unreadable answer counts as no item: found stays null and finish runs.
                showError("unreadable version answer", e);
            }

            // Stops when the server has no package for this code, or when the installed copy was
            // delivered and the server's copy is not newer. If the installed copy failed to parse,
            // mDelivered is false and the server's copy is fetched even at the same version.
            if (found == null || found.url == null || (mDelivered && !isNewer(found.version, mLocalVersion))) {
                finish();
                return;
            }
            final VersionItem serverItem = found;
            // Download and parse go back to the worker, behind any disk work queued in the
            // meantime.
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(serverItem);
                        // deliver skips a null parse; finish then reports nulls if nothing was
                        // delivered before.
                        deliver(true, serverItem.version, parse(serverItem.version));
                    } catch (Exception e) {
                        showError("download of " + mCode + " failed", e);
                    }
                    // Runs after a successful delivery too; mDelivered turns it into a no-op then.
                    finish();
                }
            });
        }

        private Object parse(String version) {
            File file = new File(getContentsDir(mCode), mFileName);
            // The key joins path, version and type, for example "<dir>theme.json@5@<type name>".
            // Including the version keeps a newly installed copy from being served the old object.
            String key = file.getPath() + "@" + version + "@" + mType.getName();
            Object object = ContentsCacheHelper.INSTANCE.get(key);
            if (object == null) {
                try {
                    Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    try {
                        object = new Gson().fromJson(reader, mType);
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    showError("unreadable contents " + file, e);
                    // A failed parse is not cached, so the next request reads the file again.
                    return null;
                }
                if (object != null) {
                    ContentsCacheHelper.INSTANCE.put(key, object);
                }
            }
            return object;
        }

        /**
         * A null object is neither delivered nor counted as delivered.
         */
        private void deliver(final boolean isNew, String version, final Object object) {
            if (object == null) {
                return;
            }
            // Set before posting, so onVersions and finish already see it.
            mDelivered = true;
            final ContentsLoadData data = new ContentsLoadData(version, getContentsDir(mCode));
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // Checked when the call runs on the main thread, not when it is posted.
                    if (!isFinishing(mOwner)) {
                        mListener.onContentsLoaded(isNew, ++mCallCount, data, object);
                    }
                }
            });
        }

        /** Calls back with nulls when nothing was delivered. */
        private void finish() {
            if (mDelivered) {
                return;
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing(mOwner)) {
                        mListener.onContentsLoaded(false, ++mCallCount, null, null);
                    }
                }
            });
        }
    }

    /** Unzips the server's package of item.code and installs it. */
    private void download(VersionItem item) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (mUserAgent != null) {
            connection.setRequestProperty("User-Agent", mUserAgent);
        }
        // Unzipped into <code>.new; commit moves it into place only after the whole zip has been
        // read.
        File dir = prepareDir(item.code);
        ZipInputStream zip = new ZipInputStream(connection.getInputStream());
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are used as paths under dir, so the code's files must sit at the
                // zip's root.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A zip may list files without their directory entries, so the parent folder
                    // is created here.
                    target.getParentFile().mkdirs();
                    copy(zip, target);
                }
            }
        } finally {
            zip.close();
            connection.disconnect();
        }
        // Reached only when the stream ended without an error.
        commit(item.code, item.version, dir);
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // An asset path with no children is treated as a file; folders are recreated and walked.
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            InputStream in = assets.open(path);
            try {
                copy(in, target);
            } finally {
                in.close();
            }
            return;
        }
        target.mkdirs();
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    /** An empty folder to fill with a code's new files. */
    private File prepareDir(String code) {
        File dir = new File(mRootDir, code + ".new");
        // Clears any <code>.new left over from an earlier install that did not finish.
        QUtils.deleteFile(dir);
        dir.mkdirs();
        return dir;
    }

    /** Puts the filled folder in place of the code's files and records its version. */
    private void commit(String code, String version, File newDir) throws IOException {
        File dir = new File(mRootDir, code);
        // The old folder is removed first, because renameTo cannot replace a non-empty folder.
        QUtils.deleteFile(dir);
        if (!newDir.renameTo(dir)) {
            throw new IOException("cannot move " + newDir + " to " + dir);
        }
        // The list is rewritten whole, in insertion order. For example, {theme: 3} plus banner 2
        // writes [{"code":"theme","version":"3"},{"code":"banner","version":"2"}].
        Map<String, String> versions = readVersions();
        versions.put(code, version);
        List<VersionItem> list = new ArrayList<VersionItem>();
        for (Map.Entry<String, String> entry : versions.entrySet()) {
            VersionItem item = new VersionItem();
            item.code = entry.getKey();
            item.version = entry.getValue();
            list.add(item);
        }
        OutputStream out = new FileOutputStream(getVersionFile());
        try {
            out.write(new Gson().toJson(list).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private File getVersionFile() {
        return new File(mRootDir, mConfig.contentsVersionFileName);
    }

    private String getContentsDir(String code) {
        // Ends with a separator, for example <files>/contents/theme/, so a file name can be
        // appended directly.
        return new File(mRootDir, code).getAbsolutePath() + File.separator;
    }

    /** The installed versions by code; empty when none are recorded. */
    private Map<String, String> readVersions() {
        Map<String, String> versions = new LinkedHashMap<String, String>();
        File file = getVersionFile();
        if (file.exists()) {
            try {
                for (VersionItem item : readVersionList(new FileInputStream(file))) {
                    versions.put(item.code, item.version);
                }
            } catch (Exception e) {
                // An unreadable list counts as nothing installed, so every code is taken again.
                showError("unreadable version list " + file, e);
            }
        }
        return versions;
    }

    private static List<VersionItem> readVersionList(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            List<VersionItem> list = new Gson().fromJson(reader, new TypeToken<List<VersionItem>>() { }.getType());
            // An empty file parses to null; an empty list is returned instead.
            return (list != null) ? list : new ArrayList<VersionItem>();
        } finally {
            reader.close();
        }
    }

    /** Whether version is newer than installed; anything is newer than no version. */
    private static boolean isNewer(String version, String installed) {
        // Any version, even null, counts as newer than no installed version.
        if (installed == null) {
            return true;
        }
        if (version == null) {
            return false;
        }
        try {
            // Numbers compare by value, so "10" is newer than "9".
            return Long.parseLong(version.trim()) > Long.parseLong(installed.trim());
        } catch (NumberFormatException e) {
            // Used when either side is not a number. Text order then applies, where "10" sorts
            // before "9".
            return version.compareTo(installed) > 0;
        }
    }

    private static boolean isFinishing(Object owner) {
        // A View is judged by its context. A null owner or any owner that is not an Activity never
        // counts as finishing.
        Object context = (owner instanceof View) ? ((View) owner).getContext() : owner;
        return (context instanceof Activity) && ((Activity) context).isFinishing();
    }

    private void showError(final String message, Throwable error) {
        // Off by default, in which case errors are dropped silently.
        if (!sShowErrorLog) {
            return;
        }
        Log.e(TAG, message, error);
        final Context context = mConfig.context;
        // Toasts must be shown on the main thread, so only this part is posted.
        postToMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, TAG + ": " + message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        // Posts run in the order they are made, so the calls for one Load keep their order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
