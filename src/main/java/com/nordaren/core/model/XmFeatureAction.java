package com.nordaren.core.model;

/**
 * Any code that stores or compares ordinal() depends on this order, so add new values at the end.
 */
public enum XmFeatureAction {
    Feature_brightness,                 //设置亮度
    Feature_switchstream,               //切换码流
    Feature_realplay,                   //播放实时画面
    Feature_playback,                   //播放历史录像
    Feature_intercom,                   //对讲
    Feature_langConfig,                 //进入语言设置界面
    Feature_zongConfig,                 //进入通用设置界面
    Feature_360union,                   //全景显示功能
    Feature_perspectGet,                  //全景设置模式
    Feature_perspectLookup,             //全景正面观察模式
    Feature_perspectOverlooking,        //全景俯视模式
    Feature_perspectSidelook,           //全景侧面观察模式
    Feature_calibrate,                  //摇头机校准
    Feature_PIR,                        //人体移动侦测
    Feature_PTZTrack,                   //自动线程
    Feature_PTZGuard,                   //定点朝向
    Feature_FireSmart,                  //智能感知火焰

    /**
     * These newer forms sit beside Feature_PTZTrack and Feature_PIR rather than replacing them;
     * both remain valid values.
     */
    Feature_PTZTrack_new,               //自动线程 - (新)
    Feature_PIR_V,                      //人体移动侦测 - (新)
    Feature_Lamp_D,                     //灯光控制
}
