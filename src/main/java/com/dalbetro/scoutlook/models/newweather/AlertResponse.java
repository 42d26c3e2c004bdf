package com.dalbetro.scoutlook.models.newweather;

import java.util.List;

public class AlertResponse {
  private List<Alert> alerts;

  public List<Alert> getAlerts() {
    return alerts;
  }
}
