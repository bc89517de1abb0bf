/*
 * Holds one DataBean record of String and int values, read and written through plain accessors
 * with no logic. Chat, phone and video each get an amount String, a matching *Str String and an
 * int status. The kfchat, kfphone and kfvideo groups each get a *Str String, a name and an int
 * status. One field, consult, holds a ConsultBean reached through accessors whose names differ
 * from the field's name. Nothing converts an amount into its *Str form, so the two agree only when
 * callers set both.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class ServiceSetBean extends ReturnBase {

	/**
	 * Null until setData is called; getData then returns the same object.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing ServiceSetBean, as new
	 * ServiceSetBean.DataBean().
	 */
	public static class DataBean {
		/**
		 * Neither chatAmonut nor chatAmonutStr is derived from the other, so after
		 * setChatAmonut("10") the *Str field keeps whatever value it had before.
		 */
		private String chatAmonut;
		private String chatAmonutStr;
		/**
		 * Each *Status int (chatStatus, kfchatStatus, phoneStatus and so on) reads 0 when never
		 * set, so a missing value can't be told apart from a real 0.
		 */
		private int chatStatus;
		/**
		 * ConsultBean is used without an import, so it resolves to a class in
		 * com.rallefen.ihdoctor.main.bean.
		 */
		private ConsultBean consult;// 会诊
		private int consultJxzNum;
		private int djzUnReadNum;
		private String docIdNo;
		private String docSex;
		private String doctorId;
		private String doctorName;
		private String endTimeStr;
		/**
		 * evaPepole, satisfyDegree and serviceTimes are Strings, so callers doing numeric work
		 * with them must parse them first.
		 */
		private String evaPepole;
		private String fieldId;
		/**
		 * jrMax, maxNum and totalNum are int while todayNum is a String, so comparing todayNum
		 * against any of them needs todayNum parsed first.
		 */
		private int jrMax;
		private int jzzUnReadNum;
		private String kfchatAmonutStr;
		private String kfchatName;
		private int kfchatStatus;
		private String kfphoneAmountStr;
		private String kfphoneName;
		private int kfphoneStatus;
		private String kfvideoAmountStr;
		private String kfvideoName;
		private int kfvideoStatus;
		private String logoFileId;
		private int maxNum;
		private String orgId;
		private String orgName;
		private String phoneAmount;
		private String phoneAmountStr;
		private int phoneStatus;
		/**
		 * A plain int with no allowed range enforced here, so any value can be stored.
		 */
		private int realNameFlag;
		private String satisfyDegree;
		private String serviceTimes;
		private String startTimeStr;
		private String titleName;
		private String todayNum;
		private int totalNum;
		private String videoAmount;
		private String videoAmountStr;
		private int videoStatus;

		public String getChatAmonut() {
			return chatAmonut;
		}

		public String getChatAmonutStr() {
			return chatAmonutStr;
		}

		public int getChatStatus() {
			return chatStatus;
		}

		/**
		 * Named getConsultBean although the field is consult, so under JavaBeans naming the
		 * property is consultBean, not consult.
		 */
		public ConsultBean getConsultBean() {
			return consult;
		}

		public int getConsultJxzNum() {
			return consultJxzNum;
		}

		public int getDjzUnReadNum() {
			return djzUnReadNum;
		}

		public String getDocIdNo() {
			return docIdNo;
		}

		public String getDocSex() {
			return docSex;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public String getEndTimeStr() {
			return endTimeStr;
		}

		public String getEvaPepole() {
			return evaPepole;
		}

		public String getFieldId() {
			return fieldId;
		}

		public int getJrMax() {
			return jrMax;
		}

		public int getJzzUnReadNum() {
			return jzzUnReadNum;
		}

		public String getKfchatAmonutStr() {
			return kfchatAmonutStr;
		}

		public String getKfchatName() {
			return kfchatName;
		}

		public int getKfchatStatus() {
			return kfchatStatus;
		}

		public String getKfphoneAmountStr() {
			return kfphoneAmountStr;
		}

		public String getKfphoneName() {
			return kfphoneName;
		}

		public int getKfphoneStatus() {
			return kfphoneStatus;
		}

		public String getKfvideoAmountStr() {
			return kfvideoAmountStr;
		}

		public String getKfvideoName() {
			return kfvideoName;
		}

		public int getKfvideoStatus() {
			return kfvideoStatus;
		}

		public String getLogoFileId() {
			return logoFileId;
		}

		public int getMaxNum() {
			return maxNum;
		}

		public String getOrgId() {
			return orgId;
		}

		public String getOrgName() {
			return orgName;
		}

		public String getPhoneAmount() {
			return phoneAmount;
		}

		public String getPhoneAmountStr() {
			return phoneAmountStr;
		}

		public int getPhoneStatus() {
			return phoneStatus;
		}

		public int getRealNameFlag() {
			return realNameFlag;
		}

		public String getSatisfyDegree() {
			return satisfyDegree;
		}

		public String getServiceTimes() {
			return serviceTimes;
		}

		public String getStartTimeStr() {
			return startTimeStr;
		}

		public String getTitleName() {
			return titleName;
		}

		public String getTodayNum() {
			return todayNum;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public String getVideoAmount() {
			return videoAmount;
		}

		public String getVideoAmountStr() {
			return videoAmountStr;
		}

		public int getVideoStatus() {
			return videoStatus;
		}

		public void setChatAmonut(String chatAmonut) {
			this.chatAmonut = chatAmonut;
		}

		public void setChatAmonutStr(String chatAmonutStr) {
			this.chatAmonutStr = chatAmonutStr;
		}

		public void setChatStatus(int chatStatus) {
			this.chatStatus = chatStatus;
		}

		/**
		 * Matches getConsultBean; the object passed in is stored by reference and returned
		 * unchanged.
		 */
		public void setConsultBean(ConsultBean consult) {
			this.consult = consult;
		}

		public void setConsultJxzNum(int consultJxzNum) {
			this.consultJxzNum = consultJxzNum;
		}

		public void setDjzUnReadNum(int djzUnReadNum) {
			this.djzUnReadNum = djzUnReadNum;
		}

		public void setDocIdNo(String docIdNo) {
			this.docIdNo = docIdNo;
		}

		public void setDocSex(String docSex) {
			this.docSex = docSex;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public void setEndTimeStr(String endTimeStr) {
			this.endTimeStr = endTimeStr;
		}

		public void setEvaPepole(String evaPepole) {
			this.evaPepole = evaPepole;
		}

		public void setFieldId(String fieldId) {
			this.fieldId = fieldId;
		}

		public void setJrMax(int jrMax) {
			this.jrMax = jrMax;
		}

		public void setJzzUnReadNum(int jzzUnReadNum) {
			this.jzzUnReadNum = jzzUnReadNum;
		}

		public void setKfchatAmonutStr(String kfchatAmonutStr) {
			this.kfchatAmonutStr = kfchatAmonutStr;
		}

		public void setKfchatName(String kfchatName) {
			this.kfchatName = kfchatName;
		}

		public void setKfchatStatus(int kfchatStatus) {
			this.kfchatStatus = kfchatStatus;
		}

		public void setKfphoneAmountStr(String kfphoneAmountStr) {
			this.kfphoneAmountStr = kfphoneAmountStr;
		}

		public void setKfphoneName(String kfphoneName) {
			this.kfphoneName = kfphoneName;
		}

		public void setKfphoneStatus(int kfphoneStatus) {
			this.kfphoneStatus = kfphoneStatus;
		}

		public void setKfvideoAmountStr(String kfvideoAmountStr) {
			this.kfvideoAmountStr = kfvideoAmountStr;
		}

		public void setKfvideoName(String kfvideoName) {
			this.kfvideoName = kfvideoName;
		}

		public void setKfvideoStatus(int kfvideoStatus) {
			this.kfvideoStatus = kfvideoStatus;
		}

		public void setLogoFileId(String logoFileId) {
			this.logoFileId = logoFileId;
		}

		public void setMaxNum(int maxNum) {
			this.maxNum = maxNum;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}

		public void setPhoneAmount(String phoneAmount) {
			this.phoneAmount = phoneAmount;
		}

		public void setPhoneAmountStr(String phoneAmountStr) {
			this.phoneAmountStr = phoneAmountStr;
		}

		public void setPhoneStatus(int phoneStatus) {
			this.phoneStatus = phoneStatus;
		}

		public void setRealNameFlag(int realNameFlag) {
			this.realNameFlag = realNameFlag;
		}

		public void setSatisfyDegree(String satisfyDegree) {
			this.satisfyDegree = satisfyDegree;
		}

		public void setServiceTimes(String serviceTimes) {
			this.serviceTimes = serviceTimes;
		}

		public void setStartTimeStr(String startTimeStr) {
			this.startTimeStr = startTimeStr;
		}

		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}

		public void setTodayNum(String todayNum) {
			this.todayNum = todayNum;
		}

		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}

		public void setVideoAmount(String videoAmount) {
			this.videoAmount = videoAmount;
		}

		public void setVideoAmountStr(String videoAmountStr) {
			this.videoAmountStr = videoAmountStr;
		}

		/**
		 * The last setter of DataBean; like all the others it stores the argument with no null or
		 * range check.
		 */
		public void setVideoStatus(int videoStatus) {
			this.videoStatus = videoStatus;
		}

	}
}
