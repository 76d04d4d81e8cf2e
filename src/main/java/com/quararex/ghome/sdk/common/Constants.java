/*
 * Maps a channel error code to the text shown to the player, with one fixed string per known code.
 */
package com.quararex.ghome.sdk.common;

/**
 * 渠道错误码的提示文字（与 ErrorCodeUtil 本地错误码列表一致）。
 */
public class Constants {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 0: return "操作成功。";
            case -10869601: return "网络超时，请稍候再试。";
            case -10869603: return "渠道方错误。";
            case -10869604: return "支付失败，请稍候再试。";
            case -10869607: return "请先登录！";
            case -10869608: return "登录失败，请稍候再试！";
            case -10869610: return "初始化失败！";
            case -10869611: return "初始化未完成！";
            case -10869612: return "参数错误！";
            case -10869613: return "操作不支持！";
            // Unlisted codes give an empty string, never null, so callers can show or concatenate
            // the result without a null check.
            default: return "";
        }
    }
}
