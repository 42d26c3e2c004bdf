package com.dalbetro.scoutlook.util;

import android.app.Notification;

import com.dalbetro.scoutlook.models.Annotation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

public class MapDownloadManager {

    private static int totalSize = 0;
    private static Iterator<Annotation> iterator;

    private static BlockingQueue<HashMap<String, String>> boundaryDownloadQueue;

    private static BlockingQueue<HashMap<String, String>> currentQueue;
    private static OfflineMapDownloader.DownloaderInterface downloaderInterface;

    private static Notification.Builder builder;


    public static void downloadMap(final Annotation annotation) {

    }

}
