/*
 * Collects the string names used by the device module screens. These are command names sent as the
 * func of a custom command and matched against the func of replies, keys of the JSON maps those
 * commands carry, and a cache key. Commands mostly come in request/response pairs with the same
 * stem. A screen sends the request name through sendCustomCMD and compares each reply's func with
 * the matching response name. Constants without public are reachable only from this package.
 */
package com.selbenix.cloud.module.n65;

public class N65_Constant {


    /**
     * Two reply names are defined for this request, GET_N65_PAGE_RESPONSE and
     * GET_N65_PAGE1_RESPONSE, so matching only one of them sees only part of the replies.
     */
    public static final String GET_N65_PAGE_REQUEST = "getn65page_request";
    public static final String GET_N65_PAGE_RESPONSE = "getn65page_response";
    public static final String GET_N65_PAGE1_RESPONSE = "getn65page1_response";
    static final String GET_N65_SENSORS_RESPONSE = "getn65sensors_response";
    static final String SET_N65_SERVER_REQUEST = "setn65server_request";
    static final String SET_N65_SERVER_RESPONSE = "setn65server_response";
    static final String SET_N65_REMOTE_ATTR_REQUEST = "setn65remoteattr_request";
    static final String SET_N65_REMOTE_ATTR_RESPONSE = "setn65remoteattr_response";
    /**
     * The next two request names use a different stem and have no reply name defined here.
     * SET_N65_SOCKET_NAME_REQUEST and SET_N65_ALARMING_STATE_REQUEST are likewise unpaired.
     */
    static final String GET_N65_SENSOR_NAME_REQUEST = "appgetzoneinfo_request";
    static final String SET_N65_SENSOR_NAME_REQUEST = "appmodifysensorname_request";
    static final String SET_N65_SENSOR_ATTR_REQUEST = "setn65sensorattr_request";
    static final String SET_N65_SENSOR_ATTR_RESPONSE = "setn65sensorattr_response";
    static final String SET_N65_SIREN_TIME_REQUEST = "setn65sirentime_request";
    static final String SET_N65_SIREN_TIME_RESPONSE = "setn65sirentime_response";
    static final String SET_N65_SENSOR_QR_REQUEST = "setn65sensorforqr_request";
    static final String SET_N65_SENSOR_QR_RESPONSE = "setn65sensorforqr_response";
    static final String SET_N65_AUTO_ARM_REQUEST = "setn65autoarm_request";
    static final String SET_N65_AUTO_ARM_RESPONSE = "setn65autoarm_response";
    /**
     * In the AUTO_SOCKET pair the values say autoswitch, so the constant name and the sent value
     * differ; search by value when tracing traffic.
     */
    static final String SET_N65_AUTO_SOCKET_REQUEST = "setn65autoswitch_request";
    static final String SET_N65_AUTO_SOCKET_RESPONSE = "setn65autoswitch_response";
    static final String GET_N65_CALL_NUMBER_REQUEST = "getdevicecallnumber_request";
    static final String GET_N65_CALL_NUMBER_RESPONSE = "getdevicecallnumber_response";
    static final String SET_N65_CALL_NUMBER_REQUEST = "setdevicecallnumber_request";
    static final String SET_N65_CALL_NUMBER_RESPONSE = "setdevicecallnumber_response";
    static final String SET_N65_SOCKET_NAME_REQUEST = "appsetw11switchname_request";
    public static final String SET_N65_ALARMING_STATE_REQUEST = "setw10calarmingstate_request";
    /**
     * The move command is sent with the keys DEVICE_ID, ACCOUNT, CTRL_TYPE and MOVE_ON_OFF, and
     * its reply is recognised by SET_N65_MOVE_RESPONSE.
     */
    public static final String SET_N65_MOVE_REQUEST = "setmovestatus_request";
    public static final String SET_N65_MOVE_RESPONSE = "setmovestatus_response";
    public static final String SET_N65_TAMPER_REQUEST = "settamperalarm_request";
    public static final String SET_N65_TAMPER_RESPONSE = "settamperalarm_response";
    public static final String SET_N65_TIME_ZONE_REQUEST = "setn65timezone_request";
    public static final String SET_N65_TIME_ZONE_RESPONSE = "setn65timezone_response";

