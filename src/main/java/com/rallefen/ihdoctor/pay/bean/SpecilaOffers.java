/*
 * Response wrapper over ReturnBase whose single SpecialOffer holds a list of SpecialOfferData,
 * exposed through plain accessors.
 */
package com.rallefen.ihdoctor.pay.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

import java.util.List;

public class SpecilaOffers extends ReturnBase {
    private SpecialOffer data;

    public SpecialOffer getData () {
        return data;
    }

    public void setData ( SpecialOffer data ) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it needs an enclosing SpecilaOffers instance to be created.
     */
    public class SpecialOffer {
        private List<SpecialOfferData> specilaOffers;

        public List<SpecialOfferData> getSpecilaOffers () {
            return specilaOffers;
        }

        public void setSpecilaOffers ( List<SpecialOfferData> specilaOffers ) {
            this.specilaOffers = specilaOffers;
        }
    }
}
