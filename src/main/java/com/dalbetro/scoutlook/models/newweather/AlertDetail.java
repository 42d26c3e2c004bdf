package com.dalbetro.scoutlook.models.newweather;

import java.util.List;

public class AlertDetail {
  private Detail alertDetail;

  public String headlineText() {
    return alertDetail.headlineText;
  }

  public String descriptionText() {
    if (alertDetail.texts != null && alertDetail.texts.size() > 0) {
      return alertDetail.texts.get(0).description;
    } else {
      return "";
    }
  }

  class Text {
    String description;
  }

  class Detail {
    String headlineText;
    List<Text> texts;
  }
}
