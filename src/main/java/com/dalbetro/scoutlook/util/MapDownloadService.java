package com.dalbetro.scoutlook.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.map.OfflineMapURLGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MapDownloadService extends Service {

    private boolean alreadyStarted = false;
    private Boolean downloadOverData;

    private NotificationManager notificationManager;
    private Notification.Builder builder;

    private Iterator<Annotation> iterator;

    private int queueIndex = 0;
    private int queueSize;
    private int annotationIndex = 0;
    private int totalAnnotations;
    private BlockingQueue<HashMap<String, String>> currentQueue;
    private BlockingQueue<Annotation> requestedAnnotations = new LinkedBlockingQueue<>( );

    private String channelId = "download_channel_id";
    private int NOTIFICATION_ID = 201;

    public MapDownloadService() {
    }

    @Nullable
    @Override
    public IBinder onBind ( Intent intent ) {
        return null;
    }

    @Override
    public int onStartCommand ( Intent intent, int flags, int startId ) {

        if ( !alreadyStarted ) {
            if ( intent != null && intent.getLongExtra( "annotation_id", 0 ) != 0 ) {  // only one annotation
                totalAnnotations = 1;
                Annotation currentAnnotation = Annotation.find( Annotation.class, intent.getLongExtra( "annotation_id", 0 ) );
                downloadMap( currentAnnotation );
                alreadyStarted = true;
            } else {
                final List<Annotation> offlineAnnotationsWithoutMaps = new Select()
                        .from(Annotation.class)
                        .where("store_map_data_offline = 1 and map_downloaded = 0")
                        .execute();
                if ( offlineAnnotationsWithoutMaps != null && offlineAnnotationsWithoutMaps.size() > 0 ) {
                    alreadyStarted = true;
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            downloadMaps(MapDownloadService.this, offlineAnnotationsWithoutMaps);
                        }
                    });
                    t.start();
                }
            }
        } else if ( intent != null && intent.getLongExtra( "annotation_id", 0 ) != 0 ) {  // downloaded after the current ones
            totalAnnotations++;
            requestedAnnotations.add( Annotation.find( Annotation.class, intent.getLongExtra( "annotation_id", 0 ) ) );
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideNotification();
    }

    public void downloadMaps(Context context, List<Annotation> annotations ) {
        totalAnnotations = annotations.size();
        iterator = annotations.iterator();
        downloadNextMap();
    }

    public void downloadNextMap(){

        D.debugKey( "****************************", "download next map" );

        if ( !iterator.hasNext() ) {
            hideNotification();
            //if no more map annotations in queue, stop service.
            stopSelf();
            return;
        }

        ConnectivityManager mgr = ( ConnectivityManager ) getSystemService( Context.CONNECTIVITY_SERVICE );
        if ( !mgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).isConnected() && !downloadOverData()) {
            hideNotification();
            stopSelf();
        }
        else{
            try{
                Annotation annotation = iterator.next();
                downloadMap( annotation );
            }
            catch( NoSuchElementException e ){
                hideNotification();
                //if no more map annotations in queue, stop service.
                stopSelf();
            }
        }
    }

    private void downloadMap ( final Annotation annotation ) {

        annotationIndex++;

        currentQueue = new LinkedBlockingQueue<>( );

        final OfflineMapURLGenerator urlGenerator = new OfflineMapURLGenerator( currentQueue, annotation );

        final OfflineMapDownloader downloader = new OfflineMapDownloader( this, currentQueue );

        downloader.setDownloaderInterface( new OfflineMapDownloader.DownloaderInterface() {

            @Override
            public void hasTilesToDownload () {
                updateTitle( annotationIndex, totalAnnotations, annotation.getTitle() );
            }

            @Override
            public void downloadConnectionLost () {
                hideNotification();
                stopSelf();
            }

            @Override
            public void tilesRemaining(int remaining) {
                updateProgress( queueSize, queueSize - remaining );
                queueIndex ++;
            }

            @Override
            public void downloadFinished () {

                annotation.map_downloaded = true;
                annotation.saveModel( annotation.id );

                updateProgress( queueSize, 0 );
                queueIndex = 0;

                if ( iterator != null && iterator.hasNext() ) {
                    downloadNextMap(  );
                } else if ( !requestedAnnotations.isEmpty() ) {
                    downloadMap( requestedAnnotations.poll() );
                } else {
                    hideNotification();
                    //if no more map annotations in queue, stop service.
                    stopSelf();
                }

            }
        } );

        downloader.setMinMaxValues( urlGenerator.generateUrls( ) );

        queueSize = currentQueue.size();

        new Thread( downloader ).start();
    }

    private void showNotification( int tiles ){
        notificationManager().cancel( NOTIFICATION_ID );
        builder().setContentTitle( "Syncing Offline Maps" )
                 .setContentText("")
                 .setProgress( tiles, queueIndex, false );
        Notification notification = builder().build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager().notify( NOTIFICATION_ID, notification );
    }

    private void updateTitle( int current, int total, String annotation){
        builder().setContentTitle("Syncing Offline Maps (" + current + " of " + total + ")");
        builder().setContentText(annotation);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager().notify( NOTIFICATION_ID, notification );
    }

    private void updateProgress( int max, int progress ){
        Notification.Builder builder = builder().setProgress(max, progress, false);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager().notify( NOTIFICATION_ID, notification );
    }

    private void hideNotification(){
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager notificationManager() {
        if ( notificationManager == null ) {
            notificationManager = ( NotificationManager )SLApplication.getAppContext().getSystemService( Context.NOTIFICATION_SERVICE );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "ScoutLook Map Downloading", importance);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }
    private Notification.Builder builder() {
        if (builder == null) {
            builder = new Notification.Builder(SLApplication.getAppContext())
                            .setSmallIcon(R.mipmap.sl_notification_icon);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
        }
        return builder;
    }

    private Boolean downloadOverData(){
        if ( downloadOverData == null ) {
            SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);
            downloadOverData = !prefs.getBoolean("PREFS_USE_WIFI_SYNC_ONLY", true);
        }

        return downloadOverData;
    }

    public void deleteDownloadMap( Annotation annotation ) {
    }
}
