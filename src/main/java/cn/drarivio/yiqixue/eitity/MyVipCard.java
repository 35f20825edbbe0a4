/*
 * Carries a VIP card's id and image path, and can cross Android component boundaries either as a
 * Parcel or through Java serialization. writeToParcel and CREATOR.createFromParcel must handle the
 * two strings in the same order, id first and then imgpath, or the values come back swapped.
 */
package cn.drarivio.yiqixue.eitity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A VIP card image; Parcelable for the card list screen.
 */
public class MyVipCard implements Parcelable, Serializable {
    private String id;
    private String imgpath;

    /**
     * CREATOR builds cards through this no-argument constructor and then assigns the fields
     * directly.
     */
    public MyVipCard() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imgpath);
    }

    public static final Creator<MyVipCard> CREATOR = new Creator<MyVipCard>() {
        @Override
        public MyVipCard createFromParcel(Parcel source) {
            MyVipCard card = new MyVipCard();
            card.id = source.readString();
            card.imgpath = source.readString();
            return card;
        }

        @Override
        public MyVipCard[] newArray(int size) {
            return new MyVipCard[size];
        }
    };
}
