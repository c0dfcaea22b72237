/*
 * Carries text styling values (colour, size, all-caps, gravity, max lines) that can be passed
 * between components in a Parcel. Setters return the same object so calls can be chained.
 */
package vpn.secure.splash;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class TextConfig implements Parcelable {
    /**
     * Android rebuilds instances through this when reading them back from a Parcel.
     */
    public final static Creator<TextConfig> CREATOR = new Creator<TextConfig>() {
        @Override
        public TextConfig createFromParcel(Parcel source) {
            return new TextConfig(source);
        }

        @Override
        public TextConfig[] newArray(int size) {
            return new TextConfig[size];
        }
    };
    public int textColor;
    public int textSize;
    public boolean isAllCaps;
    /**
     * The no-argument constructor keeps this default; the four-argument and Parcel constructors
     * overwrite it.
     */
    public int gravity = Gravity.CENTER;
    /**
     * No setter or constructor argument sets this, so it is non-zero only when read from a Parcel.
     */
    public int maxLines;

    public TextConfig() {

    }
    public TextConfig(int textColor, int textSize, boolean isAllCaps, int gravity) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.isAllCaps = isAllCaps;
        this.gravity = gravity;
    }
    public TextConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextConfig setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextConfig setAllCaps(boolean isAllCaps) {
        this.isAllCaps = isAllCaps;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isAllCaps() {
        return isAllCaps;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * maxLines is left out of this text.
     */
    @Override
    public String toString() {
        return "TextConfig{" +
                "textColor=" + textColor +
                ", textSize=" + textSize +
                ", isAllCaps=" + isAllCaps +
                ", gravity=" + gravity +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since the Parcel holds no
        // names.
        dest.writeInt(this.textColor);
        dest.writeInt(this.textSize);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isAllCaps ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gravity);
        dest.writeInt(this.maxLines);
    }

    public TextConfig(Parcel in) {
        this.textColor = in.readInt();
        this.textSize = in.readInt();
        this.isAllCaps = in.readByte() != 0;
        this.gravity = in.readInt();
        this.maxLines = in.readInt();
    }
}
