/*
 * Holds a reply carrying a list of MessageJsonBean items, each with id, name, product code,
 * company name and an int status. The outer class keeps the same message, status, token and
 * two-count fields as the other list-shaped holders here. Accessors only store and return values,
 * and the list is shared by reference with whoever passed it in.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class GeneStore {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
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

    public void setToken(String Token) {
        this.token = Token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> MessageJson) {
        this.messageJson = MessageJson;
    }

    /**
     * Unlike the bean in GeneStoreDetail, this item keeps Status as an int and is not Parcelable.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Name;
        private String ProductCode;
        private String CompanyName;
        /**
         * The "= 0" matches Java's default for an int field, so removing it changes nothing. Any
         * other starting value would apply to beans built with the no-argument constructor until
         * setStatus runs.
         */
        private int Status = 0;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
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

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
