/*
 * Copies the bundled files under assets/internalBundles into a target folder, and exposes two
 * build values. CopyAllFile first walks the asset tree through copyAssets, which recurses into
 * directories and hands each file to copy. It then reads the APK itself as a jar and writes each
 * entry under assets/internalBundles/ into the target folder, overwriting files written by the
 * first pass. A failure in the first pass is logged and does not stop the second.
 */
package com.dravorio.miniworld;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * 从assets资源文件夹下拷贝文件
 */

public class NativeCopyFile {
    /**
     * Size in bytes of the buffer used for each read-write step of every copy loop.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * 拷贝internalBundles文件到目标目录
     */
    public static void CopyAllFile(Activity activity, String strOriJarRoot, String strTargetFolder){
        String apkName = strOriJarRoot.replace("jar:file://","").replace("!/assets","");

        try{
            copyAssets(activity, "internalBundles", strTargetFolder);
        }catch (Exception e){
            Log.d("CopyBundle", "Start1 copyAssets Exception:"+e.getMessage());
        }

        try (JarFile file = new JarFile(apkName)) {

            Enumeration<JarEntry> enumeration = file.entries();

            File targetFolder=new File(strTargetFolder);
            targetFolder.mkdir();

            while (enumeration.hasMoreElements()) {
                ZipEntry element = enumeration.nextElement();

                // Matches any entry whose name contains the prefix and skips directory entries;
                // the prefix is stripped and the remainder is appended directly to
                // strTargetFolder, so /sdcard/out/ plus a.bin gives /sdcard/out/a.bin.
                if (element.getName().contains("assets/internalBundles/") && ! element.isDirectory()) {

                    try (java.io.InputStream ins = file.getInputStream(element);
                         BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(strTargetFolder + element.getName().replace("assets/internalBundles/", ""), false))) {

                        byte[] data = new byte[BUFFER_SIZE];
                        int bytecount = 0;
                        // The loop stops when read returns 0 or -1; the output stream is opened
                        // with append false, so an existing file is overwritten.
                        while ((bytecount = ins.read(data)) > 0) { // 读取内容
                            outputStream.write(data, 0, bytecount); // 写入到文件
                        }
                    }

                }
            }
        } catch (IOException e) {
            Log.e("CopyBundle","####### Error while copy files");
            e.printStackTrace();
        }

    }

    /**
     * 从assets目录中复制单个文件
     *
     * @param context Context
     * @param oldPath String 原文件路径 如：/aa
     * @param newPath String 复制后路径 如：xx:/bb/cc
     */
    public static void copy(Context context, String oldPath, String newPath) throws Exception {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        File file = new File(newPath);
        // Creates any missing parent folders of the destination before opening it.
        file.getParentFile().mkdirs();

        InputStream is = null;
        BufferedOutputStream bos = null;

        // Holds the error to rethrow after both streams are closed; an IOException during close
        // replaces any earlier copy error.
        Exception outEx = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(oldPath));
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;

            while ((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            outEx = new Exception(e);
        } catch(IOException e){
            outEx = new Exception(e);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                outEx = new Exception(e);
            }
            if(null != outEx){
                throw outEx;
            }
        }
    }

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context Context
     * @param oldPath  String 原文件目录
     * @param newPath String 复制后路径 如：xx:/bb/cc
     */
    public static void copyAssets(Context context, String oldPath, String newPath) throws Exception {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        String separator = File.separator; // 路径分隔符 /
        AssetManager assetManager = context.getResources().getAssets();
        // An empty listing is taken to mean a file, so an empty asset folder is also passed to
        // copy.
        String assets[] = assetManager.list(oldPath);
        if (assets.length > 0) {
            // 如果是目录
            File file = new File(newPath);
            if (!file.exists()) {
                // If the destination folder cannot be created, this subtree is skipped without an
                // error.
                if (!file.mkdirs()) { // 无法创建目录则返回
                    return;
                }
            }
            for (String asset : assets) {
                copyAssets(context, oldPath + separator + asset, newPath + separator + asset);
            }
        } else {
            // 如果是文件
            copy(context, oldPath, newPath);
        }
    }

    public static int GetVersionCode(){
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Returns the DEBUG flag, which is false in this build.
     */
    public static boolean isCheckUpdate(){
        return BuildConfig.DEBUG;
    }
}
