/*
 * Pairs a resolved share target (ResolveInfo) with its ShareType so the two can be sent through a
 * Parcel. The Parcel constructor must read fields in the same order that writeToParcel writes
 * them: the ResolveInfo first, then the share type as an int.
 */
package main.java.com.usefulsoft.radardetector.utils;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.ShareType;

public class ShareProgramItem  implements Parcelable{
    private ResolveInfo resolveInfo;
    private ShareType shareType = ShareType.Default;

    public ShareProgramItem(ResolveInfo resolveInfo,ShareType shareType) {
        this.resolveInfo = resolveInfo;
        this.shareType  = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    protected ShareProgramItem(Parcel in) {
        resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        int tmpShareType = in.readInt();
        // A value of -1 means the share type was null. Any other value is used as an index into
        // ShareType.values(), so the enum's constant order must be the same on the writing side
        // and the reading side.
        this.shareType = tmpShareType == -1 ? null : ShareType.values()[tmpShareType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resolveInfo, flags);
        // Null is written as -1 and any other type as its ordinal; for example, the third
        // ShareType constant is written as 2.
        dest.writeInt(this.shareType == null ? -1 : this.shareType.ordinal());
    }

    public static final Creator<ShareProgramItem> CREATOR = new Creator<ShareProgramItem>() {
        @Override
        public ShareProgramItem createFromParcel(Parcel in) {
            return new ShareProgramItem(in);
        }

        @Override
        public ShareProgramItem[] newArray(int size) {
            return new ShareProgramItem[size];
        }
    };
}
