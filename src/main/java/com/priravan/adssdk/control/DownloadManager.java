/*
 * Keeps an in-memory cache of download records, loaded from DownloadDao into a comparator-ordered
 * list plus a map by app id, with three pending sets marking adds, updates and deletes not yet
 * confirmed. Start, stop and restart requests first change the cached state, then post runnables
 * to DelayedTaskQueue keyed by app id. Admission into a running list is capped at maxConcurrent,
 * and a task that finds no slot gets state 2 until startNextWaiting admits it. Transfers run as
 * ApkDownloadTask on ControlTaskQueue with this object as listener; its callbacks persist state,
 * update the cache, notify observers and count listeners, and free slots. The class also picks apk
 * paths across storage volumes, downloads into a ".go" temporary file renamed on completion,
 * checks archives with PackageManager and opens the system installer.
 */
package com.priravan.adssdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AppInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.storage.StoragePaths;
import com.priravan.adssdk.task.ControlTaskQueue;
import com.priravan.adssdk.task.DelayedTaskQueue;
import com.priravan.common.net.ConfigManager;
import com.priravan.common.util.DeviceInfo;
import com.priravan.common.util.FileUtils;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 下载任务管理器.
 * 
 */
public class DownloadManager implements DownloadStateListener {
	/**
	 * Created lazily by getInstance and kept for the life of the process, so it holds the Context
	 * of the first caller.
	 */
	private static DownloadManager instance;

	public void setManualMode(boolean manual) {
		manualMode = manual;
	}

	public List getApps() {
		return apps;
	}