    public static final String KEY_LOCK = "keylock";          //密码锁定  (0=:关  1=:开)
    public static final String KEY_SOUND = "keysound";         //按键音  (0=:关  1=:开)
    public static final String SIREN_ON_OFF = "sirenonoff";      //警笛使能  (0=:关  1=:开)
    /**
     * These two keys differ only by a suffix, delayarm against delayarming, so check which one a
     * payload uses before reading it.
     */
    static final String ARMING_DELAY_TIME = "delayarm";     // 布防延时
    static final String ALARM_DELAY_TIME = "delayarming";   // 报警延时
    public static final String ILLEGAL_ARMING = "readytoarm";     // 非法布防
    public static final String REMOTE_NUM = "remote";
    public static final String TIMING_ARM = "armtiming";
    public static final String TIMING_SWITCH = "onofftiming";
    public static final String LINK_SWITCH_ON_OFF = "linkswitchonoff";
    public static final String SWITCH_STATUS = "switchstatus";
    public static final String TAMPER_ALARM = "tamperalarm";
    /**
     * SENSOR_STATE and SENSOR_NUM share the value sensor, and TIME_ZONE and TIMEZONE share
     * timezone, so either name of a pair reads and writes the same JSON field.
     */
    public static final String SENSOR_STATE = "sensor";

    public static final String ALARMING = "alarming";
    public static final String RING_TIME = "ringtime";
    public static final String SENSOR = "sensorattr";
    public static final String MOVE_ON_OFF = "movestatus";
    public static final String TIME_ZONE = "timezone";



    public static final String TIME = "time";
    public static final String TIMEZONE = "timezone";

    /**
     * As the shown callers fill them, DEVICE_ID and ID both carry the device's database id, and
     * MANAGER_ID carries the manager id from the settings.
     */
    public static final String CTRL_TYPE = "ctrltype";
    public static final String DEVICE_ID = "deviceid";
    public static final String MANAGER_ID = "managerid";
    static final String USER_CODE = "usercode";
    static final String PHONE_NUMBER = "phonenumber";
    /**
     * IDX, IS_CALL and PHONE_NUMBER name the fields of one alarm-number entry. They appear inside
     * each DLIST element and at the top level of a set reply; an IS_CALL of 0 marks an entry the
     * phone screen drops.
     */
    static final String IDX = "idx";
    static final String IS_CALL = "iscall";
    /**
     * SET_IP and GET_IP use different values, srvip and ip, although their names pair them as set
     * and get.
     */
    static final String SET_IP = "srvip";
    public static final String GET_IP = "ip";
    public static final String PUSH = "pushstat";

    public static final String PAGE = "page";
    public static final String PORT = "port";
    /**
     * CODE holds the reply status, and the phone screen treats any value other than 0 as failure
     * and shows the reply's msg. DLIST holds the entry array of a list reply.
     */
    static final String CODE = "code";
    static final String DLIST = "dlist";

    static final String SENSOR_NUM = "sensor";
    public static final String ID = "id";
    static final String ATTR = "attr";
    static final String DEVICE_NAME = "name";
    static final String STYPE = "stype";
    static final String GROUP = "group";
    static final String TRIGDT = "trigdt";
    static final String EVENT_NO = "sno";
    static final String WEEK = "week";
    static final String HOUR = "hour";
    static final String MIN = "min";
    static final String TRIGGT = "triggt";


    static final String SET_PUSH_REQUEST = "setdevicepush_request";
    static final String SET_PUSH_RESPONSE = "setdevicepush_response";

    /**
     * ACCOUNT carries the device's getImeaOrMac() value in requests and is compared on replies to
     * skip those meant for another device. VERSION is used as a key into the ACache, not as a JSON
     * field.
     */
    public static final String ACCOUNT = "account";
    public static final String VERSION = "version";

    static final String LOADING_ACTION = "com.selbenix.n65.action.LOADING_ACTION";

}
