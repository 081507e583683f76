/*
 * Mutable holder with the same six top-level fields as Article, but its list items also carry an
 * int PageJump next to the id, title, url and title-image strings. No method validates or
 * transforms anything: setters store and getters return. Unset strings read as null and unset ints
 * as 0.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class Banner {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * The list is held and returned by reference and never copied, so a caller that sorts or
     * clears it changes what this object reports.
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

    public static class MessageJsonBean {

        private String Id;
        private String Title;
        private String Url;
        /**
         * The only int field in the item; an absent value reads as 0, which cannot be told apart
         * from an explicit 0.
         */
        private int PageJump;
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

        public int getPageJump() {
            return PageJump;
        }

        public void setPageJump(int PageJump) {
            this.PageJump = PageJump;
        }

        public String getTitleImage() {
            return TitleImage;
        }

        /**
         * Assigns without "this." because the parameter name differs in case from the field, so
         * the field is still the one assigned.
         */
        public void setTitleImage(String titleImage) {
            TitleImage = titleImage;
        }
    }
}
