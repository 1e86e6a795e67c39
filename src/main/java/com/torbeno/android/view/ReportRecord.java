/*
 * Serializable bean of independent descriptive text, date, counter and amount fields, with
 * accessors that store and return values unchanged and no validation. Every field type is a
 * primitive, String, Date, Integer or Double, all Serializable, so default Java serialization
 * writes the whole record. Primitive fields start at 0, 0.0 or false, while boxed and object
 * fields start as null. Only the boxed ones let a caller tell an unset value from zero.
 */
package com.torbeno.android.view;

import java.io.Serializable;
import java.util.Date;

public class ReportRecord implements Serializable {
    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    private long recordId;
    private String code;
    private String name;
    private String note;
    /**
     * Boxed so it can be null; unboxing getCount() into an int throws NullPointerException while
     * it is unset, and the same holds for quantity, score and limit.
     */
    private Integer count;
    /**
     * Dates are kept by reference, not copied, so changing a Date after passing it to a setter
     * changes this record, and the same object comes back from getStartDate and getCreatedDate.
     */
    private Date startDate;
    private Date endDate;
    private String title;
    /**
     * Plain int defaulting to 0; no set of allowed values is enforced here.
     */
    private int status;
    private String kind;
    private String label;
    private String memo;
    private String extra;
    /**
     * false until setEnabled(true) is called.
     */
    private boolean enabled;
    private String category;
    private String group;
    /**
     * rank, level, priority and sortOrder are plain ints with no range checks and default 0, so an
     * unset value ties with an explicit 0 in any ordering built on them.
     */
    private int rank;
    private int level;
    private int priority;
    private String tag;
    private Integer quantity;
    /**
     * Primitive double defaulting to 0.0, unlike weight, which is a nullable Double.
     */
    private double ratio;
    private String unit;
    private String typeName;
    private String description;
    private Date createdDate;
    private String address;
    private String phone;
    private String fax;
    private String email;
    private String zip;
    private int sortOrder;
    private String url;
    private Integer score;
    private String icon;
    private Integer limit;
    /**
     * getWeight() returns null until set, so auto-unboxing it into a double throws
     * NullPointerException.
     */
    private Double weight;
    private String color;
    /**
     * Binary floating point cannot hold every decimal amount exactly; for example 0.1 + 0.2 yields
     * 0.30000000000000004, so exact comparisons of summed amounts can fail.
     */
    private double amount;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
