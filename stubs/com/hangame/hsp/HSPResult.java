/*
 * Stand-in for the HSP game-platform SDK's result (com.hangame.hsp.HSPResult). The sign-in, social
 * and payment service is not rebuilt; its stand-in answers with these: code 0 is success.
 */
package com.hangame.hsp;

public class HSPResult {
    private final int code;
    private final String detail;

    public HSPResult(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public static HSPResult ok() {
        return new HSPResult(0, "success");
    }

    public int getCode() { return code; }
    public boolean isSuccess() { return code == 0; }
    public String getDetail() { return detail; }
}
