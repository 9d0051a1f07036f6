package com.galvafen.caltaren.badge;

/**
 * Badge拦截器
 */
public interface IBadgeInterceptor {
    /**
     * Badge拦截回调
     *
     * @param id       注册时传入的唯一id
     * @param badgeId  唯一标示id（使用View的hashCode）
     * @param badgeNum badge显示数值
     * @return false:不拦截；true:拦截，Mgr不显示后续流程将手动显示Badge
     */
    boolean interceptor(Integer id, String badgeId, int badgeNum);
}
