/*
 * Carries a version-check result as ReturnBase plus one DataBean of six strings and one int. Both
 * classes override toString to print every field.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

/************************************************************************
 *  PackageName   com.rallefen.ihdoctor.main.bean
 *  Desciption 最新APP版本号实体类
 ***********************************************************************/
public class NewestVersion extends ReturnBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String fileSize;
        /**
         * forceFlag is a String while isNewest is an int, so when unset the first reads null and
         * the second reads 0.
         */
        private String forceFlag;
        private int isNewest;
        private String svnComment;
        private String svnName;
        private String svnNo;
        private String svnappId;

        public String getFileSize() {
            return fileSize;
        }

        public String getForceFlag() {
            return forceFlag;
        }

        public int getIsNewest() {
            return isNewest;
        }

        public String getSvnComment() {
            return svnComment;
        }

        public String getSvnName() {
            return svnName;
        }

        public String getSvnNo() {
            return svnNo;
        }

        public String getSvnappId() {
            return svnappId;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setForceFlag(String forceFlag) {
            this.forceFlag = forceFlag;
        }

        public void setIsNewest(int isNewest) {
            this.isNewest = isNewest;
        }

        public void setSvnComment(String svnComment) {
            this.svnComment = svnComment;
        }

        public void setSvnName(String svnName) {
            this.svnName = svnName;
        }

        public void setSvnNo(String svnNo) {
            this.svnNo = svnNo;
        }

        public void setSvnappId(String svnappId) {
            this.svnappId = svnappId;
        }

        /**
         * Example: with fileSize "12M", forceFlag "1" and the rest unset, the output starts
         * DataBean{fileSize='12M', forceFlag=1, isNewest=0, svnComment='null'. forceFlag is the
         * only string printed without quotes, and a null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "fileSize='" + fileSize + '\'' +
                    ", forceFlag=" + forceFlag +
                    ", isNewest=" + isNewest +
                    ", svnComment='" + svnComment + '\'' +
                    ", svnName='" + svnName + '\'' +
                    ", svnNo='" + svnNo + '\'' +
                    ", svnappId='" + svnappId + '\'' +
                    '}';
        }
    }

    /**
     * Prints the literal prefix NewEstVersion{ and then the nested DataBean text, or data=null
     * when no data is set.
     */
    @Override
    public String toString() {
        return "NewEstVersion{" +
                "data=" + data +
                '}';
    }
}
