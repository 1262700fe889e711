// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
