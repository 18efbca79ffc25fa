/*
 * Describes one notification to build: its id, title, content, icon and image are looked up by key
 * in an Arguments set, and two optional CommandInfo objects hold what to run when the notification
 * is opened or deleted. Gson can fill it from JSON under the names "args", "open_command" and
 * "delete_command", or it can be copied between Android components as a Parcelable. Unlike
 * CommandInfo, the no-argument constructor leaves Arguments null, so each key getter checks for
 * null and falls back to a default.
 */
package com.zaltelio.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 构造通知过程中需要的相关信息实体bean
 */
public class NotificationInfo implements Parcelable {

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ICON = "icon";
    public static final String KEY_IMAGE = "image";
    /**
     * Fallbacks for getTitle and getContent, so those two never return null.
     */
    private static final String NO_TITLE = "No title found";
    private static final String NO_CONTENT = "No content found";
    @Expose
    @SerializedName("args")
    private Arguments mArguments;

    @Expose
    @SerializedName("delete_command")
    private CommandInfo mDeleteCommand;
    @Expose
    @SerializedName("open_command")
    private CommandInfo mOpenCommand;


    /**
     * Leaves all three fields null; they are filled by the setters or by Gson.
     */
    public NotificationInfo() {

    }

    /**
     * The read order must match writeToParcel: delete command, open command, whether Arguments
     * follow, then Arguments. The CommandInfo class loader is passed so the nested commands can be
     * recreated.
     */
    protected NotificationInfo(Parcel in) {
        this.mDeleteCommand = in.readParcelable(CommandInfo.class.getClassLoader());
        this.mOpenCommand = in.readParcelable(CommandInfo.class.getClassLoader());
        this.mArguments = in.readByte() != 0 ? new Arguments(in) : null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null command is written as a null marker and read back as null, so a notification
        // without an open or delete command round-trips unchanged.
        dest.writeParcelable(this.mDeleteCommand, flags);
        dest.writeParcelable(this.mOpenCommand, flags);
        dest.writeByte((byte) (mArguments != null ? 1 : 0));
        if (mArguments != null) {
            mArguments.writeToParcel(dest);
        }
    }

    public Arguments getArguments() {
        return mArguments;
    }

    public void setArguments(Arguments arguments) {
        this.mArguments = arguments;
    }

    public CommandInfo getDeleteCommand() {
        return mDeleteCommand;
    }

    public void setDeleteCommand(CommandInfo deleteCommand) {
        this.mDeleteCommand = deleteCommand;
    }

    public CommandInfo getOpenCommand() {
        return mOpenCommand;
    }

    public void setOpenCommand(CommandInfo openCommand) {
        this.mOpenCommand = openCommand;
    }

    /**
     * 通知的id号
     */
    public int getId() {
        int id = 0;
        if (mArguments != null) {
            try {
                // Any parse failure, including a null lookup result, gives 0. Example: "42" gives
                // 42, while "12a" or "3000000000" (outside the int range) gives 0.
                id = Integer.parseInt(mArguments.get(KEY_ID));
            } catch (NumberFormatException e) {
                //ignore exception
                id = 0;
            }
        }
        return id;
    }

    /**
     * 通知的标题
     */
    public String getTitle() {
        String title = NO_TITLE;
        if (mArguments != null) {
            // If the lookup gives null, the title falls back to "No title found", the same result
            // as when there are no arguments at all.
            title = mArguments.get(KEY_TITLE);
            if (title == null) {
                title = NO_TITLE;
            }
        }
        return title;
    }

    /**
     * 通知的内容
     */
    public String getContent() {
        String content = NO_CONTENT;
        if (mArguments != null) {
            // Same fallback rule as getTitle, using "No content found".
            content = mArguments.get(KEY_CONTENT);
            if (content == null) {
                content = NO_CONTENT;
            }
        }
        return content;
    }

    /**
     * 通知的图标
     */
    public String getIcon() {
        String iconUrl = null;
        if (mArguments != null) {
            // There is no default here: null means no icon, either because Arguments is null or
            // because the lookup gave null.
            iconUrl = mArguments.get(KEY_ICON);
        }
        return iconUrl;
    }

    /**
     * 加载的图片
     */
    public String getImage() {
        String imgUrl = null;
        if (mArguments != null) {
            // Like getIcon, this returns null when there is no image rather than a placeholder
            // string.
            imgUrl = mArguments.get(KEY_IMAGE);
        }
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
