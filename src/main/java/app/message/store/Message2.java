package app.message.store;

import g.f.c.s.c_2;

import java.util.List;

/**
 * A stored message. Only id, title, icon, banner, body, button, deepLink, showLabel, param, isRead
 * and time are written to the Message table.
 */
public class Message2 {
  /**
   * An id of 0 means not yet stored; insertion turns 0 into NULL so SQLite assigns the id.
   */
  public long id;

  @c_2("title")
  public String title;
  @c_2("icon")
  public String icon;
  @c_2("banner")
  public String banner;
  @c_2("body")
  public String body;
  @c_2("button")
  public String button;
  @c_2("dlink")
  public String deepLink;

  /**
   * notiTitle, notiBody and forceClick are not persisted, so a message read back from the database
   * has them null and false.
   */
  @c_2("ntitle")
  public String notiTitle;
  @c_2("nbody")
  public String notiBody;
  @c_2("fclick")
  public boolean forceClick;
  @c_2("slabel")
  public boolean showLabel;
  /**
   * This filed is not needed to save on datbase but needed during decode
   */
  @c_2("exTopic")
  public List<String> exTopic;
  /**
   * tgTopic is not persisted either, so it is null on any message loaded from the database.
   */
  @c_2("tgTopic")
  public List<String> tgTopic;
  @c_2("param")
  public String param;

  /**
   * isRead and time carry no annotation, unlike the fields above; both are stored and read back as
   * columns.
   */
  public boolean isRead;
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
    // banner, param, exTopic and tgTopic are left out of this text.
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
