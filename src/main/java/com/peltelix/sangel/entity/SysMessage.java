/*
 * Read-only system message item, together with the list response that carries it. The four strings
 * have only getters, Result wraps a list of these items, and the Parcelable methods let one item
 * be passed between components.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 系统消息
 * {"Message":"成功","Status":1,"Token":"...","Total":2,"MessageJson":[{"Id":"1","Title":"...","Detail":"...","CreationTime":"2018-03-01 09:00:00"}]}
 */
public class SysMessage implements Parcelable {

    private String Id;
    private String Title;
    private String Detail;
    private String CreationTime;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getDetail() {
        return Detail;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    //系统消息列表的响应
    public static class Result {
        /**
         * Only token and messageJson have getters; message, status and Total are held but not
         * exposed by this class.
         */
        private String message;
        private int status;
        private String token;
        private int Total;
        private List<SysMessage> messageJson;

        public String getToken() {
            return token;
        }

        public List<SysMessage> getMessageJson() {
            return messageJson;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order Id, Title, Detail, CreationTime must match the Parcel constructor below, which
        // reads the same four strings back.
        dest.writeString(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Detail);
        dest.writeString(this.CreationTime);
    }

    /**
     * This is the only constructor and it is protected, so code outside this package gets
     * instances through CREATOR.
     */
    protected SysMessage(Parcel in) {
        this.Id = in.readString();
        this.Title = in.readString();
        this.Detail = in.readString();
        this.CreationTime = in.readString();
    }

    public static final Creator<SysMessage> CREATOR = new Creator<SysMessage>() {
        @Override
        public SysMessage createFromParcel(Parcel source) {
            return new SysMessage(source);
        }

        @Override
        public SysMessage[] newArray(int size) {
            return new SysMessage[size];
        }
    };
}
