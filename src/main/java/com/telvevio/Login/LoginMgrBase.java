/*
 * Holds the shared platform and result codes, the per-platform dispatch that subclasses complete
 * through getLoginPlatform, and parsing of ranking JSON into RankUserInfo lists. Most concrete
 * methods look up the ILogin for a type and forward to it, doing nothing, or returning false or
 * null, when the lookup gives null. Each of the two parsers refills one list owned by this
 * instance, clearing it first, so a list a caller got earlier is the same object and changes on
 * the next parse. getRankUserForSharePic then picks up to three neighbouring entries around one
 * user's position in such a list.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginMgrBase {

    /**
     * Platform type codes passed to every dispatch method; NONE means no platform is current.
     */
    public final static int TYPE_LOGIN_PLATFORM_NONE = 0;
    public final static int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    public final static int TYPE_LOGIN_PLATFORM_PHONE = 1002;
    public final static int TYPE_LOGIN_PLATFORM_QQ = 1003;
    public final static int TYPE_LOGIN_PLATFORM_SINA = 1004;
    public final static int TYPE_LOGIN_PLATFORM_FACEBOOK = 2001;
    public final static int TYPE_LOGIN_PLATFORM_TWITTER = 2002;
    public final static int TYPE_LOGIN_PLATFORM_GP = 2003;

    /**
     * Result codes: success is 0, cancel and fail are distinct non-zero values.
     */
    public final static int LOGIN_SUCCESS = 0;
    public final static int LOGIN_CANCEL = 0x01;
    public final static int LOGIN_FAIL = 0x02;

    /**
     * Reused by the parsers and returned as is, not copied, by the getters at the end.
     */
    private List<RankUserInfo> topChartsList = new ArrayList<>();
    private List<RankUserInfo> singlesRankingList = new ArrayList<>();
    /**
     * Set by the subclass loginIn and reset by loginOut; LoginMgr routes lifecycle calls by it.
     */
    protected int mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;

    public abstract void onCreate(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onPaused(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onNewIntent(Intent intent);
    public abstract ILogin getLoginPlatform(int loginPlatform);
    public abstract void loginIn(Activity activity ,int loginPlatform);
    public abstract UserInfo getMeInfo();
    /**
     * The current platform is cleared even when loginPlatform differs from it or has no
     * implementation.
     */
    public void loginOut(int loginPlatform){
        mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
        ILogin login = getLoginPlatform(loginPlatform);
        if(null != login){
            login.loginOut();
        }
    }
    /**
     * Unmapped types report not logged in rather than throwing.
     */
    public boolean isLogin(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if (null != login) {
            return login.isLogin();
        }
        return false;
    }
    public void refreshAccessToken(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if (null != login) {
            login.justRefreshAccesstoken();
        }
    }
    /**
     * Returns null for an unmapped type.
     */
    public String getToken(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if (null != login) {
          return login.getToken();
        }
        return null;
    }
    /**
     * LoginMgr overrides this to tag GP requests before forwarding.
     */
    public void reqMeInfo(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if (null != login) {
            login.reqMeInfo();
        }

    }
    public void reqMeFriends(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if(null != login){
            login.reqMeFriends();
        }
    }
    public void reqInviteAbleFriends(int loginPlatform){
        ILogin login = getLoginPlatform(loginPlatform);
        if(null != login){
            login.reqInviteAbleFriends();
        }
    }
    /**获取排行榜的主要入口，通过调用此方法，可以封装排行榜信息，获取排行榜列表*/
    public List<RankUserInfo> getTopChartsFromJson(String jsonStr){
        // Clearing first means an empty, malformed or rank_list-free input returns an empty list,
        // while a JSONException partway through keeps the entries parsed before the bad one.
        topChartsList.clear();

        if(TextUtils.isEmpty(jsonStr)){
            return topChartsList;
        }

        try {
            JSONObject mainObject = new JSONObject(jsonStr);
            if( !mainObject.isNull("rank_list")){
                 JSONArray list = mainObject.getJSONArray("rank_list");
                 for(int i=0;i<list.length();i++){
                     JSONObject info = list.getJSONObject(i);
                     RankUserInfo rankUserInfo = new RankUserInfo();
                     // Each key is optional: an absent or JSON-null key leaves the field at its
                     // default, but a present value of the wrong type, such as text in crown,
                     // throws and ends the loop.
                     if(!info.isNull("fbid")){
                         rankUserInfo.fbid = info.getString("fbid");
                     }
                     if( !info.isNull("nickname")){
                         rankUserInfo.nickname = info.getString("nickname");
                     }
                     if( !info.isNull("crown")){
                         rankUserInfo.crown = info.getInt("crown");
                     }
                     if( !info.isNull("star")){
                         rankUserInfo.star = info.getInt("star");
                     }
                     if( !info.isNull("level")){
                         rankUserInfo.level = info.getInt("level");
                     }

                     // The picture is looked up even when fbid was not set, so
                     // getUserPictureByIdWithNoToken then receives the field's default value.
                     rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
                     topChartsList.add(rankUserInfo);
                 }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topChartsList;
     }

    /**获取个人排名的主要入口，通过调用此方法，可以封装个人排名数据，获取排名列表*/
    public List<RankUserInfo> getSinglesRankingFromJson(String jsonStr){
        // Same flow as getTopChartsFromJson, but reads score instead of crown and fills the
        // separate singlesRankingList.
        singlesRankingList.clear();

        if(TextUtils.isEmpty(jsonStr)){
            return singlesRankingList;
        }

        try {
            JSONObject mainObject = new JSONObject(jsonStr);
            if( !mainObject.isNull("rank_list")){
                JSONArray list = mainObject.getJSONArray("rank_list");
                for(int i=0;i<list.length();i++){
                    JSONObject info = list.getJSONObject(i);
                    RankUserInfo rankUserInfo = new RankUserInfo();
                    if(!info.isNull("fbid")){
                        rankUserInfo.fbid = info.getString("fbid");
                    }
                    if( !info.isNull("nickname")){
                        rankUserInfo.nickname = info.getString("nickname");
                    }
                    if( !info.isNull("star")){
                        rankUserInfo.star = info.getInt("star");
                    }
                    if( !info.isNull("score")){
                        rankUserInfo.score = info.getInt("score");
                    }
                    if( !info.isNull("level")){
                        rankUserInfo.level = info.getInt("level");
                    }
                    rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
                    singlesRankingList.add(rankUserInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return singlesRankingList;
    }

    /**
     * Returns the first index whose fbid matches ignoring case, or -1 for an empty fbid, a null or
     * empty list, or no match; an entry whose fbid is null never matches, since equalsIgnoreCase
     * returns false for null.
     */
    public static int getPositionAtRank(String fbid,List<RankUserInfo> list){
        int ret=-1;
        if (TextUtils.isEmpty(fbid) || null == list || list.isEmpty()){
            return ret;
        }
        int size = list.size();
        for (int i=0;i<size;i++){
            RankUserInfo rankUserInfo = list.get(i);
            if (fbid.equalsIgnoreCase(rankUserInfo.fbid)){
                ret = i;
                break;
            }
        }
        return ret;
    }
    /**
     * Picks a window of three around the user: at index 0 it takes indexes 0 to 2, at the last
     * index the final three, otherwise one neighbour on each side. With size 5, position 0 gives
     * 0,1,2, position 4 gives 2,3,4 and position 2 gives 1,2,3. The bounds checks shrink the
     * window for short lists, so size 2 with position 1 gives 0,1, and a user not found gives an
     * empty list.
     */
    public List<RankUserInfo> getRankUserForSharePic(String meFbId,List<RankUserInfo> rankList){
        List<RankUserInfo> shareList =new ArrayList<>();
        int position = getPositionAtRank(meFbId,rankList);
        int size = rankList.size();
        if (position>=0){
            if (0==position){
                for (int i=0;i<3;i++){
                    if (size>i){
                        shareList.add(rankList.get(i));
                    }
                }
            }else if(size-1==position){
                for (int i=size-3;i<size;i++){
                    if (i>=0&&size>i){
                        shareList.add(rankList.get(i));
                    }
                }
            }else {
                for (int i=position-1;i<position+2;i++){
                    if (i>=0&&size>i){
                        shareList.add(rankList.get(i));
                    }
                }
            }
        }

        return shareList;
    }


    /**
     * LoginMgr implements this through the FACEBOOK platform; each parser calls it once per entry.
     */
    public abstract String getUserPictureByIdWithNoToken(String id);

    /**
     * These return the live lists, so a later parse call changes what a caller already holds.
     */
    public List<RankUserInfo> getTopChartsList(){
        return topChartsList;
    }
    public List<RankUserInfo> getSinglesRankingList(){
        return singlesRankingList;
    }



}
