/*
 * Holds a shared-product result as plain mutable data: a message, a status, a token, a total, a
 * coin count and a list of product entries. There are only getters and setters. No method
 * validates or derives a value, and neither class here supports Parcel, so instances are passed by
 * reference only.
 */
package com.peltelix.sangel.entity;

import java.util.List;

/**
 *
 * 被分享的产品信息实体类
 */

public class ShareProduct {

    /**
     * Message : 1
     * Status : 19
     * Token : 1
     * TotalCoin : 10
     * MessageJson : [{"PrescriptionType":1,"Name":"1","Id":"1","ProductCode":"1","CompanyName":"1"}]
     */

    private String message;
    private int status;
    private String token;
    /**
     * Total and TotalCoin are ints and stay zero unless their setters run. Their setters assign
     * without this because the parameter names differ in case from the fields.
     */
    private int Total;
    private int TotalCoin;
    /**
     * The list is stored and returned by reference, so changes made by a caller are visible
     * through this object. It is null until set.
     */
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        TotalCoin = totalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * One product entry. Unlike the doctor entry, it has no Parcel support, so it cannot be put
     * into an Intent or Bundle as a Parcelable.
     */
    public static class MessageJsonBean {
        /**
         * PrescriptionType : 1
         * Name : 1
         * Id : 1
         * ProductCode : 1
         * CompanyName : 1
         */

        private int PrescriptionType;
        /**
         * PrescriptionType is the only numeric field in an entry and defaults to zero. Name, Id,
         * ProductCode and CompanyName are strings kept exactly as given.
         */
        private String Name;
        private String Id;
        private String ProductCode;
        private String CompanyName;

        public int getPrescriptionType() {
            return PrescriptionType;
        }

        public void setPrescriptionType(int PrescriptionType) {
            this.PrescriptionType = PrescriptionType;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }
    }
}
