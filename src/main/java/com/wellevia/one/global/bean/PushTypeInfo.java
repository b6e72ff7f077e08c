/*
 * Write-only bean: Gson reads and writes the private fields directly, so the JSON keys are isOpen,
 * pushType and name.
 */
package com.wellevia.one.global.bean;

/**
 * 推送类型开关
 */
public class PushTypeInfo {
    private boolean isOpen;
    private int pushType;
    private String name;

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
