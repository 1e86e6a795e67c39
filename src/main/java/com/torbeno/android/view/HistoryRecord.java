/*
 * A plain mutable data holder whose setters store the argument unchanged and whose getters return
 * it unchanged, with no validation, defaulting or derived values in between. Fields never set keep
 * Java's defaults, and these differ by type. Primitive fields start at 0, 0.0 or false, while the
 * boxed Double and Integer fields start as null, so only those can tell "never set" apart from a
 * real value. No field depends on another, so setters can be called in any order.
 */
package com.torbeno.android.view;

/**
 * There is no explicit constructor, so every field keeps its default until a setter runs. Without
 * an equals override, two records holding identical values still compare unequal.
 */
public class HistoryRecord {

	private String code;
	private String name;
	private String title;
	/**
	 * recordId is a primitive long, so an unset record reports 0 and callers can't tell it from a
	 * real id of 0.
	 */
	private long recordId;
	private String summary;
	/**
	 * These int fields start at 0, and no range is enforced, so negative values are stored as
	 * given.
	 */
	private int count;
	private int quantity;
	private int orderNo;
	private int level;
	private int rank;
	private int status;
	private int flags;
	private int position;
	private String memo;
	private String note;
	private String address;
	private String city;
	private String zip;
	/**
	 * The dimension-like doubles accept any double, including negatives, NaN and infinities,
	 * because the setters store the argument unchanged.
	 */
	private double width;
	private double height;
	private double depth;
	private double weight;
	private double volume;
	private double length;
	private double speed;
	private double distance;
	private double angle;
	private String label;
	/**
	 * score and rate are boxed, so they stay null until set and can be set back to null.
	 */
	private Double score;
	private Double rate;
	private String description;
	private String category;
	private String remark;
	private double total;
	private double average;
	/**
	 * active defaults to false and is read through getActive rather than an is-prefixed accessor,
	 * unlike enabled below.
	 */
	private boolean active;
	/**
	 * groupId is boxed, so unboxing its getter result into an int while it is still null throws
	 * NullPointerException.
	 */
	private Integer groupId;
	private Double amount;
	private Double tax;
	private Double discount;
	private int sequence;
	private String region;
	private String branch;
	private String division;
	private boolean enabled;
	private String suffix;
	private Double bonus;
	/**
	 * minValue, maxValue and midValue are independent: nothing checks their order, so a record can
	 * hold min 5.0 with max 1.0.
	 */
	private double minValue;
	private double maxValue;
	private double midValue;
	private String hint;
	private Integer priority;
	private Double factor;
	private String tag;
	private double margin;
	private String url;
	private Double rating;
	private Double ratio;
	private Double limit;
	/**
	 * Setters overwrite their field unconditionally, so calling one twice keeps only the last
	 * value.
	 */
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getRecordId() {
		return recordId;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getNote() {
		return note;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getDepth() {
		return depth;
	}
	public void setDepth(double depth) {
		this.depth = depth;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getAngle() {
		return angle;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Returns null when setScore was never called or was passed null, so getScore() + 1 throws
	 * NullPointerException in that case.
	 */
	public Double getScore() {
		return score;
	}
	public void setScore(Double score) {
		this.score = score;
	}
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public double getAverage() {
		return average;
	}
	public void setAverage(double average) {
		this.average = average;
	}
	public boolean getActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	/**
	 * amount, tax and discount are separate boxed values, and nothing here combines them; getTotal
	 * reads the separate primitive total field.
	 */
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Double getTax() {
		return tax;
	}
	public void setTax(Double tax) {
		this.tax = tax;
	}
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	/**
	 * Returns the primitive enabled flag, which is false until setEnabled(true) is called.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public Double getBonus() {
		return bonus;
	}
	public void setBonus(Double bonus) {
		this.bonus = bonus;
	}
	/**
	 * Returns 0.0 when never set, exactly as after an explicit setMinValue(0.0).
	 */
	public double getMinValue() {
		return minValue;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public double getMidValue() {
		return midValue;
	}
	public void setMidValue(double midValue) {
		this.midValue = midValue;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public Integer getPriority() {
		return priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}
	public Double getFactor() {
		return factor;
	}
	public void setFactor(Double factor) {
		this.factor = factor;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setMargin(double margin) {
		this.margin = margin;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Double getRating() {
		return rating;
	}
	public void setRating(Double rating) {
		this.rating = rating;
	}
	public Double getRatio() {
		return ratio;
	}
	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}
	/**
	 * limit is stored and returned as given, and no other member here compares any field against
	 * it.
	 */
	public Double getLimit() {
		return limit;
	}
	public void setLimit(Double limit) {
		this.limit = limit;
	}
	
	
}
