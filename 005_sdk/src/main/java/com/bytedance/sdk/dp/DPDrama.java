/*
 * A serializable drama record with public fields and chained setters. Each setter assigns one
 * field and returns the same object, so a record can be built in a single expression.
 */
package com.bytedance.sdk.dp;

import java.io.Serializable;

/**
 * Drama 数据实体
 */
public class DPDrama implements Serializable {

    /**
     * These are plain ints, not an enum, so status() accepts any value without checking it.
     */
    public static final int STATUS_DRAMA_FINISHED = 0;
    public static final int STATUS_DRAMA_UNFINISHED = 1;


    public long id; // 剧集id
    public String title; // 剧集名称
    public String coverImage; // 封面图
    public int status = STATUS_DRAMA_FINISHED; // 状态，0-已完结，1-未完结
    public int total; // 总集数
    public int index = 0; // 索引，表示当前选集
    public String type; // 剧集类型
    public String desc; // 剧集描述
    public String scriptName;
    public String scriptAuthor; // 作者
    /**
     * There is no chained setter for actionTime, and toString leaves it out, so assign the field
     * directly.
     */
    public long actionTime; // 最近一次观看的时间（毫秒），观看历史按它排序

    /**
     * drama id
     *
     * @param id id
     * @return this
     */
    public DPDrama id(long id) {
        this.id = id;
        return this;
    }

    public DPDrama title(String title) {
        this.title = title;
        return this;
    }

    public DPDrama coverImage(String coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    public DPDrama status(int status) {
        this.status = status;
        return this;
    }

    public DPDrama total(int total) {
        this.total = total;
        return this;
    }

    public DPDrama index(int index) {
        this.index = index;
        return this;
    }

    public DPDrama type(String type) {
        this.type = type;
        return this;
    }

    public DPDrama desc(String desc) {
        this.desc = desc;
        return this;
    }

    public DPDrama scriptName(String scriptName) {
        this.scriptName = scriptName;
        return this;
    }

    public DPDrama scriptAuthor(String scriptAuthor) {
        this.scriptAuthor = scriptAuthor;
        return this;
    }

    /**
     * Requires both a positive id and a positive total. For example, id 12 with total 0 gives
     * false, and id 12 with total 30 gives true; title and the other fields are not checked.
     */
    public boolean valid() {
        return id > 0 && total > 0;
    }

    @Override
    public String toString() {
        // Lists every field except actionTime; a null string prints as the text null inside the
        // quotes.
        return "DPDrama{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", status=" + status +
                ", total=" + total +
                ", index=" + index +
                ", type='" + type + '\'' +
                ", desc='" + desc + '\'' +
                ", scriptName='" + scriptName + '\'' +
                ", scriptAuthor='" + scriptAuthor + '\'' +
                '}';
    }
}
