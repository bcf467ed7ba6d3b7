package com.elnodor.bean;

/**
 * One call billing rule of a door sensor, as the GET_CALL_RULE reply lists it.
 */
public class RuleItem {

	private String ruleId;
	private String name;
	private String month;
	private String miniCost;
	private String desc;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setMiniCost(String miniCost) {
		this.miniCost = miniCost;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
