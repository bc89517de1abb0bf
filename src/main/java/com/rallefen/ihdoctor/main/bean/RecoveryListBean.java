/*
 * Holds a list of RecoGuid records under a Data object, and each RecoGuid is a flat set of String
 * and int values passed straight through setters and getters. Data and RecoGuid are inner,
 * non-static classes, so creating one from outside needs an enclosing RecoveryListBean instance,
 * as in outer.new Data(). Two fields, guidStatus and pid, each have a second pair of accessors
 * under a different capitalization, and both pairs read and write the same field.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.util.List;

public class RecoveryListBean extends ReturnBase {

	/**
	 * Null until setData is called; it holds a Data instance tied to whichever RecoveryListBean
	 * created it.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Being an inner class, each RecoGuid also keeps a hidden reference to its enclosing
	 * RecoveryListBean.
	 */
	public class RecoGuid {
		/**
		 * busTypeId, loginRoleId and modeId are Strings here, while RsInfoBean.Data keeps fields
		 * of the same names as int, so moving a value between the two needs a conversion.
		 */
		private String busTypeId;
		private int guidStatus;
		private String chartLast;
		private String chartTime;
		private String createTime;
		private String fileId;
		private String guidRecId;
		private String imId;
		private int inhosServicetypeId;
		private String inhosServicetypeName;
		private String loginRoleId;
		private String memberName;
		private String mid;
		private String modeId;
		private String orgId;
		private String pid;
		/**
		 * Reads 0 until set, as do guidStatus and inhosServicetypeId.
		 */
		private int unReadNum;
		private String videoTime;
		private String meetingNo;// 会议号
		private String meetingPwd;// 会议密码

		public String getBusTypeId() {
			return busTypeId;
		}

		public String getChartLast() {
			return chartLast;
		}

		public String getChartTime() {
			return chartTime;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getFileId() {
			return fileId;
		}

		/**
		 * Reads the same guidStatus field as getGuidStatus; for example, after setGuidStatus(2),
		 * getGUIDStatus() also returns 2.
		 */
		public int getGUIDStatus() {
			return guidStatus;
		}

		public String getGuidRecId() {
			return guidRecId;
		}

		public int getGuidStatus() {
			return guidStatus;
		}

		public String getImId() {
			return imId;
		}

		public int getInhosServicetypeId() {
			return inhosServicetypeId;
		}

		public String getInhosServicetypeName() {
			return inhosServicetypeName;
		}

		public String getLoginRoleId() {
			return loginRoleId;
		}

		public String getMeetingNo() {
			return meetingNo;
		}

		public String getMeetingPwd() {
			return meetingPwd;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMid() {
			return mid;
		}

		public String getModeId() {
			return modeId;
		}

		public String getOrgId() {
			return orgId;
		}

		/**
		 * Reads the same pid field as getPid, so setPID("x") followed by getPid() returns "x".
		 */
		public String getPID() {
			return pid;
		}

		public String getPid() {
			return pid;
		}

		public int getUnReadNum() {
			return unReadNum;
		}

		public String getVideoTime() {
			return videoTime;
		}

		public void setBusTypeId(String busTypeId) {
			this.busTypeId = busTypeId;
		}

		public void setChartLast(String chartLast) {
			this.chartLast = chartLast;
		}

		public void setChartTime(String chartTime) {
			this.chartTime = chartTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		/**
		 * Writes the same field as setGuidStatus, so whichever of the two runs last decides the
		 * stored value.
		 */
		public void setGUIDStatus(int gUIDStatus) {
			guidStatus = gUIDStatus;
		}

		public void setGuidRecId(String guidRecId) {
			this.guidRecId = guidRecId;
		}

		public void setGuidStatus(int guidStatus) {
			this.guidStatus = guidStatus;
		}

		public void setImId(String imId) {
			this.imId = imId;
		}

		public void setInhosServicetypeId(int inhosServicetypeId) {
			this.inhosServicetypeId = inhosServicetypeId;
		}

		public void setInhosServicetypeName(String inhosServicetypeName) {
			this.inhosServicetypeName = inhosServicetypeName;
		}

		public void setLoginRoleId(String loginRoleId) {
			this.loginRoleId = loginRoleId;
		}

		public void setMeetingNo(String meetingNo) {
			this.meetingNo = meetingNo;
		}

		public void setMeetingPwd(String meetingPwd) {
			this.meetingPwd = meetingPwd;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setModeId(String modeId) {
			this.modeId = modeId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		/**
		 * Writes the same field as setPid, so the two setters are interchangeable and the later
		 * call wins.
		 */
		public void setPID(String pID) {
			pid = pID;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setUnReadNum(int unReadNum) {
			this.unReadNum = unReadNum;
		}

		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}

	}

	public class Data {
		/**
		 * Stored by reference: the list passed to setRecoGuids is the one getRecoGuids returns,
		 * and it stays null until set.
		 */
		private List<RecoGuid> recoGuids;

		public List<RecoGuid> getRecoGuids() {
			return recoGuids;
		}

		public void setRecoGuids(List<RecoGuid> recoGuids) {
			this.recoGuids = recoGuids;
		}

	}
}
