/*
 * Holds a decoded reply whose payload is a list of entries, each with a title, per-platform URLs
 * and QR codes, a logo, explanatory text and creation data. Only the inner entry class is
 * Parcelable, so single entries can be passed between Android components while the outer reply
 * cannot. Each entry's writeToParcel and its Parcel constructor handle the same fourteen values in
 * the same order, and CREATOR links the two.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The outer class does not implement Parcelable even though it imports Parcel, so to pass data
 * along, callers must parcel the entries from getMessageJson one by one.
 */
public class RelativeDown {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Stays null until set; the getter returns the stored list itself, so a caller editing it also
     * changes this reply.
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
     * Static nested and Parcelable, so an entry can be created, parcelled and rebuilt without the
     * outer reply.
     */
    public static class MessageJsonBean implements Parcelable {
        /**
         * Android rebuilds entries through this CREATOR; createFromParcel delegates to the
         * protected constructor, and newArray returns a null-filled array of the given size.
         */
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
        private String Id;
        private String Title;
        private String AndroidUrlName;
        private String IOSUrl;
        private String AndroidQRCode;
        private String IOSQRCode;
        private String LogoUrl;
        private String ExplainText;
        /**
         * Detail here is one String, unlike the Detail list of line items in the template reply.
         */
        private String Detail;
        private String UsingPeople;
        /**
         * VersionType is the only int among the fourteen fields, so it uses writeInt and readInt
         * while all the others use the String calls.
         */
        private int VersionType;
        private String OrderNum;
        private String CreationTime;
        private String CreationUserId;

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

        public String getAndroidUrlName() {
            return AndroidUrlName;
        }

        public void setAndroidUrlName(String AndroidUrlName) {
            this.AndroidUrlName = AndroidUrlName;
        }

        public String getIOSUrl() {
            return IOSUrl;
        }

        public void setIOSUrl(String IOSUrl) {
            this.IOSUrl = IOSUrl;
        }

        public String getAndroidQRCode() {
            return AndroidQRCode;
        }

        public void setAndroidQRCode(String AndroidQRCode) {
            this.AndroidQRCode = AndroidQRCode;
        }

        public String getIOSQRCode() {
            return IOSQRCode;
        }

        public void setIOSQRCode(String IOSQRCode) {
            this.IOSQRCode = IOSQRCode;
        }

        public String getLogoUrl() {
            return LogoUrl;
        }

        public void setLogoUrl(String LogoUrl) {
            this.LogoUrl = LogoUrl;
        }

        public String getExplainText() {
            return ExplainText;
        }

        public void setExplainText(String ExplainText) {
            this.ExplainText = ExplainText;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public String getUsingPeople() {
            return UsingPeople;
        }

        public void setUsingPeople(String UsingPeople) {
            this.UsingPeople = UsingPeople;
        }

        public int getVersionType() {
            return VersionType;
        }

        public void setVersionType(int VersionType) {
            this.VersionType = VersionType;
        }

        public String getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(String OrderNum) {
            this.OrderNum = OrderNum;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getCreationUserId() {
            return CreationUserId;
        }

        public void setCreationUserId(String CreationUserId) {
            this.CreationUserId = CreationUserId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fourteen values are written: thirteen Strings and one int, which is eleventh. The
            // constructor must read them in exactly this order; if the eleventh value were read
            // with readString instead of readInt, every value after it would come back misaligned.
            dest.writeString(this.Id);
            dest.writeString(this.Title);
            dest.writeString(this.AndroidUrlName);
            dest.writeString(this.IOSUrl);
            dest.writeString(this.AndroidQRCode);
            dest.writeString(this.IOSQRCode);
            dest.writeString(this.LogoUrl);
            dest.writeString(this.ExplainText);
            dest.writeString(this.Detail);
            dest.writeString(this.UsingPeople);
            dest.writeInt(this.VersionType);
            dest.writeString(this.OrderNum);
            dest.writeString(this.CreationTime);
            dest.writeString(this.CreationUserId);
        }

        /**
         * The public no-argument constructor is kept because the Parcel constructor would
         * otherwise be the only one, and an empty entry could not be created.
         */
        public MessageJsonBean() {
        }

        /**
         * Reads the values in the same order writeToParcel wrote them, with readInt at the
         * eleventh position for VersionType; a field added on one side must be added at the same
         * position on the other.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.Title = in.readString();
            this.AndroidUrlName = in.readString();
            this.IOSUrl = in.readString();
            this.AndroidQRCode = in.readString();
            this.IOSQRCode = in.readString();
            this.LogoUrl = in.readString();
            this.ExplainText = in.readString();
            this.Detail = in.readString();
            this.UsingPeople = in.readString();
            this.VersionType = in.readInt();
            this.OrderNum = in.readString();
            this.CreationTime = in.readString();
            this.CreationUserId = in.readString();
        }
    }
}
