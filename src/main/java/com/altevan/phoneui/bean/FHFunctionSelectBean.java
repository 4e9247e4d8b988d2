package com.altevan.phoneui.bean;

/**
 * 功能开启
 **/
public class FHFunctionSelectBean {



    /**
     * 业务名称
     */
    private String function;
    /**
     * 机构ID
     */
    private String instId;
    /**
     * 技能组ID
     */
    private String skillId;
    /**
     * 传输方式
     */
    private String transBy;

    /**
     * 设置业务
     *
     * @param function
     */
    public void setFunction(String function) {
        // Setters and getters only store and return values. Nothing is checked, so any field may
        // be null.
        this.function = function;
    }

    /**
     * 获取业务名称
     *
     * @return
     */
    public String getFunction() {
        return function;
    }

    /**
     * 设置传输业务
     *
     * @param transBy
     */
    public void setTransBy(String transBy) {
        this.transBy = transBy;
    }

    /**
     * 获取传输业务
     *
     * @return
     */
    public String getTransBy() {
        return transBy;
    }

    /**
     * 设置机构ID
     *
     * @param instId
     */
    public void setInstId(String instId) {
        this.instId = instId;
    }

    /**
     * 获取机构ID
     *
     * @return
     */
    public String getInstId() {
        return instId;
    }

    /**
     * 设置技能组ID
     *
     * @param skillId
     */
    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    /**
     * 获取技能组ID
     *
     * @return
     */
    public String getSkillId() {
        return skillId;
    }
}
