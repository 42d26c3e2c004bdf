package com.talnodor.android.beacon.detector;

import java.util.List;

// The batch form of BISNetworkingEventThread: posts the events one after the other, in order, on this thread,
// and stops at the first that fails.
class BISNetworkingEventsThread extends BISNetworkingThread<List<BISCollectionEvent>> {
    private final BISDetector detector;
    private final String apiUrl;
    private final String bisData;
    private final List<BISCollectionEvent> events;

    public BISNetworkingEventsThread(BISDetector detector, String apiUrl, String bisData, List<BISCollectionEvent> events) {
        this.detector = detector;
        this.apiUrl = apiUrl;
        this.bisData = bisData;
        this.events = events;
    }

    @Override
    public void run() {
        final Throwable[] error = new Throwable[1];
        for (BISCollectionEvent event : events) {
            BISNetworkingEventThread eventThread = new BISNetworkingEventThread(detector, apiUrl, bisData, event);
            eventThread.setListener(new BISNetworkingThreadListener<BISCollectionEvent>() {
                @Override
                public void onSuccess(BISCollectionEvent result) {
                }

                @Override
                public void onError(Throwable e) {
                    error[0] = e;
                }
            });
            eventThread.run();
            if (error[0] != null) {
                if (listener != null) {
                    listener.onError(error[0]);
                }
                return;
            }
        }
        if (listener != null) {
            listener.onSuccess(events);
        }
    }
}
