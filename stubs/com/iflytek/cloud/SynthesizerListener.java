// Plain stand-in for iFlytek speech: speaking progress listener (callers pass none).
package com.iflytek.cloud;

public interface SynthesizerListener {
}
