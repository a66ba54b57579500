/*
 * Resolves and persists the channel id and child channel id. Each getter reads SharedPreferences
 * first. If that is empty, it falls back to the first line of an asset file, then to a value set
 * on TelvevioSDK, then to a fixed default. It writes the result back so later calls skip the
 * fallbacks. The four channel getters and setters are synchronized static, so they share the class
 * lock with the receiver's calls to the setters. getOriginaChannel separately caches CHANNELID
 * from an ini asset under its own key.
 */
package com.telvevio;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.telvevio.base.util.IniResolver;
import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.TelvevioSDK;
import com.telvevio.internalpush.utils.SharePreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelInfoUtils {
    
    private static final String ORIGINAL_CHANNEL = "original_channel";

    private ChannelInfoUtils() {
    }
    
    // 获取渠道ID，接口安全使用
    public synchronized static String getChannelId(Context context) {
        
        // 首先读取 SharePreference 中的 渠道号
        String channelId = SharePreferenceHelper.getString("key_channel_id","");
        
        LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChannelId  channel of SharePreference:"+ channelId);
        // Once any non-empty value is stored it is returned as is and the assets are not read
        // again. Example: with nothing stored, no "cn" asset and an empty DATA_CHANNELID, the
        // result is "gp" and it is saved. A later setChannelId from the referrer then replaces it.
        if (TextUtils.isEmpty(channelId)) {
            // SharePreference 中无，则读取 Asset 中的 渠道号
            channelId = readAssetsFileLineString(context, "cn");
            LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChannelId  channel of Assets cn file:"+ channelId);
            
            if (TextUtils.isEmpty(channelId)) {
                // Asset 中无，则读取 手动设置的 渠道号
                if (!TextUtils.isEmpty(TelvevioSDK.DATA_CHANNELID)) {
                    channelId =  TelvevioSDK.DATA_CHANNELID;
                }
                
                if (TextUtils.isEmpty(channelId)) {                
                    channelId = "gp"; // 默认:gp
                } 
            }
                
            // 保存 渠道 至本地
            setChannelId(channelId);
        }
        
        LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChannelId  channel of final:"+ channelId);
        
        return channelId;
    }
    
    // 保存 渠道号
    public synchronized static void setChannelId(String id) {
        SharePreferenceHelper.setString("key_channel_id", id);
    }
    
    // 获取子渠道号，接口安全使用
    public synchronized static String getChildChannelId(Context context) {
        
        // 首先读取 SharePreference 中的 子渠道号
        String childChannelId = SharePreferenceHelper.getString("key_app_child_channel_id","");
        
        LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChildChannelId  childChannel of SharePreference:"+ childChannelId);

        // Same order as the channel id, with "0" as the final default. Example: stored "" and an
        // asset "cn2" whose first line is " 12 " gives "12", which is then saved.
        if(TextUtils.isEmpty(childChannelId)){
            // SharePreference 中无，则读取 Asset 中的 子渠道号
            childChannelId = readAssetsFileLineString(context, "cn2");
            LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChildChannelId  childChannel of Assets cn2 file:"+ childChannelId);

            if (TextUtils.isEmpty(childChannelId)) {
                // Asset 中无，则读取 手动设置的 子渠道号
                if (!TextUtils.isEmpty(TelvevioSDK.DATA_CHILD_CHANNELID)) {
                    childChannelId =  TelvevioSDK.DATA_CHILD_CHANNELID;
                }
                
                if (TextUtils.isEmpty(childChannelId)) {
                    // 默认子渠道号为0
                    childChannelId = "0";
                }   
            }
                
            // 保存 子渠道 至本地
            setChildChannelId(childChannelId);
        }
        
        LogUtil.d(CampaignTrackingReceiver.TAG, "ChannelInfoUtils.getChildChannelId  childChannel of final:"+ childChannelId);
        
        return childChannelId;
    }
    
    // 保存 子渠道号
    public synchronized static void setChildChannelId(String id) {
        SharePreferenceHelper.setString("key_app_child_channel_id", id);
    }
    
    // 读文件，获取第一行
    private static String readAssetsFileLineString(Context context, String fileName) {
        
        try {
            AssetManager assets = context.getAssets();
            if (assets != null) {                
                BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
                try {
                    String line = reader.readLine();
                    
                    // The isEmpty check keeps trim from being called on the null that readLine
                    // returns for an empty file.
                    return TextUtils.isEmpty(line) ? line : line.trim();
                    
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        } catch (Exception e) {
        }
        
        return null;
    }
    
    public static String getOriginaChannel(Context context){
        SharePreferenceHelper.init(context);
        String data = SharePreferenceHelper.getString(ORIGINAL_CHANNEL, "");
        // After the first successful read, the value from section "common", key "CHANNELID" of
        // sdkdscfg.dat is stored and returned without touching assets. On IOException nothing is
        // stored and data stays "", so the next call tries the file again.
        if(TextUtils.isEmpty(data)){
          
            IniResolver ini = new IniResolver();
            AssetManager am = context.getAssets();
            InputStream fs = null;
            InputStreamReader fReader = null;
            
            try{
                fs = am.open("sdkdscfg.dat");
                fReader = new InputStreamReader(fs, "utf-8");
                ini.load(fReader);
                data = ini.getStringValue("common", "CHANNELID");
                
                SharePreferenceHelper.setString(ORIGINAL_CHANNEL, data);
            } catch(IOException e){
                e.printStackTrace();
                
            } finally{
                // The reader is closed before the stream it wraps, and close errors are ignored.
                try {
                    if(fReader != null)
                        fReader.close();
                    if (fs != null) 
                        fs.close();
                } catch (Exception e) {
                }
            }
        }
        
        return data;
    } 
}
