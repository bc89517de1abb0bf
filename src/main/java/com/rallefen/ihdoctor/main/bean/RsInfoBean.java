/*
 * Carries one Data record of mixed String and int values, set and read through plain accessors
 * with no checks or conversion. Fields with doc and doctor prefixes sit next to fields with mem
 * and member prefixes, along with current and last guid record ids and statuses, and meeting
 * values. Nothing in the class ties related fields together, so callers must set each one they
 * need themselves.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class RsInfoBean extends ReturnBase {

	/**
	 * Null until setData is called; getData returns the same instance that was set.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created on its own as new RsInfoBean.Data().
	 */
	public static class Data {

		/**
		 * modeId, busTypeId and loginRoleId are int here but String in RecoveryListBean.RecoGuid,
		 * so here they read 0, not null, when never set.
		 */
		private int modeId;
		private int busTypeId;
		private int loginRoleId;
		/**
		 * lastguidRecId and guidRecId are separate fields, as are lastStatus and guidStatus;
		 * setting the current value does not copy the old one into the last field.
		 */
		private String lastguidRecId;
		private String guidRecId;
		private int guidStatus;
		private String pid;
		/**
		 * docFileId and docImId pair with memFileId and memImId, and a getter for a pair that was
		 * never set returns null.
		 */
		private String docFileId;
		private String docImId;
		private String doctorId;
		private String doctorName;
		private String meetingNo;
		private String meetingPwd;
		private String memFileId;
		private String memImId;
		private String memberName;
		private String mid;
		private String orgId;
		private String videoTime;
		private int lastStatus;
		private int inhosServicetypeId;

		public int getBusTypeId() {
			return busTypeId;
		}

		public String getDocFileId() {
			return docFileId;
		}

		public String getDocImId() {
			return docImId;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public String getGuidRecId() {
			return guidRecId;
		}

		public int getGuidStatus() {
			return guidStatus;
		}

		public int getInhosServicetypeId() {
			return inhosServicetypeId;
		}

		public int getLastStatus() {
			return lastStatus;
		}

		public String getLastguidRecId() {
			return lastguidRecId;
		}

		public int getLoginRoleId() {
			return loginRoleId;
		}

		public String getMeetingNo() {
			return meetingNo;
		}

		public String getMeetingPwd() {
			return meetingPwd;
		}

		public String getMemFileId() {
			return memFileId;
		}

		public String getMemImId() {
			return memImId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMid() {
			return mid;
		}

		public int getModeId() {
			return modeId;
		}

		public String getOrgId() {
			return orgId;
		}

		public String getPid() {
			return pid;
		}

		public String getVideoTime() {
			return videoTime;
		}

		/**
		 * Takes an int, so a String value such as RecoGuid.getBusTypeId() needs Integer.parseInt
		 * first, which throws NumberFormatException on non-numeric text.
		 */
		public void setBusTypeId(int busTypeId) {
			this.busTypeId = busTypeId;
		}

		public void setDocFileId(String docFileId) {
			this.docFileId = docFileId;
		}

		public void setDocImId(String docImId) {
			this.docImId = docImId;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public void setGuidRecId(String guidRecId) {
			this.guidRecId = guidRecId;
		}

		public void setGuidStatus(int guidStatus) {
			this.guidStatus = guidStatus;
		}

		public void setInhosServicetypeId(int inhosServicetypeId) {
			this.inhosServicetypeId = inhosServicetypeId;
		}

		public void setLastStatus(int lastStatus) {
			this.lastStatus = lastStatus;
		}

		public void setLastguidRecId(String lastguidRecId) {
			this.lastguidRecId = lastguidRecId;
		}

		public void setLoginRoleId(int loginRoleId) {
			this.loginRoleId = loginRoleId;
		}

		public void setMeetingNo(String meetingNo) {
			this.meetingNo = meetingNo;
		}

		public void setMeetingPwd(String meetingPwd) {
			this.meetingPwd = meetingPwd;
		}

		public void setMemFileId(String memFileId) {
			this.memFileId = memFileId;
		}

		public void setMemImId(String memImId) {
			this.memImId = memImId;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setModeId(int modeId) {
			this.modeId = modeId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		/**
		 * The last setter of Data; like every other one it stores the argument without checking
		 * it.
		 */
		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}

	}

}
