/*
 * Response holder for an update check: the shared message, status and token fields plus a nested
 * bean with the update details. The class has only getters and setters and no logic. Every field
 * stays null or 0 until set.
 */
package com.peltelix.sangel.entity;

public class APKUpdate {

    private String message;
    private int status;
    private String token;
    private MessageJsonBean messageJson;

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

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {
        /**
         * IsNeedUpdate is an int flag that stays 0 until set; what non-zero values mean is left to
         * the code that reads it.
         */
        private int IsNeedUpdate;
        private String Remark;
        /**
         * Url and VersionNo are kept as received strings; no parsing, checking or version
         * comparison happens here.
         */
        private String Url;
        private String VersionNo;

        public int getIsNeedUpdate() {
            return IsNeedUpdate;
        }

        public void setIsNeedUpdate(int IsNeedUpdate) {
            this.IsNeedUpdate = IsNeedUpdate;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getVersionNo() {
            return VersionNo;
        }

        public void setVersionNo(String VersionNo) {
            this.VersionNo = VersionNo;
        }
    }
}
