/*
 * Maps one row of the xUtils table check_result: a check's code as primary key, the check's name
 * and its status. The CODE_ constants name each check item's row, and the STATUS_RESULT_ constants
 * are the values stored in checkResult.
 */
package com.renralia.recycle.modelreflect;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "check_result")
public class CheckResultTableModel {
	
	public static final String CODE_MEMORY = "10000";
	public static final String CODE_WIFI = "10010";
	public static final String CODE_LOUD = "10020";
	public static final String CODE_MICRO = "10030";
	public static final String CODE_LOCK = "10040";
	public static final String CODE_GANYING = "10050";
	public static final String CODE_CAMERA = "10060";
	public static final String CODE_BLUETOOTH = "10070";
	public static final String CODE_GYRO = "10080";
	public static final String CODE_SHAKE = "10090";
	public static final String CODE_CALL = "10100";
	public static final String CODE_SCREEN = "10210";
	public static final String CODE_PHONE_SCREEN = "10220";
	public static final String CODE_WATER = "10230";
	public static final String CODE_FIX_PHONE = "10240";

	
	/**
	 * Values for checkResult; the check items here write only SUCCESS and FAIL.
	 */
	public static final int STATUS_RESULT_INIT = 0;
	public static final int STATUS_RESULT_SUCCESS = 1;
	public static final int STATUS_RESULT_FAIL = 2;

	/**
	 * code is the primary key, so the table holds at most one row per check code.
	 */
	@Column(name = "code", isId = true)
	private String code;
	
	@Column(name = "checkName")
	private String checkName;
	
	/**
	 * Holds one of the STATUS_RESULT_ values, not the text that CheckResult carries.
	 */
	@Column(name = "checkResult")
	private int checkResult;
	
	/**
	 * The ORM uses the no-argument constructor to create instances from stored rows.
	 */
	public CheckResultTableModel() {
	}

	public CheckResultTableModel(String code, String checkName, int checkResult) {
		super();
		this.code = code;
		this.checkName = checkName;
		this.checkResult = checkResult;
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
