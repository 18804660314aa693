package com.talretix.lynkn.data;

/**
 * Static fields are initialized in the order they are written, so HOST must stay above the
 * addresses that use it, or they would be built with "null" as the host. The fields are not final,
 * so any caller can reassign them. Reassigning HOST later does not rebuild the addresses that were
 * already joined.
 */
public class UrlData {

    // The account server (host:port): the lynkn.host setting, else its own address
    public static String HOST = System.getProperty("lynkn.host", "203.0.113.1");

    // 手机号注册接口
    public static String REGISTER = "https://" + HOST + "/reg.php";
    // 登录接口
    public static String LOGIN = "https://" + HOST + "/sign.php";
    // 退出登录
    public static String LOGOUT = "https://" + HOST + "/quit.php";
    // 找回密码接口
    public static String FINDPASSWORD = "https://" + HOST + "/getpwd_m.php";
    // 设备添加
    public static String ADDDEVICE = "https://" + HOST + "/devadd.php";
    // 设备编辑
    public static String EDITDEVICE = "https://" + HOST + "/devedit.php";
    // 设备删除
    public static String DELETEDEVICE = "https://" + HOST + "/devdel.php";
    // 设备登陆保存
    public static String SAVEDEVICE = "https://" + HOST + "/collection.php";
    // 取消登陆保存
    public static String CANCLESAVE = "https://" + HOST + "/colldel.php";
    // 设备分享申请
    public static String APPLYSHARE = "https://" + HOST + "/pubreg.php";
    // 分享设备编辑
    public static String EDITSHAREDDEVICE = "https://" + HOST + "/pubedit.php";
    // 取消共享设备
    public static String CANCLESHAREDDEVICE = "https://" + HOST + "/pubdel.php";
    // 注册后自动登陆的设备
    public static String FIRSTLOGIN = "https://" + HOST + "/cancel.php";
    // 查询共享设备信息
    public static String CHECKSHARED = "https://" + HOST + "/devinfo.php";
    // 查询用户登录状态
    public static String CHECKLOGIN = "https://" + HOST + "/useronline.php";
    // 获取视频列表
    public static String GETVIDEOLIST = "https://" + HOST + "//vtype.php";
    // 获取共享视频列表
    public static String GETSHAREDVIDEOLIST = "https://" + HOST + "/vlist.php";
    // 获取到广告列表
    public static String GETADDLIST = "https://" + HOST + "/adlist.php";
    // 消息列表
    public static String GETMESSAGELIST = "https://" + HOST + "/mlist.php";
    // 评论/点赞
    public static String COMMENT = "https://" + HOST + "/praise.php";

    // 获取用户信息
    public static String GETUSERINFO = "https://" + HOST + "/uinfo.php";
    // 修改用户信息
    public static String EDITUSERINFO = "https://" + HOST + "/uinfoedit.php";
    // 添加433设备
    public static String ADD433DEVICE = "https://" + HOST + "/sen_devadd.php";
    // 编辑433设备
    public static String EDIT433DEVICE = "https://" + HOST + "/sen_devedit.php";
    // 删除433设备
    public static String DEL433DEVICE = "https://" + HOST + "/sen_devdel.php";
    // 下载433设备信息
    public static String DOWNLOADDEVICEINFO = "https://" + HOST + "/sen_info.php";
    // 发送433报警信息上传服务器
    public static String SENDALARMINFO = "https://" + HOST + "/sen_alarm.php";

    // 获取商城商品信息
    public static String GETSHOPINFO = "https://" + HOST + "/shop_info.php";
    // 检查手机号
    public static String CHECKPHONE = "https://" + HOST + "/uphone.php";
    // 微信登陆
    public static String WEIXINLOGIN = "https://" + HOST + "/sign3.php";
    // 文件上传
    public static String UPLOADFILE = "https://" + HOST + "/upfile.php";
    
}
