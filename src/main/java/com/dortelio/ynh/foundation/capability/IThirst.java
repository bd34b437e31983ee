package com.dortelio.ynh.foundation.capability;

import net.minecraft.resources.ResourceLocation;

/**
 * 口渴能力接口，定义玩家口渴系统的核心数据操作
 */
public interface IThirst {

    // 口渴能力标识
    ResourceLocation CAPABILITY_ID = ResourceLocation.fromNamespaceAndPath("you_need_hydration", "thirst");

    // ==================== 核心数据方法 ====================

    /**
     * 获取当前口渴值
     * @return 口渴值
     */
    int getThirst();

    /**
     * 设置口渴值
     * @param thirst 口渴值
     */
    void setThirst(int thirst);

    /**
     * 获取解渴值
     * @return 解渴值
     */
    int getQuenched();

    /**
     * 设置解渴值
     * @param quenched 解渴值
     */
    void setQuenched(int quenched);

    /**
     * 获取消耗值
     * @return 消耗值
     */
    float getExhaustion();

    /**
     * 设置消耗值
     * @param exhaustion 消耗值
     */
    void setExhaustion(float exhaustion);

    /**
     * 设置是否应该继续计时
     * @param shouldTick 是否应该计时
     */
    void setShouldTickThirst(boolean shouldTick);

    /**
     * 获取是否应该继续计时
     * @return true表示应该计时
     */
    boolean getShouldTickThirst();

    /**
     * 是否饮用了脏水
     * @return true表示饮用了脏水
     */
    boolean isDirtyWater();

    /**
     * 设置是否饮用了脏水
     * @param dirty true表示饮用了脏水
     */
    void setDirtyWater(boolean dirty);

    // ==================== 业务方法 ====================

    /**
     * 饮用物品，恢复口渴值和解渴值
     * @param thirstValue 口渴恢复值
     * @param quenchedValue 解渴恢复值
     */
    void drink(int thirstValue, int quenchedValue);

    /**
     * 每tick更新口渴系统
     */
    void tick();

    /**
     * 从另一个 IThirst 实例复制数据
     *
     * @param other 要复制的 IThirst 实例
     */
    void copyFrom(IThirst other);
}
