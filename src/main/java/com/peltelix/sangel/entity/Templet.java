/*
 * List response for templates. The outer class holds message, status, token, Total, TotalCoin and
 * a list of MessageJsonBean items, each with Id, Title, TemplateCode and an int Status. Only the
 * items are Parcelable, so a single template can be passed between components, but the outer
 * response cannot be put in a Parcel as a whole.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 模板列表：{Id,Title,TemplateCode,Status}，Status 0 未通过，1 已通过
 */
public class Templet {

    private String message;
    private int status;
    private String token;
    /**
     * Total and TotalCoin are plain ints, so they read 0 when never set.
     */
    private int Total;
    private int TotalCoin;
    /**
     * Null until setMessageJson is called, not an empty list.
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

    public void setStatus(int Status) {
        this.status = Status;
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

    public static class MessageJsonBean implements Parcelable {

        private String Id;
        private String Title;
        private String TemplateCode;
        /**
         * Per the class comment, 0 means not passed and 1 means passed; any other int is stored
         * unchanged.
         */
        private int Status;

        /**
         * A public no-arg constructor, so items can be created empty and filled through setters,
         * apart from the protected Parcel constructor.
         */
        public MessageJsonBean() {
        }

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

        public String getTemplateCode() {
            return TemplateCode;
        }

        public void setTemplateCode(String TemplateCode) {
            this.TemplateCode = TemplateCode;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Three strings are written, then one int; the Parcel constructor reads Id, Title,
            // TemplateCode and Status in the same order, and the read types must match the write
            // types for the round trip to hold.
            dest.writeString(this.Id);
            dest.writeString(this.Title);
            dest.writeString(this.TemplateCode);
            dest.writeInt(this.Status);
        }

        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.Title = in.readString();
            this.TemplateCode = in.readString();
            this.Status = in.readInt();
        }

        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                return new MessageJsonBean[size];
            }
        };
    }
}
