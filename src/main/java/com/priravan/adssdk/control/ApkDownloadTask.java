package com.priravan.adssdk.control;

import android.content.Context;
import android.os.Process;

import com.priravan.adssdk.net.AdHttpClient;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.storage.StoragePaths;
import com.priravan.adssdk.task.TaskCallback;
import com.priravan.common.apn.ApnInfo;
import com.priravan.common.net.ConfigManager;
import com.priravan.common.apn.NetworkType;
import com.priravan.common.task.AsyncTaskWrapper;
import com.priravan.common.task.TaskState;
import com.priravan.common.util.DeviceInfo;
import com.priravan.common.util.FileUtils;
import com.priravan.common.util.HttpEntityUtils;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;

public class ApkDownloadTask
  extends AsyncTaskWrapper<Void, Void, Void>
{
  private static List<Long> activeTaskIds = new ArrayList<>(5);
  private static HttpRequestRetryHandler retryHandler = new RequestRetryHandler();
  private DownloadStateListener listener;
  private int retryCount = 0;
  private int bytesSinceUpdate = 0;
  private AdHttpClient httpClient = null;
  private boolean rangeUnsatisfiable = false;
  DownloadInfo downloadInfo;
  private Context context;
  private TaskCallback finishListener;
  private boolean silent = false;
  private SdkPreferences preferences;
  private boolean stopped = false;
  private HttpGet request = null;
  private long lastProgressTime;
  private int httpStatusCode;
  private boolean slotHeld = false;

  public ApkDownloadTask(Context context, DownloadInfo downloadInfo)
  {
    this(context, downloadInfo, false);
  }

  public ApkDownloadTask(Context context, DownloadInfo downloadInfo, boolean isSilent)
  {
    this.context = context;
    this.downloadInfo = downloadInfo;
    this.preferences = SdkPreferences.getInstance(this.context);
    this.silent = isSilent;
    Logger.info("Download thread " + this + " created, appId=" + downloadInfo.getAppId() + ", isSilent=" + isSilent);
  }

  public long getAppId()
  {
    return downloadInfo.getAppId();
  }

  public long getTotalBytes()
  {
    if (downloadInfo.isDeltaMode())
    {
      return downloadInfo.getDeltaSize();
    }
    return downloadInfo.getAppSize();
  }

  public void setListener(DownloadStateListener listener)
  {
    this.listener = listener;
  }

  private boolean isWapNetwork(ApnInfo netInfo)
  {
    boolean result = false;
    if (netInfo != null)
    {
      if ((netInfo.getType() != NetworkType.WIFI) && (netInfo.getType() != NetworkType.OTHER)
          && (netInfo.getType() != NetworkType.NONE) && ((netInfo.getApn() == null) || (netInfo.getApn().equals(""))))
      {
        // The APN name is missing, so read the current network again
        netInfo = ConfigManager.getInstance(this.context).getNetworkInfo();
      }
      if ((netInfo != null) && ((netInfo.getType() == NetworkType.CMWAP) || (netInfo.getType() == NetworkType.CTWAP) || (netInfo.getType() == NetworkType.UNIWAP)))
      {
        result = true;
      }
    }
    return result;
  }

  private void onStartDownload()
  {
  }

  private void onEndDownload()
  {
  }

  // Waits until no other task is downloading the same app
  private void acquireTaskSlot(long appId)
  {
    while (true)
    {
      synchronized (activeTaskIds)
      {
        boolean contains = false;
        for (long id : activeTaskIds)
        {
          if (id == appId)
          {
            contains = true;
            break;
          }
        }
        if (!contains)
        {
          activeTaskIds.add(Long.valueOf(appId));
          slotHeld = true;
          return;
        }
      }
      try
      {
        Thread.sleep(20L);
      }
      catch (InterruptedException e)
      {
        Logger.debug(e);
      }
    }
  }

  private void releaseTaskSlot(long appId)
  {
    synchronized (activeTaskIds)
    {
      // Only the slot this task acquired, once: a cancel and the task's own exit both release it
      if (slotHeld)
        activeTaskIds.remove(Long.valueOf(appId));
      slotHeld = false;
    }
  }

  public void download()
  {
    if ((downloadInfo != null) && (context != null))
    {
      onStartDownload();
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      acquireTaskSlot(getAppId());
      listener.onStart(downloadInfo);
      InputStream content = null;
      DownloadFileWriter writer = null;
      byte[] buffer = new byte[4096];
      boolean clientReady = false;
      boolean isWifi = ConfigManager.getInstance(this.context).isWifiConnected();
      while (true)
      {
        this.retryCount = 0;
        requestLoop:
        while (true)
        {
          if (isCancelled())
          {
            Logger.debug("-----------thread " + this + " shut down! pkgName=" + downloadInfo.getPackageName() + "--------------");
            releaseTaskSlot(getAppId());
            onEndDownload();
            Logger.warn(Process.myTid() + " canceled");
            return;
          }
          if (isWifi && !ConfigManager.getInstance(this.context).isWifiConnected())
          {
            if (downloadInfo.getSrcPosition() == 5)
            {
              downloadInfo.setLastIndex(2);
              listener.onError(downloadInfo);
              releaseTaskSlot(getAppId());
              onEndDownload();
            }
            else
            {
              listener.onResume(downloadInfo);
              releaseTaskSlot(getAppId());
              onEndDownload();
            }
            Logger.warn("network is form wifi to net, is paused!");
            return;
          }
          // Set when all bytes were already there before any request was sent
          boolean alreadyReceived = false;
          try
          {
            if (request != null)
              request.abort();
            request = new HttpGet();
            if (!clientReady)
            {
              httpClient = createHttpClient(null);
              clientReady = true;
            }
            if ((downloadInfo.getDownloadedBytes() != getTotalBytes()) && (downloadInfo.getPieceOffset() != getTotalBytes()))
            {
              if (downloadInfo.getPieceOffset() > downloadInfo.getDownloadedBytes())
              {
                downloadInfo.addErrorInfo("Suspicious rangeFrom!", ConfigManager.getInstance(this.context).getNetworkInfo());
              }
              else
              {
                int rangeFrom = downloadInfo.getPieceOffset();
                String range = buildRangeHeader();
                content = openStream(httpClient, downloadInfo.getCurrentPartUrl(), range, 0);
                if (content != null)
                {
                  writer = new DownloadFileWriter(this);
                  writer.open();
                  if (((this.httpStatusCode == 200) && (!downloadInfo.isPieceAligned())) || ((this.httpStatusCode == 206) && (downloadInfo.isPieceAligned())))
                  {
                    Logger.error("Request fail, http code is " + this.httpStatusCode);
                    if (this.retryCount < 5)
                    {
                      this.retryCount = (1 + this.retryCount);
                      Logger.error("retry download with count:" + this.retryCount);
                      try
                      {
                        Thread.sleep(2000L);
                      }
                      catch (InterruptedException e)
                      {
                        Logger.debug(e);
                      }
                      continue;
                    }
                    if (!downloadInfo.hasErrorInfo())
                    {
                      downloadInfo.addErrorInfo(200, "reached retry times(5)", range, ConfigManager.getInstance(this.context).getNetworkInfo());
                    }
                    listener.onError(downloadInfo);
                    releaseTaskSlot(getAppId());
                    onEndDownload();
                    return;
                  }
                  int received = 0;
                  if (isCancelled())
                  {
                    releaseTaskSlot(getAppId());
                    Logger.debug("-----------thread " + this + " shut down! pkgName=" + downloadInfo.getPackageName() + "--------------");
                    onEndDownload();
                    Logger.warn(Process.myTid() + " canceled 2");
                    return;
                  }
                  while (true)
                  {
                    int read = content.read(buffer);
                    if (read == -1)
                    {
                      long expected = downloadInfo.getCurrentPartSize() - rangeFrom;
                      if ((received != expected) && (downloadInfo.getSizeCheckFlag() == 0))
                      {
                        Logger.error("Part " + downloadInfo.getCurrentPartIndex() + " " + range + " read " + received + " bytes, expected " + expected);
                        downloadInfo.addErrorInfo(-1, "Part " + downloadInfo.getCurrentPartIndex() + " " + range + " read " + received + " bytes, expected " + expected, range, ConfigManager.getInstance(this.context).getNetworkInfo());
                        if (received != 0)
                        {
                          continue requestLoop;
                        }
                        if (this.retryCount < 5)
                        {
                          this.retryCount = (1 + this.retryCount);
                          Logger.error("retry download with count:" + this.retryCount);
                          continue requestLoop;
                        }
                      }
                      downloadInfo.stopSizeStat();
                      break;
                    }
                    if (silent && !ConfigManager.getInstance(this.context).isWifiConnected())
                    {
                      listener.onError(downloadInfo);
                      Logger.warn("silent down is canceled, cur is no wifi!! " + downloadInfo.getPackageName());
                      releaseTaskSlot(getAppId());
                      onEndDownload();
                      return;
                    }
                    if (read <= 0)
                    {
                      downloadInfo.addErrorInfo(-1, "Read " + read + " bytes?", range, ConfigManager.getInstance(this.context).getNetworkInfo());
                    }
                    else
                    {
                      received += read;
                    }
                    writeChunk(writer, buffer, read);
                    if (isCancelled())
                    {
                      releaseTaskSlot(getAppId());
                      Logger.debug("-----------thread " + this + " shut down! pkgName=" + downloadInfo.getPackageName() + "--------------");
                      onEndDownload();
                      Logger.warn(Process.myTid() + " canceled 3");
                      return;
                    }
                  }
                }
              }
            }
            else
            {
              Logger.error("CurrentBytes = " + downloadInfo.getDownloadedBytes() + ", TotalBytes = " + getTotalBytes() + ", RangeFrom = " + downloadInfo.getPieceOffset() + ". The download should be finished now!");
              downloadInfo.addErrorInfo("Suspicious currentBytes/rangeFrom!", ConfigManager.getInstance(this.context).getNetworkInfo());
              alreadyReceived = true;
            }
          }
          catch (SocketTimeoutException timeoutException)
          {
            downloadInfo.stopSizeStat();
            Logger.verbose("download thread time out err with thread:", timeoutException);
            this.downloadInfo.addErrorInfo(timeoutException.getClass().getName() + ":" + timeoutException.getMessage(), ConfigManager.getInstance(this.context).getNetworkInfo());
            if (this.retryCount < 5)
            {
              this.retryCount = (1 + this.retryCount);
              Logger.warn("retry download with count:" + this.retryCount);
              continue;
            }
            this.downloadInfo.setLastIndex(1);
            this.listener.onError(this.downloadInfo);
            releaseTaskSlot(getAppId());
            onEndDownload();
            return;
          }
          catch (ControlException e)
          {
            Logger.verbose("download thread time out err with thread:", e);
            if (this.retryCount < 5)
            {
              this.retryCount = (1 + this.retryCount);
              Logger.warn("retry download with count:" + this.retryCount);
              continue;
            }
            if (this.httpStatusCode == 416)
            {
              this.rangeUnsatisfiable = true;
            }
            else
            {
              this.downloadInfo.setLastIndex(this.httpStatusCode == 404 ? 8 : 2);
              this.listener.onError(this.downloadInfo);
              releaseTaskSlot(getAppId());
              onEndDownload();
              return;
            }
          }
          catch (Exception e)
          {
            downloadInfo.stopSizeStat();
            Logger.verbose("download thread network err with thread:", e);
            this.downloadInfo.addErrorInfo(e.getClass().getName() + ":" + e.getMessage(), ConfigManager.getInstance(this.context).getNetworkInfo());
            if (this.stopped)
            {
              releaseTaskSlot(getAppId());
              onEndDownload();
              return;
            }
            long freeSpace = DeviceInfo.getAvailableBytes(this.downloadInfo.getApkPath());
            if (freeSpace < 2097152L)
            {
              this.downloadInfo.setLastIndex(9);
              this.listener.onError(this.downloadInfo);
              releaseTaskSlot(getAppId());
              onEndDownload();
              return;
            }
            if (this.retryCount < 5)
            {
              this.retryCount = (1 + this.retryCount);
              Logger.error("retry download with count:" + this.retryCount);
              try
              {
                Thread.sleep(2000L);
              }
              catch (InterruptedException interruptedException)
              {
                Logger.debug(interruptedException);
              }
              continue;
            }
            this.downloadInfo.setLastIndex(2);
            this.listener.onError(this.downloadInfo);
            releaseTaskSlot(getAppId());
            onEndDownload();
            return;
          }
          finally
          {
            try
            {
              if (this.request != null)
                this.request.abort();
              if (content != null)
              {
                try
                {
                  content.close();
                }
                catch (Exception closeException)
                {
                  Logger.verbose(closeException);
                }
                content = null;
              }
              if (httpClient != null)
              {
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient = null;
                clientReady = false;
              }
              if (writer != null)
              {
                writer.close();
                writer = null;
              }
            }
            catch (Exception cleanupException)
            {
              Logger.verbose(cleanupException);
            }
          }
          if (!alreadyReceived)
          {
            if (downloadInfo.isResumable())
            {
              if (listener != null)
                listener.onPause(downloadInfo);
              break;
            }
            if (listener != null)
              listener.onPause(downloadInfo);
          }
          if (!isDownloadComplete())
          {
            releaseTaskSlot(getAppId());
            onEndDownload();
            return;
          }
          String speed = downloadInfo.getSpeedText();
          downloadInfo.setErrorStat(ConfigManager.getInstance(this.context).getWapState(), speed, ConfigManager.getInstance(this.context).getNetworkInfo());
          Logger.info("download speed:" + speed);
          if (this.listener != null)
          {
            if (!isCancelled())
            {
              this.listener.onComplete(downloadInfo);
            }
            else
            {
              Logger.error(Process.myTid() + " completed but canceled");
            }
          }
          releaseTaskSlot(getAppId());
          onEndDownload();
          return;
        }
      }
    }
  }

  private boolean isDownloadComplete()
  {
    boolean result = false;
    String path = downloadInfo.getApkPath();
    if (rangeUnsatisfiable)
    {
      return rangeUnsatisfiable;
    }
    if ((downloadInfo.getDownloadedBytes() != getTotalBytes()) && (downloadInfo.getSizeCheckFlag() == 0))
    {
      if (listener != null)
      {
        downloadInfo.setLastIndex(3);
        downloadInfo.addErrorInfo("The download bytes is incorrect! CurrentBytes:" + downloadInfo.getDownloadedBytes() + "\tTotalbytes:" + getTotalBytes() + ", Dir:" + path + ", Len:" + FileUtils.getFileSize(path) + ", SDSpace:" + StoragePaths.getExternalFreeSpace() + ", CacheSpace:" + StoragePaths.getCacheFreeSpace(this.context), ConfigManager.getInstance(this.context).getNetworkInfo());
        listener.onError(downloadInfo);
      }
      Logger.error("the download bytes is incorrect! " + downloadInfo.getDownloadedBytes() + "/" + downloadInfo.getPieceOffset() + "/" + downloadInfo.getPieceIndexBytes());
    }
    else
    {
      result = true;
    }
    return result;
  }

  private AdHttpClient createHttpClient(String userAgent)
  {
    Logger.error("initNetwork");
    ApnInfo adsNetInfo = null;
    boolean useWapProxy = false;
    ConfigManager adsNetManager = ConfigManager.getInstance(this.context);
    if (adsNetManager.isConnected())
    {
      adsNetInfo = adsNetManager.getNetworkInfo();
      String proxy = adsNetInfo.getProxyHost();
      String port = String.valueOf(adsNetInfo.getProxyPort());
      Logger.verbose("apn=" + adsNetInfo.getApn() + ", type=" + adsNetInfo.getTypeName() + ", proxy=" + proxy + ",port=" + port);
      useWapProxy = isWapNetwork(adsNetInfo);
    }
    if ((-1 == downloadInfo.getCurrentPartIndex()) && (useWapProxy))
    {
      Logger.warn("Switch downloading from integrate package to multipart");
      downloadInfo.computePieces();
      listener.onPause(downloadInfo);
    }
    else if ((-1 != downloadInfo.getCurrentPartIndex()) && (!useWapProxy))
    {
      Logger.warn("Switch downloading from multipart to integrate package");
      downloadInfo.resetPieces();
      listener.onPause(downloadInfo);
    }
    if (userAgent == null)
    {
      userAgent = downloadInfo.getCurrentPartUrl();
    }
    downloadInfo.setDownloadFileNameRaw(userAgent);
    AdHttpClient adHttpClient;
    if (userAgent.startsWith("https://"))
    {
      adHttpClient = AdHttpClient.createSecure(this.context, adsNetInfo, false);
    }
    else
    {
      adHttpClient = AdHttpClient.create(this.context, adsNetInfo, false);
    }
    adHttpClient.setHttpRequestRetryHandler(retryHandler);
    return adHttpClient;
  }

  private void writeChunk(DownloadFileWriter writer, byte[] buffer, int read)
  {
    this.downloadInfo.addSpeedBytes(read);
    writer.writeBytes(buffer, read);
    this.downloadInfo.setDownloadedBytes(this.downloadInfo.getDownloadedBytes() + read);
    this.downloadInfo.setPieceOffset(this.downloadInfo.getPieceOffset() + read);
    if (isProgressDue(this.downloadInfo, read))
    {
      Logger.verbose(Process.myTid() + ", " + this.downloadInfo.getPackageName() + " downloaded " + this.downloadInfo.getDownloadedBytes() + " bytes");
      this.listener.onPause(downloadInfo);
      this.lastProgressTime = System.currentTimeMillis();
      this.bytesSinceUpdate = 0;
    }
  }

  private boolean isProgressDue(DownloadInfo info, int read)
  {
    bytesSinceUpdate += read;
    return (info.getDownloadedBytes() == info.getAppSize()) || (System.currentTimeMillis() - this.lastProgressTime > 1500L);
  }

  private InputStream openStream(AdHttpClient client, String partUrl, String rangeHeader, int attempt)
    throws Exception
  {
    InputStream inputStream = null;
    if (attempt <= 2)
    {
      String append = appendQueryParams(partUrl);
      Logger.debug("download url:" + append);
      URI uri = URI.create(append);
      this.request.setURI(uri);
      if (!this.downloadInfo.isPieceAligned())
      {
        this.request.addHeader("Range", rangeHeader);
        Logger.debug("range:" + rangeHeader);
      }
      this.downloadInfo.setErrorInfoSuffix("");
      Long start = Long.valueOf(System.currentTimeMillis());
      Logger.verbose("Download APK with proxy " + client.getProxyHost());
      HttpResponse response = client.executeWithRetry(this.request);
      if ((response == null) || (response.getStatusLine() == null))
      {
        throw new Exception("response/response.getStatusLine() is null! ");
      }
      this.httpStatusCode = response.getStatusLine().getStatusCode();
      Logger.verbose("Download APK httpCode = " + this.httpStatusCode);
      if ((this.httpStatusCode != 200) && (this.httpStatusCode != 206))
      {
        HttpEntity entity = response.getEntity();
        if (entity != null)
        {
          this.downloadInfo.setErrorInfoSuffix(HttpEntityUtils.getConnectionAddress(entity).getHostAddress());
          InputStream errorContent = entity.getContent();
          this.downloadInfo.addErrorInfo(this.httpStatusCode, readPreview(errorContent, 1024), rangeHeader, ConfigManager.getInstance(this.context).getNetworkInfo());
        }
        Logger.error("get apk stream fault!");
        throw new ControlException("http status code " + this.httpStatusCode, this.httpStatusCode);
      }
      HttpEntity entity = response.getEntity();
      if (entity != null)
      {
        this.downloadInfo.setErrorInfoSuffix(HttpEntityUtils.getConnectionAddress(entity).getHostAddress());
        inputStream = entity.getContent();
        if (((this.httpStatusCode == 200) && (this.downloadInfo.isPieceAligned())) || ((this.httpStatusCode == 206) && (!this.downloadInfo.isPieceAligned())))
        {
          String contentType = "null";
          if (entity.getContentType() != null)
          {
            contentType = entity.getContentType().getValue();
          }
          Logger.verbose(rangeHeader + " returned " + this.httpStatusCode + ", " + "Content-Type" + ":" + contentType + " " + "Content-Length" + ":" + entity.getContentLength());
          Logger.verbose("Use check content...");
          if (this.downloadInfo.isPieceAligned())
          {
            Object[] objs = new Object[2];
            if (objs[0] != null)
              inputStream = (InputStream)objs[0];
          }
          this.downloadInfo.setDownloadSizeTotal(System.currentTimeMillis() - start.longValue());
          this.downloadInfo.startSizeStat();
        }
        else
        {
          String contentType = "null";
          if (entity.getContentType() != null)
          {
            contentType = entity.getContentType().getValue();
          }
          Logger.error(rangeHeader + " returned " + this.httpStatusCode + ", " + "Content-Type" + ":" + contentType + " " + "Content-Length" + ":" + entity.getContentLength());
          this.downloadInfo.addErrorInfo(this.httpStatusCode, "Content-Type:" + contentType + " Content-Length:" + entity.getContentLength(), rangeHeader, ConfigManager.getInstance(this.context).getNetworkInfo());
        }
      }
    }
    return inputStream;
  }

  private String buildRangeHeader()
  {
    StringBuilder range = new StringBuilder();
    range.append("bytes=");
    long rangeFrom = -1 == this.downloadInfo.getCurrentPartIndex() ? this.downloadInfo.getDownloadedBytes() : this.downloadInfo.getPieceOffset();
    range.append(rangeFrom).append('-');
    return range.toString();
  }

  private String appendQueryParams(String url)
  {
    String nettype = ConfigManager.getInstance(this.context).getNetworkType().name();
    if (!TextUtilsCompat.isEmpty(nettype))
    {
      String encodeType = null;
      try
      {
        encodeType = URLEncoder.encode(nettype, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        Logger.debug(e);
        encodeType = URLEncoder.encode(nettype);
      }
      StringBuilder edit = new StringBuilder();
      edit.append(url);
      if (url.indexOf('?') != -1)
      {
        edit.append('&');
      }
      else
      {
        edit.append('?');
      }
      edit.append("vcode=").append(1000);
      edit.append("&nettype=").append(encodeType);
      edit.append("&wap=").append(ConfigManager.getInstance(this.context).getWapState());
      url = edit.toString().replace(" ", "");
    }
    return url;
  }

  private String readPreview(InputStream content, int length)
    throws IOException
  {
    String preview = null;
    if (length <= 0)
    {
      preview = "no content!";
    }
    else if (content != null)
    {
      try
      {
        byte[] contentArr = new byte[length];
        int result = content.read(contentArr);
        preview = new String(contentArr, 0, result);
      }
      catch (Exception e)
      {
        Logger.warn(e.getClass().getName() + ":" + e.getMessage());
      }
      finally
      {
        content.close();
      }
    }
    return preview;
  }

  @Override
  protected Void doInBackground()
  {
    download();
    return null;
  }

  @Override
  protected void notifyFinished(Void result)
  {
    if (this.finishListener != null)
      this.finishListener.onFinished();
  }

  @Override
  protected void onCancelled()
  {
    notifyFinished(null);
  }

  @Override
  protected boolean matches(Object... params)
  {
    return (params != null) && (params.length > 0) && ((params[0] instanceof Long)) && (((Long)params[0]).longValue() == this.downloadInfo.getAppId());
  }

  @Override
  public void cancel()
  {
    synchronized (this)
    {
      super.cancel();
    }
    try
    {
      if (this.httpClient != null)
        this.httpClient.abort();
      if (this.downloadInfo != null)
        releaseTaskSlot(this.downloadInfo.getAppId());
    }
    catch (Exception e)
    {
      Logger.debug(e);
    }
    Logger.warn(this + " start to shutdown!");
  }

  @Override
  public boolean isCancelled()
  {
    boolean cancelled = true;
    synchronized (this)
    {
      List apps = DownloadManager.getInstance(this.context).getApps();
      if (this.state != TaskState.CANCELLED)
      {
        if (apps.contains(this.downloadInfo.getAppId()))
        {
          Logger.warn("remove already canncel futureDownloadTasks:" + this.downloadInfo.getAppName());
          apps.remove(Long.valueOf(this.downloadInfo.getAppId()));
          this.state = TaskState.CANCELLED;
        }
        else if (this.state != TaskState.CANCELLED)
        {
          cancelled = false;
        }
      }
      return cancelled;
    }
  }
}
