/*
 * Holds one reply whose payload is a single MessageJsonBean rather than a list, describing one
 * record through six strings: id, name, other name, part name, treatment dep and self testing.
 * Beside it the outer object keeps the message, status, token and two counts. Every member is a
 * plain field accessor with no checks, so the payload is null until setMessageJson is called.
 * Callers must test for that before reading its fields.
 */
package com.peltelix.sangel.entity;

public class DiseaseBaseInfo {

    private String message;
    /**
     * A single object, unlike the list held by Article or Banner, so code written for those
     * list-shaped replies cannot read this one unchanged.
     */
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean MessageJson) {
        this.messageJson = MessageJson;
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

    /**
     * Every field is a String, so any number or flag carried here is left to the caller to parse.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Name;
        private String OtherName;
        private String PartName;
        private String TreatmentDep;
        private String SelfTesting;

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

        public String getOtherName() {
            return OtherName;
        }

        public void setOtherName(String OtherName) {
            this.OtherName = OtherName;
        }

        public String getPartName() {
            return PartName;
        }

        public void setPartName(String PartName) {
            this.PartName = PartName;
        }

        public String getTreatmentDep() {
            return TreatmentDep;
        }

        public void setTreatmentDep(String TreatmentDep) {
            this.TreatmentDep = TreatmentDep;
        }

        public String getSelfTesting() {
            return SelfTesting;
        }

        public void setSelfTesting(String SelfTesting) {
            this.SelfTesting = SelfTesting;
        }
    }
}
