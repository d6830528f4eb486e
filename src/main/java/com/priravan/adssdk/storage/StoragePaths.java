/*
 * Resolves the app's working directory tree on external storage, creates it and hands out its
 * paths, falling back to the app's internal cache directory when external storage is not writable.
 * All state lives in static fields: initPaths must run first to pick the root and work directory
 * and derive every sub-path, and later getters return whatever initPaths or switchWorkDir last
 * set. The getters call ensureDownloadDir, which may rename the work directory aside or switch to
 * a fallback one; switchWorkDir then moves non-empty content with renameDir and deletes the old
 * tree with deleteRecursive.
 */
package com.priravan.adssdk.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.priravan.common.util.FileUtils;
import com.priravan.common.util.Logger;
import com.priravan.common.util.MethodInvoker;
import com.priravan.common.util.DeviceInfo;
import com.priravan.common.util.TextUtilsCompat;
import com.priravan.common.util.VolumeConfig;

import java.io.File;

public class StoragePaths {
	/** 外部存储根路径, see #getRootPath() */
    private static String rootPath = null;

    // 工作目录
    private static String workDir;
    // 下载文件夹
    private static String downloadPath;
    // 管理文件夹
    private static String managePath;
    // 截屏文件夹
    private static String screenPath;
    // 缓存文件夹
    private static String cachePath;
    // 日志文件夹
    private static String logPath;
    // 用来记录pkg列表的文件
    private static String packageListPath;
    // 皮肤文件夹
    private static String skinPath;
    // 接收临时文件夹
    private static String receiveApkPath;

    // 下列对应老版本路径
    private static String legacyRootPath;
    private static String legacyDownloadPath;
    private static String legacyManagePath;
    private static String legacyScreenPath;
    private static String legacyCachePath;
    private static String legacyLogPath;
    private static String legacyPackageListPath;

    public static void initPaths(Context context) {
    	// The default root is the primary external storage directory with a trailing slash; below,
    	// only a writable non-removable volume replaces it.
    	String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        if (VolumeConfig.isEnabled()) {
        	// Index 1 of the result is the last writable non-removable volume found, already
        	// ending in a slash.
        	String[] result = getStorageVolumePaths(context.getSystemService(Context.STORAGE_SERVICE));
        	if(result[1] != null){
        		if(FileUtils.canWrite(result[1]))
        			sdcardPath = result[1];  // 可写时改用内部存储卷路径
        	}
        }
        
        // Repeat calls with the same root keep the current workDir, including one picked by
        // ensureDownloadDir, and only re-run directory creation.
        if (!sdcardPath.equals(rootPath)) {
            rootPath = sdcardPath;
            // Reuse azad/ or azad_backup/ if one already holds a usable download folder; otherwise
            // start a fresh azad/.
            workDir = findExistingWorkDir();
            if (workDir == null) {
                workDir = rootPath + "azad/";
            }
            managePath = workDir + ".manage/";
            screenPath = workDir + ".screen/";
            downloadPath = workDir + "download/";
            cachePath = workDir + ".cache/";
            logPath = workDir + ".log/";
            packageListPath = workDir + "package_list.project";
            skinPath = workDir + ".skin/";
            receiveApkPath = workDir + "receive/apk/";

            legacyRootPath = rootPath + "gomarket/";
            legacyManagePath = legacyRootPath + ".manage/";
            legacyScreenPath = legacyRootPath + ".screen/";
            legacyDownloadPath = legacyRootPath + "download/";
            legacyCachePath = legacyRootPath + ".cache/";
            legacyLogPath = legacyRootPath + ".log/";
            legacyPackageListPath = legacyRootPath + "package_list.project";
        }
        // packageListPath is not created here because it names a file, not a folder.
        if (FileUtils.makeDirs(workDir)) { // create default directories.
            FileUtils.makeDirs(downloadPath);
            FileUtils.makeDirs(managePath);
            FileUtils.makeDirs(screenPath);
            FileUtils.makeDirs(cachePath);
            FileUtils.makeDirs(logPath);
            FileUtils.makeDirs(skinPath);
            FileUtils.makeDirs(receiveApkPath);
        }
        afterInit(context);
    }
    public static void afterInit(Context context) {
    }
    /**
     * Every sub-path is re-derived from newWorkDir before touching the disk, so getters see the
     * new layout even if moving fails; oldDir and newWorkDir must end with a slash because folder
     * names are appended directly, e.g. .../azaddown/ + .manage.
     */
    public static void switchWorkDir(String oldDir, String newWorkDir) {
        workDir = newWorkDir;
        managePath = workDir + ".manage/";
        screenPath = workDir + ".screen/";
        downloadPath = workDir + "download/";
        cachePath = workDir + ".cache/";
        logPath = workDir + ".log/";
        packageListPath = workDir + "package_list.project";
        skinPath = workDir + ".skin/";
        receiveApkPath = workDir + "receive/apk/";

        // An empty or missing old directory means nothing to carry over, so a fresh tree is built;
        // ensureDownloadDir relies on this by passing an empty string.
        if (TextUtilsCompat.isEmpty(oldDir) || !new File(oldDir).exists()) {
            if (FileUtils.makeDirs(workDir)) { // create default directories.
                FileUtils.makeDirs(downloadPath);
                FileUtils.makeDirs(managePath);
                FileUtils.makeDirs(screenPath);
                FileUtils.makeDirs(cachePath);
                FileUtils.makeDirs(logPath);
                FileUtils.makeDirs(skinPath);
                FileUtils.makeDirs(receiveApkPath);
            }
        } else {
            if (FileUtils.makeDirs(workDir)) { // move non-empty directories from the old work dir.
                File manageDir = new File(oldDir + ".manage");
                // Only non-empty folders are moved; an empty one stays behind and goes away with
                // the old tree.
                if (manageDir.exists() && manageDir.listFiles() != null && manageDir.listFiles().length > 0) {
                    renameDir(oldDir + ".manage", workDir + ".manage");
                }
                File screenDir = new File(oldDir + ".screen");
                if (screenDir.exists() && screenDir.listFiles() != null && screenDir.listFiles().length > 0) {
                    renameDir(oldDir + ".screen", workDir + ".screen");
                }
                File cacheDir = new File(oldDir + ".cache");
                if (cacheDir.exists() && cacheDir.listFiles() != null && cacheDir.listFiles().length > 0) {
                    renameDir(oldDir + ".cache", workDir + ".cache");
                }
                File logDir = new File(oldDir + ".log");
                if (logDir.exists() && logDir.listFiles() != null && logDir.listFiles().length > 0) {
                    renameDir(oldDir + ".log", workDir + ".log");
                }
                File downloadDir = new File(oldDir + "download");
                if (downloadDir.exists() && downloadDir.listFiles() != null && downloadDir.listFiles().length > 0) {
                    renameDir(oldDir + "download", workDir + "download");
                }
                File skinDir = new File(oldDir + ".skin");
                if (skinDir.exists() && skinDir.listFiles() != null && skinDir.listFiles().length > 0) {
                    renameDir(oldDir + ".skin", workDir + ".skin");
                }
                File receiveDir = new File(oldDir + "receive");
                if (receiveDir.exists() && receiveDir.listFiles() != null && receiveDir.listFiles().length > 0) {
                    renameDir(oldDir + "receive", workDir + "receive");
                }
                // Recreates download in case it was empty or missing in the old tree and so was
                // not moved.
                FileUtils.makeDirs(downloadPath);
                // remove old dir.
                deleteRecursive(new File(oldDir), false);
            }
        }
    }


