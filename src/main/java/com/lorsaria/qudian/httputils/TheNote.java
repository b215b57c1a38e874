/*
 * Central constants for the client's HTTP calls. One base URL is read from the "qudian.url" system
 * property, and each endpoint is built by appending a path to it. Mutable static strings sit
 * beside the final endpoints and hold the channel, share, download and whitelist settings.
 */
package com.lorsaria.qudian.httputils;

public class TheNote {

    public static String Channelid = "";
    /**
     * Source value identifying this client as the Android build.
     */
    public static String source ="android";//用户来源
    public static String QQ = "";
    public static String WX = "";
    public static String SHARE_URL = "";//分享域名
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";//微信登录id
    /**
     * When the system property is not set, the default address is used; the property must be set
     * before this class is first loaded.
     */
    public static String URL = System.getProperty("qudian.url", "http://api.example:4563");//主域名
    public static String NOVEL_URL = "";//小说域名
    public static String whitelist_url= "";//外链网址连接白名单
    public static String DOWN_URL = "";//下载地址
    /**
     * Plain int flag; its meaning (2 by default) is decided by the code that reads it.
     */
    public static int DOWNTYPE = 2;//是否强制更新
    /**
     * Every endpoint below is concatenated once during class initialisation, so assigning a new
     * value to URL afterwards does not change any of them.
     */
    public static final String get_index = URL + "/client/index/index";//获取首页数据
    public static final String account_login = URL + "/client/user/account_login";//登录
    public static final String activate = URL + "/client/user/activate";//获取激活信息
    public static final String rank = URL + "/client/index/rank";//	榜单
    public static final String classlist = URL + "/client/index/classlist";//	获取首页 女生频道、男生频道的分类信息、隐藏首页搜索框
    public static final String classify = URL + "/client/index/classify";//获取分类下的小说列表
    public static final String index = URL + "/client/read/index";//小说列表
    public static final String setlike = URL + "/client/read/setlike";//收藏此书
    public static final String subscribe = URL + "/client/read/subscribe";//订阅此书
    public static final String myBookrack = URL + "/client/my/myBookrack";//我的书架
    public static final String getlist = URL + "/client/read/getlist";//小说章节列表
    public static final String view = URL + "/client/read/view";//小说章节内容
    public static final String searchlike = URL + "/client/index/searchlike";// 	关键字提示
    public static final String search = URL + "/client/index/search";//搜索
    public static final String getuserinfo = URL + "/client/user/getuserinfo";//	获取用户信息
    public static final String sendmsg = URL + "/client/user/sendmsg";//发送手机验证码
    public static final String bindphone = URL + "/client/user/bindphone";//修改手机号码
    public static final String feedback = URL + "/client/user/feedback";//	反馈
    public static final String phone_login = URL + "/client/user/phone_login";//手机号码登录
    public static final String rechargelist = URL + "/client/pay/rechargelist";//充值列表
    public static final String pay = URL + "/client/pay/pay";//充值
    public static final String task_index = URL + "/client/task/index";//任务列表
    public static final String signin = URL + "/client/task/signin";//签到
    public static final String addreview = URL + "/client/read/addreview";//评论
    public static final String reviews = URL + "/client/read/reviews";//评论列表
    public static final String getversions = URL + "/client/user/getversions";//版本对比
    public static final String advpv = URL + "/client/read/advpv";//广告播放记录

}
