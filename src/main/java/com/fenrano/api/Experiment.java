package com.fenrano.api;

/**
 * 实验配置情况
 */
public interface Experiment extends JsonConvertible {
    /**
     * 实验名称
     *
     * @return 实验名称
     */
    String getName();

    /**
     * 这个实验当前分配到实验组还是对照组，true表示实验组，false表示对照组
     */
    boolean isAllowed();

    /**
     * 获取实验配置组的具体参数
     */
    ExperimentParams getParams();

    /**
     * 获取实验最低版本号
     */
    Integer getMinVersion();

    /**
     * 获取实验最高版本号
     */
    Integer getMaxVersion();

}
