/*
 * Carries one failure report as two long numbers plus a text, and defines the int and String
 * constants those values can be drawn from. An instance is built either all at once through the
 * three-argument constructor or empty and then filled through its public fields. No value is
 * checked, so any long and any string, including null, is accepted. toString flattens all three
 * fields into one bracketed line. The constants fall into three groups: ERR_ID_ values between 100
 * and 196 with gaps plus two negatives, ERR_NO_ values spread over several unrelated numeric
 * bands, and ERR_DISCRIBE_ message strings.
 */
package com.nordaren.core.model;

/**
 * 错误码类
 */

public class XmErrInfo {
    /**
     * Paired with errCode; the class never checks which constant group a value belongs to. The int
     * constants below widen into this long field without a cast.
     */
    public long errId;
    /**
     * Long like errId, so it can hold values beyond the int range, although every constant in this
     * class fits in an int.
     */
    public long errCode;
    /**
     * May be null, which is what the no-argument constructor leaves; toString then prints the word
     * null.
     */
    public String discribe;

    /**
     * Stores the three values exactly as given, so an id or code that matches no constant below is
     * kept as is.
     */
    public XmErrInfo(long errId, long errCode, String discribe) {
        this.errId = errId;
        this.errCode = errCode;
        this.discribe = discribe;
    }

    /**
     * Leaves errId and errCode at 0, a value no constant in this class uses, and discribe at null;
     * the fields are public so they can be set directly afterwards.
     */
    public XmErrInfo() {
    }

    /**
     * Joins the fields with fixed labels and no escaping. For example, new XmErrInfo(103, 104,
     * "x") gives [errid:103 errcode:104 discribe:x], and a default instance gives [errid:0
     * errcode:0 discribe:null].
     */
    public String toString(){
        return  "[errid:" +errId + " errcode:" + errCode +" discribe:" + discribe + "]";
    }

    /**
     * Every ERR_ID_ value is distinct today, but declaration order is not numeric order, so check
     * the whole group for a free number before adding one rather than taking the last value plus
     * one.
     */
    public final static  int ERR_ID_INIT                   = 100;
    public final static  int ERR_ID_SEARCH_FILE            = 101;
    public final static  int ERR_ID_GET_DEVICES            = 102;
    public final static  int ERR_ID_LOGIN                  = 103;
    public final static  int ERR_ID_LOGOUT                 = 104;
    public final static  int ERR_ID_MGR_SIGNIN             = 105;
    public final static  int ERR_ID_ONLINE_QUERY           = 106;
    public final static  int ERR_ID_PLAYBACK_LOCK          = 107;
    public final static  int ERR_ID_PLAYBACK_UNLOCK        = 108;
    public final static  int ERR_ID_PLAYBACK_PLAY          = 109;
    public final static  int ERR_ID_REAL_LOCK              = 110;
    public final static  int ERR_ID_REAL_UNLOCK            = 111;
    public final static  int ERR_ID_REAL_PLAY              = 112;
    public final static  int ERR_ID_REAL_STOP              = 113;
    public final static  int ERR_ID_REAL_SWITCH_STREAM     = 114;
    public final static  int ERR_ID_RESET_PSW              = 115;
    public final static int ERR_ID_RESET_PSW_EX            = 116;
    public final static int ERR_ID_GetVerifyCode           = 117;   //获取验证码
    public final static int ERR_ID_CheckVerifyCode         = 118;   //校验验证码
    public final static int ERR_ID_CheckAccountExist       = 119;   //校验账号
    public final static int ERR_ID_RegisterAccount         = 120;   //注册用户
    public final static int ERR_ID_AlarmPicDownload        = 121;   //领取下载告警图片
    public final static int ERR_ID_TalkState               = 122;   //对讲
    public final static int ERR_ID_CtrlTalk                = 123;   //麦克风
    public final static int ERR_ID_SendTalkData            = 124;   //录音
    public final static int ERR_ID_CtrlBright              = 125;
    public final static int ERR_ID_Brightness              = 126;
    public final static int ERR_ID_GetVolume               = 127;
    public final static int ERR_ID_SetVolume               = 128;
    public final static int ERR_ID_GetWifi                 = 129;
    public final static int ERR_ID_GetTFCard               = 130;
    public final static int ERR_ID_GetTimezone             = 131;
    public final static int ERR_ID_SetTimezone             = 132;
    public final static int ERR_ID_GetLanguage             = 133;
    public final static int ERR_ID_SetLanguage             = 134;
    public final static int ERR_ID_GetAlarmSwitch          = 135;
    public final static int ERR_ID_SetAlarmSwitch          = 136;
    public final static int ERR_ID_ModifyDevname           = 137;
    public final static int ERR_ID_GetBindstate            = 138;
    public final static int ERR_ID_GetCameraId             = 139;
    public final static int ERR_ID_GetUuidBySsid           = 140;
    public final static int ERR_ID_ShareDev                = 141;
    public final static int ERR_ID_DeleteShareDev          = 142;
    public final static int ERR_ID_DeleteDev               = 143;
    public final static int ERR_ID_GetAppVersion           = 144;
    public final static int ERR_ID_GetDeviceVersion        = 145;
    /**
     * Out of sequence: 152 is declared here, while 146 to 151 follow below it.
     */
    public final static int ERR_ID_GetDevUsers             = 152;

