package com.borland.sanctuary.lm.mgr;

import java.io.File;

/**
 * Contract for the license store. Import, save and read report failures as SlipException, while
 * the other operations declare no checked exception.
 */
public interface InfoManager {

  public boolean equals(Object obj);
	public int getSessionId();
  public UserInfo getUserInfo();
  public void setUserInfo(UserInfo userInfo);
	public void checkout(int productId);
	public void checkin(int productId);

	public void exportSlip(int platformId);
  public void importSlip(String activationCode, boolean allLicenses) throws SlipException;

  public void importSlip(File slipFile, boolean allLicenses) throws SlipException;

/**
 * Gets product license information
 *
 * @param productId
 * @param platformId
 * @return information about product license with given product ID and platform ID
 */
  public ProductInfo getProductInfo(int productId, int platformId);

  public void clear();

  public void save() throws SlipException;

  public void read() throws SlipException;

}
