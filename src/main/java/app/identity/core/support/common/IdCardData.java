/*
 * Process-wide static holder, so the values persist until overwritten and every screen in the flow
 * reads the same data.
 */
package app.identity.core.support.common;

/**
 * 一次认证中拍到、识别到的身份证数据和活体照片（图片为 base64）。
 */
public class IdCardData {
    /**
     * An int that starts at 0.
     */
    public static int attempts;
    public static String fullName, cardNumber;
    public static String zjPicData, idPicTail, idCardStartDate, idCardEndDate;
    public static String picData;
}
