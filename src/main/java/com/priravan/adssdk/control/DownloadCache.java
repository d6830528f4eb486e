package com.priravan.adssdk.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.priravan.adssdk.database.HideDownloadDb;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.storage.StoragePaths;
import com.priravan.adssdk.task.ControlTaskQueue;
import com.priravan.adssdk.task.DelayedCallbackTaskQueue;
import com.priravan.adssdk.task.DownloadTaskRegistry;
import com.priravan.common.net.ConfigManager;
import com.priravan.common.util.FileUtils;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadCache implements DownloadStateListener {

    private Map infoById = null;
    private Object lock = new Object();
    private Set pendingUpdates = null;
    private Set updatingInfos = null;
    private Set deletingInfos = null;
    private Map taskLocks = new HashMap();
    List futureTasks;
    private List cachedInfos = null;
    private boolean initialized;
    private Context context;

    private static DownloadCache instance;

    private List activeIds;

    private DownloadCache(Context context) {
        this.context = context;
        initialized = false;
        activeIds = new ArrayList();
        pendingUpdates = new HashSet();
        futureTasks = new ArrayList();

        updatingInfos = new HashSet();
        deletingInfos = new HashSet();
        cachedInfos = new Vector();
        infoById = new HashMap();
    }

    public synchronized static DownloadCache getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCache(context);
        }

        return instance;
    }

    public void loadCache(boolean refresh) {
        synchronized (lock) {
            if (!initialized || refresh) {
                Logger.warn("initDownloadsCache");
                clearCache();

                List downloads = getDatabase().queryAll();

                if (downloads != null) {
                    for (int i = 0; i < downloads.size(); i++) {
                        DownloadInfo downloadInfo = (DownloadInfo) downloads.get(i);
                        cachedInfos.add(downloadInfo);
                        infoById.put(downloadInfo.getAppId(), downloadInfo);
                    }
                }
                initialized = true;
            }
        }
    }

    private void clearCache() {

        initialized = false;
        cachedInfos.clear();
        infoById.clear();
    }

    public void resumePendingDownloads() {

        if (!(ConfigManager.getInstance(context).isWifiConnected()) || isOnGatewayWifi()) {
            return;
        }

        List downloads = getDownloadList();
        for (int i = 0; i < downloads.size(); ++i) {
            DownloadInfo info = (DownloadInfo)downloads.get(i);
            if (!DownloadManager.getInstance(context).checkStorage(204800000L, false) || !DownloadManager.getInstance(context).checkStorage(info.getAppSize(), false)) {
                break;
            }

            startDownload(info);
        }
    }

    private boolean startDownload(DownloadInfo info) {
        if (info == null) {
            return false;
        }

        if (3 != info.getDownloadState()) {
            return false;
        }

        int parallel = addActiveId(info.getAppId());
        if (0 == parallel) {
            return false;
        }

        // Mark pre-updates, otherwise get can not find the info that still not synced.
        int nextState = (1 == parallel ? 1 : 2);
        updateCacheState(info, nextState, true, false);

        // Notify future database operations as pre-updates
        Runnable updateTask = new StateUpdateTask(this, info, nextState);
        DelayedCallbackTaskQueue.postDelayed(updateTask, info.getAppId());

        return true;
    }

    public void stopAllDownloads() {
        stopAllExcept(Long.MIN_VALUE);
    }

    public void stopAllExcept(long exceptAppId) {
        List downloads = getDownloadList();
        for (int i = 0; i < downloads.size(); ++i)
        {
            DownloadInfo info = (DownloadInfo)downloads.get(i);
            if ((exceptAppId != info.getAppId()) &&
                    ((1 == info.getDownloadState()) ||
                            (2 == info.getDownloadState()) ||
                            (9 == info.getDownloadState()))) {
                pauseDownload(info, false);
            }
        }
    }

    private boolean pauseDownload(DownloadInfo info, boolean startNextOne) {
        if (info == null) {
            return false;
        }

        boolean future = false;
        int currentState = info.getDownloadState();

        // Update state in cache first, maybe a same request is following
        updateCacheState(info, 3, true, false);

        if (1 == currentState)
        {
            future = true;
        }
        else if (2 != currentState)
        {
            return future;
        }

        Runnable task = new StartDownloadTask(this, info, future, startNextOne);
        DelayedCallbackTaskQueue.postDelayed(task, info.getAppId());

        future = true;
        return future;

    }

    boolean updateCacheState(DownloadInfo info, int downloadState, boolean acquireLock, boolean release) {
        if (info == null) {
            Logger.error("DownloadInfo to update cannot be null!");
            return false;
        }

        // Since some operation may be delayed, use synchronized to ensure
        // that the consecutively started operations can be invoked one by one.
        synchronized (lock) {
            if (release) {
                updatingInfos.remove(info);
            } else {
                if (!isSynced(info)) {
                    Logger.warn("Cannot update a downloadInfo that is still not synchronized.");
                    return false;
                }
                updatingInfos.add(info);
            }
            info.setDownloadState(downloadState);

            if (release) {
                Logger.info("Cache data updated, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() +
                        ", state=" + info.getDownloadState());
            } else {
                Logger.info("Cache data pre-updated, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() +
                        ", state=" + info.getDownloadState());
            }
        }
        return true;
    }

    private boolean isSynced(DownloadInfo info) {
        return (!pendingUpdates.contains(info) && !updatingInfos.contains(info) && !deletingInfos.contains(info));
    }

    private int addActiveId(long appId) {
        int ret = 0;

        synchronized (activeIds) {
            if (!activeIds.contains(appId)) {
                if (activeIds.size() < 1) {
                    activeIds.add(0, appId);
                    ret = 1;
                    Logger.debug("Download added, now " + activeIds.size());
                } else {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    int removeActiveId(long appId) {
        int ret = 0;

        synchronized (activeIds) {
            if (activeIds.remove(appId)) {
                ret = 1;
                Logger.debug("Download removed, now " + activeIds.size());
            }
        }
        return ret;
    }

    public DownloadInfo getDownloadInfo(long appId) {
        loadCache(false);
        synchronized (lock) {
            return (DownloadInfo) infoById.get(appId);
        }
    }

    final HideDownloadDb getDatabase() {
        return HideDownloadDb.getInstance(context);
    }

    synchronized void resumeDownload(DownloadInfo info, boolean restart, boolean retry) {

        if (isApkDownloaded(info)) {

            int affected = getDatabase().updateColumns("aid=" + info.getAppId(), new String[] { "download_state", "apk_path" },
                    new Object[] { 5, info.getApkPath() });
            if (affected > 0) {
                updateCacheState(info, 5, true, true);

                deleteDownload(info.getAppId());
            }
            removeActiveId(info.getAppId());
            tryStartNext();

        } else {

            // Adjust directory
            boolean toTmp = false;
            if (!restart) {

                String oldApkPath = info.getApkPath();
                if (!FileUtils.fileExists(oldApkPath)) {
                    resetInfo(info, false);
                    Logger.warn("Apk " + info.getApkPath() + " not found, reset download!");
                    if (!prepareApkPath(info)) {
                        info.setDownloadState(4);
                        int affected = getDatabase().updateApkInfo(info, true);
                        if (affected >= 1) {
                            updateCacheState(info, 4, true, true);
                        }
                        removeActiveId(info.getAppId());
                        tryStartNext();
                        return;
                    }

                    toTmp =  !info.getApkPath().equals(oldApkPath);
                }

                // Wait until no other task for this app is registered
                while(DownloadTaskRegistry.getInstance(context).getDownload(info.getAppId()) != null){
                    try {
                        Thread.sleep(500);
                        Logger.warn("wait mutil url ");
                    } catch (InterruptedException e) {
                    }
                }
                if (toTmp) {
                    getDatabase().updateApkInfo(info, false);
                    getDatabase().updateApkInfo(info, false);
                }

                // start download async, should change the state manually first
                if (info.getDownloadState() != 2) {
                    ApkDownloadTask downloadTask = new ApkDownloadTask(this.context, info, true);
                    downloadTask.setListener(this);
                    ControlTaskQueue.post(downloadTask);
                }

            } else {

                // Create temp apk file on first start download
                if (!prepareApkPath(info)) {
                    info.setDownloadState(4);
                    int affected = getDatabase().updateApkInfo(info, true);
                    if (affected > 0) {
                        updateCacheState(info, 4, true, true);
                    }
                    removeActiveId(info.getAppId());
                    tryStartNext();

                } else {

                    if (info.getAppId() < 0 && !TextUtils.isEmpty(info.getIntegrateUrl())
                            && !TextUtils.isEmpty(info.getMultipartUrlString())) {
                        Logger.info("download market app!");
                    } else
                        DownloadTaskRegistry.getInstance(context).addDownload(info);

                    // start download async, should change the state manually first
                    if(info.getDownloadState() != 2){
                        getDatabase().updateDownloadAndApk(info, false);
                        ApkDownloadTask downloadTask = new ApkDownloadTask(this.context, info, restart);
                        downloadTask.setListener(this);
                        ControlTaskQueue.post(downloadTask);
                    }
                }
            }
        }
    }

    private void resetInfo(DownloadInfo info, boolean removeVersion) {
        info.setDownloadedBytes(0);
        info.setPieceOffset(0);
        if (info.getCurrentPartIndex() != -1) {
            info.setCurrentPartIndex(0);
        }
        if (removeVersion) {
            info.setIntegrateUrl("");
            info.setMultipartUrlString("");
        }
    }

    final boolean removeFromCache(DownloadInfo info, boolean release) {
        if (info == null) {
            Logger.error("DownloadInfo to delete cannot be null!");
            return false;
        }

        synchronized (lock) {
            if (release) {
                deletingInfos.contains(info);
                deletingInfos.remove(info);

                cachedInfos.remove(info);
                infoById.remove(info.getAppId());
                Logger.info("Cache data deleted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() +
                        ", state=" + info.getDownloadState());
            } else {
                if (!isSynced(info)) { // Not synced
                    Logger.warn("Cannot delete a downloadInfo that is still not synchronized.");
                    cachedInfos.remove(info);
                    infoById.remove(info.getAppId());
                    pendingUpdates.remove(info);
                    return false;
                }
                deletingInfos.add(info);
                boolean result = cachedInfos.remove(info);
                Logger.warn("ok " + result);
                Logger.info("Cache data pre-deleted, appId=" + info.getAppId() + ", packageName=" + info.getPackageName() +
                        ", state=" + info.getDownloadState());
            }
        }

        return true;
    }

    private boolean prepareApkFile(DownloadInfo info, boolean inCacheDir) {
        String path = buildApkPath(info.getAppName(), info.getAppVersionName(), info.getAppId(), info.getPackageName(), inCacheDir);
        path = toTempPath(path);
        info.setApkPath(path);

        boolean ok = true;
        try {
            File file = new File(path);
            file.delete();
            ok = file.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
        Logger.debug("apk path " + path);
        return ok;
    }

    public String toTempPath(String path) {
        return path + ".go";
    }

    private boolean prepareApkPath(DownloadInfo info) {
        boolean ok = prepareApkFile(info, false);
        if (!ok && (StoragePaths.isInExternalStorage(info.getApkPath()))) {
            ok = prepareApkFile(info, true);
        }
        return ok;
    }

    private boolean isApkDownloaded(DownloadInfo info) {
        return checkApkFile(info, null);
    }

    private boolean checkApkFile(DownloadInfo info, String path) {
        if (info != null) {
            info.setPartialFlag(false); // Always reset this first, or other steps may be failed.

            // TODO should add MD5 check!
            long appSize = info.getAppSize();

            if (path == null) {
                path = buildApkPath(info.getAppName(), info.getAppVersionName(), info.getAppId(),
                        info.getPackageName());
            }

            if (path == null) {
                return false;
            }

            // Try old position what GO is downloaded
            String oldPath = getOldApkPath(info.getPackageName(), info.getAppId(), false);

            File file = new File(path);
            Logger.verbose("Finding " + path + "[" + appSize + "B]");
            if (file.exists() && file.isFile() && (file.length() == appSize)) {
                return verifyApk(info, path);
            } else {
                if (oldPath == null) {
                    return false;
                }
                File oldFile = new File(oldPath);
                Logger.verbose("Finding(old) " + oldPath + "[" + appSize + "B]");
                if (oldFile.exists() && oldFile.isFile() && (oldFile.length() == appSize)) {
                    return verifyApk(info, oldPath);
                }
            }
        }
        Logger.verbose("Apk not downloaded yet.");
        return false;
    }

    private boolean verifyApk(DownloadInfo info, String apk) {
        boolean ok = true;
        PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(apk, 0);
        if (pInfo == null || (info.getPackageName() == null) || !info.getPackageName().equals(pInfo.packageName) ||
                info.getAppVersionCode() != pInfo.versionCode ||
                !TextUtilsCompat.isEmpty(info.getAppVersionName())
                        && !info.getAppVersionName().equals(pInfo.versionName)) {
            ok = false;
        } else {
            Logger.verbose("Apk already downloaded on " + apk);
            info.setPartialFlag(true);
            info.setApkPath(apk);
        }
        return ok;
    }

    public String buildApkPath(String prefix, String version, long appId, String packageName) {
        return buildApkPath(prefix, version, appId, packageName, false);
    }
    public String buildApkPath(String prefix, String version, long appId, String packageName, boolean inCacheDir) {
        String dir = (inCacheDir ? StoragePaths.getCacheDirPath(context) : StoragePaths.getDownloadDirectory(context));
        String name = toFileNamePart(prefix) + "_" + toFileNamePart(version) + "_" + String.valueOf(appId) + ".apk";
        if (StoragePaths.isInCacheDir(context, dir)) {
            name = toFileNamePart(packageName) + "_" + String.valueOf(appId) + ".apk";
        }

        String path = dir + name;
        Logger.debug("apk path " + path);
        return path;
    }

    public String getOldApkPath(String packageName, long appId, boolean inCacheDir) {
        String path = null;
        DownloadInfo info = getDownloadInfo(appId);
        if ((info != null) && (info.getFileType() == 1)) {
            String dir = (inCacheDir ? StoragePaths.getCacheDirPath(context) : StoragePaths.getDownloadDirectory(context));
            String name = toFileNamePart(packageName) + "_" + String.valueOf(appId) + ".apk";
            path = dir + name;
            Logger.debug("apk path(old) " + path);
        }
        return path;
    }

    private static String toFileNamePart(String value) {
        if (value == null) {
            return null;
        }
        return value.replace('/', '_').replace('\\', '_');
    }

    final boolean tryStartNext() {
        return (1 == startWaitingDownloads(1));
    }

    private int startWaitingDownloads(int maxNumToStart) {

        if (!(ConfigManager.getInstance(context).isWifiConnected()) || isOnGatewayWifi()) {
            return 0;
        }

        if (0 == maxNumToStart) {
            return 0;
        }

        int started = 0;

        List downloads = getDownloadList();
        for (int i = downloads.size() - 1; i >= 0; --i) {
            DownloadInfo info = (DownloadInfo)downloads.get(i);
            if ((info == null) || (info.getDownloadState() != 2)) {
                continue;
            }

            if (!DownloadManager.getInstance(context).checkStorage(204800000L, false) || !DownloadManager.getInstance(context).checkStorage(info.getAppSize(), false)) {
                break;
            }

            int parallel = addActiveId(info.getAppId());
            if (0 == parallel) {
                continue;
            }

            if (1 != parallel) {
                break;
            }

            maxNumToStart--;
            started++;

            // Mark pre-updates, otherwise get can not find the info that still not synced.
            updateCacheState(info, 1, true, false);

            // Notify future database operations as pre-updates
            Runnable updateTask = new ResumeStateTask(this, info, 1);
            DelayedCallbackTaskQueue.postDelayed(updateTask, info.getAppId());

            if (0 == maxNumToStart) {
                break;
            }
        }

        return started;
    }

    public List getDownloadList() {
        loadCache(false);

        return new ArrayList(cachedInfos);
    }

    public boolean deleteDownload(long appId) {
        DownloadInfo info = getDownloadInfo(appId);
        return removeDownload(info, true);
    }

    private boolean removeDownload(DownloadInfo info, boolean startNextOne) {
        if (info == null) {
            return false;
        }

        boolean future = false;
        int currentState = info.getDownloadState();

        // Remove from cache first
        removeFromCache(info, false);

        if (1 == currentState)
        {
            future = true;
        }

        // Delete from db asynchronously
        Runnable task = new DeleteTask(this, info, future, startNextOne);
        DelayedCallbackTaskQueue.postDelayed(task, info.getAppId());

        future = true;
        return future;
    }

    public void lockTask(long id){
        ReentrantLock reentrantLock = null;
        synchronized (taskLocks){
            reentrantLock = (ReentrantLock) taskLocks.get(id);
            if(reentrantLock == null){
                reentrantLock = new ReentrantLock();
                taskLocks.put(id, reentrantLock);
            }
        }
        reentrantLock.lock();
    }

    public void unlockTask(long id){
        synchronized (taskLocks){
            ReentrantLock reentrantLock = (ReentrantLock) taskLocks.get(id);
            if(reentrantLock != null){
                reentrantLock.unlock();
            }
        }
    }


    private void renameApkFile(DownloadInfo info) {

        String apkPath = info.getApkPath();

        // Rename apk file
        if (apkPath.endsWith(".go")) {
            File tmp = new File(apkPath);

            String newPath;
            if (apkPath.substring(apkPath.lastIndexOf('/') + 1).contains("_")) {
                newPath = apkPath.substring(0, apkPath.length() - ".go".length());
            } else {
                newPath = buildApkPath(info.getAppName(), info.getAppVersionName(), info.getAppId(),
                        info.getPackageName());
                Logger.verbose("Rename old path to " + newPath);
            }

            File apk = new File(newPath);
            if (apk.exists()) {
                apk.delete();
            }

            if (tmp.renameTo(apk)) {
                int affected = getDatabase().updateStringColumn("apk_path", newPath, "aid",
                        new Object[] { info.getAppId() });
                if (affected > 0) {
                    synchronized (lock) {
                        DownloadInfo item = (DownloadInfo) infoById.get(info.getAppId());
                        if (item != null) {
                            item.setApkPath(newPath);
                        }
                    }
                }
            }
            apkPath = newPath;
        }

        if (StoragePaths.isInCacheDir(context, apkPath)) { // Set file readable by other apps
            FileUtils.chmod(apkPath, "604");
        }
    }

    private boolean isOnGatewayWifi () {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo wifiDhcpInfo = wifiManager.getDhcpInfo();
        if (wifiDhcpInfo != null) {
            String strWIFIGateway = Formatter.formatIpAddress(wifiDhcpInfo.gateway);
            String[] addrs =  SdkPreferences.getInstance(context).getGatewayAddresses();
            for (int i = 0; i < addrs.length; ++i) {
                if (addrs[i].equals(strWIFIGateway))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        getDatabase().updateProgressWithState(downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        getDatabase().updateProgress(downloadInfo);
    }

    @Override
    public void onResume(DownloadInfo downloadInfo) {
        updateCacheState(downloadInfo, 3, true, false);
        removeActiveId(downloadInfo.getAppId());

        Object[] whereArgs = new Object[1];
        whereArgs[0] = downloadInfo.getAppId();
        int affected = getDatabase().updateIntColumn("download_state", 3, "aid", whereArgs);
        if (affected >= 1) {
            updateCacheState(downloadInfo, 3, true, true);
        }
    }

    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        lockTask(downloadInfo.getAppId());
        downloadInfo.getApkPath();
        renameApkFile(downloadInfo);

        Object[] whereArgs = new Object[1];
        whereArgs[0] = downloadInfo.getAppId();
        int affected = getDatabase().updateIntColumn("download_state", 5, "aid", whereArgs);
        if (affected > 0) {
            updateCacheState(downloadInfo, 5, true, true);
            deleteDownload(downloadInfo.getAppId());
        }
        removeActiveId(downloadInfo.getAppId());
        tryStartNext();
        unlockTask(downloadInfo.getAppId());
    }

    private void resetForRetry(DownloadInfo info) {
        info.setDownloadedBytes(0);
        info.setPieceOffset(0);

        if (info.getCurrentPartIndex() != -1) { // Multi-part
            info.setCurrentPartIndex(0);
        }

        info.setIntegrateUrl("");
        info.setMultipartUrlString("");
        info.setDownloadingFlag(false);
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {

        if (1 == downloadInfo.getDownloadState()) {

            int affected;
            if (downloadInfo.getLastIndex() == 3 || downloadInfo.getLastIndex() == 11) {
                resetInfo(downloadInfo, true);
                downloadInfo.setDownloadState(4);
                affected = getDatabase().updateDownloadInfo(downloadInfo, true);
                if (affected > 0) {
                    updateCacheState(downloadInfo, 4, true, true);
                }
            } else if (downloadInfo.getLastIndex() == 7) {
                downloadInfo.clone();
                resetForRetry(downloadInfo);
                downloadInfo.setDownloadState(4);
                affected = getDatabase().updateDownloadInfo(downloadInfo, true);
                if (affected > 0) {
                    updateCacheState(downloadInfo, 4, true, true);
                }
            } else {
                Object[] whereArgs = new Object[1];
                whereArgs[0] = downloadInfo.getAppId();
                affected = getDatabase().updateIntColumn("download_state", 4, "aid", whereArgs);
                if (affected > 0) {
                    updateCacheState(downloadInfo, 4, true, true);
                }
            }
        }

        removeActiveId(downloadInfo.getAppId());
        tryStartNext();
    }
}
