/*
 * Runs once per process start to set up app-wide services in a fixed sequence: the image loader,
 * the Realm database, push, the TuSdk photo SDK, the cached login, upload settings and the Unicorn
 * customer-service SDK. The default Realm configuration set by initRealm is shared state that
 * initPush and initUser both read. The MyInfoBean singleton filled by initUser is read later by
 * options() when the service SDK starts. Reordering these calls can break both dependencies.
 */
package com.solrolio.caixiangji.application;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.SystemDb;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.db.UserDb;
import com.solrolio.caixiangji.task.UILImageLoader;
import com.solrolio.caixiangji.util.FileUtil;
import com.solrolio.caixiangji.util.KeyUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.lasque.tusdk.core.TuSdk;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        // Must stay before initPush and initUser, because both call Realm.getDefaultInstance(),
        // which needs the default configuration set here.
        initRealm();
        initPush();
        initTuSdk();
        // Runs before initQiyu so the avatar copied into MyInfoBean is already there when
        // options() builds the chat UI settings.
        initUser();
        initQiNiu();
        initQiyu();
    }

    /**
     * 初始化图片加载工具
     */
    private void initImageLoader() {
        int threadPoolSize = 5;
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk. The memory cache gets 16 * 1024 * 1024 =
        // 16,777,216 bytes, and once full LargestLimitedMemoryCache evicts the largest bitmaps
        // first.
        int diskCacheSize = 50 * 1024 * 1024;
        int largestLimitedMemoryCache = 16 * 1024 * 1024;

        // A fade of 0 ms shows images at once. RGB_565 stores 2 bytes per pixel instead of 4, so a
        // 1000x1000 image takes about 2,000,000 bytes rather than 4,000,000.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LargestLimitedMemoryCache(largestLimitedMemoryCache))
                .threadPoolSize(threadPoolSize)
                .defaultDisplayImageOptions(displayImageOptions)
                .diskCacheSize(diskCacheSize)
                .diskCache(new UnlimitedDiskCache(FileUtil.getCacheDirectory(this)))
                .build();
        // ImageLoader keeps the first configuration it was given, so an existing instance is
        // destroyed to let this configuration take effect.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化数据库
     */
    private void initRealm() {
        RealmConfiguration configuration = new RealmConfiguration.Builder(this)
                .name(Config.DB)
                .schemaVersion(6)
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    /**
     * 初始化推送工具
     */
    private void initPush() {
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // With no SystemDb rows, push is resumed by default. Otherwise the isPush flag of the last
        // row in the results decides between resume and stop.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<SystemDb> list = realm.where(SystemDb.class).findAll();
        if (list.isEmpty()) {
            JPushInterface.resumePush(this);
        } else {
            if (list.last().isPush()) {
                JPushInterface.resumePush(this);
            } else {
                JPushInterface.stopPush(this);
            }
        }
        realm.close();
    }

    /**
     * 初始化TuSdk
     */
    private void initTuSdk() {
        TuSdk.enableDebugLog(true);
        TuSdk.init(getApplicationContext(), KeyUtils.getKeyValue("TUSDK_APPID"));
    }

    /**
     * 初始化用户信息
     */
    private void initUser() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserDb> list = realm.where(UserDb.class).findAll();
        // Only a last stored record marked as logged in is copied, and otherwise MyInfoBean is
        // left as it was. Values go into the plain singleton because Realm objects can't be read
        // after realm.close().
        if (list.size() != 0) {
            UserDb user = list.last();
            if (user.isLogin()) {
                MyInfoBean myInfo = MyInfoBean.getInstance();
                myInfo.setAccoutid(user.getAccoutid());
                myInfo.setAccount(user.getAccount());
                myInfo.setName(user.getName());
                myInfo.setIcon(user.getIcon());
                myInfo.setPhone(user.getPhone());
                myInfo.setBirthday(user.getBirthday());
                myInfo.setSex(user.getSex());
                myInfo.setLocation(user.getLocation());
                myInfo.setPoints(user.getPoints());
                myInfo.setLogin(user.isLogin());
            }
        }
        realm.close();
    }

    /**
     * 初始化七牛
     */
    private void initQiNiu() {
        // Upload settings use 256 KiB (262,144-byte) chunks, 512 KiB as the size threshold for
        // chunked uploads, and Zone.zone0 as the upload region.
        new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null)
                .recorder(null, null)
                .zone(Zone.zone0)
                .build();
    }

    /**
     * 初始化网易七鱼
     */
    private void initQiyu() {
        Unicorn.init(this, KeyUtils.getKeyValue("QIYU_APPID"), options(), new UILImageLoader());
    }

    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationSmallIconId = R.mipmap.ic_avatar_white;
        options.uiCustomization = new UICustomization();
        // Reads the icon restored by initUser. With no logged-in user, this is whatever MyInfoBean
        // already held.
        options.uiCustomization.rightAvatar = MyInfoBean.getInstance().getIcon();
        options.uiCustomization.topTipBarBackgroundColor = getResources().getColor(R.color.red);
        options.uiCustomization.topTipBarTextColor = getResources().getColor(R.color.white);
        options.savePowerConfig = new SavePowerConfig();
        return options;
    }
}
