/*
 * List response for videos with the same outer shape as Templet (message, status, token, Total,
 * TotalCoin, messageJson). Each MessageJsonBean describes one file by Id, Title, Url, Size,
 * NewName and OldName. Neither class is Parcelable, so they are passed around as plain objects or
 * field by field.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class Video {

    private String message;
    private int status;
    private String token;
    /**
     * The ints default to 0 and the list to null when the values were never set.
     */
    private int Total;
    private int TotalCoin;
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

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * Static nested with the implicit no-arg constructor, so instances are built empty and filled
     * through setters.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Title;
        private String Url;
        /**
         * Size is a String, so any arithmetic or sorting on it needs the caller to parse it first.
         */
        private String Size;
        /**
         * NewName and OldName are stored side by side; nothing here links either one to Url.
         */
        private String NewName;
        private String OldName;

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

        public String getSize() {
            return Size;
        }

        public void setSize(String Size) {
            this.Size = Size;
        }

        public String getNewName() {
            return NewName;
        }

        public void setNewName(String NewName) {
            this.NewName = NewName;
        }

        public String getOldName() {
            return OldName;
        }

        public void setOldName(String OldName) {
            this.OldName = OldName;
        }
    }
}