	public List getResultList() {
		return resultList;
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager; every later call ignores
	 * its context argument.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	// 下载任务列表.
	private List downloadList = null;
	/**
	 * Lookup by boxed app id for the objects in downloadList; insertCache puts an entry into both
	 * structures under the same lock.
	 */
	private Map downloadMap = null;
	// 待添加到数据库的任务.
	private Set pendingAddSet = null;
	// 待更新到数据库的任务.
	private Set pendingUpdateSet = null;
	// 待从数据库中删除的任务.
	private Set pendingDeleteSet = null;
	
	/**
	 * Guards the cache structures: downloadList, downloadMap, the three pending sets, activeIds
	 * during reload, and the loaded flag.
	 */
	private Object lock = new Object();
	
	private AtomicBoolean busyFlag = new AtomicBoolean( false);
	
	AtomicBoolean taskPending = new AtomicBoolean(false);
	/**
	 * Maps a boxed app id to a ReentrantLock, created on first use by lockId.
	 */
	private Map idLocks = new HashMap();
	/**
	 * While true, insertCache puts new entries at the head of the list and updateCache changes
	 * state in place, instead of placing entries by DownloadInfoComparator.
	 */
	private boolean unsorted = true;
	private boolean manualMode;
	/**
	 * The lock for an id is looked up or created inside the idLocks monitor so two threads always
	 * get the same object, but lock() is called outside it so a thread waiting for one id does not
	 * hold idLocks and block unlockId for other ids. Being reentrant, the same thread may lock
	 * twice and must then unlock twice.
	 */
	public void lockId(long id){
		ReentrantLock lock = null;
		synchronized(idLocks){
			lock = (ReentrantLock) idLocks.get( id);
			if( lock == null){
				lock = new ReentrantLock();
				idLocks.put( id, lock);
			}
		}
		lock.lock();
	}
	
	/**
	 * Must be called by the thread that holds the id's lock, since ReentrantLock.unlock throws
	 * IllegalMonitorStateException otherwise; an id that was never locked is ignored.
	 */
	public void unlockId(long id){
		synchronized( idLocks){
			ReentrantLock lock = (ReentrantLock)idLocks.get( id);
			if( lock != null){
				lock.unlock();
			}
		}
	}
	
	/**
	 * Loads the cache once, or again when force is set: clears everything, fills downloadList and
	 * downloadMap from the database, reloads DownloadCache, rebuilds activeIds and publishes the
	 * count silently. Callers such as getDownloadList and getDownloadInfo call it first so reads
	 * never see an unloaded cache.
	 */
	private void initCache( boolean force) {		
		synchronized (lock) {
			if( !loaded || force){
				
				Logger.error("initDownloadsCache");
				clearCache();
				DownloadDao.getInstance(context).queryAll(
						downloadList, downloadMap, null);
				DownloadCache.getInstance(context).loadCache( force);
				for (int i = 0; i < downloadList.size(); i++) {
					DownloadInfo item = (DownloadInfo) downloadList
							.get(i);
					if( item != null){
						Logger.info("ADD| " + item.getAppId()
								+ ", " + item.getPackageName() + "["
								+ item.getAppVersionCode() + "]"
								+ ", " + item.getDownloadState());
						// Only entries whose state is not 5 and whose file type is neither 0 nor 5
						// are counted; an entry with state 1 and file type 1 adds its id, one with
						// file type 0 does not. addDownloadTask applies the same file-type rule.
						if( item.getDownloadState() != 5 ){
							if( item.getFileType() != 0
									&& item.getFileType() != 5){
								activeIds.add( item.getAppId());
							}
						}
					}
				}
				// Set only after the whole reload, inside the lock, so a concurrent caller waiting
				// on the lock sees a filled cache and skips reloading.
				loaded = true;
				notifyCountChanged( activeIds.size(), null, true);
			}
		}
	}

	/**
	 * Also resets loaded, so the method is only called from initCache, which sets it back after
	 * reloading.
	 */
	private void clearCache() {
		loaded = false;
		downloadList.clear();
		downloadMap.clear();
		pendingAddSet.clear();
		pendingUpdateSet.clear();
		pendingDeleteSet.clear();
		activeIds.clear();
	}

	/**
	 * True when the object carries no pending add, update or delete mark; lookups use
	 * DownloadInfo's equals and hashCode because the sets are HashSets.
	 */
	private boolean isNotPending(DownloadInfo obj) {
		return !pendingAddSet.contains(obj) 
			&& !pendingUpdateSet.contains(obj)
			&& !pendingDeleteSet.contains(obj);
	}

	/**
	 * 取得数据库访问接口.
	 * 
	 * @return 下载任务数据库访问接口.
	 */
	final DownloadDao getDatabase() {
		return DownloadDao.getInstance(context);
	}

	/**
	 * 将下载任务信息添加到下载任务列表中.
	 * 
	 * @param downloadInfo 待添加的下载任务信息.
	 * @param silent 是否静默添加.
	 * @return 添加是否成功.
	 */
	private boolean addDownloadTask(DownloadInfo downloadInfo, boolean silent) {
		// Counts the new task the same way initCache does; listeners receive the DownloadInfo only
		// when not silent and reqAppInfo is not 1, otherwise null. The entry is then pre-inserted,
		// so it stays marked pending until a confirming insertCache call.
		if (downloadInfo.getFileType() != 0 
				&& downloadInfo.getFileType() != 5) {
			activeIds.add( downloadInfo.getAppId());
			notifyCountChanged( activeIds.size(), !silent && downloadInfo.getReqAppInfo() != 1 ? downloadInfo : null, false);
		}
		return insertCache( downloadInfo, true, false);
	}
	
	/**
	 * Shared Vector handed out by getApps itself, not as a copy.
	 */
	List apps = new Vector();
	/**
	 * Boxed app ids of records counted for count listeners; ids leave it when notifyStateChanged
	 * sees state 5 or when notifyDeleted runs.
	 */
	private Set activeIds = new HashSet();
	private List queue = new ArrayList();
	private Boolean loaded;
	private Set idSet = new HashSet();
	private Set idSetCopy = new HashSet();
	private List tempList = new ArrayList();
	/**
	 * Cap on runningIds checked by tryAddRunning; file type 5 is admitted even when it is reached.
	 */
	private int maxConcurrent;
	private List waitQueue;
	private List observers;
	private List callbackQueue;
	private List countListeners;
	List resultList;
	
	/**
	 * With updateOperation false this is a pre-insert: it is refused when the id is already
	 * cached, otherwise the object is marked pending add. With updateOperation true it confirms:
	 * an existing entry takes the new fields through copyFrom and loses its pending mark, while an
	 * absent one is added without a mark. Either way an existing cached object stays the one held
	 * in the list and map.
	 */
	boolean insertCache(DownloadInfo downloadInfo, boolean updateDb, boolean updateOperation){
		if( downloadInfo == null){
			Logger.warn("DownloadInfo to add cannot be null!");
			return false;
		}
		synchronized (lock) {
			DownloadInfo anotherInfo = (DownloadInfo) downloadMap.get(downloadInfo.getAppId());
			if( updateOperation){
				if( anotherInfo != null){
					anotherInfo.copyFrom(downloadInfo);
					pendingAddSet.remove( anotherInfo);
				}
			}else{
				if( anotherInfo != null){
					Logger.warn("DownloadInfo to add already in cache!");
					return false;
				}
				pendingAddSet.add(downloadInfo);
			}
			if (updateDb && !unsorted) {
				int pos;
				if( anotherInfo == null){
					// binarySearch returns -(insertionPoint)-1 on a miss and an index on a hit:
					// pos -3 inserts at index 2, while a hit at 4 inserts at 5, after the equal
					// element, keeping the list ordered.
					pos = Collections.binarySearch( downloadList, downloadInfo, new DownloadInfoComparator());
					
					if( pos < 0){
						downloadList.add(-pos - 1, downloadInfo);
					}else{
						downloadList.add(pos + 1, downloadInfo);
					}
					downloadMap.put( downloadInfo.getAppId(), downloadInfo);
				}else{
					downloadInfo = anotherInfo;
				}
			} else {
				if( anotherInfo == null){
					// Unsorted mode keeps the newest entry first.
					downloadList.add(0, downloadInfo);
					downloadMap.put( downloadInfo.getAppId(), downloadInfo);
				}else{
					downloadInfo = anotherInfo;
				}
			}
			if( updateOperation){
				Logger.info("Cache data inserted, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			}else{
				Logger.info("Cache data pre-inserted, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			}
		}
		return true;
	}
	
	/**
	 * Reads downloadMap outside the cache lock, relying on Hashtable's own synchronization, and
	 * returns false for an id that is not cached.
	 */
	public boolean deleteCacheById(long id, boolean updateOperation){
		DownloadInfo di = (DownloadInfo) downloadMap.get( id);
		if( di == null){
			Logger.error("DownloadInfo not found in cache!");
			return false;
		}else{
			return removeCache(di, updateOperation);
		}
	}
	
	/**
	 * A confirmed delete drops the object from the pending-delete set, the list and the map. A
	 * pre-delete first checks for any pending mark: a still-pending object is dropped from list,
	 * map and pending adds and false is returned; otherwise it is marked pending delete and
	 * removed from the list only, so getDownloadInfo still finds it until the confirmation.
	 */
	private boolean removeCache(DownloadInfo downloadInfo, boolean updateOperation){
		if( downloadInfo == null){
			Logger.warn("DownloadInfo to delete cannot be null!");
			return false;
		}
		synchronized (lock) {
			if( updateOperation ){
				pendingDeleteSet.contains(downloadInfo);
				pendingDeleteSet.remove(downloadInfo);
				downloadList.remove(downloadInfo);
				downloadMap.remove(downloadInfo.getAppId());
				Logger.info("Cache data deleted, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			} else {
				if( !isNotPending(downloadInfo)){
					Logger.error("Cannot delete a downloadInfo that is still not synchronized.");
					downloadList.remove(downloadInfo);
					downloadMap.remove(downloadInfo.getAppId());
					pendingAddSet.remove(downloadInfo);
					return false;
				}
				pendingDeleteSet.add(downloadInfo);
				Logger.error("ok " + downloadList.remove(downloadInfo));
				Logger.info("Cache data pre-deleted, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			}
		}
		return true;
	}
	/**
	 * 更新缓存中下载任务的状态.
	 * 
	 * @param downloadInfo 下载任务信息.
	 * @return 是否更新成功.
	 */
	boolean updateCache(DownloadInfo downloadInfo, int newState,
			boolean updateDb, boolean updateOperation) {
		// Like insertCache, updateOperation false is a pre-update that is refused while any
		// pending mark exists and otherwise adds one, and true confirms by clearing the mark. The
		// new state is always written into the object passed in.
		if (downloadInfo == null) {
			Logger.warn("DownloadInfo to update cannot be null!");
			return false;
		}
		synchronized ( lock) {
			if( updateOperation){
				pendingUpdateSet.remove(downloadInfo);
			}else{
				if( !isNotPending(downloadInfo)){
					Logger.error("Cannot update a downloadInfo that is still not synchronized.");
					return false;
				}
				pendingUpdateSet.add(downloadInfo);
			}
			// In sorted mode a real state change can move the entry under the comparator, so it is
			// taken out and put back at the binarySearch position; with the same state, or while
			// unsorted, only the field changes.
			if (updateDb && downloadInfo.getDownloadState() != newState 
					&& !unsorted) {
				DownloadInfo target = downloadInfo;
				target.setDownloadState(newState);
				
				downloadList.remove( target);
				int pos = Collections.binarySearch( downloadList, target, new DownloadInfoComparator());
				if( pos < 0){
					downloadList.add( -pos - 1, target);
				}else{
					downloadList.add( pos + 1, target);
				}
			} else {
				downloadInfo.setDownloadState( newState);
			}
			if( updateOperation){
				Logger.info("Cache data updated, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			}else{
				Logger.info("Cache data pre-updated, appId=" + downloadInfo.getAppId()
						+ ", packageName=" + downloadInfo.getPackageName() + ", state=" + downloadInfo.getDownloadState());
			}
		}
		return true;
	}
	
	/**
	 * Reads the flag that checkApkExists clears and verifyApkPackage sets after a matching archive
	 * is found; an id missing from the map, including before the first load, gives false.
	 */
	public boolean checkInfoFlag( long appId){
		DownloadInfo downloadInfo = (DownloadInfo) downloadMap.get(appId);
		if( downloadInfo == null){
			Logger.error("DownloadInfo not found in cache!");
			return false;
		}
		return downloadInfo.isPartialFlag();
	}
	/**
	 * 取得下载任务信息列表的副本.
	 * 
	 * @return 下载任务信息列表.
	 */
	
	private List unusedList;
	/**
	 * Returns a copy, so callers can iterate while other threads change the cached Vector.
	 */
	public List getDownloadList() {
		initCache(false);
		return new ArrayList(downloadList);
	}
	
	/**
	 * 按应用id取得下载任务信息.
	 * 
	 * @param appId 应用id
	 * 
	 * @return 下载任务信息.
	 */
	public DownloadInfo getDownloadInfo( long appId){
		initCache(false);
		return (DownloadInfo) downloadMap.get(appId);
	}
	
	/**
	 * Runs the runnable synchronously on the caller's thread.
	 */
	private void runTask(final AppInfo ai, Runnable r){
		r.run();
	}
	
	/**
	 * Always false, so restartTask clears taskPending for every file type except 5.
	 */
	public boolean canAutoStart() {
		return false;
	}
	/**
	 * 尝试加入下载队列.
	 * 
	 * @param appId 应用id
	 * @param disInterrupt 不打断模式 
	 * @param type 文件类型
	 * @return 1 已加入或已提示，-1 无法加入，0 已在队列中.
	 */
	private int tryAddRunning( long appId, boolean disInterrupt, int type){
		// Returns 0 when the id already runs, 1 when it was added at index 0, 1 also when the list
		// is full but disInterrupt is set and type is 0 (a toast is shown and nothing is added),
		// and -1 otherwise. With 5 running and maxConcurrent 5, a type 1 request gets -1, while
		// type 5 is added and makes 6.
		int result = 0;
		synchronized (runningIds) {
			if( !runningIds.contains( appId)){
				if( runningIds.size() < maxConcurrent || type == 5){
					runningIds.add(0, Long.valueOf( appId));
					Logger.debug("Download added, now " + runningIds.size());
					result = 1;
				}else if( disInterrupt && type == 0){
					Toast.makeText(context,  "最多同时下载5个软件，请稍后重试",
							Toast.LENGTH_LONG).show();
					result = 1;
				}else{
					result = -1;
				}
			}
			return result;
		}
	}
	/**
	 * 从下载队列中移除任务.
	 * 
	 * @param appId
	 * @return
	 */
	int removeRunning( long appId){
		// Boxing to Long selects List.remove(Object), which matches by equals; the id is looked
		// for in runningIds first, then in waitingIds, and 1 means it was found in either.
		synchronized ( runningIds) {
			if( runningIds.remove(new Long( appId))){
				Logger.debug("Download removed, now " + runningIds.size());
			}else if( !waitingIds.remove(new Long( appId))){
				return 0;
			}
			return 1;
		}
	}
	
	/**
	 * Counts how many of the given ids were in runningIds; waitingIds is not touched.
	 */
	int removeRunningIds( long[] appIds){
		int total = 0;
		synchronized( runningIds){
			for( int i = 0; i < appIds.length; ++i){
				Long lid = new Long(appIds[i]);
				if( runningIds.remove(lid)){
					++total;
				}
			}
			Logger.error("Downloads removed, now " + runningIds.size());
		}
		return total;
	}
	
	/**
	 * Boxed app ids of admitted downloads, most recent first; every access synchronizes on this
	 * list.
	 */
	private List runningIds;
	private List waitingIds;
	private Context context;
	
	public void startDownload(Context context, AppInfo app) {
		startDownloadWithCallback(context, app, null, false, false);
	}


	/**
	 * Passes its two flags positionally into startDownloadFull's forceUpdateChecking and
	 * forceSilent parameters.
	 */
	public void startDownloadWithCallback( Context context, AppInfo app, final DownloadIdCallback callback, boolean isSilent, boolean alert){
		startDownloadFull( context, app, callback, isSilent, alert, null);
	}
	
	/**
	 * Dispatches on the state stored in the database, not on the cache: no record starts a new
	 * download, 3 goes to pauseDownload, 5 finishes through onComplete, 4 or 10 goes to
	 * stopDownload, and any other state only fires the callback and logs. The DownloadInfo built
	 * from app is used here for its id and log text.
	 */
	public void startDownloadFull( Context context, AppInfo app,
			final DownloadIdCallback callback, boolean forceUpdateChecking, boolean forceSilent,
			String downloadFileName) {
		if( app != null ){
			final DownloadInfo downloadInfo = DownloadInfo.fromAppInfo(app);
			Integer state = null;
			DownloadInfo di = getDatabase().getByAid(downloadInfo.getAppId());
			state = di == null ? null : di.getDownloadState();
			if( state == null ) {
				startDownloadInternal( context, app, callback, forceSilent);
			}else if (3 == state.intValue()) {
				pauseDownload( context, app.getAppId(), callback);
			} else if (5 == state.intValue()) {
				manualMode = true;
				onComplete(di);
			} else if (4 != state.intValue() && 10 != state.intValue()) {
				if( callback != null){
					callback.onComplete( app.getAppId());
				}
				Logger.info("Ignore " + downloadInfo.getPackageName() + " in download, state=" + state + "path:"+downloadInfo.getApkPath());
			}else{
				stopDownload( context, app.getAppId(), callback);
			}
		}
	}
	
	/**
	 * Any record DownloadCache holds for this app is taken and deleted from it; an old record is
	 * cloned and reused, marking the download as not new. A record in state 9 is only confirmed in
	 * the cache. After stopping DownloadCache's other downloads, a task that is not yet cached is
	 * admitted: result 1 gives state 1, -1 gives state 2, and 0 makes the method return false. The
	 * task is then pre-inserted and DownloadStartRunnable is queued under its id.
	 */
	public boolean prepareDownload(final AppInfo appInfo, boolean useTemp,
			boolean downloadOnly) {
		if (appInfo != null) {
			DownloadInfo downloadInfo = DownloadInfo.fromAppInfo(appInfo);

			boolean newDownload = true;
			DownloadInfo oldInfo = DownloadCache.getInstance(context).getDownloadInfo( appInfo.getAppId());
			DownloadCache.getInstance(context).deleteDownload(downloadInfo.getAppId());
			
			if (null != oldInfo) {
				downloadInfo = oldInfo.clone();
				downloadInfo.setAnalysisPath(appInfo.getAnalysisPath());
				if (oldInfo.getDownloadState() == 9) {
					updateCache(downloadInfo, 9, false, true);
					return true;
				}
				newDownload = false;
			}
			DownloadCache.getInstance(context).stopAllExcept( appInfo.getAppId());
			// Check if the downloadInfo is already in the download list.
			DownloadInfo curInfo = getDownloadInfo(appInfo
					.getAppId());

			if (curInfo == null) {
				int result = tryAddRunning(appInfo.getAppId(), 
						appInfo.getFileType() == 0, appInfo.getFileType());
				if( result != 0 ){
					boolean paused = false;
					if (result != 1) {
						paused = true;
					}
					// Records with downloadFrom 1 start over with the downloading flag cleared and
					// a delta size of zero.
					if( downloadInfo != null && downloadInfo.getDownloadFrom() == 1 ){
						downloadInfo.setDownloadingFlag(false);
						downloadInfo.setDeltaSize(0L);
					}
					if (paused) {
						downloadInfo.setDownloadState(2);
					} else {
						downloadInfo.setDownloadState(1);
					}
					addDownloadTask(downloadInfo, downloadOnly);
	
					DelayedTaskQueue.postDelayed( new DownloadStartRunnable( this, downloadInfo, downloadOnly, newDownload, useTemp), downloadInfo.getAppId());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Runs AppInstallRunnable synchronously through runTask; a null app does nothing.
	 */
	public void startDownloadInternal( Context context, AppInfo appInfo,
			final DownloadIdCallback callback, boolean notification) {
		if (appInfo == null) {
			return;
		}
		runTask( appInfo, new AppInstallRunnable( this, callback, appInfo, notification));
	}
	
	/**
	 * Synchronized on this, so only one resume runs at a time. A verified existing apk is written
	 * to the database as state 5 with its path, confirmed in the cache, its slot is freed and the
	 * installer opens. Otherwise an old task gets a new temp file if its file vanished, waits for
	 * the registry to drop its id and is posted again; a new task gets a file, is registered and
	 * persisted, then posted. When no file can be created the task becomes state 4 and frees its
	 * slot.
	 */
	void resumeDownload( DownloadInfo downloadInfo, boolean newDownload, boolean useTemp) {
		synchronized( this){
			DownloadCache.getInstance(context).stopAllDownloads();
			int updated = 0;
			if( isApkReady( downloadInfo)){
				updated = getDatabase().updateColumns("aid=" + downloadInfo.getAppId(), 
						new String[]{ "download_state", "apk_path"}, 
						new Object[]{ Integer.valueOf( 5), downloadInfo.getApkPath()});
				if( updated >= 1){
					updateCache( downloadInfo, 5, true, true);
					notifyStateChanged(new long[]{downloadInfo
										.getAppId()}, 5);
				}
				removeRunning( downloadInfo.getAppId());
				startNextWaiting();
				installApp( downloadInfo, false, true);
			}else{
				if( !newDownload ){
					String oldPath = downloadInfo.getApkPath();
					boolean pathChanged = false;
					// With the partial file gone the stored byte counts no longer describe
					// anything on disk, so progress is zeroed before a new file is created.
					if( !FileUtils.fileExists(oldPath)){
						resetDownloadInfo(downloadInfo, false);
						Logger.error("Apk " + downloadInfo.getApkPath() + " not found, reset download!");
						
						if( !createApkFileSafe( downloadInfo)){
							downloadInfo.setDownloadState( 4);
							updated = getDatabase().updateApkPathAndBytes( downloadInfo, true);
							if( updated >= 1){
								updateCache( downloadInfo, 4, true, true);
								notifyStateChanged(new long[]{downloadInfo
													.getAppId()}, 4);
							}
							removeRunning( downloadInfo.getAppId());
							startNextWaiting();
							return;
						}
						if( !downloadInfo.getApkPath().equals( oldPath)){
							pathChanged = true;
						}
					}
					// 等待同一任务的旧下载结束
					while( true){
						if( com.priravan.adssdk.task.DownloadTaskRegistry.getInstance( context).getDownload(downloadInfo.getAppId() ) != null){
							try{
								Thread.sleep( 500);
								Logger.error("wait mutil url " + downloadInfo.getAppName());
							}catch( InterruptedException ie){
								
							}
						}else{
							break;
						}
					}

					// Only a changed path needs storing here; the reset byte counts go out with
					// the same updateApkPathAndBytes call.
					if( pathChanged ){
						getDatabase().updateApkPathAndBytes( downloadInfo, false);
					}
					// State 2 means tryAddRunning found no slot, so the task is left for
					// startNextWaiting instead of being posted.
					if( downloadInfo.getDownloadState() != 2 ){
						ApkDownloadTask task = new ApkDownloadTask( context, downloadInfo);
						task.setListener(this);
						ControlTaskQueue.post(task);
					}
				}else{
					if( createApkFileSafe( downloadInfo)){
						com.priravan.adssdk.task.DownloadTaskRegistry.getInstance( context).addDownload( downloadInfo);
						getDatabase().updateTaskFields( downloadInfo, false);
						if( downloadInfo.getDownloadState() != 2 ){
							ApkDownloadTask task = new ApkDownloadTask( context, downloadInfo);
							task.setListener( this);
							ControlTaskQueue.post(task);
						}
					}else{
						downloadInfo.setDownloadState( 4);
						updated = getDatabase().updateApkPathAndBytes( downloadInfo, true);
						if( updated >= 1){
							updateCache( downloadInfo, 4, true, true);
							notifyStateChanged(new long[]{downloadInfo
												.getAppId()}, 4);
						}
						removeRunning( downloadInfo.getAppId());
						startNextWaiting();
					}
				}
			}
		}
	}
	
	/**
	 * Zeroes downloaded bytes and piece offset; a part index of -1 is left as is and any other
	 * goes back to 0. With all set, records whose downloadFrom is 0 also lose both URL strings.
	 */
	private void resetDownloadInfo( DownloadInfo downloadInfo, boolean all) {
		downloadInfo.setDownloadedBytes(0);
		downloadInfo.setPieceOffset(0);
		if (downloadInfo.getCurrentPartIndex() != -1) {
			downloadInfo.setCurrentPartIndex(0);
		}
		if( all && downloadInfo.getDownloadFrom() == 0){
			downloadInfo.setIntegrateUrl( "");
			downloadInfo.setMultipartUrlString( "");
		}
	}
	
	/**
	 * 生成apk文件路径.
	 * @param appName 应用名
	 * @param vcode 代码版本
	 * @param appId 应用id
	 * @return apk文件路径
	 */
	
	public String buildApkPath( String appName, String vcode, long appId,String pn,long size) {
		return buildApkPathWithOptions( appName, vcode, appId, pn, size, false);
	}
	/**
	 * 生成apk文件路径.
	 * @param appName 应用名
	 * @param vcode 代码版本
	 * @param appId 应用id
	 * @param selStorage 是否使用缓存目录
	 * @return apk文件路径
	 */
	public String buildApkPathWithOptions( String appName, String vcode, long appId,String pn,long size, boolean selStorage) {
		// A null name gives "". Otherwise the name drops *, /, \, ", ?, |, < and >, turns ':' into
		// '_' and U+3000 into a plain space, so "Foo: Bar?" becomes "Foo_ Bar". The cached
		// record's file type picks the folder: 0 builds a ".theme" file from the package name's
		// hashCode, 4 uses the same hash with no extension, 5 uses the plugin directory and
		// ignores selStorage, and any other type, including no cached record, goes to
		// storage-volume selection.
		String apkPath = null;
		if(appName == null){
			apkPath = ""; 
		}else{
			String sub = appName.replace("*", "").replace("/", "")
					.replace("\\", "").replace("\"", "").replace(":", "_")
					.replace("?", "").replace("|", "").replace("<", "")
					.replace(">", "").replace("\u3000", " ");


			DownloadInfo downloadInfo = getDownloadInfo(appId);

			if (downloadInfo != null && downloadInfo.getFileType() == 0) {
				String folder;
				if (selStorage ) {
					folder = StoragePaths.getCacheDirPath(context);
				} else {
					folder = StoragePaths.getSkinDirectory(context);
				}
				new File(folder);
				// String.hashCode may be negative, so the file name can start with '-'.
				apkPath = folder + downloadInfo.getPackageName().hashCode()+ ".theme";
			} else if (downloadInfo != null && downloadInfo.getFileType() == 4) {
				String folder;
				if (selStorage) {
					folder = StoragePaths.getCacheDirPath(context);
				} else {
					folder = StoragePaths.getDownloadPath(context);
				}
				apkPath = folder + downloadInfo.getPackageName().hashCode();
			} else if(downloadInfo!=null && downloadInfo.getFileType() == 5) {
				String folder = StoragePaths.getPluginDirectory(context);
				apkPath = folder+downloadInfo.getPackageName()+".apk";
			}else{ // for apk
				// 外部存储空间足够时优先使用外部存储，其次内部存储，否则使用缓存目录
				String[] volumes = StoragePaths.getStorageVolumePaths(context.getSystemService(Context.STORAGE_SERVICE));
				// Volume 0 is chosen when its free bytes exceed size and it is not null, then
				// volume 1 on the same test, then the cache directory. If volume 0's folders
				// cannot be made, volume 1 is used without checking its space. With size 50 MB,
				// volume 0 at 20 MB and volume 1 at 80 MB, the path lands on volume 1.
				long extSpace = DeviceInfo.getAvailableBytes(volumes[0]);
				long interSpace = DeviceInfo.getAvailableBytes(volumes[1]);
				if(extSpace>size && volumes[0]!=null){
					if(TextUtils.isEmpty(buildExternalPath( sub, vcode, appId, volumes))){//创建目录可能失败
						apkPath=buildInternalPath(sub, vcode, appId, volumes);
					}else{
						// A second call rebuilds the same path; the folders already exist by now,
						// so it does not return null.
						apkPath = buildExternalPath( sub, vcode, appId, volumes);
					}
				} else if(interSpace>size && volumes[1]!=null){
					apkPath = buildInternalPath( sub, vcode, appId, volumes);
				}else{
					apkPath=buildCachePath(pn, vcode, appId);
				}
			}
		}
		return apkPath;
	}
	/**
	 * Names the file from the package name and app id only, so "a.b" with id 42 gives the cache
	 * folder plus "a.b_42.apk".
	 */
	private String buildCachePath(String sub, String vcode, long appId) {
		String apkPath;
		String folder=StoragePaths.getCacheDirPath(context);
		apkPath = folder + (sub +"_" + appId+ ".apk");
		Logger.debug("apk path "+apkPath);
		return apkPath;
	}
	/**
	 * Creates the download and backup folders when missing and returns the path even if mkdirs
	 * fails; "Foo", "1.2", 42 gives volume 1 plus "azad/download/Foo_1.2_42.apk".
	 */
	private String buildInternalPath(String sub, String vcode, long appId, String[] volumes) {
		String apkPath;
		String savePathInternal = volumes[1] + "azad/download/";
		String backupPathInternal = volumes[1] + "azad_backup/download/";
		File currentFolder = new File(savePathInternal);
		File spareFolder = new File(backupPathInternal);
		if (!currentFolder.exists()) {
			currentFolder.mkdirs();
		}
		if (!spareFolder.exists()) {
			spareFolder.mkdirs();
		}
		apkPath = savePathInternal + sub+"_"+vcode+"_"+appId+".apk";
		Logger.debug("apk path "+apkPath);
		return apkPath;
	}
	/**
	 * Returns null unless both folders exist or can be created, which buildApkPathWithOptions
	 * tests with TextUtils.isEmpty to fall back to volume 1.
	 */
	private String buildExternalPath(String sub, String vcode, long appId, String[] volumes) {
		String apkPath = null;
		String savePathExternal = volumes[0] + "azad/download/";
		String backupPathExternal = volumes[0] + "azad_backup/download/";
		File currentFolder = new File(savePathExternal);
		File spareFolder = new File(backupPathExternal);
		if ((currentFolder.exists() || currentFolder.mkdirs())
				&& (spareFolder.exists() || spareFolder.mkdirs())) {
			apkPath = savePathExternal + sub+"_"+vcode+"_"+appId+".apk";
			Logger.debug("apk path "+apkPath);
		}
		return apkPath;
	}
	
	/**
	 * Gives a path only for cached records of file type 1, as folder + appName + "_" + appId +
	 * ".apk"; checkApkExists passes the package name as appName. Any other case yields null.
	 */
	public String getOldApkPath( String appName, long appId, boolean selStorage){
		DownloadInfo downloadInfo = getDownloadInfo(appId);
		String apkPath = null;
		if( downloadInfo != null && downloadInfo.getFileType() == 1){
			String folder;
			if( selStorage ){
				folder = StoragePaths.getCacheDirPath(context);
			}else{
				folder = StoragePaths.getDownloadDirectory(context);
			}
			apkPath = folder + appName + "_" + appId + ".apk";
			Logger.debug("apk path(old) "+apkPath);
		}
		return apkPath;
	}
	
	/**
	 * renameTempFile strips this same ".go" suffix when the download completes.
	 */
	public String getTempPath( String old){
		return old + ".go";
	}
	
	/**
	 * The temp path is stored on downloadInfo before the file is made, so createApkFileSafe can
	 * inspect the attempted path even after a failure. Any leftover file is deleted first so
	 * createNewFile reports a fresh empty file; it returns false when the file could not be made,
	 * and thrown exceptions also yield false.
	 */
	private boolean createApkFile( DownloadInfo downloadInfo, boolean selStorage){
		String apkPath = buildApkPathWithOptions(downloadInfo.getAppName(),
				downloadInfo.getAppVersionName(), 
				downloadInfo.getAppId(),downloadInfo.getPackageName(),
				downloadInfo.getAppSize(), selStorage);
		
		
		apkPath = getTempPath( apkPath);

		downloadInfo.setApkPath(apkPath);
		boolean created;
		try {
			File f = new File(apkPath);
			f.delete();
			Logger.debug("apk path "+apkPath);
			created = f.createNewFile();
		} catch (Exception e) {
			Logger.debug(e);
			return false;
		}
		Logger.debug("apk path "+apkPath);
		return created;
	}
	
	/**
	 * Retries with selStorage set only when the first attempt's path lies in external storage.
	 */
	private boolean createApkFileSafe( DownloadInfo downloadInfo){
		boolean result = createApkFile( downloadInfo, false);
		if( !result && StoragePaths.isInExternalStorage( downloadInfo.getApkPath())){
			// 外部存储创建失败时改用缓存目录
			result = createApkFile( downloadInfo, true);
		}
		return result;
	}
	/**
	 * 检查APK文件是否已存在.
	 * @param downloadInfo 下载任务信息
	 * @return APK文件是否已存在.
	 */
	private boolean isApkReady(DownloadInfo downloadInfo) {
		// Passes a null path so checkApkExists builds the primary path itself.
		return checkApkExists(downloadInfo, null);
	}
	
	/**
	 * 检查APK是否已经下载完毕.
	 * @param downloadInfo 下载任务信息
	 * @param apkPath APK文件路径
	 * @return APK文件是否已存在.
	 */
	
	
	public boolean checkApkExists(DownloadInfo downloadInfo, String apkPath) {
		// Clears partialFlag first, so it ends true only after a successful match. A file counts
		// only if it is a regular file whose length equals appSize exactly: with appSize 1000, a
		// 999-byte file is skipped and the old-style path is tried next.
		if (downloadInfo != null) {
			downloadInfo.setPartialFlag(false);
			long bytes = downloadInfo.getAppSize();
			if( apkPath == null){
				apkPath = buildApkPath(downloadInfo.getAppName(), 
						downloadInfo.getAppVersionName(), 
						downloadInfo.getAppId(),downloadInfo.getPackageName(),downloadInfo.getAppSize());
			}
			String oldPath = getOldApkPath( downloadInfo.getPackageName(), downloadInfo.getAppId(), false);
			// Primary path.
			if (null == apkPath ){
				return false;
			}
			File checkedFile = new File(apkPath);
			Logger.verbose( "Finding " + apkPath + "[" + bytes + "B]");

			if (checkedFile.exists() && checkedFile.isFile()
					&& checkedFile.length() == bytes) {
				return verifyApkPackage(downloadInfo, apkPath);
			}
			if (null == oldPath )
				return false;
			// Other path, for renaming
			checkedFile = new File(oldPath);
			Logger.verbose("Finding(old) " + oldPath + "[" + bytes + "B]");
			if (checkedFile.exists() && checkedFile.isFile()
					&& checkedFile.length() == bytes) {
				return verifyApkPackage(downloadInfo, oldPath);
			}

		}
		Logger.verbose("Apk not downloaded yet.");
		return false;
	}
	
	/**
	 * Verify file in apkPath & DownloadInfo
	 * @param downloadInfo
	 * @param apkPath
	 * @return
	 */
	private boolean verifyApkPackage(DownloadInfo downloadInfo, String apkPath){
		// getPackageArchiveInfo returns null for a file it cannot parse. The package name and
		// versionCode must match, and versionName must too unless the record's version name is
		// empty; on a match the found path replaces the record's apkPath.
		PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(
				apkPath, 0);
		boolean verified = false;
		if( pInfo != null && downloadInfo.getPackageName() != null
				&& downloadInfo.getPackageName().equals(pInfo.packageName)
				&& downloadInfo.getAppVersionCode() == pInfo.versionCode
				&& ( TextUtilsCompat.isEmpty( downloadInfo.getAppVersionName())
				|| downloadInfo.getAppVersionName().equals( pInfo.versionName) ) ){
			verified = true;
			Logger.verbose("Apk already downloaded on " + apkPath);
			downloadInfo.setPartialFlag(true);
			downloadInfo.setApkPath(apkPath);
		}
		return verified;
	}
	
	/**
	 * 重启已暂停的下载任务.
	 */
	final boolean resumePausedTask(DownloadInfo downloadInfo) {
		// Only states 4 and 10 restart; result 1 pre-updates to state 1 and -1 to state 2, then
		// DownloadAnalysisRunnable is queued under the id. A result of 0 means the id already
		// runs, and nothing changes.
		if (downloadInfo != null) {
			int state = downloadInfo.getDownloadState();
			if (4 == state || 10 == state) {
				int result = tryAddRunning(downloadInfo.getAppId(),
						downloadInfo.getFileType() == 0 || downloadInfo.getFileType() == 5, downloadInfo.getFileType());
				if( result != 0 ){
					int curState;
					if (result == 1)
						curState = 1;
					else
						curState = 2;
					updateCache(downloadInfo, curState, true, false);
					DelayedTaskQueue.postDelayed( new DownloadAnalysisRunnable( this, downloadInfo, curState), downloadInfo.getAppId());
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 停止下载任务.
	 * @param context 上下文.
	 * @param appId 待停止下载的应用id.
	 * @param callback 完成时执行的回调函数.
	 */
		
	public void stopDownload(Context context, long appId, final DownloadIdCallback callback) {
		// Runs DownloadRemoveRunnable synchronously, and only for a cached id.
		if( getDownloadInfo( appId) != null){
			new DownloadRemoveRunnable( this, callback, appId).run();
		}
	}	
	
	/**
	 * 启动下一个等待的任务，没有可启动的任务时恢复缓存中的下载.
	 */
	final boolean startNextWaiting() {
		// Tries to admit one waiting task; when none was admitted DownloadCache resumes its own
		// pending downloads instead. Returns whether a task was admitted.
		boolean result = true;
		if( startWaitingTasks( 1) != 1){
			result = false;
		}
		
		if (!result) {
			DownloadCache.getInstance(context).resumePendingDownloads();
		}
		return result;
	}
	
	/**
	 * 启动最多count个等待中的下载任务.
	 */
	private int startWaitingTasks(int count) {
		// Walks a snapshot from its last entry to its first, looking for state 2. Each admitted
		// entry is pre-updated to state 1 with DownloadCheckRunnable queued; the walk ends when
		// count reaches zero or at the first -1, since no slot is left. With count 1 and [A(2),
		// B(1), C(2)], C is tried before A.
		if( count == 0){
			return 0;
		}
		int num = 0;
		List list = getDownloadList();
		
		for (int i = list.size() - 1; i >= 0; --i) {
			DownloadInfo downloadInfo = (DownloadInfo) list.get(i);
			if (downloadInfo != null) {
				int state = downloadInfo.getDownloadState();
				if (2 == state) {
					int result = tryAddRunning(downloadInfo.getAppId(),
							downloadInfo.getFileType() == 0 || downloadInfo.getFileType() == 5, downloadInfo.getFileType());
					if( result != 0 ){
						if( result == 1 ){
							--count;
							++num;
							updateCache(downloadInfo, 1, true, false);
							DelayedTaskQueue.postDelayed( new DownloadCheckRunnable( this, downloadInfo, 1), downloadInfo.getAppId());
							if( count == 0){
								break;
							}
						}else{
							// Full
							break;
						}
					}
				}
			}
		}
		return num;
	}
		
	/**
	 * 停止下载任务.
	 * @param downloadInfo 下载任务信息
	 * @param silent 是否静默停止
	 * @return 是否停止下载任务成功.
	 */
	private boolean stopTask( DownloadInfo downloadInfo, boolean silent) {
		// Only states 1 and 2 can stop; paused tells DownloadCancelRunnable whether the task had a
		// slot (state 1). The entry is pre-updated to 3, and any runnable still queued under this
		// id is dropped before the cancel is queued.
		boolean paused = false;
		if (downloadInfo != null) {
			int state = downloadInfo.getDownloadState();
			if (1 == state) {
				paused = true;
			} else if (2 != state) {
				return false;
			}
			updateCache(downloadInfo, 3, true, false);
			DelayedTaskQueue.cancel( downloadInfo.getAppId());
			DelayedTaskQueue.postDelayed( new DownloadCancelRunnable( this, downloadInfo, paused, silent), downloadInfo.getAppId());
			return true;
		}
		return false;
	}
	
	/**
	 * Every state 1 or 2 entry goes into idList and is pre-updated to 3, while only state 1
	 * entries also go into removeList. One DownloadBatchDeleteRunnable is queued with zero delay
	 * even when nothing was stopped, and the return value counts the stopped entries.
	 */
	private int stopAllTasks(List list, boolean clearPending){
		if( list == null){
			return 0;
		}
		int total = 0;
		List idList = new ArrayList(list.size());
		List removeList = new ArrayList(list.size());
		for( int i = 0, size = list.size(); i < size; ++i){
			DownloadInfo dInfo = (DownloadInfo) list.get(i);
			if (dInfo != null) {
				int state = dInfo.getDownloadState();
				if (1 == state) {
					idList.add( dInfo);
					removeList.add( dInfo);
				}else if( 2 != state){
					continue;
				}else{
					idList.add( dInfo);
				}
				updateCache( dInfo, 3, true, false);
				++total;
			}
		}
		DelayedTaskQueue.postDelayed( new DownloadBatchDeleteRunnable( this, idList, removeList, clearPending), 0L);
		return total;
	}
	
	public boolean stopDownloadById( long appId){
		return stopTask( getDownloadInfo( appId), true);
	}
	
	public int stopAll(){
		return stopAllTasks( getDownloadList(), false);
	}
	
	/**
	 * 重启下载任务.
	 * @param downloadInfo 下载任务信息
	 * @return 是否重启下载任务成功.
	 */
	final boolean restartTask( DownloadInfo downloadInfo, boolean disableToken) {
		// Stops all DownloadCache downloads even when downloadInfo is null. Only state 3 restarts,
		// and here disInterrupt is set for file type 0 alone, unlike resumePausedTask and
		// startWaitingTasks, which also include type 5.
		DownloadCache.getInstance(context).stopAllDownloads();
		if (downloadInfo != null) {
			if( !canAutoStart() && downloadInfo.getFileType() != 5 ){
				taskPending.set( false);
			}
			if (3 == downloadInfo.getDownloadState()) {
				int result = tryAddRunning(downloadInfo.getAppId(),
						downloadInfo.getFileType() == 0, downloadInfo.getFileType());
				if( result != 0){
					int curState;
					if ( result == 1) {
						curState = 1;
					} else {
						curState = 2;
					}
	
					updateCache(downloadInfo, curState, true, false);
					DelayedTaskQueue.postDelayed( new DownloadRecheckRunnable( this, downloadInfo, curState), downloadInfo.getAppId());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Admits each state 3 entry in list order; admitted ones go to startedList with state 1 and
	 * the rest to pausedList with state 2, while ids that already run are skipped and not counted.
	 * One DownloadBatchStateRunnable carries both lists.
	 */
	private int startAllTasks( List list){
		if( list == null || list.size() == 0){
			return 0;
		}
		List startedList = new ArrayList(6);
		List pausedList = new ArrayList( list.size());
		int total = 0;
		for( int i = 0, size = list.size(); i < size; ++i){
			DownloadInfo dInfo = (DownloadInfo) list.get(i);
			if( dInfo != null && 3 == dInfo.getDownloadState()){
				int result = tryAddRunning( dInfo.getAppId(),
						dInfo.getFileType() == 0 || dInfo.getFileType() == 5, dInfo.getFileType());
				if( result != 0){
					int newState;
					if( result == 1){
						newState = 1;
						startedList.add( dInfo);
					}else{
						newState = 2;
						pausedList.add( dInfo);
					}
					updateCache(dInfo, newState, true, false);
					++total;
				}
			}
		}

		DelayedTaskQueue.postDelayed( new DownloadBatchStateRunnable( this, startedList, pausedList), 0L);
		return total;
	}

	/**
	 * 启动所有已停止的下载任务.
	 * @return 启动的任务总数.
	 */
	public int startAll(){
		return startAllTasks( getDownloadList());
	}
	
	public void pauseDownload( Context context, long appId, final DownloadIdCallback callback) {
		pauseDownloadInternal(context, appId, callback, true);
	}

	/**
	 * Runs DownloadResetRunnable synchronously, and only for a cached id.
	 */
	public void pauseDownloadInternal( Context context, long appId, final DownloadIdCallback callback, boolean mode){
		if( getDownloadInfo(appId) != null){
			new DownloadResetRunnable( this, callback, appId, mode).run();
		}
	}
	/**
	 * 记录各存储的剩余空间.
	 * @param needSpace 要求的存储空间大小
	 * @return 总是返回true.
	 */
	public boolean checkStorage(long needSpace, boolean authorized) {
		// Only logs the free space of both volumes and of the cache directory; the result is
		// always true.
		String[] volumes = StoragePaths.getStorageVolumePaths(context.getSystemService(Context.STORAGE_SERVICE));
		long extSpace = DeviceInfo.getAvailableBytes(volumes[0]);
		long interSpace = DeviceInfo.getAvailableBytes(volumes[1]);
		Logger.info("extSpace: " + extSpace
				+ ", interSpace: " + interSpace 
				+ ", cacheSpace: " + StoragePaths.getCacheFreeSpace(context));
		
		if( extSpace > needSpace && volumes[0] != null || interSpace <= needSpace || volumes[1] == null){
		} 
		return true;
	}

	/**
	 * 安装软件.
	 * @param downloadInfo 下载任务信息
	 */
	public void installApp( DownloadInfo downloadInfo, boolean forceInstall, boolean notification) {
		openInstaller(downloadInfo, forceInstall, notification, false);
	}
	
	/**
	 * Validity is checked on the path stored in the database, while the intent uses the path on
	 * downloadInfo. An archive that cannot be parsed has its database record deleted and the
	 * download restarted through AzadveriseControl with the ad info found by the same id.
	 */
	private void openInstaller(DownloadInfo downloadInfo, boolean forceInstall,
			boolean notification,boolean locktask) {
		Logger.error("安装软件-----"+downloadInfo.getAppName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String path=DownloadDao.getInstance(context).getApkPath(downloadInfo.getAppId());
		if (context.getPackageManager().getPackageArchiveInfo(path, 0) == null) {
			// 安装包无效，删除记录并重新下载
			DownloadDao.getInstance(context).deleteByAid(downloadInfo.getAppId());
			AzadveriseControl.getInstance().startdownbySDK(context,AdvertiseInfoDao.getInstance(context).findByAdId(downloadInfo.getAppId()), true);	
		}else{
			if(locktask){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setDataAndType(Uri.parse("file://" + downloadInfo.getApkPath()),
					"application/vnd.android.package-archive");

			try{
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK; if the first attempt throws, it is retried once with the
				// flag.
				if(!(context instanceof Activity)){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}catch(Exception e){
				Logger.debug(e);
				try{
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}catch(Exception ex){
					Logger.debug(ex);
				}
			}
		}
	}
	
	//########################下载监听接口实现################
	private void renameTempFile( DownloadInfo downloadInfo){
		// Only ".go" paths are renamed. A file name containing '_' simply loses the suffix, so
		// ".../Foo_1.2_42.apk.go" becomes ".../Foo_1.2_42.apk"; one without, such as a hash-named
		// theme file, gets a newly built path. An existing destination is deleted first so
		// renameTo is not blocked by an older file.
		String apkPath = downloadInfo.getApkPath();
		if( apkPath.endsWith(".go")){
			File tmp = new File( apkPath);
			String lastPath = apkPath.substring( apkPath.lastIndexOf('/') + 1);
			if( lastPath.contains("_")){
				apkPath = apkPath.substring( 0, apkPath.length() - ".go".length());
			}else{
				apkPath = buildApkPath( downloadInfo.getAppName(), 
						downloadInfo.getAppVersionName(), downloadInfo.getAppId(),downloadInfo.getPackageName(),downloadInfo.getAppSize());
				Logger.verbose("Rename old path to " + apkPath);
			}
			File desti = new File( apkPath);
			if( desti.exists()){
				desti.delete();
			}
			if( tmp.renameTo(desti)){
				// The database path, and then the cached entry's path, change only after a
				// successful rename.
				if( getDatabase().updateStringColumn("apk_path", apkPath, "aid", new Object[]{ Long.valueOf(downloadInfo.getAppId())}) > 0){
					DownloadInfo di = (DownloadInfo)downloadMap.get( downloadInfo.getAppId());
					if( di != null){
						di.setApkPath( apkPath);
					}
				}
			}
		}
		// Mode 604 lets other processes such as the package installer read files kept in the app's
		// cache directory or plugin files.
		if( StoragePaths.isInCacheDir( context, apkPath) || downloadInfo.getFileType() == 5){
			FileUtils.chmod( apkPath, "604");
		}
	}
	
	@Override
	public void onStart(DownloadInfo downloadInfo) {
		// Persists progress, then broadcasts the state the record already holds.
		getDatabase().updateProgress( downloadInfo);
		notifyStateChanged(new long[] { downloadInfo
				.getAppId()}, downloadInfo.getDownloadState());
	}
	
	@Override
	public void onPause(DownloadInfo downloadInfo) {
		// Bytes are always stored, but observers hear of progress only while the state is still 1.
		getDatabase().updateBytes(downloadInfo);
		if( downloadInfo.getDownloadState() == 1 ){
			notifyProgress( downloadInfo.getAppId(), downloadInfo.getDownloadedBytes(), 
					downloadInfo.getAppSize());
		}
	}
	
	@Override
	public void onResume( DownloadInfo downloadInfo){
	}
	
	@Override
	public void onComplete( DownloadInfo downloadInfo) {
		// Holds the per-id lock across rename, database writes and cache changes, and releases it
		// before the installer opens. The install decision uses the ad type found by package name;
		// with no ad type (-1) and a package that matches the recommended app for this id, type 2
		// is used. Installing happens when the preference flag is current or the type is 1, 7 or
		// 2.
		lockId( downloadInfo.getAppId());
		downloadInfo.getApkPath();
		renameTempFile(downloadInfo);
		int updated = getDatabase().updateIntColumn("download_state", 5,
				"aid", new Object[] { Long.valueOf(downloadInfo.getAppId())});
		getDatabase().updateStringColumn("apk_path",
				downloadInfo.getApkPath(), "aid", new Object[] { Long.valueOf(downloadInfo.getAppId())});
		long id = downloadInfo.getAppId();
		int type;
		type = AdvertiseInfoDao.getInstance(context).findAdTypeByPackage(
				downloadInfo.getPackageName());
		

		if (type == -1 && downloadInfo.getPackageName().equals(RecommendAppDao.getInstance(context).getPackageNameByAppId(id))) {
			type = 2;
		}


		boolean show = SdkPreferences.getInstance(context).isCurrent(
				AzadveriseControl.getShowKey(type, id), false);

		if (show || type == 1 || type == 7 || type == 2) {
			show = true;
		} else {
			show = false;
		}

		// Only a persisted state 5 is confirmed in the cache; notifyStateChanged also drops the id
		// from activeIds.
		if (updated >= 1) {
			updateCache(downloadInfo, 5, true, true);
			notifyStateChanged(new long[] { downloadInfo.getAppId()},
					5);
		}
		// The slot is freed and the next waiting task started before the record leaves the cache,
		// so startWaitingTasks still sees the cache as it was.
		removeRunning(downloadInfo.getAppId());
		startNextWaiting();
		if (updated >= 1) {
			// A confirmed delete removes the completed record from list and map, and notifyDeleted
			// publishes the new count.
			deleteCacheById(downloadInfo.getAppId(), true);
			notifyDeleted(new long[] { downloadInfo.getAppId()});
		}
		unlockId( downloadInfo.getAppId());
		if (show) {
			installApp( downloadInfo, false, true);
		}
	}
	
	@Override
	public void onError( DownloadInfo downloadInfo) {
		// Only a task in state 1 changes state. lastIndex 3, 8 or 11 fully resets progress and
		// URLs and stores state 4. lastIndex 9 logs a storage error with network info, clears
		// apkPath, pre-updates and broadcasts state 3, then persists it and confirms, broadcasting
		// 3 again. Any other value stores state 4. In every case the slot is freed and the next
		// waiting task is tried.
		if( 1 == downloadInfo.getDownloadState() ){
			if (downloadInfo.getLastIndex() == 3
					|| downloadInfo.getLastIndex() == 8
					|| downloadInfo.getLastIndex() == 11) {
				resetDownloadInfo(downloadInfo, true);
				// reset download from 0
				downloadInfo.setDownloadState(4);
				int updated = getDatabase().updateTaskInfo(
						downloadInfo, true);
				if (updated >= 1) {
					updateCache(downloadInfo, 4, true, true);
					notifyStateChanged(new long[] { downloadInfo.getAppId()},
							4);
				}
			} else if (downloadInfo.getLastIndex() == 9) {
				downloadInfo.addErrorInfo( "No storage space, download path is " + downloadInfo.getApkPath(), 
						ConfigManager.getInstance(context).getNetworkInfo());
				downloadInfo.clone();
				downloadInfo.setApkPath(null);
				updateCache(downloadInfo, 3, true, false);
				notifyStateChanged(new long[]{downloadInfo.getAppId()}, 3);
				int updated = getDatabase().updateTaskInfo(downloadInfo, true);
				if( updated >= 1){
					updateCache(downloadInfo, 3, true, true);
					notifyStateChanged(new long[]{downloadInfo.getAppId()}, 3);
				}
			} else {
				int updated = getDatabase().updateIntColumn("download_state",
						4, "aid",
						new Object[] { Long.valueOf(downloadInfo.getAppId())});
				if( updated >= 1){
					updateCache(downloadInfo, 4, true, true);
					notifyStateChanged(new long[] { downloadInfo.getAppId()},
							4);
				}
			}
		}
		removeRunning(downloadInfo.getAppId());
		startNextWaiting();
	}
	
	/**
	 * Ignores null and already-registered observers.
	 */
	public void addStateListener(DownloadListener observer) {
		synchronized (observers) {
			if (observer != null && !observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}
	
	/**
	 * Observers are copied under the lock and called outside it, so a callback may add observers
	 * without deadlock or ConcurrentModificationException; notifyStateChanged, notifyProgress and
	 * notifyDeleted do the same.
	 */
	final void notifyCreated(DownloadInfo downloadInfo, boolean silent) {
		List list = new LinkedList();
		synchronized (observers) {
			list.addAll(observers);
		}
		for (DownloadListener observer : (List<DownloadListener>) list) {
			observer.onDownloadCreated(downloadInfo);
		}
		list.clear();
	}
	
	void notifyStateChanged(long[] appIds, int state) {
		List list = new LinkedList();
		synchronized (observers) {
			list.addAll(observers);
		}
		for (DownloadListener observer : (List<DownloadListener>) list) {
			observer.onDownloadStateChanged(appIds, state);
		}
		list.clear();
		// State 5 also ends the record's place in activeIds, and the new count goes out silently.
		if (state == 5) {
			for (long appId : appIds) {
				activeIds.remove(appId);
			}
			notifyCountChanged(activeIds.size(), null, true);
		}
	}
	
	private void notifyProgress(long appId, long downloadedBytes, long totalBytes) {
		List list = new LinkedList();
		synchronized (observers) {
			list.addAll(observers);
		}
		for (DownloadListener observer : (List<DownloadListener>) list) {
			observer.onDownloadProgressed(appId, downloadedBytes, totalBytes);
		}
		list.clear();
	}
	
	private void notifyDeleted(long[] appIds) {
		List list = new LinkedList();
		synchronized (observers) {
			list.addAll(observers);
		}
		for (DownloadListener observer : (List<DownloadListener>) list) {
			observer.onDownloadDeleted(appIds);
		}
		list.clear();
		for (long appId : appIds) {
			activeIds.remove(appId);
		}
		notifyCountChanged(activeIds.size(), null, true);
	}
	
	/**
	 * Unlike the observer notifications, callbacks here run while the countListeners monitor is
	 * held.
	 */
	private void notifyCountChanged(int count, DownloadInfo downloadInfo, boolean silent) {
		synchronized (countListeners) {
			for (DownloadCallback listener : (List<DownloadCallback>) countListeners) {
				listener.onStateChanged(count, downloadInfo, silent);
			}
		}
	}
	
	/**
	 * Uses synchronized Vector and Hashtable for the cache; loaded starts false so the first read
	 * triggers initCache. maxConcurrent is 5, the same limit the toast in tryAddRunning reports.
	 */
	private DownloadManager(Context context) {
		super();
		this.context = context;
		loaded = false;
		downloadList = new Vector(6);
		downloadMap = new Hashtable(6);
		pendingAddSet = new HashSet(6);
		pendingUpdateSet = new HashSet(6);
		pendingDeleteSet = new HashSet(6);
		waitQueue = new LinkedList();
		observers = new LinkedList();
		callbackQueue = new LinkedList();
		countListeners = new LinkedList();
		runningIds = new ArrayList(6);
		waitingIds = new ArrayList();
		resultList = new ArrayList();
		unusedList = new ArrayList();
		maxConcurrent = 5;
	}
}
