/*
 * Defines the integer type codes that tag custom messages. The 401 codes mark chat content, and
 * the 101, 501, 301 and 121 blocks mark other events. Every value in the class is distinct, so all
 * of them can serve together as case labels in one switch. The class holds no state.
 */
package com.rallefen.ihdoctor.chat.bean.immsg;

/**
 * 自定义消息类型tv
 */
public class ExTv {

    //消息类型
    public static final int MSGTYPE_TEXT = 401001;
    /**
     * The codes run 401001, 401002, 401003, then 401005.
     */
    public static final int MSGTYPE_IMAGE = 401002;
    public static final int MSGTYPE_VOICE = 401003;
    public static final int MSGTYPE_VIDEOCALL = 401005;

    //　新订单
    public static final int CONSULT_NEW = 101001;
    //　评价推送
    public static final int EVALUATE_PUSH = 101002;
    //　患者进入视频
    public static final int PAT_ENTER_VIDEO = 101003;
    //　审核不通过
    public static final int PRES_AUDITFAIL = 101004;
    //　审核通过
    public static final int PRES_APPROVED = 101005;
    public static final int PRES_HASNEW = 101006;
    //　远程会诊邀请
    public static final int REMOTE_CONSU_MEET = 101007;
    /**
     * These codes are listed out of numeric order (101014, 101013, 101015, 101009, 101010), so
     * look up a code by its value, not by its position.
     */
    public static final int RECO_CANCELPAYBILL = 101014;
    public static final int RECO_EVALUATION = 101013;
    public static final int RECO_PATENTERVIDEO = 101015;
    public static final int RECO_APPLY = 101009;
    public static final int RECO_COMMISSION = 101010;

    /**
     * The 501 block starts here.
     */
    public static final int CONSULT_APPLY = 501001;
    public static final int CONSULT_RECEIVE = 501002;
    //结算申请
    public static final int CONSULT_CHECKOUT = 501003;
    //申请结果
    public static final int CONSULT_CHECKRESULT = 501004;
    public static final int CONSULT_END_GUID = 501006;
    //　电话咨询挂断
    public static final int CONSULT_PHONECALCEL = 501007;
    //　患者取消订单
    public static final int CONSULT_PATIENTCANCEL = 501008;
    //　系统取消订单
    public static final int CONSULT_SYSTENCANCEL = 501009;
    //　订单结束
    public static final int CONSULT_END = 501010;
    //　订单作废
    public static final int CONSULT_CANCEL = 101017;


    /**
     * Sits among the 501 entries, while CONSULT_CANCEL just above carries a 101 value.
     */
    public static final int CONSULT_SETVIDEOTIME = 501012;
    //拒绝接诊
    public static final int CONSULT_REFUSE = 501013;
    // 设置电话时段
    public static final int CONSULT_SETPHONETIME = 501015;
    //处方开具
    public static final int CONSULT_PRESCRIBING = 501016;
    public static final int RECO_APPLY_CONSULT = 501017;
    //发送数据
    public static final int RECO_SEND_DATA = 501018;

    /**
     * The only code in the 301 block.
     */
    public static final int CONSULT_FEE = 301001;

    //计划改变
    public static final int CHANGE_PLAN=121001;
    //同意改变计划
    public static final int CHANGE_PLAN_AGREE=121002;
    //拒绝改变计划
    public static final int CHANGE_PLAN_REFUSE=121003;

}
