/*
 * Declares server endpoint strings as interface constants, implicitly public static final, for
 * account, lock, user and device requests. Every entry is a full literal rather than being built
 * from BASE_URL, so changing the host means editing each line.
 */
package com.orange.lock.url;

public interface ConstantsUrlOld {

    /**
     * Contants declares these same names with identical values.
     */
    String BASE_URL="http://203.0.113.10/ISE_API_vendor";
    String LOGIN_URL="http://203.0.113.10/ISE_API_vendor/user/login/";
    /**
     * Registration is split into two numbered steps under one path, with REG_CODE_URL as step 1
     * and REG_URL as step 2, and the forget_paw pair below follows the same numbering.
     */
    String REG_URL="http://203.0.113.10/ISE_API_vendor/user/register/2/";
    String REG_CODE_URL="http://203.0.113.10/ISE_API_vendor/user/register/1/";
    String  FORGET_CODE_URL="http://203.0.113.10/ISE_API_vendor/user/forget_paw/1/";
    String  FORGET_PWD_URL="http://203.0.113.10/ISE_API_vendor/user/forget_paw/2/";
    /**
     * Holds the same string as CHANGE_URL, so either name reaches the same endpoint.
     */
    String UPDATE_PSW_URL="http://203.0.113.10/ISE_API_vendor/user/update/1/";
    String  GET_VERSION_URL="http://203.0.113.10/ISE_API_vendor/app/getversion/";
    /**
     * GET_MESSAGE and CONMIT_FEEDBACK share the user/info group with the commented entries below,
     * and each entry differs only in its trailing number.
     */
    String GET_MESSAGE="http://203.0.113.10/ISE_API_vendor/user/info/3/";
    String CONMIT_FEEDBACK="http://203.0.113.10/ISE_API_vendor/user/info/2/";
    //添加设备绑定时，验证令牌
    String CHECK_TOKEN_URL="http://203.0.113.10/ISE_API_vendor/user/info/1/";
    //更改昵称
    String UPDATE_NICKNAME="http://203.0.113.10/ISE_API_vendor/user/update/2/";
    //查询昵称
    String GET_NICKNAME="http://203.0.113.10/ISE_API_vendor/user/update/3/";
    //修改密码
    String CHANGE_URL="http://203.0.113.10/ISE_API_vendor/user/update/1/";
    //重置管理员密码
    String ADD_RESET_URL="http://203.0.113.10/ISE_API_vendor/user/info/5/";
    //设置管理员密码
    String ADD_SET_URL="http://203.0.113.10/ISE_API_vendor/user/info/4/";
    //上传锁的信息
    String UPLOAD_LOCKINFO_URL="http://203.0.113.10/ISE_API_vendor/user/info/8/";
    //上传用户指纹密码等信息
    String SAVE_USER_URL="http://203.0.113.10/ISE_API_vendor/user/info/6/";
    //删除用户的指纹等信息
    String DELETE_USER_URL="http://203.0.113.10/ISE_API_vendor/user/info/7/";
    //云端获取锁信息
    String GET_LOCKINFO_URL="http://203.0.113.10/ISE_API_vendor/user/info/9/";
    //更改锁位置的经纬度信息
    String UPDATE_LOCKLOCATION_URL="http://203.0.113.10/ISE_API_vendor/user/info/10/";
    //存储每把锁的临时用户的用户信息，例如昵称 头像 用户编号 用户类型
    String SAVE_LIMITTIME_URL="http://203.0.113.10/ISE_API_vendor/user/info/11/";
    //更改用户权限
    String UPDATE_USER_URL="http://203.0.113.10/ISE_API_vendor/user/info/12/";
    //云端存储锁的申请信息
    String USER_APPLYLOCK_URL="http://203.0.113.10/ISE_API_vendor/user/info/13/";
    /**
     * This is entry 14 of the user/info group, placed between the lock-application entry and the
     * restricted-user ID list.
     */
    String DEVICE_LIST_URL="http://203.0.113.10/ISE_API_vendor/user/info/14/";
    //获取设备限制用户的ID列表
    String SET_USERS_URL="http://203.0.113.10/ISE_API_vendor/user/info/15/";
    //删除列表中的设备
    String REMOVE_DEVICE_URL="http://203.0.113.10/ISE_API_vendor/user/info/16/";
    //修改设备的昵称
    String UPDATE_LOCKNICKNAME_URL="http://203.0.113.10/ISE_API_vendor/user/info/17/";
    //获取该锁的限制用户信息(用户编号，时间戳，权限)
    String GET_LIMITLOCK_URL="http://203.0.113.10/ISE_API_vendor/user/info/18/";
    //获取该锁的经纬度
    String GET_LOCATION_URL="http://203.0.113.10/ISE_API_vendor/user/info/19/";
    //更新锁的经纬度
    String UPDATE_LOCATION_URL="http://203.0.113.10/ISE_API_vendor/user/info/20/";
    //检查用户是否已经绑定该锁（条件是手机号和锁的唯一标识）
    String CHECK_BINDING="http://203.0.113.10/ISE_API_vendor/user/info/401/";
}
