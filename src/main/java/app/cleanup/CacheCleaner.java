/*
 * Deletes the app's stored data on Android. Each clear method hands one directory to
 * clearDirectoryContents, which removes that directory's direct children. The directory is either
 * a path built under /data/data/<package> or one taken from the Context. clearAll chains five of
 * these methods. clearAppCache empties the internal cache and then recursively deletes the folder
 * picked by getDiskCacheDir, which falls back from an external folder to internal storage.
 */
package app.cleanup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import app.log.Logger;

import com.pelsatro.goddess.publics.TVApplication;

import java.io.File;
import java.io.IOException;

import common.EnvironmentInitializer;

/**
 * 清除缓存
 */
public abstract class CacheCleaner {

    /**
     * 清除本应用某个目录下的所有文件
     * 本应用数据库: /data/data/包名/databases
     * 缓存目录:/data/data/包名/cache
     * SharePreference: data/data/包名/shared_prefs
     * files目录:  data/data/包名/files
     */

    /**清除所有缓存数据**/
    public static void clearAll(Context context){
        // External cache is cleared only when storage is mounted. The default preferences file is
        // deleted before clearSharedPrefs runs, so that later step finds it already gone.
        clearExternalCache(context);
        clearDatabases(context);
        clearPreferences(context);
        clearSharedPrefs(context);
        clearFiles(context);
    }
    /**清除数据库**/
    public static void clearDatabases(Context context){
        clearDirectoryContents(new File("/data/data/"+ context.getPackageName()+"/databases"));
    }
    /*清除shared_prefs下的所有xml文件**/
    public static void clearSharedPrefs(Context context){
        clearDirectoryContents(new File("/data/data/"+ context.getPackageName()+"/shared_prefs"));
    }
    /**清除files下数据 */
    public static void clearFiles(Context context){
        clearDirectoryContents(context.getFilesDir());
    }
    /**清除本应用SharedPreference */
    public static void clearPreferences(Context context){
        // Deletes only <package>_preferences.xml, the file PreferenceManager's default preferences
        // use. The delete result is ignored, so the log line appears whether or not the file
        // existed.
        new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + context.getPackageName() + "_preferences.xml").delete();
        Logger.info("清除本应用SharedPreference");
    }

    /**清除内部缓存 */
    public static void clearInternalCache(Context context){
        clearDirectoryContents(context.getCacheDir());
    }
    /** 清除外部缓存 */
    public static void clearExternalCache(Context context){
        // 先判断sdcard是否已挂载
        String SDCardStatus = Environment.getExternalStorageState();
        if(SDCardStatus.equals(Environment.MEDIA_MOUNTED)){
            clearDirectoryContents(context.getExternalCacheDir());
        }
    }

    /**清除/data/data/包名下指定文件夹下的所有文件 */
    public  static void clearDirectoryContents(File directory){
        if (directory!=null && directory.exists() && directory.isDirectory()) {
            // Only direct children are targeted. File.delete removes files and empty subfolders,
            // but a subfolder that still holds files stays. Each child is logged whether or not
            // its delete succeeded.
            for (File item : directory.listFiles()) {
                item.delete();
                Logger.info("item:" + item.getPath());
            }
        }
    }

   /**
    * The cache folder is resolved from the application instance, not from the passed context. When
    * no external folder is usable, getDiskCacheDir returns the internal cache, which is then
    * deleted itself, not just emptied.
    */
   public static void clearAppCache(Context context){
       clearInternalCache(context);
       File appCacheDir= getDiskCacheDir(TVApplication.getInstance(),true);
       Logger.info("-----------"+appCacheDir.toString());
       deleteDirectory(appCacheDir.toString());
    }

    /**
     * Files are deleted, subfolders are emptied by a recursive call, and the folder itself goes
     * last. File.delete only succeeds on a directory once it is empty.
     */
    public static void deleteDirectory(String filepath) {
        File f = new File(filepath);
        if (f.exists() && f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                }
            }
            f.delete();
        }
    }

    /**
     * 返回用于缓存的目录。如果可以，使用外部存储上的目录
     * {@link Environment#getExternalStorageDirectory()} + "/" + 应用缓存目录名
     * 否则，将使用内部存储上的缓存目录
     * {@link Context#getCacheDir()}
     */
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String extStorageState = "";
        try {
            // If reading the state throws NullPointerException or IncompatibleClassChangeError,
            // the state stays empty. That fails the mounted check below, so external storage is
            // skipped.
            extStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(extStorageState) && hasExternalStoragePermission(context)) {
            appCacheDir = getAppExternalCacheDir(context);
            Logger.info("------appCacheDir-------");
        }
        // Falls back in order: the external folder, then Context.getCacheDir, then the named
        // folder at the external storage root. The third step makes the result non-null.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = Environment.getExternalStorageDirectory() + "/" + EnvironmentInitializer.getInstance().getCacheDirName();
            Logger.info("Can't define system cache directory! '%s' will be used." + cacheDirPath);
            appCacheDir = new File(Environment.getExternalStorageDirectory(), EnvironmentInitializer.getInstance().getCacheDirName());
        }
        return appCacheDir;
    }

    /**
     * Creates the folder under the external storage root when it is missing, and returns null if
     * mkdirs fails. A newly created folder gets an empty .nomedia file so media scanners skip it;
     * an existing folder is returned as is.
     */
    public static File getAppExternalCacheDir(Context context) {
        File appCacheDir = new File(Environment.getExternalStorageDirectory(), EnvironmentInitializer.getInstance().getCacheDirName());
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Logger.warn("Unable to create external cache directory");
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Logger.info("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }
    /**
     * 检查是否允许应用程序写入外部存储
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
