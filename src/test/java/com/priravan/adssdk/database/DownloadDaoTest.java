package com.priravan.adssdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.priravan.adssdk.model.AppInfo;
import com.priravan.adssdk.model.BaseAppInfo;
import com.priravan.adssdk.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void insertedStateUpdatedByAppIdAndReadBack() {
        AppInfo app = new AppInfo();
        app.setAppId(4242L);
        app.setAppName("Demo");
        app.setPackageName("com.example.demo");
        app.setIntegrateUrl("http://dl.example/demo.apk");
        DownloadInfo info = DownloadInfo.fromAppInfo(app);
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(dao.insert(info) >= 0);
        assertTrue(dao.insert(info) < 0); // aid is unique: a second task for the app is refused
        assertEquals(1, dao.updateIntColumn("download_state", 3, "aid", new Object[] { Long.valueOf(4242L) }));

        DownloadInfo read = dao.getByAid(4242L);
        assertEquals(3, read.getDownloadState());
        assertEquals("com.example.demo", read.getPackageName());
        assertEquals("http://dl.example/demo.apk", read.getCurrentPartUrl());
        assertEquals(1, read.getFileType());
    }

    @Test
    public void progressOfASmallOrNotYetSizedTaskIsAFraction() {
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
        AppInfo small = new AppInfo();
        small.setAppId(4243L);
        small.setPackageName("com.example.small");
        small.setAppSize(800L);
        DownloadInfo info = DownloadInfo.fromAppInfo(small);
        info.setDownloadedBytes(200);
        assertTrue(dao.insert(info) >= 0);
        AppInfo unsized = new AppInfo();
        unsized.setAppId(4244L);
        unsized.setPackageName("com.example.unsized");
        assertTrue(dao.insert(DownloadInfo.fromAppInfo(unsized)) >= 0);

        assertEquals(0.25f, dao.getProgress(4243L), 0.001f);
        assertEquals(0f, dao.getProgress(4244L), 0f);
    }

    @Test
    public void multipartTaskReadBackOnItsLastPartExpectsAWholePart() {
        AppInfo app = new AppInfo();
        app.setAppId(4343L);
        app.setPackageName("com.example.parts");
        app.setAppSize(20480);
        app.setMultipartUrlString("http://dl.example/p1,http://dl.example/p2");
        DownloadInfo info = DownloadInfo.fromAppInfo(app);
        info.setPartSizeLimit(10240);
        info.setDownloadedBytes(10240);
        info.computePieces(); // the first part is in, on to the second and last
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(dao.insert(info) >= 0);

        DownloadInfo read = dao.getByAid(4343L);
        assertEquals(1, read.getCurrentPartIndex());
        assertEquals(10240, read.getCurrentPartSize());
    }

    @Test
    public void appInfoKeepsItsSdkLimitsThroughAParcel() {
        BaseAppInfo info = new BaseAppInfo();
        info.setPackageName("com.example.demo");
        info.setMinSdk(14);
        info.setMaxSdk(28);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        BaseAppInfo read = (BaseAppInfo) BaseAppInfo.CREATOR.createFromParcel(parcel);
        assertEquals("com.example.demo", read.getPackageName());
        assertEquals(14, read.getMinSdk());
        assertEquals(28, read.getMaxSdk());
    }
}
