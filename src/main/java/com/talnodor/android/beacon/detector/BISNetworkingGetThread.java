package com.talnodor.android.beacon.detector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class BISNetworkingGetThread extends BISNetworkingThread<String> {
    private static final String TAG = "BIS_NETWORK_GET";

    private final BISDetector detector;
    private final String url;

    public BISNetworkingGetThread(BISDetector detector, String url) {
        this.detector = detector;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestProperty("Authorization", BISNetworking.getAuthorizationHeader(detector));
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("GET");

            int status_code = httpURLConnection.getResponseCode();
            if (status_code != BISNetworkingEventThread.STATUS_SUCCESS) {
                BISLog.e(TAG, "STATUS_CODE is " + status_code + " for " + url);
                if (listener != null) {
                    listener.onError(new BISException("Could not get " + url + ": " + status_code));
                }
                return;
            }
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null) {
                sb.append(inputStr);
            }
            streamReader.close();
            if (listener != null) {
                listener.onSuccess(sb.toString());
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
}
