/*
 * Carries one command as an integer type plus a set of arguments, which Gson can fill from JSON
 * under the names "type" and "args" and which can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel form a matched pair: the type, then a
 * presence byte, then the arguments if that byte is non-zero.
 */
package com.zaltelio.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 数据交换实体Bean
 */
public class CommandInfo implements Parcelable {

    public static final transient String KEY_COMMAND = "command";
    public static final transient String KEY_TITLE = "title";
    public static final transient String KEY_CONTENT = "content";
    public static final transient String KEY_IMAGE = "image";
    public static final transient String KEY_URL = "url";
    public static final transient String KEY_POSITIVE_TEXT = "positive_text";
    public static final transient String KEY_NEGATIVE_TEXT = "negative_text";

    /**
     * Values meant for mType; these two are the only command kinds named in this class.
     */
    public static final transient int TYPE_OPEN_URL = 1;
    public static final transient int TYPE_SHOW_DIALOG = 2;

    // CREATOR实现了接口Parcelable.Creator，并重写了其中两个方法，
    // 这两个方法都只有一行代码：调用了相应Parcel类型的构造方法。该方法需与构造方法以及writeToParcel()方法中参数的写入顺序一致。
    public static final Parcelable.Creator<CommandInfo> CREATOR = new Parcelable.Creator<CommandInfo>() {
        @Override
        public CommandInfo createFromParcel(Parcel source) {
            return new CommandInfo(source);
        }

        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
        }
    };
    @Expose
    @SerializedName("type")
    private int mType;

    @Expose
    @SerializedName("args")
    private Arguments mArguments;


    /**
     * Starts with an empty Arguments instead of null; the Parcel constructor and setArguments can
     * still store null, so readers of getArguments should check.
     */
    public CommandInfo() {
        mArguments = new Arguments();
    }


    /**
     * Fields are read in the order writeToParcel writes them: the int type first, then whether
     * Arguments follow, then the Arguments. Change both orders together, or every later value is
     * misread.
     */
    protected CommandInfo(Parcel in) {
        this.mType = in.readInt();
        // A zero presence byte restores null, not an empty Arguments, so a command sent with null
        // arguments arrives with null arguments.
        this.mArguments = in.readByte() != 0 ? new Arguments(in) : null;
    }


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public Arguments getArguments() {
        return mArguments;
    }

    public void setArguments(Arguments arguments) {
        this.mArguments = arguments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        // The byte tells the reader whether any Arguments data follows before it tries to read it.
        // Example: a command with null arguments writes only its int type and a 0 byte.
        dest.writeByte((byte) (mArguments != null ? 1 : 0));
        if (mArguments != null) {
            mArguments.writeToParcel(dest);
        }
    }
}
