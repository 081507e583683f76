/*
 * Holds one reply whose payload is a single MessageJsonBean of thirty-two fields, three of them
 * ints (PrescriptionType, Status, UpStatus) and the rest strings. These cover names, descriptive
 * text sections, four image URLs, a price, a creation time and company identifiers. The outer
 * class repeats the message, status, token and two-count layout of the other reply holders in this
 * package. Every method is a one-line getter or setter with no validation, conversion or copying.
 * The object reads back exactly what was stored: null for an unset string and 0 for an unset int.
 */
package com.peltelix.sangel.entity;

public class DrugDetail {

    private String message;
    /**
     * Null until setMessageJson runs, and the getter does not create an empty bean, so reading
     * drug fields without a null check can throw.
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

    /**
     * Replaces the held bean reference; the previous bean is neither cleared nor merged.
     */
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
     * A separate type from every other MessageJsonBean in this package, even where fields share
     * names such as Id, ProductCode or CompanyName, so values must be copied field by field to
     * move between them.
     */
    public static class MessageJsonBean {

        /**
         * Fields keep their declared mixed-case names, and each getter and setter pair is named
         * after its field, so renaming a field means renaming its pair to match.
         */
        private String Id;
        private String GenericName;
        private String Name;
        private String EnglishName;
        private String HanyuPinyin;
        /**
         * One of only three int fields in the bean; an unset value reads as 0, so 0 cannot be told
         * apart from a missing value.
         */
        private int PrescriptionType;
        private String ApprovalNumber;
        private String MainComponent;
        /**
         * Inside this class the simple name Character refers to this String field wherever a
         * variable is allowed, so a call such as Character.isDigit(c) added here would bind to the
         * field; write java.lang.Character to reach the wrapper class.
         */
        private String Character;
        private String FunctionIndications;
        private String Specifications;
        private String AsageAndDosage;
        private String Taboo;
        private String Mainitems;
        private String Storage;
        private String TermOfValidity;
        private String Unit;
        private String Interaction;
        private String AdverseReaction;
        private String ProductCompany;
        private String ProductCode;
        /**
         * The four image fields hold URL strings only; nothing here loads, checks or builds them,
         * and each may be null.
         */
        private String SmallImg1Url;
        private String SmallImg2Url;
        private String BigImg1Url;
        private String BigImg2Url;
        /**
         * Status and UpStatus are ints here, while GeneStoreDetail keeps fields of the same names
         * as strings, so code that handles status for both beans must convert.
         */
        private int Status;
        private int UpStatus;
        /**
         * The price is kept as text, so any arithmetic or sorting needs the caller to parse it and
         * to handle a null or non-numeric value.
         */
        private String RetailPrice;
        /**
         * Stored as an unparsed string; this class applies no date type or format.
         */
        private String CreationTime;
        /**
         * CompanyId, EnterpriseId and CompanyName are independent strings; nothing here keeps them
         * consistent with each other or with ProductCompany.
         */
        private String CompanyId;
        private String EnterpriseId;
        private String CompanyName;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getGenericName() {
            return GenericName;
        }

        public void setGenericName(String GenericName) {
            this.GenericName = GenericName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getEnglishName() {
            return EnglishName;
        }

        public void setEnglishName(String EnglishName) {
            this.EnglishName = EnglishName;
        }

        public String getHanyuPinyin() {
            return HanyuPinyin;
        }

        public void setHanyuPinyin(String HanyuPinyin) {
            this.HanyuPinyin = HanyuPinyin;
        }

        public int getPrescriptionType() {
            return PrescriptionType;
        }

        public void setPrescriptionType(int PrescriptionType) {
            this.PrescriptionType = PrescriptionType;
        }

        public String getApprovalNumber() {
            return ApprovalNumber;
        }

        public void setApprovalNumber(String ApprovalNumber) {
            this.ApprovalNumber = ApprovalNumber;
        }

        public String getMainComponent() {
            return MainComponent;
        }

        public void setMainComponent(String MainComponent) {
            this.MainComponent = MainComponent;
        }

        public String getCharacter() {
            return Character;
        }

        public void setCharacter(String Character) {
            this.Character = Character;
        }

        public String getFunctionIndications() {
            return FunctionIndications;
        }

        public void setFunctionIndications(String FunctionIndications) {
            this.FunctionIndications = FunctionIndications;
        }

        public String getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(String Specifications) {
            this.Specifications = Specifications;
        }

        public String getAsageAndDosage() {
            return AsageAndDosage;
        }

        public void setAsageAndDosage(String AsageAndDosage) {
            this.AsageAndDosage = AsageAndDosage;
        }

        public String getTaboo() {
            return Taboo;
        }

        public void setTaboo(String Taboo) {
            this.Taboo = Taboo;
        }

        public String getMainitems() {
            return Mainitems;
        }

        public void setMainitems(String Mainitems) {
            this.Mainitems = Mainitems;
        }

        public String getStorage() {
            return Storage;
        }

        public void setStorage(String Storage) {
            this.Storage = Storage;
        }

        public String getTermOfValidity() {
            return TermOfValidity;
        }

        public void setTermOfValidity(String TermOfValidity) {
            this.TermOfValidity = TermOfValidity;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getInteraction() {
            return Interaction;
        }

        public void setInteraction(String Interaction) {
            this.Interaction = Interaction;
        }

        public String getAdverseReaction() {
            return AdverseReaction;
        }

        public void setAdverseReaction(String AdverseReaction) {
            this.AdverseReaction = AdverseReaction;
        }

        public String getProductCompany() {
            return ProductCompany;
        }

        public void setProductCompany(String ProductCompany) {
            this.ProductCompany = ProductCompany;
        }

        public String getProductCode() {
            return ProductCode;
        }

        public void setProductCode(String ProductCode) {
            this.ProductCode = ProductCode;
        }

        public String getSmallImg1Url() {
            return SmallImg1Url;
        }

        public void setSmallImg1Url(String SmallImg1Url) {
            this.SmallImg1Url = SmallImg1Url;
        }

        public String getSmallImg2Url() {
            return SmallImg2Url;
        }

        public void setSmallImg2Url(String SmallImg2Url) {
            this.SmallImg2Url = SmallImg2Url;
        }

        public String getBigImg1Url() {
            return BigImg1Url;
        }

        public void setBigImg1Url(String BigImg1Url) {
            this.BigImg1Url = BigImg1Url;
        }

        public String getBigImg2Url() {
            return BigImg2Url;
        }

        public void setBigImg2Url(String BigImg2Url) {
            this.BigImg2Url = BigImg2Url;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getUpStatus() {
            return UpStatus;
        }

        public void setUpStatus(int UpStatus) {
            this.UpStatus = UpStatus;
        }

        public String getRetailPrice() {
            return RetailPrice;
        }

        public void setRetailPrice(String RetailPrice) {
            this.RetailPrice = RetailPrice;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getEnterpriseId() {
            return EnterpriseId;
        }

        public void setEnterpriseId(String EnterpriseId) {
            this.EnterpriseId = EnterpriseId;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }
    }
}
