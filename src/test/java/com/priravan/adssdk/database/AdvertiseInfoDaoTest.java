package com.priravan.adssdk.database;

import static org.junit.Assert.assertEquals;

import com.priravan.adssdk.model.AdverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseInfoDaoTest {

    private static AdverInfo ad(int type, long adId, String url) {
        AdverInfo info = new AdverInfo();
        info.setAdType(type);
        info.setAdId(adId);
        info.setDownAppId(900 + type);
        info.setDownPackageName("com.example.app" + type);
        info.setDownUrl(url);
        return info;
    }

    @Test
    public void savedByAdTypeAndReadBackWithDownloadUrl() {
        AdvertiseInfoDao dao = AdvertiseInfoDao.getInstance(RuntimeEnvironment.getApplication());
        dao.save(ad(1, 11, "http://dl.example/splash.apk"));
        dao.save(ad(5, 50, "http://dl.example/old.apk"));
        dao.save(ad(5, 51, "http://dl.example/banner.apk"));

        assertEquals(1, dao.query("ad_type=5", null, null, null).size());
        assertEquals(51, dao.findAdIdByType(5));
        assertEquals(5, dao.findAdTypeByPackage("com.example.app5"));
        assertEquals("http://dl.example/banner.apk", dao.findByAdId(905).getDownUrl());
    }
}
