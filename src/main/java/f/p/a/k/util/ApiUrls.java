/*
 * Global registry of endpoint addresses held as public static mutable strings with no
 * initialisers. Each field reads null until it is assigned, and any class can reassign it at any
 * time; nothing here builds or checks a URL.
 */
package f.p.a.k.util;

/**
 * 接口地址，MApplication 启动时按 ipHttps / htmlUrl 配置赋值。
 */
public class ApiUrls {
    /**
     * The fields are independent: assigning one never fills another, so every address in use must
     * be set on its own.
     */
    public static String chatV1Url;
    public static String chatV2Url;
    public static String uploadUrl;
    public static String downloadUrl;
    /**
     * USER_INFO, TAB_MSG_NUM, VIDEO_TIME_CHECK and RECOVERY_LIST are named like constants but are
     * not final, so they can be reassigned like the rest.
     */
    public static String USER_INFO;
    public static String TAB_MSG_NUM;
    public static String logoutUrl;
    public static String ocInfoUrl;
    public static String ocProgressUrl;
    public static String newestVersionUrl;
    public static String newestDownloadUrl;
    public static String serviceProtocolUrl;
    public static String privacyPolicyUrl;
    public static String msgStatusUpdateUrl;
    public static String videoNoticeUrl;
    public static String videoMaterialUrl;
    public static String dictVersionsUrl;
    public static String dictLatestUrl;
    public static String chatFilesUrl;
    public static String loginCheckUrl;
    public static String smsLoginUrl;
    public static String loginSmsUrl;
    public static String docInfoUrl;
    public static String patientsUrl;
    public static String conRoomOcRecsUrl;
    public static String serviceSetUrl;
    public static String setVideoTimeUrl;
    public static String hideExplainUrl;
    public static String chatsSetReadUrl;
    public static String prescriptionListUrl;
    public static String VIDEO_TIME_CHECK;
    public static String processPrescriptionUrl;
    public static String cancelPrescriptionUrl;
    public static String prescriptionStatusUrl;
    public static String qrDoctorUrl;
    public static String privacyPolicyAltUrl;
    public static String saveVerifyInfoUrl;
    public static String msgRevocationUrl;
    public static String bizChatsUrl;
    public static String verifyStatusUrl;
    public static String saveVerifyPrescriptionUrl;
    public static String errorLogSaveUrl;
    public static String playMsgUrl;
    public static String cancelPrescriptionSignUrl;
    public static String sendCprescrRecUrl;
    public static String selectPatientUrl;
    public static String conStatusUrl;
    public static String uploadPicVideoUrl;
    public static String uploadYxUrl;
    public static String conPayInfoUrl;
    public static String conYhhdUrl;
    public static String sweepPayUrl;
    public static String payStatusUrl;
    public static String rsInfoUrl;
    /**
     * msgStatusUpdateUrl, msgStatusUpdateOneUrl and msgStatusUpdateAllUrl are three separate
     * fields, and each must be assigned before it is read.
     */
    public static String msgStatusUpdateOneUrl;
    public static String msgStatusUpdateAllUrl;
    public static String evaluateChatsUrl;
    public static String RECOVERY_LIST;
}