    public final static int ERR_ID_LoginDemoAccount        = 146;
    public final static int ERR_ID_BindDev                 = 147;

    public final static int ERR_ID_StartUpgrade            = 148;
    public final static int ERR_ID_StopUpgrade             = 149;

    public final static int ERR_ID_SetInstallState         = 150;
    public final static int ERR_ID_GetInstallState         = 151;

    public final static int ERR_ID_Capture                 = 153;

    public final static int ERR_ID_SetMotionParam          = 154;
    public final static int ERR_ID_GetMotionParam          = 155;
    public final static int ERR_ID_PTZ                     = 156;

    /**
     * No ERR_ID_ constant uses 157 to 162; the sequence resumes here at 163.
     */
    public final static int ERR_ID_Calibrate               = 163;
    public final static int ERR_ID_Reboot                  = 164;
    public final static int ERR_ID_SET_SECURITY            = 165;
    public final static int ERR_ID_CHECKJPG                = 166;//验证jpg
    public final static int ERR_ID_GETCONFIGALL            = 167;//获取所有配置

    /**
     * The only negative values in the class, -100 here and -101 just below. They cannot collide
     * with any positive ERR_ID_ or ERR_NO_ value.
     */
    public final static int ERR_ID_Relocate            = -100;

    /**
     * Lacks the ERR_ID_ prefix but sits in the same negative range, one below ERR_ID_Relocate.
     */
    public final static int ERR_PARAM_ERR                  = -101;

    public final static int ERR_ID_SETENCRYPTION           = 168;  //发送加密信息
    public final static int ERR_ID_DECRYPTIONFILE          = 169;  //解密文件
    public final static int ERR_ID_CHECKFILE               = 170;  //验证文件
    public final static int ERR_ID_FORMATTFCARD            = 171;  //格式化SD卡
    public final static int ERR_ID_GETENCRYPTION           = 172;  //获取加密信息
    public final static int ERR_ID_SETPTZTRACK             = 173;   //设置巡航详细路径
    public final static int ERR_ID_GETPTZTRACK             = 174;
    public final static int ERR_ID_SETPTZTGUARD             = 175;
    public final static int ERR_ID_GETPTZTGUARD             = 176;
    public final static int ERR_ID_SETAP                    = 177;

    public final static int ERR_ID_SETLMPARAM              = 178;
    public final static int ERR_ID_GETLMPARAM              = 179;
    public final static int ERR_ID_SETRECRRDTIME           = 180;
    public final static int ERR_ID_GETRECRRDTIME           = 181;

    public final static int ERR_ID_GetVersion              = 182;
    public final static int ERR_ID_GetFwParams             = 183;
    public final static int ERR_ID_GetLocalNetType         = 184;

    public final static int ERR_ID_SetRecordStorageLocation     = 185;
    public final static int ERR_ID_GetRecordStorageLocation     = 186;
    public final static int ERR_ID_MakeSeverPublishOrderToIPC   = 187;

