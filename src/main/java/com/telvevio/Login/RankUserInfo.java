package com.telvevio.Login;

/**
 * Plain data holder for one player row; the fields carry no checks or defaults.
 */
public class RankUserInfo {
    public String nickname;  // 昵称
    public String pic;       // 头像
    public String fbid;      // id
    public int crown;
    public int star;         // 星星数
    public int level;        // 当前关卡
    public int score;        // 分数
}
