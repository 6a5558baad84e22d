/*
 * ORMLite row of table t_m_homepage_article holding one cached headline. It stores the article's
 * ids, site, URL, icon, column path, link type, title, flags and publish time. Only articleUrl,
 * iconUrl and title have getters, and IndexRecyclerAdapter reads those three to draw and open the
 * article. The other columns are written through setters and read back only by ORMLite's field
 * mapping.
 */
package com.minonix.iportal.db.homepage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A headline of the home news card, cached from the last fetch.
 */
@DatabaseTable(tableName = "t_m_homepage_article")
public class HomePageArticle {

    /**
     * Assigned primary key of the cached row, separate from articleId; the caller sets it before
     * the row is stored.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long articleId;
    @DatabaseField
    private long siteId;
    @DatabaseField
    private String siteName;
    @DatabaseField
    private String articleUrl;
    @DatabaseField
    private int commentCount;
    @DatabaseField
    private String iconUrl;
    @DatabaseField
    private String columnPath;
    @DatabaseField
    private int linkType;
    @DatabaseField
    private String title;
    @DatabaseField
    private boolean specialTopic;
    /**
     * Stored as a raw long; nothing here fixes its unit or checks it.
     */
    @DatabaseField
    private long publishTimestamp;
    @DatabaseField
    private boolean displayTitle;
    /**
     * Kept next to specialTopic and displayTitle as a plain flag; no code here reads it back.
     */
    @DatabaseField
    private boolean top;

    public HomePageArticle() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setColumnPath(String columnPath) {
        this.columnPath = columnPath;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpecialTopic(boolean specialTopic) {
        this.specialTopic = specialTopic;
    }

    public void setPublishTimestamp(long publishTimestamp) {
        this.publishTimestamp = publishTimestamp;
    }

    public void setDisplayTitle(boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