    public final static int ERR_ID_DownCloud               = 188;
    public final static int ERR_ID_GetTrackState           = 189;
    public final static int ERR_ID_SetTrackState           = 190;
    public final static int ERR_ID_GetCloudOrder           = 191;

    public final static int ERR_ID_SetIPCledCommomparas    = 192;
    public final static int ERR_ID_GetIPCledCommomparas    = 193;

    public final static int ERR_ID_GetDeviceNetConfig          = 194;
    public final static int ERR_ID_SetDeviceNetConfig          = 195;

    /**
     * Highest ERR_ID_ value. Two ERR_NO_ codes below, 102 and 104, reuse numbers from this range.
     */
    public final static int ERR_ID_GET_Camera_Info             = 196;
    ///*****************************************错误号  ****************************************************
    public final static int ERR_EXCEPTION                   = 900001;


    /**
     * Declared before 100001 to 100006; together the eight codes in this block form the contiguous
     * run 100001 to 100008.
     */
    public final static int ERR_NO_LAN_IPC_CANNOT_ACCESS    = 100007;//局域网连接设备失败
    public final static int ERR_NO_LAN_IPC_MAC_DIFFERENT    = 100008;//局域网设备MAC不同
    public final static int ERR_NO_PLAER_SECURITY_DEFAULT_NEED     = 100001; //要求输入默认密码
    public final static int ERR_NO_PLAER_SECURITY_DEFAULT_ERR      = 100002; //默认密码错误
    public final static int ERR_NO_PLAER_SECURITY_CUSTOM_NEED      = 100003; //要求输入自定义密码
    public final static int ERR_NO_PLAER_SECURITY_CUSTOM_ERR       = 100004; //自定义密码错误
    public final static int ERR_NO_PLAER_SECURITY_DATA_ERR         = 100005; //加密数据错误
    public final static int ERR_NO_PLAYER_FILE_ERR                 = 100006; //打开文件错误

    //User
    public final static int ERR_NO_USER_NOTEXIST                = 102; //用户名不存在
    /**
     * This value, 104, equals ERR_ID_LOGOUT, and ERR_NO_USER_NOTEXIST, 102, equals
     * ERR_ID_GET_DEVICES. Comparing against these two is meaningful only when the number is known
     * to be an errCode and not an errId.
     */
    public final static int ERR_NO_USER_KEYERR                  = 104; //密码错误
    public final static int ERR_NO_USER_LOGINREPEAT             = 1201; //重复登录，将本客户端抢占登录
    public final static int ERR_NO_USER_SEND_VERIFYCODE         = 800; //发送验证码失败
    public final static int ERR_NO_USER_VERIFYCODE_NULL         = 801;//验证码为空
    public final static int ERR_NO_USER_VERIFYCODE_WRONG        = 802;//验证码错误

    //IOT
    public final static int ERR_NO_IOT_SESSION_ERROR            = 1206; //IOT服务器操作错误
    public final static int ERR_NO_CAMERA_SESSION_ERROR         = 1203; //IPC操作错误

    /**
     * This block mixes the 500000 run with unrelated bands such as 11509, 50001, 40002 and 40003,
     * so a value's numeric neighbours do not tell which block it was declared in.
     */
    public final static int ERR_NO_ILLEGAL_STATE           = 500000;
    public final static int ERR_NO_TASK_ALREADY_RUNNING    = 500001;
    public final static int ERR_NO_NOT_INITED              = 500002;
    public final static int ERR_NO_SAME_SERVERCODE         = 500003;
    public final static int ERR_NO_NOTFOUND_DEV            = 500004;
    public final static int ERR_NO_NOSDKMETA               = 500005;
    public final static int ERR_NO_VERIFY_LIMIT            = 500006;
    public final static int ERR_NO_PTZ_PATH_ERR            = 500007;
    public final static int ERR_NO_PTZ_EXEC_ERR            = 500008;
    public final static int ERR_NO_PTZ_EXEC_ALREADY_RUNING = 500009;
    public final static int ERR_NO_HAVE_NOT_LOGIN          = 5000010;
    /**
     * By value it completes the 11501 to 11509 run whose other members are declared further down.
     */
    public final static int ERR_NO_NOTSUPPORT              = 11509;
    public final static int ERR_NO_DEVICE_NOT_EXIST        = 50001;
    public final static int ERR_NO_FEATURE_DENIED          = 40003;
    /**
     * 40002 and 40003 sit next to ERR_NO_PLAYID_ERROR, 40004, which is declared much later.
     */
    public final static int ERR_NO_PERMISSION_DENIED       = 40002;
    public final static int ERR_NO_BIND_CHECK_ERR          = 500010;

