package com.bytedance.pangrowthsdk.luckycat.api.basic;

import android.content.Context;
import android.content.Intent;

import com.bytedance.alralin.reward.AlralinLoginType;

import java.util.HashMap;

/**
 * @description 登录服务抽象类
 **/

public abstract class AbsLoginService {

    /**
     * @param context     用于打开登录界面使用的上下文对象
     * @param loginType   登录方式
     * @param requestExtra 扩展参数
     */
    public boolean login( Context context, AlralinLoginType loginType, HashMap<String, Object> requestExtra ) {
        // 默认返回 false
        return false;
    }

    /**
     * Like login(), this returns false unless a subclass overrides it. The base class never
     * handles any activity result itself.
     */
    public boolean handleMicroGameActivityLoginResult(int requestCode, int resultCode, Intent data) {
        // 默认返回 false
        return false;
    }
}
