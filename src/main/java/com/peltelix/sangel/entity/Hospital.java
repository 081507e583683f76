/*
 * Holds a reply listing MessageJsonBean items, each a place described by id, name, province and
 * city ids and names, an address and a distance string. Unlike most holders in this package it has
 * no TotalCoin field. Accessors only store and return values, and the list is kept by reference,
 * so edits made through getMessageJson reach every holder of that list.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class Hospital {

    private String message;
    private int status;
    private String token;
    private int Total;
    /**
     * Null until setMessageJson runs, so the caller must tell an empty reply apart from an unset
     * one.
     */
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

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> MessageJson) {
        this.messageJson = MessageJson;
    }

    public static class MessageJsonBean {

        private String Id;
        private String Name;
        /**
         * Province and city each come as both an id and a name, stored separately; nothing here
         * keeps each pair consistent.
         */
        private String ProvinceId;
        private String CityId;
        private String ProvinceName;
        private String CityName;
        private String Address;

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

        public String getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(String ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public String getCityId() {
            return CityId;
        }

        public void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public String getProvinceName() {
            return ProvinceName;
        }

        public void setProvinceName(String ProvinceName) {
            this.ProvinceName = ProvinceName;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        /**
         * Declared after the accessors and in lower case, unlike the other fields, but it behaves
         * the same way. It is a plain string, null until setDistance is called, and this class
         * fixes no units or format for it.
         */
        private String distance;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
