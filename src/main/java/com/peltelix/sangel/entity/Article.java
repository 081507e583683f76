/*
 * Plain mutable holder for a reply that carries a message, an int status, a token, two int counts
 * and a list of MessageJsonBean items, each item holding id, title, url and title-image strings.
 * Values enter only through the setters and leave through the getters. Nothing is checked,
 * converted or copied, so object fields stay null and int fields stay 0 until they are set.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class Article {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Stored by reference: getMessageJson returns the same list the setter received, so a caller's
     * changes to it show through every holder of that list; it is null until set.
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
     * A separate type from the same-named nested classes elsewhere in this package, so items
     * cannot be passed between them without copying each field.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Title;
        private String Url;
        private String TitleImage;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getTitleImage() {
            return TitleImage;
        }

        public void setTitleImage(String TitleImage) {
            this.TitleImage = TitleImage;
        }
    }
}
