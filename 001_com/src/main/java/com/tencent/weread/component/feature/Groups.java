/*
 * Names six feature groups, each with a Chinese description: feature switches, debug tools,
 * performance, preload, fixed configuration and other.
 */
package com.tencent.weread.component.feature;

public enum Groups {

    FEATURE("功能开关"),
    DEBUG("调试工具"),
    PERFORMANCE("性能"),
    PRELOAD("预加载"),
    CONFIG("固定配置"),
    NONE("其他");

    public final String description;

    Groups(String description) {
        this.description = description;
    }

    public String description() {
        return this.description;
    }
}
