/* Stand-in for the PlayHaven SDK's Purchase (the content service can't be had here): an in-app
 * purchase, either one the content asks the app to make or one the app reports the outcome of. */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable
{
    public enum Result
    {
        Bought, Cancelled, Invalid
    }

    private String sku;
    private String title;
    private int quantity;
    private Result result;
    private String orderId;
    private String payload;
    private double price;
    private String store;

    public Purchase()
    {
    }

    public String getSKU() { return sku; }
    public void setSKU(String sku) { this.sku = sku; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getStore() { return store; }
    public void setStore(String store) { this.store = store; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(sku);
        out.writeString(title);
        out.writeInt(quantity);
        out.writeString(result == null ? null : result.name());
        out.writeString(orderId);
        out.writeString(payload);
        out.writeDouble(price);
        out.writeString(store);
    }

    public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>()
    {
        @Override
        public Purchase createFromParcel(Parcel in)
        {
            Purchase p = new Purchase();
            p.sku = in.readString();
            p.title = in.readString();
            p.quantity = in.readInt();
            String r = in.readString();
            p.result = r == null ? null : Result.valueOf(r);
            p.orderId = in.readString();
            p.payload = in.readString();
            p.price = in.readDouble();
            p.store = in.readString();
            return p;
        }

        @Override
        public Purchase[] newArray(int size)
        {
            return new Purchase[size];
        }
    };
}
