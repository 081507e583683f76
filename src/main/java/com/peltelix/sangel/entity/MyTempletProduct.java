/*
 * Groups a company's name, id and enterprise id with the list of template detail lines that belong
 * to it, and makes the whole group Parcelable so it can be passed between Android components.
 * writeToParcel and the protected Parcel constructor must handle the four values in the same
 * order, and CREATOR links the two when the group is read back.
 */
package com.peltelix.sangel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyTempletProduct implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel hands the Parcel
     * to the protected constructor, and newArray gives an array of the requested size with every
     * slot null.
     */
    public static final Creator<MyTempletProduct> CREATOR = new Creator<MyTempletProduct>() {
        @Override
        public MyTempletProduct createFromParcel(Parcel source) {
            return new MyTempletProduct(source);
        }

        @Override
        public MyTempletProduct[] newArray(int size) {
            return new MyTempletProduct[size];
        }
    };

    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        EnterpriseId = enterpriseId;
    }

    /**
     * The field is declared after its accessors, but it is still written and read third in the
     * parcel order below.
     */
    private String EnterpriseId;

    private String companyName;
    private String companyID;
    /**
     * writeTypedList needs Parcelable elements, so the element type must stay Parcelable for this
     * class to compile.
     */
    private List<TempletDetail.MessageJsonBean.DetailBean> productList;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public List<TempletDetail.MessageJsonBean.DetailBean> getProductList() {
        return productList;
    }

    public void setProductList(List<TempletDetail.MessageJsonBean.DetailBean> productList) {
        this.productList = productList;
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the four written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is companyName, companyID, EnterpriseId, productList, and the constructor
        // below reads in the same order; swapping any two lines on only one side shifts every
        // later value into the wrong field.
        dest.writeString(this.companyName);
        dest.writeString(this.companyID);
        dest.writeString(this.EnterpriseId);
        dest.writeTypedList(this.productList);
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-argument
     * constructor.
     */
    public MyTempletProduct() {
    }

    protected MyTempletProduct(Parcel in) {
        this.companyName = in.readString();
        this.companyID = in.readString();
        this.EnterpriseId = in.readString();
        // Each element is rebuilt through DetailBean.CREATOR into a new list, so the result holds
        // new objects, not the list that was written.
        this.productList = in.createTypedArrayList(TempletDetail.MessageJsonBean.DetailBean.CREATOR);
    }

}
