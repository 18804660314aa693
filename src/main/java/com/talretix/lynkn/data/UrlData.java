package com.talretix.lynkn.data;

public class UrlData {

    // 手机号注册接口
    public static String REGISTER = "http://203.0.113.1/reg.php";
    // 登录接口
    public static String LOGIN = "http://203.0.113.1/sign.php";
    // 退出登录
    public static String LOGOUT = "http://203.0.113.1/quit.php";
    // 找回密码接口
    public static String FINDPASSWORD = "http://203.0.113.1/getpwd_m.php";
    // 设备添加
    public static String ADDDEVICE = "http://203.0.113.1/devadd.php";
    // 设备编辑
    public static String EDITDEVICE = "http://203.0.113.1/devedit.php";
    // 设备删除
    public static String DELETEDEVICE = "http://203.0.113.1/devdel.php";
    // 设备登陆保存
    public static String SAVEDEVICE = "http://203.0.113.1/collection.php";
    // 取消登陆保存
    public static String CANCLESAVE = "http://203.0.113.1/colldel.php";
    // 设备分享申请
    public static String APPLYSHARE = "http://203.0.113.1/pubreg.php";
    // 分享设备编辑
    public static String EDITSHAREDDEVICE = "http://203.0.113.1/pubedit.php";
    // 取消共享设备
    public static String CANCLESHAREDDEVICE = "http://203.0.113.1/pubdel.php";
    // 注册后自动登陆的设备
    public static String FIRSTLOGIN = "http://203.0.113.1/cancel.php";
    // 查询共享设备信息
    public static String CHECKSHARED = "http://203.0.113.1/devinfo.php";
    // 查询用户登录状态
    public static String CHECKLOGIN = "http://203.0.113.1/useronline.php";
    // 获取视频列表
    public static String GETVIDEOLIST = "http://203.0.113.1//vtype.php";
    // 获取共享视频列表
    public static String GETSHAREDVIDEOLIST = "http://203.0.113.1/vlist.php";
    // 获取到广告列表
    public static String GETADDLIST = "http://203.0.113.1/adlist.php";
    // 消息列表
    public static String GETMESSAGELIST = "http://203.0.113.1/mlist.php";
    // 评论/点赞
    public static String COMMENT = "http://203.0.113.1/praise.php";

    // 获取用户信息
    public static String GETUSERINFO = "http://203.0.113.1/uinfo.php";
    // 修改用户信息
    public static String EDITUSERINFO = "http://203.0.113.1/uinfoedit.php";
    // 添加433设备
    public static String ADD433DEVICE = "http://203.0.113.1/sen_devadd.php";
    // 编辑433设备
    public static String EDIT433DEVICE = "http://203.0.113.1/sen_devedit.php";
    // 删除433设备
    public static String DEL433DEVICE = "http://203.0.113.1/sen_devdel.php";
    // 下载433设备信息
    public static String DOWNLOADDEVICEINFO = "http://203.0.113.1/sen_info.php";
    // 发送433报警信息上传服务器
    public static String SENDALARMINFO = "http://203.0.113.1/sen_alarm.php";

    // 获取商城商品信息
    public static String GETSHOPINFO = "http://203.0.113.1/shop_info.php";
    // 检查手机号
    public static String CHECKPHONE = "http://203.0.113.1/uphone.php";
    // 微信登陆
    public static String WEIXINLOGIN = "http://203.0.113.1/sign3.php";
    // 文件上传
    public static String UPLOADFILE = "http://203.0.113.1/upfile.php";
    
}
