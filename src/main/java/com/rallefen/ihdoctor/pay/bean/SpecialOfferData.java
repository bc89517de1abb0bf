/*
 * Promotion record with a settable id and name and a BigDecimal price.
 */
package com.rallefen.ihdoctor.pay.bean;

import java.math.BigDecimal;

public class SpecialOfferData {
    private String promotionId;
    private String promotionName;
    /**
     * No setter or constructor assigns price, so getPrice returns null unless the field is filled
     * by reflection.
     */
    private BigDecimal price;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
