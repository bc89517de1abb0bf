/*
 * Collects the string keys used to read and write fields of a custom message's extension JSON
 * object, so every sender and reader uses one shared spelling per field. Each constant is a public
 * static final String equal to its JSON key. The class has no state and no methods.
 */
package com.rallefen.ihdoctor.chat.bean.immsg;

/**
 * 自定义消息扩展字段JSONObject的key
 */
public class ExJsonKey {

    //title 消息标题
    public static final String TITLE = "title";
    //time 时间
    public static final String TIME = "time";
    //text 文本消息
    public static final String TEXT = "text";
    //sex 性别
    public static final String SEX = "sex";
    /**
     * JSON keys are case-sensitive, so each value must match the key in the message exactly;
     * renaming a constant leaves the wire format alone, but editing its string changes it.
     */
    public static final String CONTACT_NAME = "contactName";

    public static final String ID = "id";
    //hosName 医院名称
    public static final String HOS_NAME = "hosName";
    //orgName 机构名称
    public static final String ORG_NAME = "orgName";
    //deptName 科室名称
    public static final String DEPT_NAME = "deptName";
    /**
     * All lowercase, unlike most keys here, and it must be used exactly as written.
     */
    public static final String PREID = "preid";
    public static final String MR_NO = "mrNo";
    /**
     * The string is spelled "registeTime", and that exact spelling is what gets written to and
     * looked up in the JSON.
     */
    public static final String REGISTE_TIME = "registeTime";
    //age 年龄
    public static final String AGE = "age";
    public static final String HOS_FLAG = "hosFlag";
    public static final String NAME = "name";

    /**
     * A separate key from "age", so both fields can appear in the same object.
     */
    public static final String AGE_STR = "ageStr";
    public static final String HOS_FLAG_DESC = "hosFlagDesc";
    //消息过期时间
    public static final String OVER_TIME = "overtime";
    public static final String START_TIME = "startTime";
    public static final String SUGGEST = "suggest";
    public static final String SERVICE_TYPENAME = "serviceTypeName";
    /**
     * This key and the next keep their mixed casing ("inhos", "Servicetype"), which has to match
     * the JSON.
     */
    public static final String IN_HOS_SERVICE_TYPE_NAME = "inhosServicetypeName";
    public static final String IN_HOS_SERVICE_TYPE_ID = "inhosServicetypeId";
    public static final String HISTORY_DESC = "historyDesc";
    public static final String CUR_DIAG = "curDiag";
    /**
     * The key string is "recargeAmount", spelled exactly so.
     */
    public static final String RECARGEAMOUNT = "recargeAmount";
    public static final String SUMAMOUNT = "sumAmount";
    public static final String REAL_ID = "realId";
    public static final String ZLLIST = "zllist";
    /**
     * "fileIds", "fileList" and "fileId" are three distinct keys, and one cannot stand in for
     * another.
     */
    public static final String FILEIDS = "fileIds";
    public static final String DIAG = "diag";
    public static final String DESC = "desc";
    public static final String DRUGS = "drugs";
    public static final String ILL_SPAN_NAME = "illSpanName";
    //通话时长
    public static final String CALL_DURATION = "callDuration";
    //视频时长
    public static final String VIDEO_DURATION = "videoDuration";
    //语音时长
    public static final String SPEECH_DURATION = "speechDuration";
    public static final String MSC_UNIQUEID = "mscUniqueid";
    public static final String LOGIN_ROLE_ID = "loginRoleId";
    public static final String FILE_LIST = "fileList";
    //文件Id
    public static final String FILE_ID="fileId";
    //图片Id
    public static final String IMAGE_ID="imageId";
}
