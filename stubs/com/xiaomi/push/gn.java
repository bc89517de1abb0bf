// Plain stand-in for Xiaomi push (obfuscated name kept): push switch keys.
package com.xiaomi.push;

public enum gn {
    AggregatePushSwitch(1);

    private final int value;

    gn(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