    /**
     * Depth-first, so children go before their parent, because File.delete cannot remove a
     * non-empty directory. ignorRoot is passed down, so true keeps the given directory and every
     * subdirectory while deleting their files. A null or missing file counts as success.
     */
    public static boolean deleteRecursive(File file, boolean ignorRoot) {
        boolean ret = true;
        if (null == file)
            return true;
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    ret &= deleteRecursive(child, ignorRoot);
                }
            }
            if (!ignorRoot) {
                ret = file.delete();
            }
        } else {
            if (file.exists()) {
                ret = file.delete();
            }
        }
        return ret;
    }


    /**
     * Does nothing and returns false when isExternalWritable is false or the source does not
     * exist.
     */
    private static boolean renameDir(String oldDir, String newDir) {
        boolean ret = false;
        if (!isExternalWritable()) {
            return ret;
        }
        File oldFile = new File(oldDir);
        File newFile = new File(newDir);
        if (oldFile.exists()) {
            if (newFile.exists()) { // 如果目录存在则先改名 保留原目录
                // An existing target is kept by renaming it to its path plus _old (File drops a
                // trailing slash, so .../azad/ becomes .../azad_old); if that rename fails, the
                // move is skipped.
                ret = newFile.renameTo(new File(newFile.getAbsolutePath() + "_old"));
            } else {
                ret = true;
            }
            if (ret) { // 改名成功就进行移动
                ret = oldFile.renameTo(newFile);
            }
            Logger.debug("----------------------rename gomarket file " + ret + "," + oldDir);
            Logger.debug("----------------------rename gomarket file from " + oldDir + " to " + newDir);
        }
        return ret;
    }
    
    /**
     * 判断可写外置存储可用
     * @return
     */
    public static boolean isExternalWritable() {
    	return DeviceInfo.isExternalStorageMounted();
    }
    
    /**
     * 判断可写外置存储剩余空间
     * @return 单位byte
     */
    public static long getExternalFreeSpace() {
    	return DeviceInfo.getExternalAvailableBytes();
    }
	
    /**
     * 取本地cache路径
     * @param context
     * @return
     */
    public static String getCacheDirPath(Context context) {
		String cachePath = null;
		if (context != null) {
			File externalCacheDir = context.getCacheDir(); // /data/data/<package name>/cache
			if (externalCacheDir != null) {
				// The trailing slash lets callers append file names; the result is null when
				// context or its cache dir is null.
				cachePath = externalCacheDir.getAbsolutePath() + "/";
			}
		}
		return cachePath;
    }
    
    /**
     * 获取内部上缓存路径剩余空间
     * @param context
     * @return
     */
    public static long getCacheFreeSpace(Context context) {
    	long cacheFreeSpace = -1;
    	try{
			String cacheDirPath = getCacheDirPath(context);
			// Any exception is logged and leaves the -1 sentinel.
			android.os.StatFs sf = new android.os.StatFs(cacheDirPath);
			long blockSize = sf.getBlockSize();
			// The int block size is widened to long first, so the product does not overflow:
			// 4096-byte blocks times 1,000,000 available blocks is 4,096,000,000 bytes.
			cacheFreeSpace = blockSize * sf.getAvailableBlocks();
    	} catch(Exception e) {
    		Logger.error(e);
    	}
    	return cacheFreeSpace;
    }
    
    /**
     * 取外部存储根路径
     * @return
     */
    public static String getRootPath() {
        return rootPath;
    }

    
    /**
     *  creates the download directory if possible and returns the download directory's path.
     *  if there is no sdcard, try default /data/data/<package name>/cache/ */
    public static String getDownloadDirectory(Context context) {
    	String ret;
    	if (isExternalWritable()) {
    		// ensureDownloadDir runs before downloadPath is read because it may switch workDir and
    		// reassign downloadPath; its result is ignored, so the returned path can name a folder
    		// that could not be made. Requires initPaths to have run, since new File(null) throws.
    		ensureDownloadDir();
    		ret = downloadPath;
        } else {
        	Logger.warn("[getDownloadDirectory] SDCard is not available or writable, switch to cache dir");
        	ret = getCacheDirPath(context);
        }
        return ret;
    }
    
    /** 取得管理目录 */
    public static String getManageDirectory(Context context) {
    	String ret;
    	if (isExternalWritable()) {
    		ensureDownloadDir();
    		ret = managePath;
        } else {
        	Logger.warn("[getManageDirectory] SDCard is not available or writable, switch to cache dir");
        	ret = getCacheDirPath(context);
        }
        return ret;
    }

    public static String getSkinDirectory(Context context) {
        String ret;
        if (isExternalWritable()) {
            ensureDownloadDir();
            ret = skinPath;
        } else {
            ret = getCacheDirPath(context);
        }
        return ret;
    }
    
    /**
     * @param context
     * @param dir_path
     * @return
     */
    public static boolean isInCacheDir(Context context, String dir_path) {
    	if (context == null || dir_path == null || context.getCacheDir() == null)
    		return false;
    	// Plain string prefix test against the absolute cache path; the path is not normalized.
    	return dir_path.startsWith(context.getCacheDir().getAbsolutePath());
    }
    
    /** 判断路径是否位于外部存储. */
    public static boolean isInExternalStorage(String path) {
    	if (path == null)
    		return false;
    	// Compares with the platform's default external directory, not rootPath, so paths under a
    	// volume chosen by initPaths may not match.
    	return path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }


    /**
     * Get the download path. If failed, get cache path.
     * @return
     */
    public static String getDownloadPath(Context context) {
    	String path;
    	if(isExternalWritable()) {
    		ensureDownloadDir();
        	path = downloadPath;
    	} else {
    		path = getCacheDirPath(context);
    	}
    	return path;
    }

    /**
     * ensure download directory exists.
     *
     * @return true if the download directory exists in the current work dir.
     */
    public static boolean ensureDownloadDir() {
        // Fallback locations, used only when the current work directory is gone.
        String oldpath = rootPath + "azaddown/";
        String oldBackPath = rootPath + "azaddown_backup/";
        File dirFile = new File(workDir);

        if (Logger.isEnabled()) {
            Logger.debug("current external storage dir = " + workDir);
        }
        if (dirFile.exists()) {
            // With the work dir present, success means its download folder exists or was just
            // made; failure renames the work dir aside and reports false.
            if (mkdirIfAbsent(downloadPath)) {
            	return true;
            } else {
                // Example: .../azad/ exists but download/ cannot be made, so azad/ is renamed to
                // azad_backup/; workDir still names azad/, so the next call finds it missing and
                // moves to azaddown/.
                swapWorkDirBackup(workDir);
            }
            return false;
        } else {
        	// With the work dir missing, switch to a fresh azaddown/, else azaddown_backup/; false
        	// is returned even when the switch succeeds, and nothing changes if neither folder can
        	// be made.
        	if (mkdirIfAbsent(oldpath)) {
        		switchWorkDir("", oldpath);
        	} else if (mkdirIfAbsent(oldBackPath)) {
        		switchWorkDir("", oldBackPath);
        	}
            return false;
        }
    }

    /**
     * Toggles between the two standard names; any other work dir, such as azaddown/, is left
     * untouched.
     */
    private static void swapWorkDirBackup(String path) {
        String curPath = rootPath + "azad/";
        String backupPath = rootPath + "azad_backup/";
        if (curPath.equals(path)) {
            Logger.warn("create northwind_backup dir");
            renameDir(path, backupPath);
        } else if (backupPath.equals(path)) {
            Logger.warn("create gomarket dir");
            renameDir(path, curPath);
        }
    }

    private static boolean mkdirIfAbsent(String sdPath) {
        File downdir = new File(sdPath);
        if (downdir.exists()) {
            return true;
        } else {
            return downdir.mkdirs();
        }
    }

    /**
     * Reads rootPath, so that must be set first, as initPaths does. azad/ wins over azad_backup/,
     * and a candidate qualifies only if its download subfolder exists or can be made; the result
     * is null when neither does.
     */
    public static String findExistingWorkDir() {
        String workDir = null;
        String curWorkDir = rootPath + "azad/";
        String backupDir = rootPath + "azad_backup/";
        File curDirFile = new File(curWorkDir);
        File bkDirFile = new File(backupDir);
        if (curDirFile.exists() && mkdirIfAbsent(curWorkDir + "download/")) {
            workDir = curWorkDir;
        } else if (bkDirFile.exists() && mkdirIfAbsent(backupDir + "download/")) {
            workDir = backupDir;
        }
        return workDir;
    }
    
    /**
     * 取插件安装目录
     * 
     * @param context
     * @return
     */
    public static String getPluginDirectory(Context context) {
		// Context.getDir creates the private directory when absent; context must be non-null.
		File f = context.getDir("plugin", Context.MODE_PRIVATE);
		return f == null ? null : (f.getAbsolutePath() + "/");
	}
    
    /**
     * 取所有noncontainer path - 主要用于多存储情况
     * @param storageManager StorageManager or "storage"
     * @return 0 - sdcardPath, 1 - internalPath
     */
    public static String[] getStorageVolumePaths(Object storageManager){
        String internalPath = null;
        String sdcardPath = null;
        // On API 14 and later the volume list is read from the storage service via reflection;
        // older systems consider only the primary external storage.
        if(isAtLeastApi14()){
	        if(storageManager != null){
	        	// getVolumeList is called reflectively with no arguments; each element is queried
	        	// the same way for getPath and isRemovable.
	        	Object[] results = (Object[]) MethodInvoker.invokeMethod(Object[].class, storageManager .getClass(), "getVolumeList", null, storageManager, null);
	        	if(results != null){
					for (int i = 0; i < results.length; i++) {
						//results[i] is StorageVolume
						String path = (String) MethodInvoker.invokeMethod(String.class, results[i].getClass(), "getPath", null, results[i], null);
						// support read exists check
						if(!FileUtils.canWrite(path)){
							Logger.warn("path read only:"+path);
							continue;
						}
						Logger.debug("path:"+path);
						
						Boolean isRemovable = (Boolean) MethodInvoker.invokeMethod(Boolean.TYPE, results[i].getClass(), "isRemovable", null, results[i], null);
						// Later volumes overwrite earlier ones of the same kind, so the last
						// writable removable and non-removable volumes are returned.
						if(isRemovable.booleanValue()){
							sdcardPath = path+"/";
						} else {
							internalPath = path+"/";
						}
					}
	        	}
	        }
        } else {
        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        	sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	        	// support read exists check and free size check
	        	if(!TextUtilsCompat.isEmpty(sdcardPath) && (!FileUtils.canWrite(sdcardPath) || DeviceInfo.getAvailableBytes(sdcardPath) < 1024)){
	        		sdcardPath = null;
	        	}
        	}
        }
        Logger.debug("sdcardPath:"+sdcardPath);
        Logger.debug("internalPath:"+internalPath);
		// Fixed two-element result: index 0 removable, index 1 non-removable; either may be null.
		return new String[]{sdcardPath, internalPath};
    }
    
    public static final boolean isAtLeastApi14() {
      try {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
      } catch (Exception e) {
        return false;
      }
    }
    

    
}
