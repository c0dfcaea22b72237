/*
 * Holds one message both as decoded from JSON, through the Gson names on its fields, and as a row
 * of the Message table that MessageDaoImpl writes and reads. The DAO works only through the
 * getters and setters. id, isRead and time carry no Gson name, so Gson matches them by field name;
 * the DAO fills them when it reads a row.
 */
package app.message.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {
  /**
   * 0 means not yet stored: the insert binds 0 as NULL so a new row id is assigned, while a
   * non-zero id makes the insert replace the row with that id.
   */
  public long id;

  @SerializedName("title")
  public String title;
  @SerializedName("icon")
  public String icon;
  @SerializedName("banner")
  public String banner;
  @SerializedName("body")
  public String body;
  @SerializedName("button")
  public String button;
  @SerializedName("dlink")
  public String deepLink;

  /**
   * notiTitle, notiBody, forceClick and tgTopic have no column in the insert, so a message loaded
   * from the database has them null or false.
   */
  @SerializedName("ntitle")
  public String notiTitle;
  @SerializedName("nbody")
  public String notiBody;
  @SerializedName("fclick")
  public boolean forceClick;
  @SerializedName("slabel")
  public boolean showLabel;
  /**
   * This filed is not needed to save on datbase but needed during decode
   */
  @SerializedName("exTopic")
  public List<String> exTopic;
  @SerializedName("tgTopic")
  public List<String> tgTopic;
  @SerializedName("param")
  public String param;

  /**
   * Stored as 1 or 0, and getUnreadCount compares against that stored value.
   */
  public boolean isRead;
  /**
   * Sort key for the message list, which puts the largest time first.
   */
  public long time;

  public void setId(long id) {
    this.id = id;
  }

  public String getBody() {
    return body;
  }

  public String getButton() {
    return button;
  }

  public String getDeepLink() {
    return deepLink;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public String getNotiBody() {
    return notiBody;
  }

  public String getNotiTitle() {
    return notiTitle;
  }

  public String getParam() {
    return param;
  }

  public List<String> getTgTopic() {
    return tgTopic;
  }

  public long getTime() {
    return time;
  }

  public String getTitle() {
    return title;
  }

  public boolean isForceClick() {
    return forceClick;
  }

  public boolean isRead() {
    return isRead;
  }

  public boolean isShowLabel() {
    return showLabel;
  }

  @Override
  public String toString() {
    // Leaves out banner, param and both topic lists.
    return "Message{" +
        "id=" + id +
        ", title='" + title + '\'' +
        ", icon='" + icon + '\'' +
        ", body='" + body + '\'' +
        ", button='" + button + '\'' +
        ", deepLink='" + deepLink + '\'' +
        ", notiTitle='" + notiTitle + '\'' +
        ", notiBody='" + notiBody + '\'' +
        ", forceClick=" + forceClick +
        ", showLabel=" + showLabel +
        ", isRead=" + isRead +
        ", time=" + time +
        '}';
  }

  public String getBanner() {
    return banner;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setButton(String button) {
    this.button = button;
  }

  public void setDeepLink(String deepLink) {
    this.deepLink = deepLink;
  }

  public List<String> getExTopic() {
    return exTopic;
  }

  public void setParam(String param) {
    this.param = param;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setBanner(String banner) {
    this.banner = banner;
  }

  /**
   * A push's image is shown as the banner.
   */
  public void setImageUrl(String imageUrl) {
    // Writes the same field as setBanner, so whichever of the two is called last wins.
    this.banner = imageUrl;
  }

  public void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }

  public void setRead(boolean read) {
    isRead = read;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
