// Plain stand-in for iFlytek speech: engine set-up listener (callers pass none).
package com.iflytek.cloud;

public interface InitListener {
}