    //Socket Error
    public final static int ERR_NO_SOCKET_CREATE           = 12000;
    /**
     * Socket codes run 12000 to 12003, with 12002 declared after 12003. No constant uses 12004,
     * and the offline code takes 12005.
     */
    public final static int ERR_NO_SOCKET_CONNECT          = 12001;
    public final static int ERR_NO_SEND_FAILED             = 12003;
    public final static int ERR_NO_SOCKET_BIND             = 12002;
    public final static int ERR_NO_DEVICE_OFFLINE          = 12005;

    public final static int ERR_NO_DATA_NOMATCH            = 13000;

    public final static int ERR_NO_PICDOWNING              = 16000;

    /**
     * Together with ERR_NO_NOTSUPPORT above and the two codes just below, these fill every value
     * from 11501 to 11509.
     */
    public final static int ERR_NO_IPC_NOLINK              = 11503;
    public final static int ERR_NO_LOGIN_NOLINK            = 11504;
    public final static int ERR_NO_IPC_NOIP                = 11505;
    public final static int ERR_NO_IPC_CONN                = 11506;
    public final static int ERR_NO_LOGIN_CONN              = 11507;
    public final static int ERR_NO_IPC_UPGRADEING          = 11508;

    public final static int ERR_NO_MGR_NOLINK            = 11501;
    public final static int ERR_NO_VIDEO_NOLINK          = 11502;
    /**
     * 13000, 14000, 15000 and 16000 each stand alone in their thousand, and 30001 shares no band
     * with any other constant.
     */
    public final static int ERR_NO_TIMEOUT                 = 15000;
    public final static int ERR_NO_ILLEGAL_PARAM           = 14000;
    public final static int ERR_NO_INIT_PARSEIP          = 30001;

    //文件
    public final static int ERR_DownCloud_NO_FILE          = 60001;
    /**
     * The two five-digit 6000x codes and the six-digit 6000xx codes below do not overlap, despite
     * their similar prefixes.
     */
    public final static int ERR_DownCloud_credential_ERR   = 60002;

    /**
     * 600010 to 600013 is contiguous but declared in the order 600011, 600010, 600013, 600012.
     */
    public final static int ERR_NO_CREATE_FILE             = 600011;
    public final static int ERR_NO_HAVE_NO_MEMERY          = 600010;
    public final static int ERR_NO_HAVE_NO_TFCARD          = 600013;
    public final static int ERR_NO_RECORD_TIME_TOO_SHORT   = 600012; //录像时间太短



    public final static int ERR_NO_PLAYID_ERROR             = 40004;

    /**
     * 416 to 418 is a contiguous run, well below every other ERR_NO_ band except 102 and 104.
     */
    public final static int ERR_NO_SHARE_TO_OWNER          =  416;
    public final static int ERR_NO_SHARE_COUNT_LIMIT       =  417;
    public final static int ERR_NO_SHARE_NOT_OWNER         =  418;
    /**
     * These messages have the same type as discribe, so they can be passed straight to the
     * three-argument constructor. Each pairs by name with an ERR_NO_ code, but nothing in the
     * class links the two.
     */
    public final static String ERR_DISCRIBE_HAVE_NOT_LOGIN = "you must login first!!";

    public final static String ERR_DISCRIBE_ILLEGAL_STATE = "illegal state!!";
    public final static String
            ERR_DISCRIBE_ALREADY_RUNNING = "task already running!!";
    /**
     * The text names two possible causes, so the message alone does not tell which one occurred.
     */
    public final static String ERR_DISCRIBE_NO_MEMERY = "have no enough memory in your phone or error path!!";

}
