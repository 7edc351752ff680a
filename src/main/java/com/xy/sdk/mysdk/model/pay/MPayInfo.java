/*
 * Mutable holder for one payment request, filled by the game and read field by field. Each field
 * is public and also has a getter and setter that read or write that same field, so either route
 * gives the same value. The strings start as "" except ext, which starts as null. The currency
 * starts as "CNY", the product count as 1, and the amount and level as 0.
 */
package com.xy.sdk.mysdk.model.pay;

/**
 * 支付信息: 由游戏填写后传入 pay
 */
public class MPayInfo {
	public String access_token = "";
	/**
	 * Kept as a double, so a fractional amount such as 6.5 is stored as is; it stays 0.0 until
	 * set.
	 */
	public double dmoney;// 金额(元)
	/**
	 * Default currency code; a game that passes nothing else gets "CNY".
	 */
	public String currenty = "CNY";
	public String doid = "";// 游戏订单号
	public String drid = "";// 角色ID
	public String drname = "";
	public int drlevel;
	public String dsid = "";// 区服ID
	public String dsname = "";
	public String productId = "";
	public String productName = "";
	/**
	 * Starts at 1, so a caller buying a single item need not set it.
	 */
	public int productNum = 1;
	public String productDesc = "";
	public String dext = "";// 游戏透传参数
	/**
	 * Unlike the other string fields it has no initializer, so it is null, not "", until setExt is
	 * called.
	 */
	public String ext;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public double getDmoney() {
		return dmoney;
	}

	public void setDmoney(double dmoney) {
		this.dmoney = dmoney;
	}

	public String getCurrenty() {
		return currenty;
	}

	public void setCurrenty(String currenty) {
		this.currenty = currenty;
	}

	public String getDoid() {
		return doid;
	}

	public void setDoid(String doid) {
		this.doid = doid;
	}

	public String getDrid() {
		return drid;
	}

	public void setDrid(String drid) {
		this.drid = drid;
	}

	public String getDrname() {
		return drname;
	}

	public void setDrname(String drname) {
		this.drname = drname;
	}

	public int getDrlevel() {
		return drlevel;
	}

	public void setDrlevel(int drlevel) {
		this.drlevel = drlevel;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String dsname) {
		this.dsname = dsname;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getDext() {
		return dext;
	}

	public void setDext(String dext) {
		this.dext = dext;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
