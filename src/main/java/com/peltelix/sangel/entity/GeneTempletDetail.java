/*
 * Holds a reply whose single MessageJsonBean payload has eight fields: name, detail, template
 * code, an int SampleTypeId, company name, product code, retail price and remark. It keeps the
 * message, status, token and two-count fields of the other holders. Accessors store and return
 * values unchanged; the bean has no id field and no Parcelable support.
 */
package com.peltelix.sangel.entity;

public class GeneTempletDetail {

    private String message;
    /**
     * Null until set, so callers need a null check before reading the template fields.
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
     * Has no Id field, unlike the bean in GeneStoreDetail, so anything that needs an identifier
     * must take it from elsewhere.
     */
    public static class MessageJsonBean {

        private String Name;
        private String Detail;
        private String TemplateCode;
        /**
         * An int here but a String in GeneStoreDetail's bean, so a value moving between the two
         * must be parsed or formatted; an unset int reads 0.
         */
        private int SampleTypeId;
        private String CompanyName;
        private String ProductCode;
        /**
         * Kept as text rather than a number, so parsing and any handling of null or malformed
         * values fall to the caller.
         */
        private String RetailPrice;
        private String Remark;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public String getTemplateCode() {
            return TemplateCode;
        }

        public void setTemplateCode(String TemplateCode) {
            this.TemplateCode = TemplateCode;
        }

        public int getSampleTypeId() {
            return SampleTypeId;
        }

        public void setSampleTypeId(int SampleTypeId) {
            this.SampleTypeId = SampleTypeId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getRetailPrice() {
            return RetailPrice;
        }

        public void setRetailPrice(String RetailPrice) {
            this.RetailPrice = RetailPrice;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }
    }
}
