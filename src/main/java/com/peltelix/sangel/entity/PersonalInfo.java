/*
 * Holds a profile response: an outer envelope with a message, an integer status, a token and two
 * integer totals, plus one nested MessageJsonBean carrying the profile details. Neither class is
 * Parcelable, and no method does more than read or replace a single field, so nothing here
 * validates, converts or copies values. Unset strings and the nested object stay null, and unset
 * integers stay 0.
 */
package com.peltelix.sangel.entity;

public class PersonalInfo {

    private String message;
    /**
     * A single object here, unlike the list held under the same name in ShareInstrument and
     * ShareOfficina.
     */
    private MessageJsonBean messageJson;
    /**
     * Zero is both the default and a possible real value, so a status that was never set cannot be
     * told apart from a status of 0.
     */
    private int status;
    private String token;
    /**
     * Total and TotalCoin are plain ints with no bounds check, so negative values are stored as
     * given.
     */
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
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

    /**
     * Flat holder for the profile fields. All are strings except Status, so IDs, the phone number
     * and sex are kept as text and callers compare them as strings.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Phone;
        private String RealName;
        private String Sex;
        private String ProvinceId;
        /**
         * ProvinceId, CityId and AreaId are separate strings, with no check that they agree with
         * each other or with CityName.
         */
        private String CityId;
        private String AreaId;
        private String Address;
        private String Title;
        private String DoctorNoPicUrl;
        /**
         * Kept as plain text with no masking; the getter returns the stored reference directly.
         */
        private String IdCard;
        private String HeadImageUrl;
        private String DoctorWork;
        /**
         * Separate from the outer status field; the two are stored independently and nothing here
         * keeps them in step.
         */
        private int Status;
        private String DoctorHospitalId;
        private String CityName;
        private String DepartmentId;
        /**
         * DepartmentId and DepartmentName are set independently, so a name is never looked up from
         * its ID here.
         */
        private String DepartmentName;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(String ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public String getCityId() {
            return CityId;
        }

        public void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public String getAreaId() {
            return AreaId;
        }

        public void setAreaId(String AreaId) {
            this.AreaId = AreaId;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDoctorNoPicUrl() {
            return DoctorNoPicUrl;
        }

        public void setDoctorNoPicUrl(String DoctorNoPicUrl) {
            this.DoctorNoPicUrl = DoctorNoPicUrl;
        }

        public String getIdCard() {
            return IdCard;
        }

        public void setIdCard(String IdCard) {
            this.IdCard = IdCard;
        }

        public String getHeadImageUrl() {
            return HeadImageUrl;
        }

        public void setHeadImageUrl(String HeadImageUrl) {
            this.HeadImageUrl = HeadImageUrl;
        }

        public String getDoctorWork() {
            return DoctorWork;
        }

        public void setDoctorWork(String DoctorWork) {
            this.DoctorWork = DoctorWork;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getDoctorHospitalId() {
            return DoctorHospitalId;
        }

        public void setDoctorHospitalId(String DoctorHospitalId) {
            this.DoctorHospitalId = DoctorHospitalId;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getDepartmentId() {
            return DepartmentId;
        }

        public void setDepartmentId(String DepartmentId) {
            this.DepartmentId = DepartmentId;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }
    }
}
