/*
 * Search response for diseases: the shared message, status and token fields, two int totals and a
 * list of id/name entries. Only the entries implement Parcelable, so a single result can be put
 * into an Intent or Bundle but the whole response cannot. An entry is written to a Parcel as Id
 * then Name and read back in that same order.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 病症搜索结果：{Id,Name}
 */
public class DiseaseSearch {

    private String message;
    private int status;
    private String token;
    /**
     * Total and TotalCoin are plain ints that default to 0; nothing here checks them against the
     * list.
     */
    private int Total;
    private int TotalCoin;
    /**
     * Null until set rather than empty, so readers must check it before use.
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
        private String Name;

        /**
         * The no-arg constructor builds an entry field by field; entries rebuilt from a Parcel use
         * the protected constructor instead.
         */
        public MessageJsonBean() {
        }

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

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; swapping either
            // side swaps Id and Name.
            dest.writeString(this.Id);
            dest.writeString(this.Name);
        }

        /**
         * Reads Id then Name, in the same order writeToParcel wrote them; a null string written
         * comes back as null.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.Name = in.readString();
        }

        /**
         * The static CREATOR field is where the Parcelable mechanism looks to rebuild entries from
         * a Parcel.
         */
        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of nulls of the given size, used when a whole array of entries
                // is unparcelled.
                return new MessageJsonBean[size];
            }
        };
    }
}
