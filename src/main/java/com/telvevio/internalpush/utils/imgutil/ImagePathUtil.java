package com.telvevio.internalpush.utils.imgutil;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;
import com.telvevio.internalpush.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cards' cloud sections and their images: each image is downloaded once, on one background
 * thread, to the local path the cards' filters look for.
 */
public class ImagePathUtil {
    private static final ImagePathUtil sInstance = new ImagePathUtil();
    private final List<IImgPath> mImgPaths = new CopyOnWriteArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ImagePathUtil getInstance() {
        return sInstance;
    }

    public void addImgPathObject(IImgPath imgPath) {
        if (!mImgPaths.contains(imgPath)) {
            mImgPaths.add(imgPath);
        }
    }

    /** files/innerpush_img/<section>_<md5>.<ext>, "" for an empty URL. */
    public static String getImgLocalPath(Context context, String section, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return new File(new File(context.getFilesDir(), "innerpush_img"), CommonUtil.getFileName(url, section)).getPath();
    }

    public String getCloudData(int id, String section) {
        return CloudConfig.getInstance().getData(id, section);
    }

    /** Downloads the images not yet on disk, then runs done (if any), in the background. */
    public void runLoadImageList(final String section, ArrayList<String> urls, final Runnable done) {
        final List<String> list = new ArrayList<>(urls);
        mExecutor.execute(new Runnable() {
            public void run() {
                for (String url : list) {
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(getImgLocalPath(RuntimeCheck.mContext, section, url));
                        if (!file.exists()) {
                            CommonUtil.download(url, file);
                        }
                    }
                }
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * Re-parses every card and loads its images; done runs once all those images are loaded. One
     * re-parse at a time.
     */
    public synchronized void runAllPreLoad(Runnable done) {
        for (IImgPath imgPath : mImgPaths) {
            imgPath.startAsynPreLoadImg();
        }
        runLoadImageList("", new ArrayList<String>(), done);
    }
}
