package com.priravan.adssdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priravan.adssdk.model.AppInfo;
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
}
