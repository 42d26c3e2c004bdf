package com.dalbetro.scoutlook.models.newweather;

public class Alert {
  private String detailKey;
  private Integer messageTypeCode;
  private String eventDescription;
  private String eventTrackingNumber;
  private String headlineText;
  private String messageType;
  private String officeAdminDistrict;
  private String officeAdminDistrictCode;
  private String officeCode;
  private String officeCountryCode;
  private String officeName;
  private String phenomena;
  private String productIdentifier;
  private String severity;
  private Integer severityCode;
  private String significance;

  public String getDetailKey() {
    return detailKey;
  }

  public String getHeadlineText() {
    return headlineText;
  }

  @Override
  public String toString() {
    return eventDescription;
  }
}
