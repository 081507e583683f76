/*
 * Holds one dosage record as seven string fields and lets Android pass it between components as a
 * Parcelable. The constructor or setters fill the fields. writeToParcel flattens them in a fixed
 * order, and CREATOR rebuilds an instance through the protected Parcel constructor, which reads
 * them back in that same order. Counts and the group flag are kept as raw strings, so no parsing
 * or range checks happen here.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DosageLocal implements Parcelable{

    private String ConditionCode;
    private String MedicineId;
    private String InstrumentId;
    private String Name;
    private String IsGroup;
    private String GroupCount;
    /**
     * Like GroupCount, this count is held as text; callers must parse it themselves, and a null or
     * non-numeric value is stored as it is.
     */
    private String SaleCount;

    public DosageLocal(String conditionCode, String medicineId, String instrumentId, String name, String isGroup, String groupCount, String saleCount) {
        ConditionCode = conditionCode;
        MedicineId = medicineId;
        InstrumentId = instrumentId;
        Name = name;
        IsGroup = isGroup;
        GroupCount = groupCount;
        SaleCount = saleCount;
    }

    public String getConditionCode() {
        return ConditionCode;
    }

    public void setConditionCode(String ConditionCode) {
        this.ConditionCode = ConditionCode;
    }

    public String getMedicineId() {
        return MedicineId;
    }

    public void setMedicineId(String MedicineId) {
        this.MedicineId = MedicineId;
    }

    public String getInstrumentId() {
        return InstrumentId;
    }

    public void setInstrumentId(String InstrumentId) {
        this.InstrumentId = InstrumentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(String IsGroup) {
        this.IsGroup = IsGroup;
    }

    public String getGroupCount() {
        return GroupCount;
    }

    public void setGroupCount(String GroupCount) {
        this.GroupCount = GroupCount;
    }

    public String getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(String SaleCount) {
        this.SaleCount = SaleCount;
    }

    /**
     * Returns 0 because the object holds no file descriptors or other special Parcel contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The seven writes must stay in the same order as the reads in the Parcel constructor;
     * swapping two would silently load, for example, MedicineId into ConditionCode. The flags
     * argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ConditionCode);
        parcel.writeString(MedicineId);
        parcel.writeString(InstrumentId);
        parcel.writeString(Name);
        parcel.writeString(IsGroup);
        parcel.writeString(GroupCount);
        parcel.writeString(SaleCount);
    }
    /**
     * Android looks up this public static field to unmarshal the type; removing or renaming it
     * breaks reading from a Parcel.
     */
    public static final Creator<DosageLocal> CREATOR = new Creator<DosageLocal>() {
        @Override
        public DosageLocal createFromParcel(Parcel in) {
            return new DosageLocal(in);
        }

        @Override
        public DosageLocal[] newArray(int size) {
            return new DosageLocal[size];
        }
    };
    protected DosageLocal(Parcel in) {
        ConditionCode=in.readString();
        MedicineId=in.readString();
        InstrumentId=in.readString();
        Name=in.readString();
        IsGroup=in.readString();
        GroupCount=in.readString();
        SaleCount=in.readString();
    }

}
