/*
 * Holds a three-level tree of records: the outer object carries one DataBean, DataBean carries a
 * list of PrescriptionsBean entries, and each entry carries its own list of DrugsBean entries.
 * Every level is a plain holder with no logic. Values go in through setters and come back
 * unchanged through getters, so nothing is checked, converted or defaulted beyond Java's own field
 * defaults. Callers walking the tree must check each level for null, because an unset data,
 * prescriptions or drugs reference stays null.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.util.List;

public class RecipelListBean extends ReturnBase {

    /**
     * Null until setData is called; getData then returns the very object that was passed in.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be built without an enclosing RecipelListBean, as in new
     * RecipelListBean.DataBean().
     */
    public static class DataBean {
        /**
         * Stored by reference: setPrescriptions keeps the caller's list and getPrescriptions hands
         * back that same list, so a change made through either side shows in both.
         */
        private List<PrescriptionsBean> prescriptions;

        public List<PrescriptionsBean> getPrescriptions() {
            return prescriptions;
        }

        public void setPrescriptions(List<PrescriptionsBean> prescriptions) {
            this.prescriptions = prescriptions;
        }

        public static class PrescriptionsBean {
            private String allDiag;
            private String createTime;
            private String pid;
            /**
             * The int fields here (quantity, prescrStatus, presstypeId) read 0 when never set,
             * which can't be told apart from a real 0; the String fields read null instead.
             */
            private int quantity;
            private int prescrStatus;
            private String prescrRecId;
            /**
             * Held apart from the numeric prescrStatus, and no code here keeps the two in step, so
             * setting one leaves the other as it was.
             */
            private String prescrStatusName;
            private int presstypeId;
            private String mid;
            private String memberName;
            /**
             * Follows the same reference rule as prescriptions: the list given to setDrugs is the
             * list getDrugs returns.
             */
            private List<DrugsBean> drugs;

            public String getAllDiag() {
                return allDiag;
            }

            public String getCreateTime() {
                return createTime;
            }

            public List<DrugsBean> getDrugs() {
                return drugs;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getMid() {
                return mid;
            }

            public String getPid() {
                return pid;
            }

            public String getPrescrRecId() {
                return prescrRecId;
            }

            public int getPrescrStatus() {
                return prescrStatus;
            }

            public String getPrescrStatusName() {
                return prescrStatusName;
            }

            public int getPresstypeId() {
                return presstypeId;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setAllDiag(String allDiag) {
                this.allDiag = allDiag;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDrugs(List<DrugsBean> drugs) {
                this.drugs = drugs;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPrescrRecId(String prescrRecId) {
                this.prescrRecId = prescrRecId;
            }

            public void setPrescrStatus(int prescrStatus) {
                this.prescrStatus = prescrStatus;
            }

            public void setPrescrStatusName(String prescrStatusName) {
                this.prescrStatusName = prescrStatusName;
            }

            public void setPresstypeId(int presstypeId) {
                this.presstypeId = presstypeId;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            /**
             * Static nested inside PrescriptionsBean, so from outside it is named
             * RecipelListBean.DataBean.PrescriptionsBean.DrugsBean.
             */
            public static class DrugsBean {
                private String drugId;
                private String drugName;
                private String spec;
                /**
                 * The only numeric field of a drug entry; its accessors are getQuanlity and
                 * setQuanlity to match, and it reads 0 until set.
                 */
                private int quanlity;
                private String unitName;
                /**
                 * onceNum is a String rather than a number, so any arithmetic on it needs parsing
                 * by the caller.
                 */
                private String onceNum;
                private String saleUnitName;
                private String footnoteName;

                public String getDrugId() {
                    return drugId;
                }

                public String getDrugName() {
                    return drugName;
                }

                public String getFootnoteName() {
                    return footnoteName;
                }

                public String getOnceNum() {
                    return onceNum;
                }

                public int getQuanlity() {
                    return quanlity;
                }

                public String getSaleUnitName() {
                    return saleUnitName;
                }

                public String getSpec() {
                    return spec;
                }

                public String getUnitName() {
                    return unitName;
                }

                public void setDrugId(String drugId) {
                    this.drugId = drugId;
                }

                public void setDrugName(String drugName) {
                    this.drugName = drugName;
                }

                public void setFootnoteName(String footnoteName) {
                    this.footnoteName = footnoteName;
                }

                public void setOnceNum(String onceNum) {
                    this.onceNum = onceNum;
                }

                public void setQuanlity(int quanlity) {
                    this.quanlity = quanlity;
                }

                public void setSaleUnitName(String saleUnitName) {
                    this.saleUnitName = saleUnitName;
                }

                public void setSpec(String spec) {
                    this.spec = spec;
                }

                /**
                 * Like every setter in this file, it assigns the argument as is, with no null or
                 * range check.
                 */
                public void setUnitName(String unitName) {
                    this.unitName = unitName;
                }
            }
        }
    }
}
